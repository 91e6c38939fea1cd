// Stand-in of the usage-statistics class that plug-ins copy in: it collects and sends nothing.
package me.quadalin.parkourevents;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) { }
}
