/*
 * Keeps player generator levels in a YAML file laid out as uuid, then type, then level, mirrored
 * in an in-memory cache. The constructor loads the file and fills the cache. Reads use only the
 * cache, while each write updates the cache and the YAML together and saves the file at once.
 * reload discards the cache and rebuilds it from the file.
 */
package com.tellalix.ezgenerators.command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerGeneratorDataFile implements PlayerGeneratorData {
    private final File file;
    private final YamlConfiguration config;
    private final Map<UUID, Map<String, Integer>> cache = new HashMap<>();

    public PlayerGeneratorDataFile(File dataFile) {
        this.file = dataFile;
        this.config = YamlConfiguration.loadConfiguration(file);
        loadAll();
    }

    private void loadAll() {
        // Top-level keys that do not parse as UUIDs are skipped.
        for (String uuidStr : config.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidStr);
            } catch (Exception e) { continue; }
            Map<String, Integer> levels = new HashMap<>();
            for (String type : config.getConfigurationSection(uuidStr).getKeys(false)) {
                int lvl = config.getInt(uuidStr + "." + type, 1);
                levels.put(type, lvl);
            }
            cache.put(uuid, levels);
        }
    }

    @Override
    public int getLevel(UUID uuid, String type) {
        // Unknown players or types read as level 1, the same default used while loading.
        return cache.getOrDefault(uuid, Map.of()).getOrDefault(type, 1);
    }

    @Override
    public void setLevel(UUID uuid, String type, int level) {
        cache.computeIfAbsent(uuid, k -> new HashMap<>()).put(type, level);
        // Setting the dotted path creates the uuid section as needed, giving the same layout that
        // loadAll reads.
        config.set(uuid.toString() + "." + type, level);
        save();
    }

    private void save() {
        try {
            config.save(file);
        } catch (IOException ignored) {}
    }

    public void reload() {
        // Clearing first drops cached players whose entries are no longer in the file.
        cache.clear();
        try {
            config.load(file);
        } catch (Exception ignored) {}
        loadAll();
    }
}
