// Stand-in for the SkyblockExperience plug-in, which is outside code: only the members that the
// EzGenerators block listener looks up by reflection. Its islands are set by the stand-in server's console.
package com.tellalix;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class SkyblockExperiencePlugin extends JavaPlugin {
    private final IslandManager islandManager;
    private final SpecializationManager specializationManager = new SpecializationManager();

    public SkyblockExperiencePlugin(List<Island> islands) {
        this.islandManager = new IslandManager(islands);
    }

    public IslandManager getIslandManager() {
        return islandManager;
    }

    public SpecializationManager getSpecializationManager() {
        return specializationManager;
    }

    /** An island from minX, minZ to maxX, maxZ of a world, with its three generator levels. */
    public record Island(World world, int minX, int minZ, int maxX, int maxZ, int generatorLevel, int basaltGeneratorLevel,
                         int obsidianGeneratorLevel, double rerollMultiplier) {
    }

    public static final class IslandManager {
        private final List<Island> islands;

        IslandManager(List<Island> islands) {
            this.islands = islands;
        }

        public boolean isIslandWorld(World world) {
            return islands.stream().anyMatch(island -> island.world() == world);
        }

        /** The island holding the location, or null when none does. */
        public Island getIslandAt(Location location) {
            return islands.stream()
                .filter(island -> island.world() == location.world()
                    && location.x() >= island.minX() && location.x() <= island.maxX()
                    && location.z() >= island.minZ() && location.z() <= island.maxZ())
                .findFirst()
                .orElse(null);
        }
    }

    public static final class SpecializationManager {
        public double getGeneratorRerollMultiplier(Island island, String generatorType) {
            return island.rerollMultiplier();
        }
    }
}
