// Stand-in of the server API for the console in stubs/server: the static door to the one running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() { }

	public static void setServer(Server server) { Bukkit.server = server; }

	public static Server getServer() { return server; }

	public static PluginManager getPluginManager() { return server.getPluginManager(); }

	public static Player getPlayer(UUID id) { return server.getPlayer(id); }

	public static World getWorld(String name) { return server.getWorld(name); }

	public static void broadcastMessage(String message) { server.broadcastMessage(message); }
}
