/*
 * Runs the generator upgrade command and its chest menus. The command can print debug metadata,
 * reload configs, list per-level block chances in chat, or open a main menu with three items. Each
 * menu item carries persistent-data tags for the menu kind, the generator type and sometimes the
 * level. The click listener reads those tags to move between the main menu, a per-type level menu
 * and back again. An upgrade click must target exactly the next level. It is paid through a Vault
 * economy when one is registered and stored through PlayerGeneratorData. After that, and on every
 * join, the player's three levels are copied into player metadata under fixed keys.
 */
package com.tellalix.ezgenerators.command;

import com.tellalix.ezgenerators.EzGeneratorsPlugin;
import com.tellalix.island.upgrade.BasaltGeneratorUpgradeService;
import com.tellalix.island.upgrade.CobbleGeneratorUpgradeService;
import com.tellalix.island.upgrade.ObsidianGeneratorUpgradeService;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The constructor registers this object as its own event listener, so one instance handles both
 * the command and clicks on the menus it builds; each construction adds another registration.
 */
public class GeneratorCommand implements CommandExecutor, Listener {
    // Helper to update player metadata with current generator levels
    private void updatePlayerGeneratorMetadata(Player player) {
        // FixedMetadataValue holds the value given at set time, so these entries only change when
        // this helper runs again, which happens on join, after an upgrade and before the debugmeta
        // printout.
        player.setMetadata("cobblegen_level", new org.bukkit.metadata.FixedMetadataValue(plugin, playerData.getLevel(player.getUniqueId(), "cobble")));
        player.setMetadata("basaltgen_level", new org.bukkit.metadata.FixedMetadataValue(plugin, playerData.getLevel(player.getUniqueId(), "basalt")));
        player.setMetadata("obsidiangen_level", new org.bukkit.metadata.FixedMetadataValue(plugin, playerData.getLevel(player.getUniqueId(), "obsidian")));
    }

    // Helper to get the Economy provider if available
    private net.milkbowl.vault.economy.Economy getEconomy() {
        // Returns null when Vault is not loaded or no Economy provider is registered; callers
        // treat null as no economy.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) return null;
        try {
            return plugin.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class) != null ? plugin.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class).getProvider() : null;
        } catch (Throwable t) {
            return null;
        }
    }
    private final EzGeneratorsPlugin plugin;
    private final CobbleGeneratorUpgradeService cobbleService;
    private final BasaltGeneratorUpgradeService basaltService;
    private final ObsidianGeneratorUpgradeService obsidianService;
    /**
     * Tag naming which menu an item belongs to: main, level or back; the click handler branches on
     * it.
     */
    private final NamespacedKey menuKey;
    /**
     * Tag naming the generator type an item refers to, used to open or upgrade the matching
     * generator.
     */
    private final NamespacedKey typeKey;
    private final PlayerGeneratorData playerData;

    public GeneratorCommand(EzGeneratorsPlugin plugin, CobbleGeneratorUpgradeService cobbleService, BasaltGeneratorUpgradeService basaltService, ObsidianGeneratorUpgradeService obsidianService) {
        this.plugin = plugin;
        this.cobbleService = cobbleService;
        this.basaltService = basaltService;
        this.obsidianService = obsidianService;
        this.menuKey = new NamespacedKey(plugin, "generator_menu");
        this.typeKey = new NamespacedKey(plugin, "generator_type");
        Bukkit.getPluginManager().registerEvents(this, plugin);
        this.playerData = plugin.getPlayerGeneratorData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Debug command to print player metadata
        if (args.length > 0 && args[0].equalsIgnoreCase("debugmeta")) {
            // The metadata is refreshed first, so the printout shows the stored levels rather than
            // values left from the last join or upgrade.
            if (sender instanceof Player player) {
                updatePlayerGeneratorMetadata(player);
                sender.sendMessage(ChatColor.GOLD + "--- Player Metadata ---");
                for (String key : new String[]{"cobblegen_level", "basaltgen_level", "obsidiangen_level"}) {
                    List<org.bukkit.metadata.MetadataValue> metas = player.getMetadata(key);
                    sender.sendMessage(ChatColor.YELLOW + key + ": " + (metas.isEmpty() ? "<none>" : metas.get(0).asString()));
                }
                sender.sendMessage(ChatColor.GOLD + "----------------------");
            } else {
                sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            }
            return true;
        }
        // Reload is checked before the player test, so any sender with the permission, including
        // the console, can reload.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("ezgenerators.command.reload")) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to reload EzGenerators.");
                return true;
            }
            plugin.reloadAllConfigs();
            sender.sendMessage(ChatColor.GREEN + "All EzGenerators config files reloaded.");
            return true;
        }
        // Every other argument, including none or an unrecognised one, opens the main menu for
        // players.
        if (sender instanceof Player player) {
            if (args.length > 0 && args[0].equalsIgnoreCase("levels")) {
                // Usage: levels [cobble|basalt|obsidian], defaults to cobble
                String type = args.length > 1 ? args[1] : null;
                // type may be null here; showLevelsInfo then falls back to cobble.
                showLevelsInfo(player, type);
                return true;
            }
            openMainMenu(player);
            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
    }

    /**
     * Shows info about block levels, block types, and chances for the selected generator type.
     */
    private void showLevelsInfo(Player player, String typeArg) {
        // Any unknown or empty type falls into the cobble branch, which names cobble in the header.
        String type = typeArg != null ? typeArg.toLowerCase() : "cobble";
        int maxLevel;
        java.util.function.Function<Integer, Map<Material, Double>> getChances;
        // Each branch binds the max level and a lookup that turns a level number into each block's
        // share of the total weight, so the printing loop below is the same for all three types.
        switch (type) {
            case "basalt" -> {
                // Math.max keeps at least level 1 listed even when the service reports a max level
                // of zero or less.
                maxLevel = Math.max(1, basaltService.getMaxLevel());
                getChances = lvl -> toChanceMap(basaltService.getLevel(lvl));
            }
            case "obsidian" -> {
                maxLevel = Math.max(1, obsidianService.getMaxLevel());
                getChances = lvl -> toChanceMap(obsidianService.getLevel(lvl));
            }
            default -> {
                type = "cobble";
                maxLevel = Math.max(1, cobbleService.getMaxLevel());
                getChances = lvl -> toChanceMap(cobbleService.getLevel(lvl));
            }
        }
        // Capitalises the first letter, so basalt gives the header Basalt Generator Levels; type
        // is never empty here because unmatched values were reset to cobble.
        player.sendMessage(ChatColor.GOLD + "--- " + type.substring(0,1).toUpperCase() + type.substring(1) + " Generator Levels ---");
        for (int level = 1; level <= maxLevel; level++) {
            player.sendMessage(ChatColor.YELLOW + "Level " + level + ":");
            Map<Material, Double> chances = getChances.apply(level);
            if (chances == null || chances.isEmpty()) {
                player.sendMessage(ChatColor.GRAY + "  (No block chances configured)");
                continue;
            }
            for (Map.Entry<Material, Double> entry : chances.entrySet()) {
                // Chances are fractions of 1, so weights 3 and 1 print as 75.00% and 25.00%.
                player.sendMessage(ChatColor.GRAY + "  " + entry.getKey().name() + ChatColor.WHITE + ": " + String.format("%.2f%%", entry.getValue() * 100));
            }
        }
    }

    // Helper to convert WeightedMaterial list to chance map
    private Map<Material, Double> toChanceMap(com.tellalix.island.upgrade.GeneratorUpgradeService.GeneratorUpgradeLevel level) {
        // Each material's chance is its weight divided by this total.
        double total = level.totalWeight();
        // LinkedHashMap keeps the configured material order for display; a material listed twice
        // keeps only the share from its later entry.
        Map<Material, Double> map = new java.util.LinkedHashMap<>();
        // A zero or negative total returns an empty map, which the caller prints as no chances
        // configured, and no division takes place.
        if (total <= 0) return map;
        for (com.tellalix.island.upgrade.GeneratorUpgradeService.WeightedMaterial wm : level.materials()) {
            map.put(wm.material(), wm.weight() / total);
        }
        return map;
    }

    private void openMainMenu(Player player) {
        // 27 slots make three rows; the three items sit in the middle row at slots 11, 13 and 15.
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_GREEN + "Generator Upgrades");
        // Cobble
        ItemStack cobble = new ItemStack(Material.COBBLESTONE);
        ItemMeta cobbleMeta = cobble.getItemMeta();
        // If no item meta is available, the item is shown without tags and clicking it does
        // nothing here.
        if (cobbleMeta != null) {
            cobbleMeta.setDisplayName(ChatColor.YELLOW + "Cobblestone Generator");
            // The main tag together with the type tag is what the click handler needs to open the
            // matching level menu.
            cobbleMeta.getPersistentDataContainer().set(menuKey, PersistentDataType.STRING, "main");
            cobbleMeta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, "cobble");
            cobble.setItemMeta(cobbleMeta);
        }
        inv.setItem(11, cobble);
        // Basalt
        ItemStack basalt = new ItemStack(Material.BASALT);
        ItemMeta basaltMeta = basalt.getItemMeta();
        if (basaltMeta != null) {
            basaltMeta.setDisplayName(ChatColor.AQUA + "Basalt Generator");
            basaltMeta.getPersistentDataContainer().set(menuKey, PersistentDataType.STRING, "main");
            basaltMeta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, "basalt");
            basalt.setItemMeta(basaltMeta);
        }
        inv.setItem(13, basalt);
        // Obsidian
        ItemStack obsidian = new ItemStack(Material.OBSIDIAN);
        ItemMeta obsidianMeta = obsidian.getItemMeta();
        if (obsidianMeta != null) {
            obsidianMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Obsidian Generator");
            obsidianMeta.getPersistentDataContainer().set(menuKey, PersistentDataType.STRING, "main");
            obsidianMeta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, "obsidian");
            obsidian.setItemMeta(obsidianMeta);
        }
        inv.setItem(15, obsidian);
        player.openInventory(inv);
    }

    private void openLevelMenu(Player player, String type) {
        int maxLevel;
        Material icon;
        String title;
        // Unmatched types use the cobble settings for max level, icon and title.
        switch (type) {
            case "basalt" -> {
                maxLevel = Math.max(1, basaltService.getMaxLevel());
                icon = Material.BASALT;
                title = ChatColor.AQUA + "Basalt Generator Levels";
            }
            case "obsidian" -> {
                maxLevel = Math.max(1, obsidianService.getMaxLevel());
                icon = Material.OBSIDIAN;
                title = ChatColor.LIGHT_PURPLE + "Obsidian Generator Levels";
            }
            default -> {
                maxLevel = Math.max(1, cobbleService.getMaxLevel());
                icon = Material.COBBLESTONE;
                title = ChatColor.YELLOW + "Cobble Generator Levels";
            }
        }
        int currentLevel = playerData.getLevel(player.getUniqueId(), type);
        // Reserves one slot per level plus one for the back button, rounded up to whole rows and
        // capped at six rows. For example, max level 8 needs 9 slots and one row, and max level 9
        // needs 10 slots and two rows.
        int rows = Math.min(6, Math.max(1, (int) Math.ceil((maxLevel + 1) / 9.0)));
        Inventory inv = Bukkit.createInventory(null, rows * 9, title);
        // Looked up once for the whole menu; when it is null, costs show as plain two-decimal
        // numbers.
        net.milkbowl.vault.economy.Economy econ = getEconomy();
        for (int level = 1; level <= maxLevel; level++) {
            ItemStack item = new ItemStack(icon);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.GOLD + "Level " + ChatColor.YELLOW + level);
                // Cost of this level
                double cost = 0;
                // The cost shown is the price of reaching that level, which is the same lookup the
                // click handler charges.
                switch (type) {
                    case "basalt" -> cost = basaltService.getLevel(level).cost();
                    case "obsidian" -> cost = obsidianService.getLevel(level).cost();
                    default -> cost = cobbleService.getLevel(level).cost();
                }
                String costString = econ != null ? econ.format(cost) : String.format("%.2f", cost);
                // With current level 2, level 1 shows Unlocked, level 2 Current Level, level 3
                // Click to upgrade, and level 4 and above Locked.
                if (level == currentLevel) {
                    meta.setLore(List.of(ChatColor.GREEN + "Current Level", ChatColor.GRAY + "Cost: " + costString));
                } else if (level < currentLevel) {
                    meta.setLore(List.of(ChatColor.AQUA + "Unlocked", ChatColor.GRAY + "Cost: " + costString));
                } else if (level == currentLevel + 1) {
                    meta.setLore(List.of(ChatColor.YELLOW + "Click to upgrade!", ChatColor.GRAY + "Cost: " + costString));
                } else {
                    meta.setLore(List.of(ChatColor.DARK_GRAY + "Locked", ChatColor.GRAY + "Cost: " + costString));
                }
                meta.getPersistentDataContainer().set(menuKey, PersistentDataType.STRING, "level");
                meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type);
                // The level number is stored on the item so the click handler reads it from the
                // tag instead of working it out from the slot.
                meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "level"), PersistentDataType.INTEGER, level);
                item.setItemMeta(meta);
            }
            // addItem fills the first free slots in order, so levels occupy slots from 0 upward.
            inv.addItem(item);
        }
        // Back button
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.setDisplayName(ChatColor.GRAY + "Back");
            backMeta.getPersistentDataContainer().set(menuKey, PersistentDataType.STRING, "back");
            backMeta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type);
            back.setItemMeta(backMeta);
        }
        // The back button takes the last slot, which the extra slot in the row count keeps free.
        inv.setItem(rows * 9 - 1, back);
        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack item = event.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();
        // Items without the menu tag are ignored, so ordinary inventory clicks are left alone.
        if (!container.has(menuKey, PersistentDataType.STRING)) return;
        String menu = container.get(menuKey, PersistentDataType.STRING);
        // Cancelling before any branch stops the player taking or moving any tagged item, even one
        // with an unknown menu value.
        event.setCancelled(true);
        if (menu == null) return;
        if (menu.equals("main")) {
            String type = container.get(typeKey, PersistentDataType.STRING);
            if (type != null) openLevelMenu(player, type);
        } else if (menu.equals("back")) {
            openMainMenu(player);
        } else if (menu.equals("level")) {
            String type = container.get(typeKey, PersistentDataType.STRING);
            Integer level = container.get(new NamespacedKey(plugin, "level"), PersistentDataType.INTEGER);
            if (type == null || level == null) return;
            int currentLevel = playerData.getLevel(player.getUniqueId(), type);
            // Together with the next check, this rejects a level at or below the current one and
            // rejects a skip such as 2 to 4, so only currentLevel + 1 can be bought.
            if (level <= currentLevel) {
                player.sendMessage(ChatColor.RED + "You already have this level or higher.");
                return;
            }
            if (level != currentLevel + 1) {
                player.sendMessage(ChatColor.RED + "You must upgrade to the next level in order.");
                return;
            }
            // Get the cost for the upgrade
            double cost = 0;
            switch (type) {
                case "basalt" -> cost = basaltService.getLevel(level).cost();
                case "obsidian" -> cost = obsidianService.getLevel(level).cost();
                default -> cost = cobbleService.getLevel(level).cost();
            }
            // Economy integration
            net.milkbowl.vault.economy.Economy econ = getEconomy();
            // With an economy, the balance is checked and then withdrawn, and a failed withdrawal
            // stops before the level is stored. Without one, only levels costing zero or less go
            // through.
            if (econ != null) {
                if (!econ.has(player, cost)) {
                    player.sendMessage(ChatColor.RED + "You need " + econ.format(cost) + " to upgrade.");
                    return;
                }
                if (!econ.withdrawPlayer(player, cost).transactionSuccess()) {
                    player.sendMessage(ChatColor.RED + "Failed to withdraw funds.");
                    return;
                }
            } else if (cost > 0) {
                player.sendMessage(ChatColor.RED + "Economy plugin not found. Cannot upgrade.");
                return;
            }
            // The level is stored only after payment succeeds. Metadata is then refreshed and the
            // level menu reopened so its lore reflects the new level.
            playerData.setLevel(player.getUniqueId(), type, level);
            updatePlayerGeneratorMetadata(player);
            player.sendMessage(ChatColor.GREEN + "Upgraded " + type + " generator to level " + ChatColor.YELLOW + level + ChatColor.GREEN + "!");
            openLevelMenu(player, type);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Sets the metadata on join so it exists before any upgrade or debugmeta call this
        // session.
        updatePlayerGeneratorMetadata(event.getPlayer());
    }
}
