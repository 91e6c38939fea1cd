// Stand-in of the server API: the base of every plug-in; its data folder is plugins/<name>/ under
// the server's folder and its config.yml falls back to the one bundled on the class path.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private List<String> commandLabels = Collections.emptyList();
	private boolean enabled;
	private FileConfiguration config;
	private Logger logger;

	/** Called by the server before enabling: the plug-in's name and the command labels it owns. */
	public void setup(String name, List<String> commandLabels) {
		this.server = Bukkit.getServer();
		this.name = name;
		this.commandLabels = commandLabels;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override public void publish(LogRecord record) { server.print("[" + JavaPlugin.this.name + "] " + record.getMessage()); }
			@Override public void flush() { }
			@Override public void close() { }
		});
	}

	public void onEnable() { }

	public void onDisable() { }

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	@Override
	public String getName() { return name; }

	public List<String> getCommandLabels() { return commandLabels; }

	@Override
	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public File getDataFolder() { return new File(new File(server.getFolder(), "plugins"), name); }

	public FileConfiguration getConfig() {
		if (config == null) { reloadConfig(); }
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (in != null) {
				FileConfiguration defaults = new YamlConfiguration();
				defaults.load(in);
				config.setDefaults(defaults);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the bundled config.yml into the data folder, unless one is there already. */
	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (file.exists()) { return; }
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
