/*
 * This is the contract for leveled block generators, which callers use to read the maximum level,
 * a level's data and the next level, and to pick a material for a level, optionally with a quality
 * multiplier. GeneratorUpgradeLevel holds one level's cost and a fixed weighted material list, and
 * it makes the weighted random draw. WeightedMaterial pairs one material with its weight.
 */
package com.tellalix.island.upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.bukkit.Material;

public interface GeneratorUpgradeService {

    int getMaxLevel();

    GeneratorUpgradeLevel getLevel(int level);

    GeneratorUpgradeLevel getNextLevel(int currentLevel);

    Material chooseMaterial(int level);

    Material chooseMaterial(int level, double qualityMultiplier);

    final class GeneratorUpgradeLevel {

        private final int level;
        private final double cost;
        private final List<WeightedMaterial> materials;

        public GeneratorUpgradeLevel(int level, double cost, List<WeightedMaterial> materials) {
            // Out-of-range input is clamped rather than rejected: a level of 0 becomes 1, and a
            // cost of -5 becomes 0.
            this.level = Math.max(1, level);
            this.cost = Math.max(0.0D, cost);
            // The list is copied before it is wrapped, so later changes to the caller's list do
            // not reach this level, and the materials list cannot be changed through the returned
            // view.
            this.materials = Collections.unmodifiableList(new ArrayList<>(materials));
        }

        public int level() {
            return level;
        }

        public double cost() {
            return cost;
        }

        public List<WeightedMaterial> materials() {
            return materials;
        }

        public double totalWeight() {
            return materials.stream().mapToDouble(WeightedMaterial::weight).sum();
        }

        /**
         * A null or absent material returns Double.MAX_VALUE instead of 0. If a material appears
         * more than once, only its first entry's weight is used.
         */
        public double weightFor(Material material) {
            if (material == null) {
                return Double.MAX_VALUE;
            }
            return materials.stream()
                .filter(entry -> entry.material() == material)
                .mapToDouble(WeightedMaterial::weight)
                .findFirst()
                .orElse(Double.MAX_VALUE);
        }

        public Material choose(Random random, Material fallback) {
            Objects.requireNonNull(random, "random");
            if (materials.isEmpty()) {
                return fallback == null ? Material.COBBLESTONE : fallback;
            }
            double total = totalWeight();
            if (total <= 0.0D) {
                return fallback == null ? Material.COBBLESTONE : fallback;
            }
            // The bound passed here is always positive because of the check above. With weights 3
            // and 1, the total is 4: a target of 2.5 stops at the first entry (2.5 ≤ 3), and a
            // target of 3.5 reaches the second.
            double target = random.nextDouble(total);
            double cumulative = 0.0D;
            for (WeightedMaterial material : materials) {
                cumulative += material.weight();
                if (target <= cumulative) {
                    return material.material();
                }
            }
            // This line is reached only if the running sum never gets to the target, for example
            // through rounding or negative weights.
            return materials.get(materials.size() - 1).material();
        }
    }

    final class WeightedMaterial {

        private final Material material;
        private final double weight;

        public WeightedMaterial(Material material, double weight) {
            this.material = Objects.requireNonNull(material, "material");
            this.weight = weight;
        }

        public Material material() {
            return material;
        }

        public double weight() {
            return weight;
        }

        @Override
        public String toString() {
            // This renders an entry like "cobblestone:2.0".
            return material.name().toLowerCase(Locale.ROOT) + ":" + weight;
        }
    }
}
