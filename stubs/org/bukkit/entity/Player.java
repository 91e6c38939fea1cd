// Stand-in of the server API: an online player of the console; what reaches the player is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final UUID id;
	private final Set<String> permissions;
	private final Set<Player> hidden = new HashSet<Player>();
	private Location location;

	public Player(String name, Location location, Set<String> permissions) {
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location;
		this.permissions = permissions;
	}

	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public UUID getUniqueId() { return id; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }

	/** Moves the player without telling anyone, as walking does. */
	public void setLocation(Location location) { this.location = location.clone(); }

	public void teleport(Location location) {
		setLocation(location);
		Bukkit.getServer().print(name + " teleported to " + location);
	}

	/**
	 * Only prints; Bukkit's setFlying(true) throws when the player may not fly, a check missing
	 * here.
	 */
	public void setFlying(boolean flying) { Bukkit.getServer().print(name + " flying " + flying); }

	public void hidePlayer(Player other) {
		if (hidden.add(other)) { Bukkit.getServer().print(name + " no longer sees " + other.name); }
	}

	public void showPlayer(Player other) {
		if (hidden.remove(other)) { Bukkit.getServer().print(name + " sees " + other.name + " again"); }
	}

	@Override
	public void sendMessage(String message) { Bukkit.getServer().print("[to " + name + "] " + message); }

	/**
	 * Exact match only: no op status or permission defaults, which Bukkit also consults.
	 */
	@Override
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
}
