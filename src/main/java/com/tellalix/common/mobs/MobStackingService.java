package com.tellalix.common.mobs;

/**
 * Small facade describing the parameters that drive the mob stacking system.
 */
public interface MobStackingService {

    int spawnerBaseMaxStackSize();

    int spawnerUpgradeStackBonus();

    /**
     * Stack size applied to spawners when the mob cap is disabled.
     */
    int spawnerMobCapDisabledStackSize();
}
