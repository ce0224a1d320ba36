/*
 * Bukkit plugin main class with an empty onEnable, so enabling it sets nothing up.
 */
package com.tellalix.common;

import org.bukkit.plugin.java.JavaPlugin;

public final class SkyblockExperienceCommonPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
    }
}
