// Stand-in of the server API: a player's hunger changes.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {
	public FoodLevelChangeEvent(Player player) { super(player); }

	public Player getEntity() { return player; }
}
