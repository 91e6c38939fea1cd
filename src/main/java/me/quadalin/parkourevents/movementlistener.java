/*
 * Enforces event rules for participants, using the state held on the main plugin instance. onMove
 * works only while an event is running. It undoes participants' moves during the countdown, sends
 * anyone who leaves the region back to the start, and on reaching the end block announces the
 * winner, pays the reward and ends the event. The other handlers cancel block breaking, block
 * placing, damage and hunger loss for participants standing inside the region when the matching
 * EventOptions flag is enabled. Breaking and placing also require a running event and a player
 * without the bypass permissions.
 */
package me.quadalin.parkourevents;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class movementlistener implements Listener {
	main plugin;
	public movementlistener (main plugin) { this.plugin = plugin; }
	
	@EventHandler
    public void onMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		if(plugin.participantsUUID.contains(player.getUniqueId().toString())) {
			if(plugin.parkourRunning) {
				if(plugin.parkourCountdown != -1){
					// A countdown value other than -1 means the start has not happened yet.
					// Teleporting back to the event's from-location undoes the step.
					player.teleport(e.getFrom());
				}
				else {
				Location playerLocation = player.getLocation();
			
				// Block coordinates are compared to the inclusive bounds. Example: with MinX 10
				// and MaxX 20, block X 20 is inside and 21 is outside.
				if(playerLocation.getBlockX() < plugin.currentMinX || playerLocation.getBlockX() > plugin.currentMaxX || playerLocation.getBlockY() < plugin.currentMinY
						|| playerLocation.getBlockY() > plugin.currentMaxY || playerLocation.getBlockZ() < plugin.currentMinZ || playerLocation.getBlockZ() > plugin.currentMaxZ) {
					// The world is looked up by the stored name. Pitch and yaw are cast to float
					// because Location stores them that way.
					Location newLoc = new Location(Bukkit.getWorld(plugin.currentWorld), plugin.currentStartX, plugin.currentStartY, plugin.currentStartZ);
					newLoc.setPitch((float) plugin.currentStartPitch);
					newLoc.setYaw((float) plugin.currentStartYaw);
					player.teleport(newLoc); // Teleport player back to start if he went outside the parkour region.
				}

				// Any position within the end block counts as a finish. Example: with the end at
				// (100, 70, 50), standing at (100.7, 70.0, 50.3) matches.
				if(playerLocation.getBlockX() == plugin.currentEndX && playerLocation.getBlockY() == plugin.currentEndY && playerLocation.getBlockZ() == plugin.currentEndZ) {
					String parkourEventHeader = plugin.getConfig().getString("Messages.parkourevent-header");
					String parkourEventFooter = plugin.getConfig().getString("Messages.parkourevent-footer");
					
					String parkourWinMsg = plugin.getConfig().getString("Messages.parkourevent-player-won");
					parkourWinMsg = parkourWinMsg.replace("%playername%", player.getDisplayName());
					parkourWinMsg = parkourWinMsg.replace("%reward%", Integer.toString(plugin.currentReward));
					
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventHeader));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourWinMsg));
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', parkourEventFooter));
					// The int reward is widened to a double for the deposit, which happens before
					// endParkour resets the event state.
					plugin.econ.depositPlayer(player, plugin.currentReward);								
					// endParkour clears parkourRunning, so this player's later moves, and everyone
					// else's, skip the checks above.
					plugin.endParkour(); // Teleport all players back and reset variables.
				}
				}
			}
		}
				
	}
	@EventHandler
	public void onPlayerBreakBlock(BlockBreakEvent e) {
		Player pl = e.getPlayer();
		// Either bypass permission lets a participant break blocks while the option is on.
		if(plugin.parkourRunning && plugin.getConfig().getBoolean("EventOptions.disable-block-break") && !pl.hasPermission("parkourevents.block-break") && !pl.hasPermission("parkourevents.*")) {
			if(plugin.participantsUUID.contains(pl.getUniqueId().toString())){
				
				Location playerLocation = pl.getLocation();
				// Only breaks by a participant standing inside the region are cancelled. The check
				// uses the player's position, not the block's.
				if(playerLocation.getBlockX() >= plugin.currentMinX && playerLocation.getBlockX() <= plugin.currentMaxX && playerLocation.getBlockY() >= plugin.currentMinY
					&& playerLocation.getBlockY() <= plugin.currentMaxY && playerLocation.getBlockZ() >= plugin.currentMinZ && playerLocation.getBlockZ() <= plugin.currentMaxZ) {
					e.setCancelled(true);
					String msg = plugin.getConfig().getString("Messages.cant-break-block");
					pl.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockPlaceEvent(BlockPlaceEvent e) {
		Player pl = e.getPlayer();
		
		// Mirrors the break handler, using the block-place option, permission and message.
		if(plugin.parkourRunning && plugin.getConfig().getBoolean("EventOptions.disable-block-place") && !pl.hasPermission("parkourevents.block-place") && !pl.hasPermission("parkourevents.*")) {
			if(plugin.participantsUUID.contains(pl.getUniqueId().toString())){
				
				Location playerLocation = pl.getLocation();
				if(playerLocation.getBlockX() >= plugin.currentMinX && playerLocation.getBlockX() <= plugin.currentMaxX && playerLocation.getBlockY() >= plugin.currentMinY
					&& playerLocation.getBlockY() <= plugin.currentMaxY && playerLocation.getBlockZ() >= plugin.currentMinZ && playerLocation.getBlockZ() <= plugin.currentMaxZ) {
					e.setCancelled(true);
					String msg = plugin.getConfig().getString("Messages.cant-place-block");
					pl.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			}	
		}
	}
	@EventHandler
    public void onHit(EntityDamageEvent e)
    {
        // Unlike the block handlers, this check does not require a running event. Any listed
        // participant inside the region takes no damage while the option is enabled.
        if (e.getEntity() instanceof Player){
            Player pl = (Player) e.getEntity();
            if(plugin.getConfig().getBoolean("EventOptions.disable-player-damage")) {
				if(plugin.participantsUUID.contains(pl.getUniqueId().toString())){
					Location playerLocation = pl.getLocation();
					if(playerLocation.getBlockX() >= plugin.currentMinX && playerLocation.getBlockX() <= plugin.currentMaxX && playerLocation.getBlockY() >= plugin.currentMinY
						&& playerLocation.getBlockY() <= plugin.currentMaxY && playerLocation.getBlockZ() >= plugin.currentMinZ && playerLocation.getBlockZ() <= plugin.currentMaxZ) {
						e.setCancelled(true);
					}
				} 
            }
        }
    }
	@EventHandler
	public void onLoseHunger(FoodLevelChangeEvent e)
	{
		if (e.getEntity() instanceof Player){
            Player pl = (Player) e.getEntity();
            // Hunger changes are cancelled under the same participant and region conditions as
            // damage, again regardless of the event phase.
            if(plugin.getConfig().getBoolean("EventOptions.disable-hunger")) {
				if(plugin.participantsUUID.contains(pl.getUniqueId().toString())){
					Location playerLocation = pl.getLocation();
					if(playerLocation.getBlockX() >= plugin.currentMinX && playerLocation.getBlockX() <= plugin.currentMaxX && playerLocation.getBlockY() >= plugin.currentMinY
						&& playerLocation.getBlockY() <= plugin.currentMaxY && playerLocation.getBlockZ() >= plugin.currentMinZ && playerLocation.getBlockZ() <= plugin.currentMaxZ) {
						e.setCancelled(true);
					}
				} 
            }
		}
	}
}
