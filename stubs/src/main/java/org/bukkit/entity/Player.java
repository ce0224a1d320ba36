// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

/** A player; an inventory it opens prints with its title and each filled slot. */
public class Player extends CommandSender implements Entity {
    private final UUID uniqueId;
    private final Location location;
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private Inventory openInventory;

    public Player(String name, UUID uniqueId, Location location, PrintStream out, boolean op) {
        super(name, out, op);
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * This stub keeps one value per key, so a second plug-in setting the same key replaces the
     * first; Bukkit keeps a value per plug-in and getMetadata lists all of them.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        sendMessage("opened \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                sendMessage("  slot " + slot + ": " + item);
            }
        }
    }
}
