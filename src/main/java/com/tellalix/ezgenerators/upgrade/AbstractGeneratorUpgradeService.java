/*
 * Loads one generator's upgrade levels from a YAML file during construction, then answers level,
 * next-level and material-roll queries from that fixed list. The constructor runs
 * loadLevelsFromFile, which checks three locations for the file. It turns each entry of the
 * top-level levels list into a GeneratorUpgradeLevel through parseCost and parseMaterials. It
 * falls back to the subclass's createDefaultLevels when the file is absent or yields nothing
 * usable. Subclasses supply the file name, display name, fallback material and defaults, and they
 * build those defaults with createLevel and buildWeightedMaterials. Level numbers are 1-based
 * throughout, and one shared Random drives every material roll.
 */
package com.tellalix.ezgenerators.upgrade;

import com.tellalix.island.upgrade.GeneratorUpgradeService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class AbstractGeneratorUpgradeService implements GeneratorUpgradeService {
    private final JavaPlugin plugin;
    /**
     * Set once in the constructor and wrapped unmodifiable. It is empty only when
     * createDefaultLevels itself returns an empty list.
     */
    private final List<GeneratorUpgradeLevel> levels;
    private final Random random = new Random();

    protected AbstractGeneratorUpgradeService(JavaPlugin plugin) {
        this.plugin = plugin;
        // Subclass hooks are called from here, before the subclass constructor body runs, so
        // overrides must not read subclass instance fields. Editing the file afterwards does not
        // affect this instance.
        this.levels = Collections.unmodifiableList(loadLevelsFromFile());
    }

    @Override
    public int getMaxLevel() {
        // The empty check gives the same result that size() alone would.
        return levels.isEmpty() ? 0 : levels.size();
    }

    @Override
    public GeneratorUpgradeLevel getLevel(int level) {
        if (levels.isEmpty()) {
            // With no levels, every call builds a fresh one-entry level of the fallback material
            // at cost 0.
            return defaultFallbackLevel();
        }
        // Clamps level into 1..size and converts it to a 0-based index. With four levels, 0 or -3
        // gives index 0 and 99 gives index 3.
        int index = Math.max(1, Math.min(level, levels.size())) - 1;
        return levels.get(index);
    }

    @Override
    public GeneratorUpgradeLevel getNextLevel(int currentLevel) {
        // currentLevel is 1-based, so the 0-based index of the next level equals currentLevel. For
        // example, current 2 returns levels.get(2), which is level 3. At or past the top it
        // returns null, and a negative value yields the first level.
        if (levels.isEmpty() || currentLevel >= levels.size()) {
            return null;
        }
        return levels.get(Math.max(0, currentLevel));
    }

    @Override
    public Material chooseMaterial(int level) {
        return chooseMaterial(level, 1.0D);
    }

    @Override
    public Material chooseMaterial(int level, double qualityMultiplier) {
        GeneratorUpgradeLevel generatorLevel = getLevel(level);
        // Multipliers of 1 or less, including negative infinity, take one plain roll. NaN fails
        // this comparison and is reset to 1 below.
        if (qualityMultiplier <= 1.0D) {
            return generatorLevel.choose(random, getFallbackMaterial());
        }

        double sanitizedMultiplier = qualityMultiplier;
        if (Double.isNaN(sanitizedMultiplier) || Double.isInfinite(sanitizedMultiplier)) {
            sanitizedMultiplier = 1.0D;
        }

        // The multiplier splits into whole rolls plus a chance of one extra roll. For example, 2.3
        // gives 2 guaranteed rolls and a fractional part of 0.3, so about 30% of calls make 3
        // attempts. The 1e-6 threshold ignores floating-point leftovers such as 2.0000000001.
        int guaranteedRolls = Math.max(1, (int) Math.floor(sanitizedMultiplier));
        double fractional = sanitizedMultiplier - guaranteedRolls;
        int attempts = guaranteedRolls;
        if (fractional > 1.0E-6D && random.nextDouble() < fractional) {
            attempts++;
        }

        Material chosen = generatorLevel.choose(random, getFallbackMaterial());
        double chosenWeight = generatorLevel.weightFor(chosen);
        // Each extra attempt replaces the current pick only when its weightFor value is strictly
        // lower, so ties keep the earlier pick.
        for (int index = 1; index < attempts; index++) {
            Material candidate = generatorLevel.choose(random, getFallbackMaterial());
            double candidateWeight = generatorLevel.weightFor(candidate);
            if (candidateWeight < chosenWeight) {
                chosen = candidate;
                chosenWeight = candidateWeight;
            }
        }

        return chosen;
    }

    /** Concrete per-generator configuration path (e.g., {@code generators.cobblestone.levels}). */
    protected abstract String getConfigPath();

    /** Human readable identifier for diagnostics, e.g., {@code cobblestone generator upgrade}. */
    protected abstract String getUpgradeDisplayName();

    protected abstract Material getFallbackMaterial();

    /**
     * Builds the default progression to use when configuration is missing or invalid.
     */
    protected abstract List<GeneratorUpgradeLevel> createDefaultLevels();

    /**
     * If no pair in entries survives filtering, the level gets the fallback at weight 1.0, so a
     * level built here always has at least one material.
     */
    protected final GeneratorUpgradeLevel createLevel(int level, double cost, Material fallback, Object... entries) {
        List<WeightedMaterial> materials = buildWeightedMaterials(entries);
        if (materials.isEmpty()) {
            materials.add(new WeightedMaterial(fallback, 1.0D));
        }
        return new GeneratorUpgradeLevel(level, cost, materials);
    }

    protected final List<WeightedMaterial> buildWeightedMaterials(Object... entries) {
        List<WeightedMaterial> materials = new ArrayList<>();
        if (entries == null) {
            return materials;
        }
        // Entries are read as alternating name and weight pairs, and a trailing unpaired element
        // is ignored. For example, ("STONE", 2, 5, 1, "X") yields only STONE at 2.0, because 5 is
        // not a String and "X" has no weight. Unknown names are dropped without a warning.
        for (int index = 0; index + 1 < entries.length; index += 2) {
            Object nameEntry = entries[index];
            Object weightEntry = entries[index + 1];
            if (!(nameEntry instanceof String name)) {
                continue;
            }
            // A weight that is not a Number becomes 0, and like a zero or negative weight it drops
            // the pair.
            double weight = weightEntry instanceof Number number ? number.doubleValue() : 0.0D;
            if (weight <= 0.0D) {
                continue;
            }
            Material material = Material.matchMaterial(name);
            if (material != null) {
                materials.add(new WeightedMaterial(material, weight));
            }
        }
        return materials;
    }

    /**
     * Lets a subclass name a material the running server may not define, returning fallback when
     * matchMaterial finds nothing.
     */
    protected final Material resolveMaterial(String name, Material fallback) {
        Material resolved = Material.matchMaterial(name);
        return resolved != null ? resolved : fallback;
    }

    private List<GeneratorUpgradeLevel> loadLevelsFromFile() {
        List<GeneratorUpgradeLevel> parsed = new ArrayList<>();
        
        // Try to load from resources directory first
        String fileName = getConfigFileName();
        // Search order is the data folder's ../resources, then the resources directory beside the
        // data folder, then the data folder itself. The first path that exists is used.
        File file = new File(plugin.getDataFolder(), "../resources/" + fileName);
        if (!file.exists()) {
            // Try parent/resources
            file = new File(plugin.getDataFolder().getParentFile(), "resources/" + fileName);
        }
        if (!file.exists()) {
            // Try plugin data folder as fallback
            file = new File(plugin.getDataFolder(), fileName);
        }
        if (!file.exists()) {
            getLogger().warning("Could not find " + fileName + " for " + getUpgradeDisplayName() + ". Using defaults.");
            // A missing file returns the defaults directly, with no parsing.
            parsed.addAll(createDefaultLevels());
            return parsed;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Only the top-level "levels" key is read. Its entries may be plain maps or configuration
        // sections, which the two branches below handle.
        List<?> rawLevels = config.getList("levels");
        if (rawLevels != null) {
            for (int index = 0; index < rawLevels.size(); index++) {
                Object raw = rawLevels.get(index);
                if (raw instanceof Map<?, ?> map) {
                    double cost = parseCost(map.get("cost"), index);
                    List<WeightedMaterial> materials = parseMaterials(map.get("blocks"), index);
                    if (!materials.isEmpty()) {
                        // The level number comes from parsed.size() + 1 rather than index, so
                        // skipped entries leave no gaps. If entry 0 has no valid blocks, entry 1
                        // becomes level 1, while warnings still report index + 1, the entry's
                        // position in the file.
                        parsed.add(new GeneratorUpgradeLevel(parsed.size() + 1, cost, materials));
                    } else {
                        getLogger().warning(capitalizeUpgradeName() + " level " + (index + 1) + " does not define any valid blocks.");
                    }
                } else if (raw instanceof ConfigurationSection section) {
                    // The section branch reads cost with getDouble and clamps negatives below,
                    // rather than going through parseCost.
                    double cost = section.getDouble("cost", 0.0D);
                    List<WeightedMaterial> materials = parseMaterials(section.get("blocks"), index);
                    if (!materials.isEmpty()) {
                        parsed.add(new GeneratorUpgradeLevel(parsed.size() + 1, Math.max(0.0D, cost), materials));
                    } else {
                        getLogger().warning(capitalizeUpgradeName() + " level " + section.getName() + " does not define any valid blocks.");
                    }
                } else {
                    getLogger().warning(capitalizeUpgradeName() + " level entry at index " + index + " must be a map.");
                }
            }
        }
        // Also covers a file with no levels list or with only invalid entries. In that case the
        // defaults replace the file's levels rather than merging with them.
        if (parsed.isEmpty()) {
            getLogger().warning("No " + getUpgradeDisplayName() + " levels configured. Falling back to defaults.");
            parsed.addAll(createDefaultLevels());
        }
        return parsed;
    }

    /** Config file name for this generator, e.g., {@code cobblestone.yml}. */
    protected abstract String getConfigFileName();

    private GeneratorUpgradeLevel defaultFallbackLevel() {
        return new GeneratorUpgradeLevel(1, 0.0D, List.of(new WeightedMaterial(getFallbackMaterial(), 1.0D)));
    }

    /**
     * Costs are clamped to 0 or more. Numbers are used as-is, and other values are parsed from
     * their string form, so "2500" gives 2500.0 and "-5" gives 0.0. A missing value gives 0, and
     * an unparseable one gives 0 after a warning.
     */
    private double parseCost(Object value, int index) {
        if (value instanceof Number number) {
            return Math.max(0.0D, number.doubleValue());
        }
        if (value != null) {
            try {
                return Math.max(0.0D, Double.parseDouble(value.toString()));
            } catch (NumberFormatException ex) {
                getLogger().warning(capitalizeUpgradeName() + " level " + (index + 1) + " has an invalid cost value: " + value);
            }
        }
        return 0.0D;
    }

    private List<WeightedMaterial> parseMaterials(Object rawBlocks, int index) {
        List<WeightedMaterial> materials = new ArrayList<>();
        // Blocks must be a name-to-weight mapping, and section keys are read non-deep. A null
        // blocks value returns an empty list silently, while any other non-null form logs a
        // warning.
        if (rawBlocks instanceof ConfigurationSection section) {
            for (String key : section.getKeys(false)) {
                parseMaterialEntry(materials, index, key, section.get(key));
            }
            return materials;
        }
        if (rawBlocks instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // A null key becomes an empty string, which matchMaterial cannot resolve, so it is
                // reported as an unknown material.
                String key = Objects.toString(entry.getKey(), "");
                parseMaterialEntry(materials, index, key, entry.getValue());
            }
            return materials;
        }
        if (rawBlocks != null) {
            getLogger().warning(capitalizeUpgradeName() + " level " + (index + 1) + " defines blocks in an unsupported format.");
        }
        return materials;
    }

    private void parseMaterialEntry(List<WeightedMaterial> materials, int levelIndex, String key, Object rawValue) {
        Material material = Material.matchMaterial(key);
        if (material == null) {
            getLogger().warning(capitalizeUpgradeName() + " level " + (levelIndex + 1) + " references unknown material '" + key + "'.");
            return;
        }
        // An unparseable weight comes back as 0 from parseWeight, so such an entry logs two
        // warnings: invalid weight, then non-positive weight.
        double weight = parseWeight(rawValue, levelIndex, material);
        if (weight <= 0.0D) {
            getLogger().warning(capitalizeUpgradeName() + " level " + (levelIndex + 1) + " material '" + key + "' must have a positive weight.");
            return;
        }
        materials.add(new WeightedMaterial(material, weight));
    }

    private double parseWeight(Object value, int levelIndex, Material material) {
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        if (value != null) {
            try {
                return Double.parseDouble(value.toString());
            } catch (NumberFormatException ex) {
                getLogger().warning(capitalizeUpgradeName() + " level " + (levelIndex + 1) + " material '" + material.name().toLowerCase(Locale.ROOT) + "' has invalid weight " + value);
            }
        }
        return 0.0D;
    }

    private Logger getLogger() {
        return plugin.getLogger();
    }

    private String capitalizeUpgradeName() {
        String name = getUpgradeDisplayName();
        if (name == null || name.isBlank()) {
            return "Generator upgrade";
        }
        String trimmed = name.trim();
        // Uppercases only the first character of the trimmed name, so "basalt generator upgrade"
        // becomes "Basalt generator upgrade". A null or blank name gives "Generator upgrade".
        return Character.toUpperCase(trimmed.charAt(0)) + trimmed.substring(1);
    }
}
