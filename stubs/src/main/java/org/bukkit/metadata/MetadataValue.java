// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit.metadata;

public abstract class MetadataValue {
    private final Object value;

    protected MetadataValue(Object value) {
        this.value = value;
    }

    public String asString() {
        return String.valueOf(value);
    }

    public int asInt() {
        // Text that is not a number throws; Bukkit gives 0.
        return value instanceof Number number ? number.intValue() : Integer.parseInt(asString());
    }
}
