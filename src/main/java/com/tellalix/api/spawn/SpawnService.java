/*
 * Declares spawn access: whether spawn is enabled, its location, and teleporting a player there.
 */
package com.tellalix.api.spawn;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Spawn system API.
 */
public interface SpawnService {

    boolean isSpawnEnabled();

    Location getSpawnLocation();

    boolean teleportToSpawn(Player player);
}
