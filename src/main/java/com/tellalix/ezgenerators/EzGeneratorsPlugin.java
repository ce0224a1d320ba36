package com.tellalix.ezgenerators;

import com.tellalix.ezgenerators.command.GeneratorCommand;
import com.tellalix.ezgenerators.command.MySQLGeneratorData;
import com.tellalix.ezgenerators.command.PlayerGeneratorData;
import com.tellalix.ezgenerators.command.PlayerGeneratorDataFile;
import org.bstats.bukkit.Metrics;
import com.tellalix.ezgenerators.listener.CobbleGeneratorListener;
import com.tellalix.ezgenerators.upgrade.BasaltGeneratorUpgradeServiceImpl;
import com.tellalix.ezgenerators.upgrade.CobbleGeneratorUpgradeServiceImpl;
import com.tellalix.ezgenerators.upgrade.ObsidianGeneratorUpgradeServiceImpl;
import com.tellalix.island.upgrade.BasaltGeneratorUpgradeService;
import com.tellalix.island.upgrade.CobbleGeneratorUpgradeService;
import com.tellalix.island.upgrade.ObsidianGeneratorUpgradeService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class EzGeneratorsPlugin extends JavaPlugin {

    private CobbleGeneratorUpgradeService cobbleService;
    private BasaltGeneratorUpgradeService basaltService;
    private ObsidianGeneratorUpgradeService obsidianService;
    private PlayerGeneratorData playerGeneratorData;

    @Override
    public void onEnable() {
        // Default files are written before reloadConfig so the first load reads them instead of an
        // empty configuration.
        saveDefaultConfig();
        // Ensure all default resource files exist
        saveResourceIfMissing("cobblestone.yml");
        saveResourceIfMissing("basalt.yml");
        saveResourceIfMissing("obsidian.yml");
        saveResourceIfMissing("mysql.yml");
        saveResourceIfMissing("player-generators.yml");
        // Reload after copying so the in-memory config reflects config.yml as it now sits on disk.
        reloadConfig();

        // Services are built after config loading because they take this plugin and may read its
        // configuration.
        cobbleService = new CobbleGeneratorUpgradeServiceImpl(this);
        basaltService = new BasaltGeneratorUpgradeServiceImpl(this);
        obsidianService = new ObsidianGeneratorUpgradeServiceImpl(this);

        // MySQL or file-based storage selection
        boolean mysqlEnabled = getConfig().getBoolean("mysql.enabled", false);
        // Storage is picked once at enable; reloadAllConfigs does not switch between MySQL and
        // file storage.
        if (mysqlEnabled) {
            String host = getConfig().getString("mysql.host", "localhost");
            int port = getConfig().getInt("mysql.port", 3306);
            String database = getConfig().getString("mysql.database", "ezgenerators");
            String user = getConfig().getString("mysql.user", "root");
            String password = getConfig().getString("mysql.password", "");
            String table = getConfig().getString("mysql.table", "player_generators");
            playerGeneratorData = new MySQLGeneratorData(host, port, database, user, password, table);
            getLogger().info("Using MySQL storage for player generator levels.");
        } else {
            File dataFile = new File(getDataFolder(), "player-generators.yml");
            // The file backend uses the player-generators.yml copied above.
            playerGeneratorData = new PlayerGeneratorDataFile(dataFile);
            getLogger().info("Using file storage for player generator levels.");
        }

        registerServices();
        initializeMetrics();

        getLogger().info("EzGenerators enabled.");
    }

    /**
     * Registers the current services, the block listener and the command. What an earlier call
     * registered is dropped first, so after a reload only the new services are live and the
     * listener and command use them.
     */
    private void registerServices() {
        HandlerList.unregisterAll(this);
        getServer().getServicesManager().unregisterAll(this);
        // Registering with the services manager lets other plugins look up these services by
        // interface.
        getServer().getServicesManager().register(CobbleGeneratorUpgradeService.class, cobbleService, this, ServicePriority.Normal);
        getServer().getServicesManager().register(BasaltGeneratorUpgradeService.class, basaltService, this, ServicePriority.Normal);
        getServer().getServicesManager().register(ObsidianGeneratorUpgradeService.class, obsidianService, this, ServicePriority.Normal);

        getServer().getPluginManager().registerEvents(new CobbleGeneratorListener(cobbleService, basaltService, obsidianService, getConfig()), this);

        // One GeneratorCommand serves /generators and /generator: it registers itself as a
        // listener, so a second one would handle every menu click twice.
        GeneratorCommand generatorCommand = new GeneratorCommand(this, cobbleService, basaltService, obsidianService);
        if (getCommand("generators") != null) {
            // A null command means it is missing from plugin.yml, so the executor is only set when
            // it exists.
            getCommand("generators").setExecutor(generatorCommand);
        }
        if (getCommand("generator") != null) {
            getCommand("generator").setExecutor(generatorCommand);
        }
    }

    public PlayerGeneratorData getPlayerGeneratorData() {
        return playerGeneratorData;
    }

    @Override
    public void onDisable() {
        // Removes every listener this plugin registered, on top of the services removed on the
        // next line.
        HandlerList.unregisterAll(this);
        getServer().getServicesManager().unregisterAll(this);
        cobbleService = null;
        basaltService = null;
        obsidianService = null;
        getLogger().info("EzGenerators disabled.");
    }

    private void initializeMetrics() {
        try {
            // Failure to start metrics only logs a warning so the plugin keeps running; Throwable
            // also catches linkage errors.
            new Metrics(this, 27746);
        } catch (Throwable throwable) {
            getLogger().warning("Failed to start bStats metrics: " + throwable.getMessage());
        }
    }

    /**
     * Reloads all EzGenerators config files and updates in-memory values.
     */
    public void reloadAllConfigs() {
        // Reload main config
        reloadConfig();
        // Reinitialize generator services to pick up new settings
        cobbleService = new CobbleGeneratorUpgradeServiceImpl(this);
        basaltService = new BasaltGeneratorUpgradeServiceImpl(this);
        obsidianService = new ObsidianGeneratorUpgradeServiceImpl(this);
        // The new services replace the registered ones, and a new listener (reading debug again)
        // and command get them.
        registerServices();
        // Reload player-generators.yml if using file storage
        if (playerGeneratorData instanceof PlayerGeneratorDataFile fileData) {
            fileData.reload();
        }
        getLogger().info("All EzGenerators config files reloaded.");
    }

    // Save a resource from the plugin JAR if it doesn't exist in the data folder
    private void saveResourceIfMissing(String resource) {
        File outFile = new File(getDataFolder(), resource);
        if (!outFile.exists()) {
            // saveResource would throw for a resource absent from the JAR, so that case is logged
            // and skipped.
            try (InputStream in = getResource(resource)) {
                if (in == null) {
                    getLogger().severe("Default resource '" + resource + "' not found in plugin JAR! This file will not be created.");
                    return;
                }
            } catch (IOException ignored) {
                // Only closing the check's stream can fail here; saveResource opens its own.
            }
            // false keeps any existing file, although the check above already ensures it does not
            // exist.
            saveResource(resource, false);
        }
    }
}
