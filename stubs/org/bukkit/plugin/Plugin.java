// Stand-in of the server API: a plug-in, known by its name, enabled or not.
package org.bukkit.plugin;

public interface Plugin {
	String getName();

	boolean isEnabled();
}
