// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
}
