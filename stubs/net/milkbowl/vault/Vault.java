// Stand-in of Vault: the plug-in named "Vault", which registers a small economy that keeps
// balances in memory.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		final Map<UUID, Double> balances = new HashMap<UUID, Double>();
		getServer().getServicesManager().register(Economy.class, new Economy() {
			@Override
			public void depositPlayer(Player player, double amount) {
				balances.put(player.getUniqueId(), getBalance(player) + amount);
			}

			@Override
			public double getBalance(Player player) {
				Double balance = balances.get(player.getUniqueId());
				return balance == null ? 0 : balance;
			}
		}, this);
	}
}
