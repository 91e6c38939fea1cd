/*
 * Runs a parkour event plugin: on enable it saves the default config, creates a parkours folder,
 * requires a Vault economy provider (disabling itself otherwise), hooks WorldEdit if present,
 * registers the movement listener and starts a repeating parkourevent task seeded from the config.
 * Each parkour is one YAML file named after it in that folder. The /pe command creates, edits,
 * lists and removes these files and lets players join. The public fields hold the current event's
 * state (phase flags, region bounds, start and end points, reward and two parallel participant
 * lists), which the listener and the task share through this instance. endParkour resets the phase
 * and sends participants back.
 */
package me.quadalin.parkourevents;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

	@Override
	public void onEnable(){
		this.getLogger().info("ParkourEvents 1.5 by ExampleDev enabled!");	

		// copyDefaults merges keys from the bundled config.yml into the loaded config, and
		// saveDefaultConfig writes the bundled file only when none exists yet.
		getConfig().options().copyDefaults(true);
		getConfig().options().copyHeader(true);
		saveDefaultConfig();
		new Metrics(this);
		// The data folder must exist first because mkdir creates a single directory level, so the
		// parkours folder below could not be made otherwise.
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}

		parkours_folder = new File(getDataFolder(), "parkours");
		if (!parkours_folder.exists()) {
    		parkours_folder.mkdir();
		}
		
		// Without a Vault Economy provider the plugin disables itself, and the return skips
		// registering the listener, the task and the placeholder.
		if(!setupEconomy()) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		// wePlugin stays null when WorldEdit is absent, and the create subcommand checks for that
		// before asking for a selection.
		wePlugin = getWorldEdit();
		
		getServer().getPluginManager().registerEvents(new movementlistener(this), this);		
		// The counter is set before scheduling so the first run sees the configured interval. The
		// timer starts with no delay and repeats every 20 ticks, which is once a second at the
		// normal tick rate. The placeholder below reads pe.counter from this same instance.
		parkourevent pe = new parkourevent(this);
		pe.counter = getConfig().getInt("Options.parkourevent-interval");
		pe.runTaskTimer(this, 0, 20);
		
		if(Bukkit.getPluginManager().isPluginEnabled("MVdWPlaceholderAPI")) {
			// The checks are ordered: a running event wins over a starting one, then too few
			// players, and otherwise the remaining time. Example: with players-to-start 5, 3
			// players online and neither flag set, the not-enough-players message is returned.
			PlaceholderAPI.registerPlaceholder(this, "parkour_event_time", new PlaceholderReplacer() {
	            @Override
	            public String onPlaceholderReplace(PlaceholderReplaceEvent e) {
	            	String returnString = null;
	    			if(parkourRunning) { returnString = getConfig().getString("PlaceholderMessages.parkourevent-already-running"); }
	    			else if(parkourStarting) { returnString = getConfig().getString("PlaceholderMessages.parkourevent-parkour-starting"); }
	    			else if(Bukkit.getServer().getOnlinePlayers().size() < getConfig().getInt("Options.players-to-start")) { returnString = getConfig().getString("PlaceholderMessages.parkourevent-not-enough-players"); }
	    			else { returnString = getConfig().getString("PlaceholderMessages.parkourevent-time-remaining"); returnString = returnString.replace("%time%",  Integer.toString(pe.counter)); }
	    			return returnString;
	    			}
	        });
		}

	}
	public void onDisable(){
		this.getLogger().info("ParkourEvents 1.5 by ExampleDev disabled!");
	}
	
	/**
	 * The reward amount, shown in the win message and deposited to the winner by the listener.
	 */
	public int currentReward;

	public int parkourFinalTime;
    public boolean parkourStarting = false;
	public boolean parkourRunning = false;
	public boolean didReload = false;
	FileConfiguration curParkour;
	public File parkours_folder = null;
	public String currentWorld = "";
	/**
	 * The listener keeps participants frozen in place while this value is anything other than -1.
	 */
	public int parkourCountdown;

	/**
	 * The end point is saved as block coordinates, and the listener compares a player's block
	 * coordinates against it for equality.
	 */
	public double currentEndX = 0;
	public double currentEndY = 0;
	public double currentEndZ = 0;
	public double currentStartX = 0;
	public double currentStartY = 0;
	public double currentStartZ = 0;
	public double currentStartPitch = 0;
	public double currentStartYaw = 0;
	/**
	 * Inclusive region bounds. The listener and the protection handlers compare block coordinates
	 * against these values.
	 */
	public double currentMinX = 0;
	public double currentMinY = 0;
	public double currentMinZ = 0;
	public double currentMaxX = 0;
	public double currentMaxY = 0;
	public double currentMaxZ = 0;

	public int currentTime = 0;
	
	public Economy econ = null;
	
	public WorldEditPlugin wePlugin = null;

	/**
	 * Both lists are parallel: index i in each belongs to the same player. join appends to both
	 * together, and endParkour depends on that pairing when teleporting.
	 */
	public List<String> participantsUUID = new ArrayList<String>(); // List to keep track of all players currently in a parkour.
	public List<Location> participantsPrevLoc = new ArrayList<Location>(); // List to keep track of all player's old locations so they can be teleported back when the parkour ends.
	
	public void no_permission(CommandSender sender, String perm_needed) {
		sender.sendMessage(ChatColor.RED + "You are lacking the permission: " + perm_needed);
	}
	/**
	 * Returns false when Vault is not installed or no Economy service is registered, or when the
	 * provider is null.
	 */
	private boolean setupEconomy() {
	    if (getServer().getPluginManager().getPlugin("Vault") == null) { return false; }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) { return false; }
	    econ = rsp.getProvider();
	    return (econ != null);
	}
	/**
	 * Clears the running and starting flags and sends every online participant to their stored
	 * location.
	 */
	public void endParkour(){
		// didReload is also set here, in the same way as the reload subcommand. Participants are
		// matched to their saved locations by list index.
		parkourRunning = false; parkourStarting = false; parkourFinalTime = 0; parkourCountdown = 0; didReload = true;
		for(int i = 0; i < participantsUUID.size(); i++) { 
			Player currentPlayer = Bukkit.getPlayer(UUID.fromString(participantsUUID.get(i)));
			// Offline participants are skipped rather than teleported. Their entries remain in the
			// lists.
			if(currentPlayer == null) { continue; } // Participant went offline.
	    	currentPlayer.teleport(participantsPrevLoc.get(i));
	  	}
	}
	/**
	 * Returns false when the name resolves outside the parkours folder or the file already exists.
	 * Otherwise it writes a template holding the selection corners, zero start and end points,
	 * Time 60 and Price 0. An IOException from either step is printed, and the method still
	 * returns true.
	 */
	public boolean createParkour(String name, Location minLoc, Location maxLoc, String world) {
		File file = getParkourFile(name);
		if(file != null && !file.exists())
		{
			try {
    			file.createNewFile();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
					
			String parkourName = "Name: " + name; String worldName = "World: " + world;
			String minX = "MinPosX: " + minLoc.getX(); String minY = "MinPosY: " + minLoc.getY(); String minZ = "MinPosZ: " + minLoc.getZ();
			String maxX = "MaxPosX: " + maxLoc.getX(); String maxY = "MaxPosY: " + maxLoc.getY(); String maxZ = "MaxPosZ: " + maxLoc.getZ();
			String time = "Time: 60";
			// Each entry is a "Key: value" YAML line, and lines starting with # are YAML comments,
			// so YamlConfiguration can later read the keys back. Example: a minimum corner at
			// (10.0, 64.0, -5.0) yields "MinPosX: 10.0", "MinPosY: 64.0" and "MinPosZ: -5.0".
			List<String> lines = Arrays.asList("# Parkour name", parkourName, "", "# World name for this parkour", worldName, "",
					"# These are the region positions, when the joined player leaves the area he will get teleported", "# back to the beginning.",
					minX, minY, minZ, maxX, maxY, maxZ, "", "# These are the starting positions", "StartPosX: 0", "StartPosY: 0", "StartPosZ: 0", "StartPitch: 0", "StartYaw: 0", "",
					"# These are the ending positions, first player to reach it wins", "EndPosX: 0", "EndPosY: 0", "EndPosZ: 0", "",
					"# The maximum time the players have for this parkour", time, "",
					"# The price in dollar the winner will get", "Price: 0");
			Path filePath = Paths.get(file.getPath());
    		try {
    			Files.write(filePath, lines);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return true;
		}
		else { return false; }			
	}

	/**
	 * Resolves name + ".yml" against the absolute, normalized parkours folder. It returns null
	 * when the normalized result is not inside that folder, or when the name is not a valid path.
	 * Example: "../config" normalizes to config.yml in the parent folder, which fails startsWith,
	 * so the result is null. Every caller treats null the same as a missing file.
	 */
	private File getParkourFile(String name) {
		try {
			Path base = parkours_folder.toPath().toAbsolutePath().normalize();
			Path target = base.resolve(name + ".yml").normalize();
			if(!target.startsWith(base)) { return null; }
			return target.toFile();
		} catch (InvalidPathException e) {
			return null;
		}
	}

	/**
	 * Returns null when no plugin named WorldEdit is loaded or that plugin is not a
	 * WorldEditPlugin.
	 */
	public WorldEditPlugin getWorldEdit() {
        Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
        if (pl instanceof WorldEditPlugin) {
            return (WorldEditPlugin) pl;
        } else { return null; }
	 }
	public Economy getEconomy() {
		 Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("Vault");

		 if (pl instanceof Economy) {
		        return (Economy) pl;
		 } else { return null; }
	}
	
	/**
	 * Always returns true, so Bukkit never prints the command's usage text. Only the labels
	 * parkourevents and pe are handled; any other label falls through with no reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		Player player = sender instanceof Player ? (Player) sender : null;
		// create, setstart, setend and join use the sender's selection, location or UUID, so only a
		// player can run them; the console runs the rest.
		if(player == null && args.length > 0 && Arrays.asList("create", "setstart", "setend", "join").contains(args[0].toLowerCase())) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		if(commandLabel.equalsIgnoreCase("parkourevents") || commandLabel.equalsIgnoreCase("pe")) {
			
			// args[0] is read only after this check, so an empty argument list never reaches the
			// subcommand branches.
			if(args.length == 0) {
				sender.sendMessage(ChatColor.GOLD + "ParkourEvents v1.5 by ExampleDev");
				sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe help for help!");
			}
			else if(args[0].equalsIgnoreCase("help")) {
				if(sender.hasPermission("parkourevents.help") || sender.hasPermission("parkourevents.*")) {
					sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "-= ParkourEvents Help =-");
					sender.sendMessage(ChatColor.GRAY + "/pe list");
					sender.sendMessage(ChatColor.GRAY + "/pe create <name>");
					sender.sendMessage(ChatColor.GRAY + "/pe remove <name>");
					sender.sendMessage(ChatColor.GRAY + "/pe setstart <name>");
					sender.sendMessage(ChatColor.GRAY + "/pe setend <name>");
					sender.sendMessage(ChatColor.GRAY + "/pe settime <name> <seconds>");
					sender.sendMessage(ChatColor.GRAY + "/pe setprice <name> <price>");
					sender.sendMessage(ChatColor.GRAY + "/pe reload");
				} else {
					no_permission(sender, "parkourevents.help");
				}
			}
			else if(args[0].equalsIgnoreCase("list")) {
				if(sender.hasPermission("parkourevents.list") || sender.hasPermission("parkourevents.*")) {
					// listFiles returns null when the folder is missing or cannot be read, and
					// that case is reported the same as an empty folder.
					File[] files = parkours_folder.listFiles();
					if(files == null || files.length == 0){
						sender.sendMessage(ChatColor.RED + "You've got no parkours setup yet, use /pe help to create one!");
					} else {		
						sender.sendMessage(ChatColor.GREEN + "Current parkours:");
						for(final File curFile : files) {
							// Every file in the folder is loaded and its Name key printed. This
							// overwrites the shared curParkour field.
							curParkour = YamlConfiguration.loadConfiguration(curFile);
							sender.sendMessage(ChatColor.WHITE + "  - " + curParkour.getString("Name"));
						}
					}
				} else {
					no_permission(sender, "parkourevents.list");
				}
			}
			else if(args[0].equalsIgnoreCase("create")) {
				if(sender.hasPermission("parkourevents.create") || sender.hasPermission("parkourevents.*")) {
					if(args.length == 1) {
						sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe create <name>");
					} else {
						// sel is null when WorldEdit isn't installed or the player has no selection.
						// The minimum and maximum points are opposite corners of the selection's
						// bounding box.
						Selection sel = wePlugin == null ? null : wePlugin.getSelection(player);
						if(sel == null) {
							sender.sendMessage(ChatColor.RED + "You need to have a worldedit selection selected!");
						}
						else {
							Location minLoc = sel.getMinimumPoint();
							Location maxLoc = sel.getMaximumPoint();
								
							String parkourName = args[1];
							// A false result also covers names rejected by getParkourFile, which
							// receive the same already-exists message.
							if(!createParkour(parkourName, minLoc, maxLoc, player.getWorld().getName())){ sender.sendMessage(ChatColor.RED + "Parkour with the same name already exists!"); }
							else { sender.sendMessage(ChatColor.GREEN + "Succesfully created the parkour. Now use /pe setstart " + parkourName + " to set the starting point!"); }

						}
					}
				} else {
					no_permission(sender, "parkourevents.create");
				}
			}
			else if(args[0].equalsIgnoreCase("remove")) {
				if(sender.hasPermission("parkourevents.remove") || sender.hasPermission("parkourevents.*")) {
					if(args.length == 1) {
						sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe remove <name>");
					} else {
						String parkourName = args[1];
						File parkourFile = getParkourFile(parkourName);
						// Names that resolve outside the folder are reported as not existing, so
						// nothing outside the parkours folder is deleted.
						if(parkourFile == null || !parkourFile.exists()) { sender.sendMessage(ChatColor.RED + "Parkour doesn't exist!"); }
						else { parkourFile.delete(); sender.sendMessage(ChatColor.GREEN + "Succesfully removed the parkour!"); }
					}
				} else {
					no_permission(sender, "parkourevents.remove");
				}
			}
				
			else if(args[0].equalsIgnoreCase("setstart")) {
				if(sender.hasPermission("parkourevents.setstart") || sender.hasPermission("parkourevents.*")) {
					if(args.length == 1) {
						sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe setstart <name>");
					} else {
						String parkourName = args[1];
						File file = getParkourFile(parkourName);
						
						if(file == null || !file.exists()) { sender.sendMessage(ChatColor.RED + "Parkour with that name doesn't exist!"); }
						else {
							Location playerLocation = player.getLocation();
							curParkour = YamlConfiguration.loadConfiguration(file);
							// The start point keeps exact coordinates plus pitch and yaw, so the
							// listener can teleport players back to this precise position and
							// facing.
							curParkour.set("StartPosX", playerLocation.getX());
							curParkour.set("StartPosY", playerLocation.getY());
							curParkour.set("StartPosZ", playerLocation.getZ());
							curParkour.set("StartPitch", playerLocation.getPitch());
							curParkour.set("StartYaw", playerLocation.getYaw());

		    				try {
								curParkour.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sender.sendMessage(ChatColor.GREEN + "Succesfully set the start position! Now use /pe setend " + parkourName + " to set the ending point!");
						}
					}
				} else {
					no_permission(sender, "parkourevents.setstart");
				}
				
			}
			else if(args[0].equalsIgnoreCase("setend")) {
				if(sender.hasPermission("parkourevents.setend") || sender.hasPermission("parkourevents.*")) {
					if(args.length == 1) {
						sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe setend <name>");
					} else {
						String parkourName = args[1];
						File file = getParkourFile(parkourName);
						
						if(file == null || !file.exists()) { sender.sendMessage(ChatColor.RED + "Parkour with that name doesn't exist!"); }
						else {
							Location playerLocation = player.getLocation();
							curParkour = YamlConfiguration.loadConfiguration(file);
							// Unlike the start point, the end is stored as integer block
							// coordinates, because the listener checks for block-level equality.
							curParkour.set("EndPosX", playerLocation.getBlockX());
							curParkour.set("EndPosY", playerLocation.getBlockY());
							curParkour.set("EndPosZ", playerLocation.getBlockZ());

		    				try {
								curParkour.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sender.sendMessage(ChatColor.GREEN + "Succesfully set the end position! Now use /pe settime " + parkourName + " <seconds> to set the maximum time people will have for this parkour!");
						}
					}
				} else {
					no_permission(sender, "parkourevents.setend");
				}
		}
		else if(args[0].equalsIgnoreCase("settime")) {
			if(sender.hasPermission("parkourevents.settime") || sender.hasPermission("parkourevents.*")) {
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe settime <name> <seconds>");
				} else {
					String parkourName = args[1];
					File file = getParkourFile(parkourName);
					
					if(file == null || !file.exists()) { sender.sendMessage(ChatColor.RED + "Parkour with that name doesn't exist!"); }
					else {
						curParkour = YamlConfiguration.loadConfiguration(file);
						// The third argument is saved as its text, without parsing, and any
						// arguments after it are ignored.
						curParkour.set("Time", args[2]);

	    				try {
							curParkour.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(ChatColor.GREEN + "Succesfully set the maximum time! Now use /pe setprice " + parkourName + " <price> to set the money reward!");
					}
				}
			} else {
				no_permission(sender, "parkourevents.settime");
			}
		}		
		else if(args[0].equalsIgnoreCase("setprice")) {
			if(sender.hasPermission("parkourevents.setprice") || sender.hasPermission("parkourevents.*")) {
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /pe setprice <name> <price>");
				} else {
					String parkourName = args[1];
					File file = getParkourFile(parkourName);
					
					if(file == null || !file.exists()) { sender.sendMessage(ChatColor.RED + "Parkour with that name doesn't exist!"); }
					else {
						curParkour = YamlConfiguration.loadConfiguration(file);
						// Like Time, the price is saved as the argument text without parsing.
						curParkour.set("Price", args[2]);

	    				try {
							curParkour.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(ChatColor.GREEN + "Succesfully set the price!");
					}
				}
			} else {
				no_permission(sender, "parkourevents.setprice");
			}
		}
		else if(args[0].equalsIgnoreCase("reload")) {
			if(sender.hasPermission("parkourevents.reload") || sender.hasPermission("parkourevents.*")) {
				// Re-reads config.yml from disk. Parkour files are loaded separately each time a
				// subcommand reads them.
				reloadConfig();
				sender.sendMessage(ChatColor.GREEN + "Succesfully reloaded the config!");
				didReload = true;
			} else {
				no_permission(sender, "parkourevents.reload");
			}
	
		}
		else if(args[0].equalsIgnoreCase("join")) {
			if(sender.hasPermission("parkourevents.join") || sender.hasPermission("parkourevents.*")) {
				// Joining is allowed in both the starting and the running phase, and refused when
				// neither flag is set.
				if(!parkourStarting && !parkourRunning) {
					sender.sendMessage(ChatColor.RED + "You can't join any parkour right now!");
				}
				else {
					// Duplicates are detected by UUID string, so each player appears in the lists
					// at most once. The location saved alongside is where endParkour will send
					// them.
					if(!participantsUUID.contains(player.getUniqueId().toString())){
						participantsUUID.add(player.getUniqueId().toString());
						participantsPrevLoc.add(player.getLocation());
						sender.sendMessage(ChatColor.GREEN + "You joined the parkour event!");
					} else {
						sender.sendMessage(ChatColor.RED + "You already joined the parkour event!");
					}
				}
				
			} else {
				no_permission(sender, "parkourevents.join");
			}
		}
		}
	   return true;  
		
	}
}
