// Stand-in of MVdWPlaceholderAPI: the plug-in of that name, which fills each registered {name} in a text.
package be.maximvdw.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {
	private final Map<String, PlaceholderReplacer> replacers = new HashMap<String, PlaceholderReplacer>();

	public static void registerPlaceholder(Plugin plugin, String name, PlaceholderReplacer replacer) {
		((PlaceholderAPI) Bukkit.getPluginManager().getPlugin("MVdWPlaceholderAPI")).replacers.put(name, replacer);
	}

	public String replace(String text) {
		for (Map.Entry<String, PlaceholderReplacer> entry : replacers.entrySet()) {
			if (text.contains("{" + entry.getKey() + "}")) {
				// Replacers get an empty event, unlike MVdWPlaceholderAPI's, which carries the
				// player and placeholder.
				text = text.replace("{" + entry.getKey() + "}", entry.getValue().onPlaceholderReplace(new PlaceholderReplaceEvent()));
			}
		}
		return text;
	}
}
