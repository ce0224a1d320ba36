// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** The item's meta, or a new one that the item keeps only once it is set. */
    public ItemMeta getItemMeta() {
        // Gives the kept meta itself; Bukkit gives a copy.
        return meta != null ? meta : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        if (meta == null) {
            return type.name();
        }
        return type + " \"" + meta.getDisplayName() + "\"" + (meta.getLore() == null ? "" : " " + String.join(" | ", meta.getLore()));
    }
}
