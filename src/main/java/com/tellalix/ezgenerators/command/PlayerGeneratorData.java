/*
 * Reads and writes a player's generator level per type string, keyed by UUID.
 */
package com.tellalix.ezgenerators.command;

public interface PlayerGeneratorData {
    int getLevel(java.util.UUID playerId, String type);
    void setLevel(java.util.UUID playerId, String type, int level);
}
