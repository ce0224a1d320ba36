/*
 * Configures the shared upgrade logic for a cobblestone generator. It reads cobblestone.yml, uses
 * COBBLESTONE as the fallback material, and defines six built-in levels for when the file gives no
 * usable levels. Across those levels the cost rises from 0 to 250000, and cobblestone's weight
 * drops from 1.0 to 0.25 as ores are added.
 */
package com.tellalix.ezgenerators.upgrade;

import com.tellalix.island.upgrade.CobbleGeneratorUpgradeService;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public final class CobbleGeneratorUpgradeServiceImpl extends AbstractGeneratorUpgradeService implements CobbleGeneratorUpgradeService {
    public CobbleGeneratorUpgradeServiceImpl(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected String getConfigFileName() {
        return "cobblestone.yml";
    }

    @Override
    protected String getConfigPath() {
        return "generators.cobblestone.levels";
    }

    @Override
    protected String getUpgradeDisplayName() {
        return "cobblestone generator upgrade";
    }

    @Override
    protected Material getFallbackMaterial() {
        return Material.COBBLESTONE;
    }

    @Override
    protected List<GeneratorUpgradeLevel> createDefaultLevels() {
        Material fallback = getFallbackMaterial();
        List<GeneratorUpgradeLevel> defaults = new ArrayList<>();
        // Each default level's weights sum to 1.0; for example, level 2 is 0.60 + 0.15 + 0.15 +
        // 0.10. A name the server cannot match is skipped silently, and a level whose names all
        // fail falls back to cobblestone at weight 1.0.
        defaults.add(createLevel(1, 0.0, fallback, "COBBLESTONE", 1.0));
        defaults.add(createLevel(2, 2500.0, fallback, "COBBLESTONE", 0.60, "STONE", 0.15, "COAL_ORE", 0.15, "IRON_ORE", 0.10));
        defaults.add(createLevel(3, 10000.0, fallback, "COBBLESTONE", 0.50, "STONE", 0.15, "IRON_ORE", 0.15, "GOLD_ORE", 0.10, "REDSTONE_ORE", 0.05, "LAPIS_ORE", 0.05));
        defaults.add(createLevel(4, 45000.0, fallback, "COBBLESTONE", 0.40, "STONE", 0.15, "GOLD_ORE", 0.15, "REDSTONE_ORE", 0.10, "LAPIS_ORE", 0.08, "DIAMOND_ORE", 0.07, "EMERALD_ORE", 0.05));
        defaults.add(createLevel(5, 120000.0, fallback, "COBBLESTONE", 0.30, "STONE", 0.10, "GOLD_ORE", 0.12, "REDSTONE_ORE", 0.10, "LAPIS_ORE", 0.08, "DIAMOND_ORE", 0.10, "EMERALD_ORE", 0.10, "DEEPSLATE_DIAMOND_ORE", 0.05, "DEEPSLATE_EMERALD_ORE", 0.05));
        defaults.add(createLevel(6, 250000.0, fallback, "COBBLESTONE", 0.25, "STONE", 0.05, "GOLD_ORE", 0.10, "REDSTONE_ORE", 0.08, "LAPIS_ORE", 0.07, "DIAMOND_ORE", 0.10, "EMERALD_ORE", 0.10, "DEEPSLATE_DIAMOND_ORE", 0.10, "DEEPSLATE_EMERALD_ORE", 0.08, "ANCIENT_DEBRIS", 0.07));
        return defaults;
    }
}
