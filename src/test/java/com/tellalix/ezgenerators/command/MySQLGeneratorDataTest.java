/*
 * Checks MySQLGeneratorData against a live MariaDB: levels persist per player and type across
 * separate instances, an unset pair reads 1, and a later write overwrites the earlier one.
 */
package com.tellalix.ezgenerators.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Runs against the MariaDB on 127.0.0.1:3306 (root, empty password), in a database of its own. */
class MySQLGeneratorDataTest {

    @Test
    void storesLevelsPerPlayerAndType() throws Exception {
        // The first connection names no database so that it can create one, and dropping the table
        // makes each run start empty.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
            connection.createStatement().execute("CREATE DATABASE IF NOT EXISTS ezgenerators_test");
            connection.createStatement().execute("DROP TABLE IF EXISTS ezgenerators_test.levels");
        }
        UUID player = UUID.randomUUID();
        PlayerGeneratorData data = new MySQLGeneratorData("127.0.0.1", 3306, "ezgenerators_test", "root", "", "levels");
        assertEquals(1, data.getLevel(player, "cobble"));

        data.setLevel(player, "cobble", 3);
        // A second instance over the same table sees the first one's write, since neither caches
        // rows.
        PlayerGeneratorData reopened = new MySQLGeneratorData("127.0.0.1", 3306, "ezgenerators_test", "root", "", "levels");
        assertEquals(3, reopened.getLevel(player, "cobble"));
        assertEquals(1, reopened.getLevel(player, "basalt"));

        reopened.setLevel(player, "cobble", 5);
        // The write goes through reopened and the read through data, showing both share one row.
        assertEquals(5, data.getLevel(player, "cobble"));
    }
}
