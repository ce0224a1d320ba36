/*
 * Configures the shared upgrade logic for a basalt generator. It reads basalt.yml and uses four
 * built-in levels when that file gives no usable levels. Costs rise from 0 to 60000, and basalt's
 * weight falls from 1.0 to 0.5.
 */
package com.tellalix.ezgenerators.upgrade;

import com.tellalix.island.upgrade.BasaltGeneratorUpgradeService;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public final class BasaltGeneratorUpgradeServiceImpl extends AbstractGeneratorUpgradeService implements BasaltGeneratorUpgradeService {
    public BasaltGeneratorUpgradeServiceImpl(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected String getConfigFileName() {
        return "basalt.yml";
    }

    @Override
    protected String getConfigPath() {
        return "generators.basalt.levels";
    }

    @Override
    protected String getUpgradeDisplayName() {
        return "basalt generator upgrade";
    }

    @Override
    protected Material getFallbackMaterial() {
        // If the server's Material set has no BASALT, STONE becomes the fallback for rolls and for
        // default levels whose names all fail to resolve.
        return resolveMaterial("BASALT", Material.STONE);
    }

    @Override
    protected List<GeneratorUpgradeLevel> createDefaultLevels() {
        Material fallback = getFallbackMaterial();
        List<GeneratorUpgradeLevel> defaults = new ArrayList<>();
        // Each default level's weights add up to 1.0. Any name the server does not know is dropped
        // silently by buildWeightedMaterials, leaving the remaining weights as written.
        defaults.add(createLevel(1, 0.0, fallback, "BASALT", 1.0));
        defaults.add(createLevel(2, 5000.0, fallback, "BASALT", 0.75, "BLACKSTONE", 0.25));
        defaults.add(createLevel(3, 20000.0, fallback, "BASALT", 0.6, "BLACKSTONE", 0.3, "ANCIENT_DEBRIS", 0.1));
        defaults.add(createLevel(4, 60000.0, fallback, "BASALT", 0.5, "BLACKSTONE", 0.35, "ANCIENT_DEBRIS", 0.15));
        return defaults;
    }
}
