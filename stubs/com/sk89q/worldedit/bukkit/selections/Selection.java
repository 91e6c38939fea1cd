// Stand-in of WorldEdit: a player's selection, the box between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

/**
 * Sorts each axis of the two corners, so corners 30 70 30 and 10 60 10 give minimum 10 60 10 and
 * maximum 30 70 30, both in the first corner's world.
 */
public class Selection {
	private final Location minimum;
	private final Location maximum;

	public Selection(Location a, Location b) {
		minimum = new Location(a.getWorld(), Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
		maximum = new Location(a.getWorld(), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	public Location getMinimumPoint() { return minimum; }

	public Location getMaximumPoint() { return maximum; }
}
