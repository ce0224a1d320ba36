// Stand-in for Vault's economy API (no registry here serves it): only the members the project calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean has(Player player, double amount);

    EconomyResponse withdrawPlayer(Player player, double amount);

    String format(double amount);
}
