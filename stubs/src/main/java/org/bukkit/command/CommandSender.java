// Stand-in for the Bukkit server API (no registry here serves it): only what the project and the stand-in server call.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

/** Someone who runs commands: the console, or a player. Messages print as "[name] text" without colour codes. */
public class CommandSender {
    private final String name;
    private final PrintStream out;
    private boolean op;

    public CommandSender(String name, PrintStream out, boolean op) {
        this.name = name;
        this.out = out;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** An operator has every permission, and no one else has any. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
