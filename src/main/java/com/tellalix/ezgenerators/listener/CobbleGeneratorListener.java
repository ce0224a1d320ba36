/*
 * Listens for blocks that form in the world and, when the new block is cobblestone or stone,
 * basalt or obsidian, swaps the formed material for one chosen by the matching upgrade service
 * from a generator level and a reroll multiplier. The level and multiplier come from the island at
 * the block's location, reached by reflection through the SkyblockExperience plugin's island and
 * specialization managers. If that plugin, its managers or an island cannot be found, the level is
 * instead the highest one stored as metadata on players close by, and the multiplier is 1.0. The
 * reflective lookups catch their exceptions and fall back to defaults, so a missing companion
 * plugin only loses the island-based values. Debug logging follows the config "debug" flag, which
 * is read once in the constructor.
 */
package com.tellalix.ezgenerators.listener;

import com.tellalix.island.upgrade.BasaltGeneratorUpgradeService;
import com.tellalix.island.upgrade.CobbleGeneratorUpgradeService;
import com.tellalix.island.upgrade.ObsidianGeneratorUpgradeService;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFormEvent;

/**
 * Upgrade-aware replacement of blocks formed by cobblestone, basalt and obsidian generators.
 */
public final class CobbleGeneratorListener implements Listener {
    /**
     * Each service maps a level and multiplier to the material that should form. The basalt and
     * obsidian services may be null; a null one makes its branch in onBlockForm skip replacement
     * entirely.
     */
    private final CobbleGeneratorUpgradeService cobbleUpgradeService;
    private final BasaltGeneratorUpgradeService basaltUpgradeService;
    private final ObsidianGeneratorUpgradeService obsidianUpgradeService;
    /**
     * Fixed at construction, so changing the "debug" config value has no effect on an existing
     * listener.
     */
    private final boolean debugEnabled;

    public CobbleGeneratorListener(CobbleGeneratorUpgradeService cobbleUpgradeService, BasaltGeneratorUpgradeService basaltUpgradeService, ObsidianGeneratorUpgradeService obsidianUpgradeService, FileConfiguration config) {
        this.cobbleUpgradeService = cobbleUpgradeService;
        this.basaltUpgradeService = basaltUpgradeService;
        this.obsidianUpgradeService = obsidianUpgradeService;
        // Defaults to false when the key is absent.
        this.debugEnabled = config.getBoolean("debug", false);
    }

    /**
     * With ignoreCancelled set, events already cancelled by another listener never reach this
     * handler.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockForm(BlockFormEvent event) {
        if (debugEnabled) {
            org.bukkit.Bukkit.getLogger().info("[EzGenerators] BlockFormEvent fired: block=" + event.getBlock() + ", newType=" + event.getNewState().getType() + ", cancelled=" + event.isCancelled());
        }
        // Either the SkyblockExperience plugin instance or null; a null skips all island lookups
        // and leads to the nearby-player fallback.
        Object skyblock = resolveSkyblock();
        Object islandManager = null;
        Object specializationManager = null;
        Object island = null;
        // Becomes true only when an island object is actually found at the block's location.
        boolean hasIslandSupport = false;
        if (debugEnabled) {
            org.bukkit.Bukkit.getLogger().info("[EzGenerators] resolveSkyblock() returned: " + (skyblock != null ? skyblock.getClass().getName() : "null"));
        }
        if (skyblock != null) {
            try {
                // getMethod finds public methods only, including inherited ones; a missing method
                // throws and lands in the catch below.
                Method getIslandManager = skyblock.getClass().getMethod("getIslandManager");
                islandManager = getIslandManager.invoke(skyblock);
                Method getSpecializationManager = skyblock.getClass().getMethod("getSpecializationManager");
                specializationManager = getSpecializationManager.invoke(skyblock);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] Resolved managers: islandManager=" + (islandManager != null) + ", specializationManager=" + (specializationManager != null));
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().warning("[EzGenerators] Failed to resolve Skyblock managers: " + e.getMessage());
                }
                // If getIslandManager succeeded but getSpecializationManager threw, the island
                // manager is dropped again, so the island path is skipped as a whole rather than
                // run with half its managers.
                islandManager = null;
            }
        }
        Block block = event.getBlock();
        if (debugEnabled) {
            org.bukkit.Bukkit.getLogger().info("[EzGenerators] Block world: " + block.getWorld().getName() + ", block location: " + block.getLocation());
        }
        if (islandManager != null) {
            try {
                Method isIslandWorld = islandManager.getClass().getMethod("isIslandWorld", org.bukkit.World.class);
                // A null return would throw on unboxing; that NullPointerException is caught below
                // like any reflection failure.
                boolean isIsland = (Boolean) isIslandWorld.invoke(islandManager, block.getWorld());
                if (isIsland) {
                    Method getIslandAt = islandManager.getClass().getMethod("getIslandAt", Location.class);
                    // Null means the location belongs to no island, which leaves hasIslandSupport
                    // false and sends each branch to the nearby-player fallback.
                    island = getIslandAt.invoke(islandManager, block.getLocation());
                    hasIslandSupport = island != null;
                    if (debugEnabled) {
                        org.bukkit.Bukkit.getLogger().info("[EzGenerators] Island support: " + hasIslandSupport + ", island=" + (island != null ? island : "none"));
                    }
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().warning("[EzGenerators] Reflection error in islandManager: " + e.getMessage());
                }
            }
        } else if (debugEnabled) {
            org.bukkit.Bukkit.getLogger().info("[EzGenerators] No island support for world: " + block.getWorld().getName());
        }

        // The new state is what the server places if the event goes ahead, so changing its type
        // changes the block that forms.
        Material newType = event.getNewState().getType();
        // Looked up by name; the result is null when the server's Material has no such entry, and
        // that disables the basalt branch.
        Material basalt = Material.matchMaterial("BASALT");
        if (debugEnabled) {
            org.bukkit.Bukkit.getLogger().info("[EzGenerators] Deciding replacement for newType=" + newType + ", isCobbleOrStone=" + isCobbleOrStone(newType));
        }
        // Stone and cobblestone are both handled by the cobblestone service with the same level
        // and multiplier.
        if (isCobbleOrStone(newType)) {
            if (debugEnabled) {
                org.bukkit.Bukkit.getLogger().info("[EzGenerators] Handling cobble/stone block at " + block.getLocation());
            }
            if (hasIslandSupport && island != null) {
                // These defaults survive a reflection failure. Because the level call comes first,
                // an exception there also leaves the multiplier at 1.0; resolveMultiplierReflect
                // itself never throws.
                int level = 1;
                double multiplier = 1.0;
                try {
                    Method getGeneratorLevel = island.getClass().getMethod("generatorLevel");
                    Object lvlObj = getGeneratorLevel.invoke(island);
                    // Only an Integer is accepted; a null or any other type keeps level 1.
                    if (lvlObj instanceof Integer islandLevel) level = islandLevel;
                    multiplier = resolveMultiplierReflect(island, specializationManager, "COBBLESTONE");
                } catch (Exception e) {
                    if (debugEnabled) {
                        org.bukkit.Bukkit.getLogger().warning("[EzGenerators] Reflection error getting generatorLevel: " + e.getMessage());
                    }
                }
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] IslandData: generatorLevel=" + level + ", multiplier=" + multiplier);
                }
                Material replacement = cobbleUpgradeService.chooseMaterial(level, multiplier);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Island) Replacing " + newType + " with " + replacement + " at " + block.getLocation() + " (level=" + level + ", multiplier=" + multiplier + ")");
                }
                event.getNewState().setType(replacement);
            } else {
                // Without an island the multiplier is fixed at 1.0, so only the players' metadata
                // levels matter here.
                int level = getHighestNearbyGeneratorLevel(event.getBlock(), "COBBLESTONE");
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] No island, using highest nearby generator level: " + level);
                }
                Material replacement = cobbleUpgradeService.chooseMaterial(level, 1.0);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Nearby) Replacing " + newType + " with " + replacement + " at " + block.getLocation() + " (highestLevel=" + level + ")");
                }
                event.getNewState().setType(replacement);
            }
        } else if (basalt != null && newType == basalt && basaltUpgradeService != null) {
            if (debugEnabled) {
                org.bukkit.Bukkit.getLogger().info("[EzGenerators] Handling BASALT block at " + block.getLocation());
            }
            if (hasIslandSupport && island != null) {
                int level = 1;
                double multiplier = 1.0;
                try {
                    // Same steps as the cobblestone branch, but the level is read from the
                    // island's basaltGeneratorLevel method and the multiplier is requested with
                    // the type "BASALT".
                    Method getBasaltGeneratorLevel = island.getClass().getMethod("basaltGeneratorLevel");
                    Object lvlObj = getBasaltGeneratorLevel.invoke(island);
                    if (lvlObj instanceof Integer islandLevel) level = islandLevel;
                    multiplier = resolveMultiplierReflect(island, specializationManager, "BASALT");
                } catch (Exception e) {
                    if (debugEnabled) {
                        org.bukkit.Bukkit.getLogger().warning("[EzGenerators] Reflection error getting basaltGeneratorLevel: " + e.getMessage());
                    }
                }
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] IslandData: basaltGeneratorLevel=" + level + ", multiplier=" + multiplier);
                }
                Material replacement = basaltUpgradeService.chooseMaterial(level, multiplier);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Island) Replacing BASALT with " + replacement + " at " + block.getLocation() + " (level=" + level + ", multiplier=" + multiplier + ")");
                }
                event.getNewState().setType(replacement);
            } else {
                int level = getHighestNearbyGeneratorLevel(event.getBlock(), "BASALT");
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] No island, using highest nearby basalt generator level: " + level);
                }
                Material replacement = basaltUpgradeService.chooseMaterial(level, 1.0);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Nearby) Replacing BASALT with " + replacement + " at " + block.getLocation() + " (highestLevel=" + level + ")");
                }
                event.getNewState().setType(replacement);
            }
        } else if (newType == Material.OBSIDIAN && obsidianUpgradeService != null) {
            if (debugEnabled) {
                org.bukkit.Bukkit.getLogger().info("[EzGenerators] Handling OBSIDIAN block at " + block.getLocation());
            }
            if (hasIslandSupport && island != null) {
                int level = 1;
                double multiplier = 1.0;
                try {
                    // The obsidianGeneratorLevel method is looked up on the island's runtime
                    // class, and the multiplier is requested with the type "OBSIDIAN".
                    Method getObsidianGeneratorLevel = island.getClass().getMethod("obsidianGeneratorLevel");
                    Object lvlObj = getObsidianGeneratorLevel.invoke(island);
                    if (lvlObj instanceof Integer islandLevel) level = islandLevel;
                    multiplier = resolveMultiplierReflect(island, specializationManager, "OBSIDIAN");
                } catch (Exception e) {
                    if (debugEnabled) {
                        org.bukkit.Bukkit.getLogger().warning("[EzGenerators] Reflection error getting obsidianGeneratorLevel: " + e.getMessage());
                    }
                }
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] IslandData: obsidianGeneratorLevel=" + level + ", multiplier=" + multiplier);
                }
                Material replacement = obsidianUpgradeService.chooseMaterial(level, multiplier);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Island) Replacing OBSIDIAN with " + replacement + " at " + block.getLocation() + " (level=" + level + ", multiplier=" + multiplier + ")");
                }
                event.getNewState().setType(replacement);
            } else {
                int level = getHighestNearbyGeneratorLevel(event.getBlock(), "OBSIDIAN");
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] No island, using highest nearby obsidian generator level: " + level);
                }
                Material replacement = obsidianUpgradeService.chooseMaterial(level, 1.0);
                if (debugEnabled) {
                    org.bukkit.Bukkit.getLogger().info("[EzGenerators] (Nearby) Replacing OBSIDIAN with " + replacement + " at " + block.getLocation() + " (highestLevel=" + level + ")");
                }
                event.getNewState().setType(replacement);
            }
        } else {
            if (debugEnabled) {
                org.bukkit.Bukkit.getLogger().info("[EzGenerators] No replacement logic for newType=" + newType);
            }
        }
    }

    /**
     * Returns the highest generator level among players near the block, reading the metadata key
     * that matches type. The search box extends radius blocks each way horizontally and yRadius
     * vertically. Because highest starts at 1, the result is never below 1: players with levels 3
     * and 7 give 7, no players give 1, and a single player with level 0 still gives 1.
     */
    private int getHighestNearbyGeneratorLevel(Block block, String type) {
        int radius = 5;
        int yRadius = 2;
        int highest = 1;
        // Built fresh on every call, so levels are looked up again for each formed block and later
        // metadata changes are picked up.
        java.util.Map<Player, Integer> levelCache = new java.util.HashMap<>();
        for (Entity entity : block.getWorld().getNearbyEntities(block.getLocation(), radius, yRadius, radius)) {
            if (entity instanceof Player player) {
                int level = levelCache.computeIfAbsent(player, p -> {
                    int lvl = 1;
                    String metaKey = null;
                    // A type outside the three known names leaves metaKey null, so that player
                    // counts as level 1.
                    switch (type) {
                        case "COBBLESTONE":
                            metaKey = "cobblegen_level";
                            break;
                        case "BASALT":
                            metaKey = "basaltgen_level";
                            break;
                        case "OBSIDIAN":
                            metaKey = "obsidiangen_level";
                            break;
                    }
                    if (metaKey != null && player.hasMetadata(metaKey)) {
                        // Only the first metadata value is read, converted with asInt, even if
                        // several plugins stored values under the same key.
                        lvl = player.getMetadata(metaKey).get(0).asInt();
                    }
                    return lvl;
                });
                if (level > highest) highest = level;
            }
        }
        return highest;
    }

    /**
     * Asks the specialization manager for a reroll multiplier for the island and generator type,
     * returning 1.0 whenever that cannot be done. The lookup uses the island's exact runtime class
     * as the parameter type, so a method declared with a supertype parameter does not match and
     * also yields 1.0. A null or non-Double result gives 1.0, as does zero or a negative value:
     * 0.0 becomes 1.0, while 1.5 is returned as is.
     */
    private double resolveMultiplierReflect(Object island, Object specializationManager, String type) {
        if (specializationManager == null || island == null) return 1.0;
        try {
            Method getMultiplier = specializationManager.getClass().getMethod("getGeneratorRerollMultiplier", island.getClass(), String.class);
            Object result = getMultiplier.invoke(specializationManager, island, type);
            if (!(result instanceof Double multiplier)) return 1.0;
            return multiplier <= 0.0D ? 1.0D : multiplier;
        } catch (Exception ex) {
            return 1.0;
        }
    }

    /**
     * Returns the plugin registered as SkyblockExperience only when it is enabled and is an
     * instance of the expected main class; otherwise returns null. Class.forName resolves the name
     * through this class's own loader, so a class not visible from here counts as absent and also
     * yields null.
     */
    private Object resolveSkyblock() {
        org.bukkit.plugin.Plugin plugin = org.bukkit.Bukkit.getPluginManager().getPlugin("SkyblockExperience");
        if (plugin == null || !plugin.isEnabled()) return null;
        try {
            Class<?> clazz = Class.forName("com.tellalix.SkyblockExperiencePlugin");
            if (!clazz.isInstance(plugin)) return null;
            return plugin;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Only these two materials count; other stone variants fall through to the later branches and
     * are not replaced.
     */
    private boolean isCobbleOrStone(Material material) {
        return material == Material.COBBLESTONE || material == Material.STONE;
    }
}
