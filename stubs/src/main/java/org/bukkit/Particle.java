// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit;

public enum Particle {
    PORTAL, ENCHANTING_TABLE, WITCH, ENCHANTED_HIT, DUST, FIREWORK, HAPPY_VILLAGER
}
