/*
 * Checks the common library in two ways. Two tests load it into a StandInServer: one loads the
 * packaged jar and confirms it enables, the other loads the classes folder and checks that
 * CommandRegistry binds and unbinds commands declared in plugin.yml. The rest call single helpers
 * directly: currency rounding, particle name resolution, chat tag ids and the base auction listing
 * limit. Each server test builds its own server under the per-test temporary folder and throws its
 * console output away.
 */
package com.tellalix.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellalix.api.chat.ChatTag;
import com.tellalix.common.auction.AuctionListingLimitResolver;
import com.tellalix.common.registry.CommandRegistry;
import com.tellalix.common.util.EconomyUtils;
import com.tellalix.common.util.ParticleCompatibility;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Particle;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CommonLibraryTest {
    /**
     * JUnit supplies a fresh directory for each test, and both server tests use it as the server
     * root.
     */
    @TempDir
    File root;

    @Test
    void commonPluginLoadsAndEnablesFromItsJar() throws Exception {
        StandInServer server = new StandInServer(root, new PrintStream(PrintStream.nullOutputStream()));
        // This reads the built jar from target, so the jar must already be packaged before the
        // test runs.
        JavaPlugin plugin = server.load(new File("target/SkyblockExperienceCommon.jar"));
        server.enableAll();
        assertEquals("SkyblockExperienceCommon", plugin.getName());
        // Comparing class names rather than Class objects still holds if the jar's classes come
        // from a class loader of their own.
        assertEquals(SkyblockExperienceCommonPlugin.class.getName(), plugin.getClass().getName());
        assertTrue(plugin.isEnabled());
    }

    @Test
    void normalizeCurrencyRoundsHalfUpAndZeroesNonFinite() {
        assertEquals(2.35, EconomyUtils.normalizeCurrency(2.345));
        assertEquals(-2.35, EconomyUtils.normalizeCurrency(-2.345));
        // The double nearest 1.005 lies just below it, so rounding half up on the binary value
        // would give 1.00; the expected 1.01 shows that rounding works on the decimal form.
        assertEquals(1.01, EconomyUtils.normalizeCurrency(1.005));
        assertEquals(0.0, EconomyUtils.normalizeCurrency(Double.NaN));
        assertEquals(0.0, EconomyUtils.normalizeCurrency(Double.POSITIVE_INFINITY));
        assertEquals(0.0, EconomyUtils.normalizeCurrency(Double.NEGATIVE_INFINITY));
    }

    @Test
    void particleNamesResolveToTheServersOrFallBackToPortal() throws Exception {
        assertEquals(Particle.DUST, ParticleCompatibility.redstone());
        assertEquals(Particle.HAPPY_VILLAGER, ParticleCompatibility.villagerHappy());
        // resolve is private, so it is reached by reflection with setAccessible.
        Method resolve = ParticleCompatibility.class.getDeclaredMethod("resolve", String[].class);
        resolve.setAccessible(true);
        // The array is cast to Object so that invoke passes it as the one argument instead of
        // spreading it as varargs. None of these names, the blank one included, is a Particle
        // constant, so PORTAL comes back as the fallback.
        assertEquals(Particle.PORTAL, resolve.invoke(null, (Object) new String[] {"OLD_NAME", " ", "NEWER_NAME"}));
        // SPELL_WITCH is not a constant, and " witch " still gives WITCH, so names are trimmed and
        // matched without regard to case.
        assertEquals(Particle.WITCH, resolve.invoke(null, (Object) new String[] {"spell_witch", " witch "}));
    }

    @Test
    void chatTagIdIsLowerCasedAndRequired() {
        assertEquals("vip", new ChatTag("VIP", "Vip", "[VIP]", List.of(), List.of()).id());
        assertThrows(NullPointerException.class, () -> new ChatTag(null, "Vip", "[VIP]", List.of(), List.of()));
    }

    @Test
    void baseLimitIsNeverNegative() {
        // A negative base limit of -3 is clamped to 0, while 5 passes through unchanged.
        assertEquals(0, AuctionListingLimitResolver.useBaseLimit().resolveLimit(UUID.randomUUID(), -3));
        assertEquals(5, AuctionListingLimitResolver.useBaseLimit().resolveLimit(UUID.randomUUID(), 5));
    }

    @Test
    void commandRegistryBindsPluginYmlCommandsAndLogsMissingOnes() throws Exception {
        StandInServer server = new StandInServer(root, new PrintStream(PrintStream.nullOutputStream()));
        JavaPlugin plugin = server.load(new File("target/classes"));
        List<String> severe = new ArrayList<>();
        // The handler records every log record at any level, so the single expected entry also
        // shows that registering "generators" logged nothing.
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                severe.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        CommandExecutor executor = (sender, command, label, args) -> true;
        TabCompleter completer = (sender, command, label, args) -> List.of();
        CommandRegistry registry = new CommandRegistry(plugin);
        registry.register("generators", executor, completer);
        // "missing" is not in plugin.yml, so register logs a SEVERE line instead of throwing, and
        // the test goes on.
        registry.register("missing", executor, completer);
        assertSame(executor, plugin.getCommand("generators").getExecutor());
        assertSame(completer, plugin.getCommand("generators").getTabCompleter());
        assertEquals(List.of("SEVERE Failed to register /missing command: command not defined in plugin.yml"), severe);

        // After unregisterAll, the bound command's executor and tab completer read back as null.
        registry.unregisterAll();
        assertNull(plugin.getCommand("generators").getExecutor());
        assertNull(plugin.getCommand("generators").getTabCompleter());
    }
}
