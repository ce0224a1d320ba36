/*
 * Checks that PlayerGeneratorDataFile saves levels to its YAML file so a new instance over that
 * file reads them back, that a type never set reads 1, and that reload picks up edits made to the
 * file from outside.
 */
package com.tellalix.ezgenerators.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerGeneratorDataFileTest {
    private final UUID player = UUID.randomUUID();

    @Test
    void levelSurvivesNewInstanceOverSameFile(@TempDir File folder) {
        File file = new File(folder, "player-generators.yml");
        new PlayerGeneratorDataFile(file).setLevel(player, "basalt", 3);

        PlayerGeneratorDataFile reopened = new PlayerGeneratorDataFile(file);
        assertEquals(3, reopened.getLevel(player, "basalt"));
        assertEquals(1, reopened.getLevel(player, "cobble"));
    }

    @Test
    void reloadPicksUpEditedFile(@TempDir File folder) throws Exception {
        File file = new File(folder, "player-generators.yml");
        PlayerGeneratorDataFile data = new PlayerGeneratorDataFile(file);
        data.setLevel(player, "cobble", 2);

        // The hand-written layout of the UUID key with nested type: level lines matches what the
        // data file reads, and reload replaces the 2 set earlier.
        Files.writeString(file.toPath(), player + ":\n  cobble: 4\n");
        data.reload();
        assertEquals(4, data.getLevel(player, "cobble"));
    }
}
