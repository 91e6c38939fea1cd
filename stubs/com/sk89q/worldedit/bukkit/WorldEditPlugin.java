// Stand-in of WorldEdit: the plug-in named "WorldEdit" that keeps each player's selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<UUID, Selection> selections = new HashMap<UUID, Selection>();

	public void select(Player player, Selection selection) {
		selections.put(player.getUniqueId(), selection);
		player.sendMessage("Selected " + selection.getMinimumPoint() + " to " + selection.getMaximumPoint());
	}

	/** The player's selection, or null when there is none. */
	public Selection getSelection(Player player) { return selections.get(player.getUniqueId()); }
}
