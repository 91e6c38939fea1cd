// Stand-in of the server API: an event that happens to a player and that a handler may cancel.
package org.bukkit.event;

import org.bukkit.entity.Player;

public abstract class Event {
	protected final Player player;
	private boolean cancelled;

	protected Event(Player player) { this.player = player; }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
