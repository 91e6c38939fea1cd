// Stand-in of the server API: a player has moved; the player's location is already the new one.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerMoveEvent extends Event {
	private final Location from;

	public PlayerMoveEvent(Player player, Location from) {
		super(player);
		this.from = from;
	}

	public Player getPlayer() { return player; }

	public Location getFrom() { return from; }
}
