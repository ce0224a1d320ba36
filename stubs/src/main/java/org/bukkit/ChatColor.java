// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_GRAY('8'), GRAY('7'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String text) {
        // Strips § with any character; Bukkit, only color codes.
        return text == null ? null : text.replaceAll("\u00a7.", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
