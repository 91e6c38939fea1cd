// Stand-in of a Minecraft server: a console that starts the stand-in plug-ins, loads the plug-in
// through its plugin.yml and reads one verb a line. Run with no arguments it starts WorldEdit, Vault
// and MVdWPlaceholderAPI; arguments name the ones to start.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import be.maximvdw.placeholderapi.PlaceholderAPI;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives a scripted server from text: the constructor enables the named plug-ins (WorldEdit, Vault
 * and MVdWPlaceholderAPI when none are named), then the one plugin.yml names, and run hands each
 * input line to verb until input ends or a line reads "stop", printing a RuntimeException as an
 * error line and disabling every plug-in at the end. Players, moves, events and commands are all
 * built from the words of each line.
 */
public class console {
	private final Server server;
	private final Set<String> openPermissions = new HashSet<String>();
	/** The server's own console: it holds every permission and answers on the printed output. */
	private final CommandSender consoleSender = new CommandSender() {
		public void sendMessage(String message) { server.print(message); }

		public boolean hasPermission(String permission) { return true; }
	};

	public static void main(String[] args) throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in)), System.out, new File("."), args);
	}

	/** Runs the server in folder with the verbs read from in, printing to out. */
	public static void run(BufferedReader in, PrintStream out, File folder, String... standIns) throws Exception {
		console console = new console(out, folder, standIns.length == 0 ? new String[] { "WorldEdit", "Vault", "MVdWPlaceholderAPI" } : standIns);
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) { continue; }
			try {
				console.verb(words, line);
			} catch (RuntimeException e) {
				out.println("error: " + e);
			}
		}
		console.server.getPluginManager().disablePlugins();
	}

	private console(PrintStream out, File folder, String[] standIns) throws Exception {
		server = new Server(out, folder);
		PluginManager plugins = server.getPluginManager();
		for (String name : standIns) {
			JavaPlugin plugin = name.equals("WorldEdit") ? new WorldEditPlugin() : name.equals("Vault") ? new Vault()
					: name.equals("MVdWPlaceholderAPI") ? new PlaceholderAPI() : null;
			if (plugin == null) { throw new IllegalArgumentException("no stand-in plug-in " + name); }
			plugin.setup(name, new ArrayList<String>());
			plugins.enablePlugin(plugin);
		}
		plugins.enablePlugin(load());
	}

	/** Loads the plug-in that plugin.yml names, with its commands and their aliases. */
	@SuppressWarnings("unchecked")
	private JavaPlugin load() throws Exception {
		Map<String, Object> description;
		try (InputStream in = console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		List<String> labels = new ArrayList<String>();
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			labels.add(command.getKey().toLowerCase());
			List<String> aliases = command.getValue() == null ? null : (List<String>) command.getValue().get("aliases");
			for (String alias : aliases == null ? new ArrayList<String>() : aliases) { labels.add(alias.toLowerCase()); }
		}
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		if (permissions != null) {
			for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
				// Only permissions whose default is exactly true reach joining players; unlike a
				// real server, where a "not op" default also goes to non-operators, "op" and "not
				// op" defaults are never granted here.
				if (permission.getValue() != null && Boolean.TRUE.equals(permission.getValue().get("default"))) { openPermissions.add(permission.getKey()); }
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setup((String) description.get("name"), labels);
		return plugin;
	}

	private void verb(String[] words, String line) {
		if (words[0].equals("wait")) {
			server.advance(20L * Integer.parseInt(words[1]));
			return;
		}
		if (words[0].equals("join")) {
			Set<String> permissions = new HashSet<String>(openPermissions);
			permissions.addAll(Arrays.asList(words).subList(2, words.length));
			server.addPlayer(new Player(words[1], new Location(server.getWorld("world"), 0, 64, 0), permissions));
			server.print(words[1] + " joined the game");
			return;
		}
		if (words[0].equals("console") && words.length > 1) {
			command(consoleSender, words, 1);
			return;
		}
		Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
		if (player == null) {
			server.print(words.length > 1 ? "no player online named " + words[1] : "unknown verb " + words[0]);
			return;
		}
		switch (words[0]) {
		case "cmd": command(player, words, 2); break;
		case "select":
			((WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit")).select(player, new Selection(at(words, 2), at(words, 5)));
			break;
		case "move":
			Location from = player.getLocation();
			Location to = at(words, 2);
			to.setPitch(words.length > 6 ? Float.parseFloat(words[5]) : from.getPitch());
			to.setYaw(words.length > 6 ? Float.parseFloat(words[6]) : from.getYaw());
			player.setLocation(to);
			server.getPluginManager().callEvent(new PlayerMoveEvent(player, from));
			break;
		case "break": fire(words[0], new BlockBreakEvent(player)); break;
		case "place": fire(words[0], new BlockPlaceEvent(player)); break;
		case "damage": fire(words[0], new EntityDamageEvent(player)); break;
		case "hunger": fire(words[0], new FoodLevelChangeEvent(player)); break;
		case "placeholder":
			server.print(((PlaceholderAPI) server.getPluginManager().getPlugin("MVdWPlaceholderAPI")).replace(line.trim().split("\\s+", 3)[2]));
			break;
		case "balance":
			server.print(player.getName() + " has " + server.getServicesManager().getRegistration(Economy.class).getProvider().getBalance(player));
			break;
		default:
			server.print("unknown verb " + words[0]);
		}
	}

	/** sender types /words[label] with the words after it. */
	private void command(CommandSender sender, String[] words, int label) {
		if (!server.getPluginManager().dispatch(sender, words[label], Arrays.copyOfRange(words, label + 1, words.length))) {
			sender.sendMessage("Unknown command /" + words[label]);
		}
	}

	private Location at(String[] words, int first) {
		return new Location(server.getWorld("world"), Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2]));
	}

	private void fire(String verb, Event event) {
		server.getPluginManager().callEvent(event);
		server.print(verb + " " + (event.isCancelled() ? "cancelled" : "allowed"));
	}
}
