package me.quadalin.parkourevents;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs as a state machine on the plugin flags: idle (both false), starting (parkourStarting),
 * running (parkourRunning). Each run moves every active counter by one step.
 */
public class parkourevent extends BukkitRunnable {
	
	// the main class
	main plugin;
	
	// start / end time counters
	public int counter;
	/**
	 * Join window counter. Broadcasts go out only when it hits exactly 60, 30 or 10, so a window
	 * shorter than 60 skips the minute warning.
	 */
	public int parkourStartCounter;
	
	// constructor
	public parkourevent(main plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		
		// if the plugin was reloaded we need to update the counter
		if (plugin.didReload) {
			// A reload resets the interval and skips the rest of this run, so join and race
			// countdowns also pause for one run.
			counter = plugin.getConfig().getInt("Options.parkourevent-interval");
			plugin.didReload = false;
		} else {
		
			// decrease the parkourevent interval counter
			if (plugin.parkourStarting == false && plugin.parkourRunning == false) {
				
				File[] files = plugin.parkours_folder.listFiles();
				if (files == null || files.length == 0) {
					// no parkours available
				} else {
					// The interval only advances while idle and while at least one parkour file
					// exists; listFiles gives null if the folder is missing or unreadable. The
					// check below wants exactly 0, so the interval must be positive.
					counter--;
				}
				
			}
			
			// get message settings from config
			String parkourEventHeader = plugin.getConfig().getString("Messages.parkourevent-header");
			// Messages are read on every run, so config edits apply to the next broadcast.
			String parkourEventFooter = plugin.getConfig().getString("Messages.parkourevent-footer");
			
			// the interval has elapsed, try to start the event
			if (counter == 0) {
				
				// if there are enough players start the parkour
				if (Bukkit.getServer().getOnlinePlayers().size() >= plugin.getConfig().getInt("Options.players-to-start")) {
					
					if (plugin.parkourStarting == false && plugin.parkourRunning == false) {
					
						// reset the counter
						counter = plugin.getConfig().getInt("Options.parkourevent-interval");
								
						// get the start message settings from config
						String parkourEventMessage = plugin.getConfig().getString("Messages.parkourevent-message");
						
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventMessage));
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
						
						// clear the list of players which join the parkour
						plugin.participantsUUID.clear();
						
						// clear the final parkour countdown timer
						plugin.parkourFinalTime = 0;
						
						// start the counters for the parkour
						parkourStartCounter = plugin.getConfig().getInt("Options.parkourevent-time-to-join");
						
						// The starting block below runs in this same pass and decrements at once,
						// so time-to-join 120 leaves 119 after this run.
						plugin.parkourStarting = true;
						
					}
					
				} else {
					
					// clear the participants list
					plugin.participantsUUID.clear();
					plugin.participantsPrevLoc.clear();
					
					// reset the event state
					plugin.parkourStarting = false;
					// This resets the event whatever phase it is in.
					plugin.parkourRunning = false;
					plugin.parkourCountdown = 5;
					plugin.parkourFinalTime = 0;
					
					// reset the event so we try again in parkourevent-interval
					counter = plugin.getConfig().getInt("Options.parkourevent-interval");
					
				}
				
			}
			
			// parkour is starting, counting down until it begins
			if (plugin.parkourStarting == true && plugin.parkourRunning == false) {
				
				// count down until the parkour starts
				parkourStartCounter--;
				
				// send the player warning messages at the right time
				if (parkourStartCounter == 60) {
					
					// get the start message settings from config
					String msg = plugin.getConfig().getString("Messages.parkourevent-minute-message");
					
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
					
				} else if (parkourStartCounter == 30) {
					
					// get the start message settings from config
					String msg = plugin.getConfig().getString("Messages.parkourevent-30seconds-message");
					
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
					
				} else if (parkourStartCounter == 10) {
					
					// get the start message settings from config
					String msg = plugin.getConfig().getString("Messages.parkourevent-10seconds-message");
					
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
					
				} else if (parkourStartCounter == 0 && plugin.parkourRunning == false) {
					
					// Listed again because files may have been removed during the join window.
					File[] files = plugin.parkours_folder.listFiles();
					if (files == null || files.length == 0) {
						
						// clear the participants list
						plugin.participantsUUID.clear();
						plugin.participantsPrevLoc.clear();
						
						// reset the event state
						plugin.parkourStarting = false;
						plugin.parkourRunning = false;
						plugin.parkourCountdown = 5;
						plugin.parkourFinalTime = 0;
						
					} else {					
						
						// start the parkour if there are enough players signed up
						if (plugin.participantsUUID.size() >= plugin.getConfig().getInt("Options.players-join-to-begin")) {
							
							// get the start message settings from config
							String msg = plugin.getConfig().getString("Messages.parkourevent-started-message");
							
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
							
							// pick a random parkour
							int randomNum = Math.round((float) Math.random() * (files.length - 1));
							
							plugin.curParkour = YamlConfiguration.loadConfiguration(files[randomNum]);
							
							plugin.currentStartX = plugin.curParkour.getDouble("StartPosX");
							plugin.currentStartY = plugin.curParkour.getDouble("StartPosY");
							plugin.currentStartZ = plugin.curParkour.getDouble("StartPosZ");
							plugin.currentStartPitch = plugin.curParkour.getDouble("StartPitch");
							plugin.currentStartYaw = plugin.curParkour.getDouble("StartYaw");
							
							plugin.currentWorld = plugin.curParkour.getString("World");
							
							plugin.currentEndX = plugin.curParkour.getDouble("EndPosX");
							plugin.currentEndY = plugin.curParkour.getDouble("EndPosY");
							plugin.currentEndZ = plugin.curParkour.getDouble("EndPosZ");
							
							plugin.currentMinX = plugin.curParkour.getDouble("MinPosX");
							plugin.currentMinY = plugin.curParkour.getDouble("MinPosY");
							plugin.currentMinZ = plugin.curParkour.getDouble("MinPosZ");
							
							plugin.currentMaxX = plugin.curParkour.getDouble("MaxPosX");
							plugin.currentMaxY = plugin.curParkour.getDouble("MaxPosY");
							plugin.currentMaxZ = plugin.curParkour.getDouble("MaxPosZ");
							
							// Time and Price must hold integers. Integer.parseInt throws on null
							// or non-numeric text, and that happens before any player is moved.
							plugin.currentTime = Integer.parseInt(plugin.curParkour.getString("Time"));
							plugin.currentReward = Integer.parseInt(plugin.curParkour.getString("Price"));
							
							// clear the list of teleport backs and prep for this run
							plugin.participantsPrevLoc.clear();
							
							// move the participants to the starting location						
							Iterator<String> it = plugin.participantsUUID.iterator();
							
							while (it.hasNext()) {
								
								String currentUUID = it.next();
								// Every listed participant must be online, or the player lookup
								// gives no player to teleport.
								Player currentPlayer = Bukkit.getPlayer(UUID.fromString(currentUUID));
								
								// Saved in the iteration order of participantsUUID.
								plugin.participantsPrevLoc.add(currentPlayer.getLocation());
								
								// The world is looked up by name and must be loaded.
								Location newLoc = new Location(Bukkit.getWorld(plugin.currentWorld), plugin.currentStartX, plugin.currentStartY, plugin.currentStartZ);
								newLoc.setPitch((float) plugin.currentStartPitch);
								newLoc.setYaw((float) plugin.currentStartYaw);
								currentPlayer.teleport(newLoc);
							
								if (plugin.getConfig().getBoolean("Options.force-stop-flying")) {
									// Flying is turned off unless the player holds the ignore
									// permission or the wildcard.
									if (!currentPlayer.hasPermission("parkourevents.stopfly-ignore") && !currentPlayer.hasPermission("parkourevents.*")) {
										currentPlayer.setFlying(false);
									}
								}
								
							}
							
							// start the countdown
							plugin.parkourCountdown = 5;
							// The running block below also runs in this pass, so the "5" countdown
							// message goes out on the same run as the teleport.
							plugin.parkourStarting = false;
							plugin.parkourRunning = true;
							plugin.parkourFinalTime = 0;
							
						} else {
							
							// clear the participants list
							plugin.participantsUUID.clear();
							plugin.participantsPrevLoc.clear();
							
							// reset the event state
							plugin.parkourStarting = false;
							plugin.parkourRunning = false;
							plugin.parkourCountdown = 5;
							plugin.parkourFinalTime = 0;
							
							// reset this so we don't constantly start this thing
							counter = plugin.getConfig().getInt("Options.parkourevent-interval");
							
							// get message settings from config
							String msg = plugin.getConfig().getString("Messages.parkourevent-not-enough-players-joined");
							
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
							
						}
						
					}
					
				}
				
			}
			
			// parkour is running, counting down and finished / too slow
			if (plugin.parkourStarting == false && plugin.parkourRunning == true) {
				
				// countdown is running
				if (plugin.parkourCountdown > 0) {
					
					// Sends 5 down to 1, one per run. Each participant hides every participant,
					// including themselves, until the countdown ends.
					Iterator<String> it = plugin.participantsUUID.iterator();
					
					while (it.hasNext()) {
						
						String currentUUID = it.next();
						Player currentPlayer = Bukkit.getPlayer(UUID.fromString(currentUUID));
						
						String parkourCountdownMsg = plugin.getConfig().getString("Messages.parkourevent-countdown");
						parkourCountdownMsg = parkourCountdownMsg.replace("%time%", Integer.toString(plugin.parkourCountdown));
						
						currentPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', parkourCountdownMsg));
						
						Iterator<String> it2 = plugin.participantsUUID.iterator();
						
						while (it2.hasNext()) {
							
							String otherUUID = it2.next();
							Player otherPlayer = Bukkit.getPlayer(UUID.fromString(otherUUID));
							currentPlayer.hidePlayer(otherPlayer);
							
						}
						
					}
					
					plugin.parkourCountdown--;
					
				} else {
					
					// countdown is done, set the global int
					Iterator<String> it = plugin.participantsUUID.iterator();
					
					// A zero final time marks the first run after the countdown. It is armed
					// inside the loop, so it only becomes non-zero when at least one participant
					// exists. Setting parkourCountdown to -1 keeps this else branch taken.
					if (plugin.parkourFinalTime == 0) {
						
						while (it.hasNext()) {
							
							String currentUUID = it.next();
							Player currentPlayer = Bukkit.getPlayer(UUID.fromString(currentUUID));
							
							String parkourMsg = plugin.getConfig().getString("Messages.parkourevent-countdown-finished");
							
							currentPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', parkourMsg));
							
							plugin.parkourFinalTime = plugin.currentTime;
							plugin.parkourCountdown = -1;
							
							Iterator<String> it2 = plugin.participantsUUID.iterator();
							
							while (it2.hasNext()) {
								
								String otherUUID = it2.next();
								Player otherPlayer = Bukkit.getPlayer(UUID.fromString(otherUUID));
								currentPlayer.showPlayer(otherPlayer);
								
							}
							
						}
						
					}
					
				}
				
				// parkour countdown is actually running and is above zero, take one second away from it
				if (plugin.parkourFinalTime > 0) {
					
					// This decrement also happens on the run that arms the timer, so Time 60 reads
					// 59 right away, and Time 1 ends the race on the same run. Time must be
					// positive for the race to end here.
					plugin.parkourFinalTime--;
							
					// the countdown timer has run out, end the parkour
					if (plugin.parkourFinalTime == 0) {
						
						String parkourNoWinner = plugin.getConfig().getString("Messages.parkourevent-no-one-finished-in-time");
						
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourNoWinner));
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
						
						plugin.endParkour();
						
					}
							
				}
				
			}
			
		}
		
	}
	
}
