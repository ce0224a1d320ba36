// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit;

import java.util.Locale;

/**
 * Other names give null here; Bukkit knows every block.
 */
public enum Material {
    ANCIENT_DEBRIS, ARROW, BASALT, BLACKSTONE, COAL_ORE, COBBLESTONE, CRYING_OBSIDIAN, DEEPSLATE_DIAMOND_ORE,
    DEEPSLATE_EMERALD_ORE, DIAMOND_ORE, EMERALD_ORE, GOLD_ORE, IRON_ORE, LAPIS_ORE, NETHERITE_BLOCK, OBSIDIAN,
    REDSTONE_ORE, STONE;

    /** Looks a material up by name, with or without the minecraft: prefix; null when there is none. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
