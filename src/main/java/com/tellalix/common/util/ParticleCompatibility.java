/*
 * Resolves particle names that differ between server versions once, at class load. Each constant
 * tries its candidate names in order with Particle.valueOf and keeps the first one the running
 * server knows. The accessors return these cached values. When no candidate matches, the constant
 * falls back to PORTAL.
 */
package com.tellalix.common.util;

import java.util.Locale;

import org.bukkit.Particle;

/**
 * Provides convenient fallbacks for particle type names that have been
 * renamed across multiple Minecraft versions.
 */
public final class ParticleCompatibility {

    /**
     * Must stay above the resolved constants. Static fields initialize in textual order, so if it
     * came later, resolve would return null.
     */
    private static final Particle DEFAULT_FALLBACK = Particle.PORTAL;

    private static final Particle ENCHANTMENT_TABLE = resolve(
            "ENCHANTMENT_TABLE",
            "ENCHANTING_TABLE");
    private static final Particle WITCH = resolve("SPELL_WITCH", "WITCH");
    private static final Particle MAGIC_CRIT = resolve("CRIT_MAGIC", "ENCHANTED_HIT");
    private static final Particle REDSTONE = resolve("REDSTONE", "DUST");
    private static final Particle FIREWORK_SPARK = resolve("FIREWORKS_SPARK", "FIREWORK");
    private static final Particle VILLAGER_HAPPY = resolve("VILLAGER_HAPPY", "HAPPY_VILLAGER");

    private ParticleCompatibility() {
    }

    public static Particle enchantmentTable() {
        return ENCHANTMENT_TABLE;
    }

    public static Particle witchSpell() {
        return WITCH;
    }

    public static Particle magicCrit() {
        return MAGIC_CRIT;
    }

    public static Particle redstone() {
        return REDSTONE;
    }

    public static Particle fireworkSpark() {
        return FIREWORK_SPARK;
    }

    public static Particle villagerHappy() {
        return VILLAGER_HAPPY;
    }

    private static Particle resolve(String... candidateNames) {
        if (candidateNames != null) {
            for (String candidate : candidateNames) {
                // Null or blank entries are skipped rather than passed to valueOf.
                if (candidate == null || candidate.isBlank()) {
                    continue;
                }
                String normalized = candidate.trim().toUpperCase(Locale.ROOT);
                try {
                    // valueOf throws IllegalArgumentException for a name the enum lacks, such as
                    // "ENCHANTMENT_TABLE" on a server that only has "ENCHANTING_TABLE". The loop
                    // then tries the next candidate.
                    return Particle.valueOf(normalized);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return DEFAULT_FALLBACK;
    }
}
