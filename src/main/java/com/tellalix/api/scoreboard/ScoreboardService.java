/*
 * Declares per-player scoreboard control: show, hide, disable, enable, update, disabled-state
 * queries by Player or UUID, and shutdown.
 */
package com.tellalix.api.scoreboard;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Public access to the scoreboard system.
 */
public interface ScoreboardService {

    void show(Player player);

    void hide(Player player);

    void disable(Player player);

    void enable(Player player);
    void update(Player player);
    /**
     * Defaults to doing nothing, so implementations that don't override it ignore this call.
     */
    default void updateAll() {}
    boolean isScoreboardDisabled(Player player);

    boolean isScoreboardDisabled(UUID playerId);

    void shutdown();
}
