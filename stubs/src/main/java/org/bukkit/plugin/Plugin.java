// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
