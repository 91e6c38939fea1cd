// Stand-in of the server API: the plug-ins by name, their enabling and disabling, the events
// handed to their listeners' @EventHandler methods and the commands routed by plugin.yml's names.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		Listener listener; Method method; Plugin plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.setEnabled(true);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			((JavaPlugin) plugin).setEnabled(false);
			((JavaPlugin) plugin).onDisable();
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins.values()) { disablePlugin(plugin); }
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public boolean isPluginEnabled(String name) {
		Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				Handler handler = new Handler();
				handler.listener = listener; handler.method = method; handler.plugin = plugin;
				handlers.add(handler);
			}
		}
	}

	/** Hands the event to every handler of an enabled plug-in that takes its type. */
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs /label for the sender; false when no enabled plug-in owns the label. */
	public boolean dispatch(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : plugins.values()) {
			if (plugin.isEnabled() && plugin.getCommandLabels().contains(label.toLowerCase())) {
				plugin.onCommand(sender, new Command(), label, args);
				return true;
			}
		}
		return false;
	}
}
