/*
 * Configures the shared upgrade logic for an obsidian generator. It reads obsidian.yml, labels log
 * messages "obsidian forge upgrade", uses OBSIDIAN as the fallback, and defines four built-in
 * levels for when the file gives no usable levels.
 */
package com.tellalix.ezgenerators.upgrade;

import com.tellalix.island.upgrade.ObsidianGeneratorUpgradeService;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public final class ObsidianGeneratorUpgradeServiceImpl extends AbstractGeneratorUpgradeService implements ObsidianGeneratorUpgradeService {
    public ObsidianGeneratorUpgradeServiceImpl(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected String getConfigFileName() {
        return "obsidian.yml";
    }

    @Override
    protected String getConfigPath() {
        return "generators.obsidian.levels";
    }

    @Override
    protected String getUpgradeDisplayName() {
        return "obsidian forge upgrade";
    }

    @Override
    protected Material getFallbackMaterial() {
        return Material.OBSIDIAN;
    }

    @Override
    protected List<GeneratorUpgradeLevel> createDefaultLevels() {
        Material fallback = getFallbackMaterial();
        List<GeneratorUpgradeLevel> defaults = new ArrayList<>();
        // Each default level's weights sum to 1.0; for example, level 4 is 0.5 + 0.25 + 0.15 +
        // 0.10. Level numbers match list positions, so getLevel(4) returns the last entry.
        defaults.add(createLevel(1, 0.0, fallback, "OBSIDIAN", 1.0));
        defaults.add(createLevel(2, 15000.0, fallback, "OBSIDIAN", 0.8, "CRYING_OBSIDIAN", 0.2));
        defaults.add(createLevel(3, 50000.0, fallback, "OBSIDIAN", 0.6, "CRYING_OBSIDIAN", 0.25, "ANCIENT_DEBRIS", 0.15));
        defaults.add(createLevel(4, 125000.0, fallback, "OBSIDIAN", 0.5, "CRYING_OBSIDIAN", 0.25, "NETHERITE_BLOCK", 0.15, "ANCIENT_DEBRIS", 0.10));
        return defaults;
    }
}
