// Stand-in of Vault: the economy service that pays and keeps players' money.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	void depositPlayer(Player player, double amount);

	double getBalance(Player player);
}
