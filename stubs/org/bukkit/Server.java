// Stand-in of the server API: one world, the online players, the plug-ins, the services and a
// scheduler that runs tasks by ticks (20 a second). What reaches a person is printed.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
	private final PrintStream out;
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick = 0;

	private static class Task {
		BukkitRunnable runnable; Plugin plugin; long next; long period;
	}

	public Server(PrintStream out, File folder) {
		this.out = out;
		this.folder = folder;
		Bukkit.setServer(this);
	}

	/** Prints a line, colour codes left out. */
	public void print(String line) { out.println(line.replaceAll("(?i)\u00a7[0-9a-fk-or]", "")); }

	public File getFolder() { return folder; }

	public PluginManager getPluginManager() { return pluginManager; }

	public ServicesManager getServicesManager() { return servicesManager; }

	public Collection<Player> getOnlinePlayers() { return players.values(); }

	public void addPlayer(Player player) { players.put(player.getName(), player); }

	public Player getPlayer(String name) { return players.get(name); }

	public Player getPlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) { return player; }
		}
		return null;
	}

	/**
	 * Only the one world named world exists and any other name gives null, where Bukkit can hold
	 * many worlds.
	 */
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

	public void broadcastMessage(String message) { print("[broadcast] " + message); }

	public void schedule(BukkitRunnable runnable, Plugin plugin, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable; task.plugin = plugin; task.next = tick + Math.max(1, delay); task.period = period;
		tasks.add(task);
	}

	/** Lets ticks pass, running each task of an enabled plug-in when it falls due. */
	public void advance(long ticks) {
		for (long end = tick + ticks; tick < end; ) {
			tick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				// A disabled plug-in's tasks are skipped but kept, unlike Bukkit, which cancels
				// them when the plug-in is disabled.
				if (!task.plugin.isEnabled() || task.next > tick) { continue; }
				task.next += task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					print("[Server] task threw " + e);
				}
			}
		}
	}
}
