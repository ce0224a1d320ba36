/*
 * Tests GeneratorUpgradeLevel's cumulative-weight choice, its fallback when there is no usable
 * weight, and weightFor, using a Random whose roll is fixed in advance.
 */
package com.tellalix.island.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tellalix.island.upgrade.GeneratorUpgradeService.GeneratorUpgradeLevel;
import com.tellalix.island.upgrade.GeneratorUpgradeService.WeightedMaterial;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class GeneratorUpgradeLevelTest {

    /** A seeded Random whose nextDouble(bound) gives a fixed fraction of the bound. */
    private static Random rolling(double fraction) {
        // Only nextDouble(double) is overridden, and the seed makes every other draw repeatable.
        return new Random(1) {
            @Override
            public double nextDouble(double bound) {
                return fraction * bound;
            }
        };
    }

    @Test
    void choosePicksByCumulativeWeight() {
        GeneratorUpgradeLevel level = new GeneratorUpgradeLevel(2, 100, List.of(
            new WeightedMaterial(Material.COBBLESTONE, 3), new WeightedMaterial(Material.DIAMOND_ORE, 1)));
        // The weights 3 and 1 add up to 4. A fraction of 0.75 rolls exactly 3.0 and still lands on
        // COBBLESTONE, while 0.76 rolls 3.04, which passes the first cumulative weight and gives
        // DIAMOND_ORE.
        assertEquals(Material.COBBLESTONE, level.choose(rolling(0.75), Material.STONE));
        assertEquals(Material.DIAMOND_ORE, level.choose(rolling(0.76), Material.STONE));
    }

    @Test
    void chooseFallsBackWithoutMaterialsOrPositiveWeight() {
        GeneratorUpgradeLevel empty = new GeneratorUpgradeLevel(1, 0, List.of());
        assertEquals(Material.BASALT, empty.choose(new Random(1), Material.BASALT));
        // A null fallback still yields COBBLESTONE.
        assertEquals(Material.COBBLESTONE, empty.choose(new Random(1), null));

        GeneratorUpgradeLevel negative = new GeneratorUpgradeLevel(1, 0, List.of(new WeightedMaterial(Material.STONE, -1)));
        // A weight of -1 leaves no positive total, so the given fallback OBSIDIAN comes back.
        assertEquals(Material.OBSIDIAN, negative.choose(new Random(1), Material.OBSIDIAN));
    }

    @Test
    void weightForAbsentMaterialIsMaxValue() {
        GeneratorUpgradeLevel level = new GeneratorUpgradeLevel(1, 0, List.of(new WeightedMaterial(Material.STONE, 2)));
        assertEquals(2, level.weightFor(Material.STONE));
        // A material missing from the level reports Double.MAX_VALUE as its weight.
        assertEquals(Double.MAX_VALUE, level.weightFor(Material.DIAMOND_ORE));
    }
}
