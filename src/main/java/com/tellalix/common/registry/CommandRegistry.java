/*
 * Attaches executors and tab completers to commands the plugin declares, and remembers each
 * attached command so unregisterAll can detach them later. A name missing from plugin.yml is
 * logged as severe and skipped, not thrown.
 */
package com.tellalix.common.registry;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers plugin commands and keeps references so they can be cleaned up on
 * shutdown.
 */
public final class CommandRegistry {

    private final JavaPlugin plugin;
    /**
     * Only commands that were found get added. Registering one name twice adds it twice, which
     * does no harm when cleanup nulls it again.
     */
    private final List<PluginCommand> registeredCommands = new ArrayList<>();

    public CommandRegistry(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void register(String name, CommandExecutor executor, TabCompleter completer) {
        PluginCommand command = plugin.getCommand(name);
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(completer);
            registeredCommands.add(command);
        } else {
            plugin.getLogger()
                    .severe("Failed to register /" + name + " command: command not defined in plugin.yml");
        }
    }

    public void unregisterAll() {
        for (PluginCommand command : registeredCommands) {
            command.setExecutor(null);
            command.setTabCompleter(null);
        }
        // Emptying the list lets the same registry take new registrations afterwards.
        registeredCommands.clear();
    }
}
