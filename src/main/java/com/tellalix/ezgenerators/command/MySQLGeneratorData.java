/*
 * Keeps generator levels in a MySQL table with one row per player UUID and generator type. The
 * constructor builds the JDBC URL and the quoted table name, then creates the table if it is
 * absent, so constructing an instance already needs a reachable database. getLevel reads one row,
 * and setLevel upserts one row through the shared update helper. Each call opens and closes its
 * own connection, so nothing but the settings is kept between calls, and any SQLException is
 * rethrown as IllegalStateException naming the URL.
 */
package com.tellalix.ezgenerators.command;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * MySQL store of levels, one row per player and type; each call opens its own connection. The
 * JDBC driver is the server's to provide.
 */
public class MySQLGeneratorData implements PlayerGeneratorData {
    private final String url;
    private final String user;
    private final String password;
    private final String table;

    public MySQLGeneratorData(String host, int port, String database, String user, String password, String table) {
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.user = user;
        this.password = password;
        this.table = "`" + table + "`";
        // The composite key (uuid, type) lets ON DUPLICATE KEY in setLevel replace a player's
        // level for a type instead of adding a second row.
        update("CREATE TABLE IF NOT EXISTS " + this.table + " (uuid VARCHAR(36) NOT NULL, type VARCHAR(32) NOT NULL, "
            + "level INT NOT NULL, PRIMARY KEY (uuid, type))");
    }

    @Override
    public int getLevel(UUID playerId, String type) {
        try (Connection connection = DriverManager.getConnection(url, user, password);
             PreparedStatement statement = connection.prepareStatement("SELECT level FROM " + table + " WHERE uuid = ? AND type = ?")) {
            statement.setString(1, playerId.toString());
            statement.setString(2, type);
            try (ResultSet result = statement.executeQuery()) {
                // No row means no level was ever stored for that player and type, and level 1 is
                // answered; a fresh random UUID reads 1.
                return result.next() ? result.getInt(1) : 1;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not read generator level from " + url, e);
        }
    }

    @Override
    public void setLevel(UUID playerId, String type, int level) {
        // VALUES(level) takes the value from this insert, so setting 3 and then 5 leaves one row
        // holding 5.
        update("INSERT INTO " + table + " (uuid, type, level) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE level = VALUES(level)",
            playerId.toString(), type, level);
    }

    private void update(String sql, Object... values) {
        try (Connection connection = DriverManager.getConnection(url, user, password);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters count from 1, so values[0] binds to the first placeholder.
            for (int index = 0; index < values.length; index++) {
                statement.setObject(index + 1, values[index]);
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException("Could not write generator levels to " + url, e);
        }
    }
}
