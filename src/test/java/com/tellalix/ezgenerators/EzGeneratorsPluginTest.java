/*
 * Drives the EzGenerators plugin end to end. A test may seed files into the data folder, then
 * starts a StandInServer from target/classes and types console lines such as join, money, as,
 * click, form, island and reload. It then checks the printed text, the registered upgrade services
 * and the saved files. run clears the captured output before each batch, so every assertion sees
 * only what its own lines printed. The tests cover default files and services, the upgrade menus,
 * paying for upgrades and the refusals, the levels command, reload, and which level a formed block
 * rolls with.
 */
package com.tellalix.ezgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellalix.island.upgrade.BasaltGeneratorUpgradeService;
import com.tellalix.island.upgrade.CobbleGeneratorUpgradeService;
import com.tellalix.island.upgrade.GeneratorUpgradeService;
import com.tellalix.island.upgrade.ObsidianGeneratorUpgradeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** EzGenerators as the stand-in server loads it from target/classes, driven by console lines. */
class EzGeneratorsPluginTest {
    /** Steve's offline-mode id, as the stand-in server gives it. */
    private static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";

    /**
     * A new folder for each test means defaults are written afresh and seeded files never carry
     * over to another test.
     */
    @TempDir
    File root;
    /**
     * All server output lands here; run reads it and resets it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private JavaPlugin plugin;

    /** Writes a file into the data folder; enable keeps a file already there. */
    private File dataFile(String name, String text) throws Exception {
        // The path matches plugins/EzGenerators under the server root, which serves as the
        // plugin's data folder; mkdirs lets seeding happen before start() creates that folder.
        File file = new File(root, "plugins/EzGenerators/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private void start() throws Exception {
        // Autoflush pushes every printed line into the buffer before run reads it.
        server = new StandInServer(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = server.load(new File("target/classes"));
        server.enableAll();
    }

    /** Runs console lines and answers what they printed. */
    private String run(String... lines) {
        // Clearing first keeps text from earlier lines out of this batch's answer.
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty parts, so a match at the very end still counts; with
        // quote the part is taken literally, and count("a.b.", ".") splits into "a", "b", "" and
        // gives 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private <T> T service(Class<T> type) {
        // This only works while the type is registered; after stop getRegistration gives null, so
        // the stop test checks the registration directly.
        return server.getServicesManager().getRegistration(type).getProvider();
    }

    @Test
    void enableWritesDefaultsRegistersServicesAndBindsCommands() throws Exception {
        start();
        for (String name : new String[] {"config.yml", "cobblestone.yml", "basalt.yml", "obsidian.yml", "mysql.yml", "player-generators.yml"}) {
            assertTrue(new File(plugin.getDataFolder(), name).isFile(), name);
        }
        // The default level files give six cobble levels and four each for basalt and obsidian.
        assertEquals(6, service(CobbleGeneratorUpgradeService.class).getMaxLevel());
        assertEquals(4, service(BasaltGeneratorUpgradeService.class).getMaxLevel());
        assertEquals(4, service(ObsidianGeneratorUpgradeService.class).getMaxLevel());
        assertNotNull(plugin.getCommand("generators").getExecutor());
        // Both command names share one executor, so /generator and /generators behave the same.
        assertSame(plugin.getCommand("generators").getExecutor(), plugin.getCommand("generator").getExecutor());

        server.stop();
        // Stopping the server removes the upgrade services registered on enable.
        assertNull(server.getServicesManager().getRegistration(CobbleGeneratorUpgradeService.class));
    }

    @Test
    void menuOpensLevelMenuWithLoreAndBack() throws Exception {
        start();
        // The main menu has 27 slots with basalt in slot 13.
        String menu = run("join Steve 0 64 0", "as Steve /generator");
        assertTrue(menu.contains("opened \"Generator Upgrades\" (27 slots)"), menu);
        assertTrue(menu.contains("slot 13: BASALT \"Basalt Generator\""), menu);

        String levels = run("click Steve 13");
        assertTrue(levels.contains("opened \"Basalt Generator Levels\" (9 slots)"), levels);
        // Printed lore lines are joined by " | ". Level 1 is current at $0, level 2 is the next
        // one and can be clicked, and level 4, two steps ahead, is locked.
        assertTrue(levels.contains("slot 0: BASALT \"Level 1\" Current Level | Cost: $0.00"), levels);
        assertTrue(levels.contains("slot 1: BASALT \"Level 2\" Click to upgrade! | Cost: $5,000.00"), levels);
        assertTrue(levels.contains("slot 3: BASALT \"Level 4\" Locked | Cost: $60,000.00"), levels);
        // Slot 8 of a level menu leads back to the main menu.
        assertTrue(run("click Steve 8").contains("opened \"Generator Upgrades\""));
    }

    @Test
    void upgradeWithdrawsStoresAndUpdatesMetadata() throws Exception {
        start();
        // Cobble sits in slot 11 of the main menu, and slot 1 of its level menu is level 2, which
        // costs $2,500 out of the 12000.
        String upgrade = run("join Steve 0 64 0", "money Steve 12000", "as Steve /generators", "click Steve 11", "click Steve 1");
        assertEquals(1, count(upgrade, "Upgraded cobble generator to level 2!"), upgrade);
        // Together with the count of one, this shows the click was handled once; a second pass
        // would find level 2 already reached.
        assertFalse(upgrade.contains("You already have this level"), upgrade);
        // The level menu is redrawn after the upgrade, with level 1 now Unlocked and level 2 the
        // current one.
        assertTrue(upgrade.contains("\"Level 1\" Unlocked") && upgrade.contains("\"Level 2\" Current Level"), upgrade);
        // The new level is saved to player-generators.yml under the key "cobble".
        assertTrue(Files.readString(new File(plugin.getDataFolder(), "player-generators.yml").toPath()).contains("cobble: 2"));
        // debugmeta prints the player's metadata, where the cobble level is kept as
        // cobblegen_level.
        assertEquals(1, count(run("as Steve /generators debugmeta"), "cobblegen_level: 2"));
        // 12000 less the 2500 withdrawn is too little for level 3.
        assertTrue(run("click Steve 2").contains("You need $10,000.00 to upgrade."));
    }

    @Test
    void upgradeErrorsSendTheirMessageAndChangeNothing() throws Exception {
        // Seeding before start lets enable read Steve's obsidian level 2 from the file.
        dataFile("player-generators.yml", STEVE + ":\n  obsidian: 2\n");
        start();
        // Obsidian sits in slot 15 of the main menu.
        run("join Steve 0 64 0", "money Steve 1000000", "as Steve /generators", "click Steve 15");
        // Slot 1 is level 2, which Steve already has, and slot 3 is level 4, which skips level 3.
        assertTrue(run("click Steve 1").contains("You already have this level or higher."));
        assertTrue(run("click Steve 3").contains("You must upgrade to the next level in order."));
        // money sets the balance rather than adding to it; adding would still leave enough. So
        // 49999 is one short of level 3's $50,000.
        run("money Steve 49999");
        assertTrue(run("click Steve 2").contains("You need $50,000.00 to upgrade."));
        // Removing Vault's registrations leaves no Economy provider, so the upgrade stops with the
        // economy message.
        server.getServicesManager().unregisterAll(server.getPluginManager().getPlugin("Vault"));
        assertTrue(run("click Steve 2").contains("Economy plugin not found. Cannot upgrade."));
        // None of the four refused clicks changed anything, and the stored level is still 2.
        assertTrue(run("as Steve /generators debugmeta").contains("obsidiangen_level: 2"));
    }

    @Test
    void levelsShowsTheChancesOfTheTypeAsked() throws Exception {
        start();
        String obsidian = run("join Steve 0 64 0", "as Steve /generators levels obsidian");
        assertTrue(obsidian.contains("--- Obsidian Generator Levels ---"), obsidian);
        assertTrue(obsidian.contains("Level 4:") && obsidian.contains("NETHERITE_BLOCK: 15.00%"), obsidian);
        // An unknown type, or an empty one that leaves "levels " with a trailing space, falls back
        // to the cobble table.
        for (String unknown : new String[] {"foo", ""}) {
            String shown = run("as Steve /generators levels " + unknown);
            assertTrue(shown.contains("--- Cobble Generator Levels ---") && shown.contains("COAL_ORE: 15.00%"), shown);
        }
    }

    @Test
    void reloadIsRefusedWithoutPermissionAndAppliesEditedLevels() throws Exception {
        start();
        run("join Steve 0 64 0");
        // The edited file has no effect until reload runs.
        dataFile("cobblestone.yml", "levels:\n  - {cost: 0, blocks: {DIAMOND_ORE: 1}}\n  - {cost: 7, blocks: {EMERALD_ORE: 1}}\n");
        assertTrue(run("as Steve /generators reload").contains("You do not have permission to reload EzGenerators."));
        // Until reload, a block formed away from Steve still uses the old level 1 and comes out as
        // COBBLESTONE.
        assertTrue(run("form 50 64 50 STONE").contains("formed as COBBLESTONE"));

        // The console holds the permission Steve lacks, and the reply names the sender as
        // [CONSOLE].
        assertTrue(run("/generators reload").contains("[CONSOLE] All EzGenerators config files reloaded."));
        assertEquals(2, service(CobbleGeneratorUpgradeService.class).getMaxLevel());
        assertTrue(run("as Steve /generators levels").contains("DIAMOND_ORE: 100.00%"));
        String menu = run("as Steve /generators", "click Steve 11");
        // The reloaded file has two levels, so level 2 costs $7 and no Level 3 slot is drawn.
        assertTrue(menu.contains("slot 1: COBBLESTONE \"Level 2\" Click to upgrade! | Cost: $7.00") && !menu.contains("Level 3"), menu);
        // The new level 1 holds only DIAMOND_ORE, so the same form now yields it.
        assertTrue(run("form 50 64 50 STONE").contains("formed as DIAMOND_ORE"));
    }

    @Test
    void joinCopiesStoredLevelsIntoMetadata() throws Exception {
        // Basalt gets two levels here, and Steve's stored basalt level is 2.
        dataFile("basalt.yml", "levels:\n  - {cost: 0, blocks: {BASALT: 1}}\n  - {cost: 5, blocks: {BLACKSTONE: 1}}\n");
        dataFile("player-generators.yml", STEVE + ":\n  basalt: 2\n");
        start();
        // Before Steve joins, a block at his spot uses level 1. After the join, his stored level 2
        // is copied into metadata, and the block forms as BLACKSTONE.
        assertTrue(run("form 0 64 0 BASALT").contains("formed as BASALT"));
        assertTrue(run("join Steve 0 64 0", "form 0 64 0 BASALT").contains("formed as BLACKSTONE"));
    }

    @Test
    void formedBlocksTakeTheLevelOfTheIslandOrOfNearbyPlayers() throws Exception {
        // Every cost is 0, so upgrades need no money. Level 2 always gives IRON_ORE, and level 3
        // gives 90% cobblestone and 10% diamond ore.
        dataFile("cobblestone.yml", "levels:\n  - {cost: 0, blocks: {COBBLESTONE: 1}}\n  - {cost: 0, blocks: {IRON_ORE: 1}}\n"
            + "  - {cost: 0, blocks: {COBBLESTONE: 0.9, DIAMOND_ORE: 0.1}}\n");
        start();
        run("join Steve 0 64 0", "as Steve /generators", "click Steve 11", "click Steve 1");
        // This spot is 5 off on x, 2 on y and 5 on z from Steve at 0 64 0, so his level 2 applies.
        assertTrue(run("form 5 62 -5 COBBLESTONE").contains("formed as IRON_ORE"));
        // One block further out on x (6), and three blocks up on y in the next line, Steve's level
        // no longer applies and level 1 gives cobblestone.
        assertTrue(run("form 6 64 0 COBBLESTONE").contains("formed as COBBLESTONE"));
        assertTrue(run("form 0 67 0 STONE").contains("formed as COBBLESTONE"));
        // BLACKSTONE is not a cobble result and is left unchanged.
        assertTrue(run("form 0 64 0 BLACKSTONE").contains("formed as BLACKSTONE"));

        // The island's level 3 rolls a thousand times with its multiplier, and the rarest roll wins.
        run("island -10 -10 10 10 3 1 2 1000");
        // 0 64 0 lies inside the island, so the island's level 3 takes precedence over Steve's
        // level 2.
        assertTrue(run("form 0 64 0 COBBLESTONE").contains("formed as DIAMOND_ORE"));
        // x 11 is past the island's bound of 10 and more than 5 from Steve, so level 1 applies.
        assertTrue(run("form 11 64 0 COBBLESTONE").contains("formed as COBBLESTONE"));
        // Obsidian uses the island's obsidian level 2 with the same 1000 rolls, giving
        // CRYING_OBSIDIAN here.
        assertTrue(run("form 0 64 0 OBSIDIAN").contains("formed as CRYING_OBSIDIAN"));
    }

    @Test
    void levelFilesSkipInvalidEntriesReadTextCostsAndFallBackToDefaults() throws Exception {
        // The first entry names only an unknown block and is dropped, the '1500' cost is text,
        // GOLD_ORE has weight 0, and "not a map" is skipped. That leaves two levels.
        dataFile("cobblestone.yml", "levels:\n  - {cost: 0, blocks: {NOT_A_BLOCK: 1}}\n  - {cost: '1500', blocks: {STONE: 2, GOLD_ORE: 0}}\n"
            + "  - {cost: 3000, blocks: {IRON_ORE: 1}}\n  - not a map\n");
        File basalt = dataFile("basalt.yml", "levels:\n  - {cost: 0, blocks: {BLACKSTONE: 1}}\n");
        start();
        GeneratorUpgradeService cobble = service(CobbleGeneratorUpgradeService.class);
        assertEquals(2, cobble.getMaxLevel());
        // The dropped first entry makes the text-cost entry level 1, and its '1500' reads as 1500.
        assertEquals(1500, cobble.getLevel(1).cost());
        // GOLD_ORE's weight of 0 never wins, so STONE is always chosen.
        assertEquals(Material.STONE, cobble.chooseMaterial(1));
        assertEquals(2, cobble.getNextLevel(1).level());
        assertEquals(3000, cobble.getNextLevel(1).cost());
        assertNull(cobble.getNextLevel(2));
        // Level 9 is above the maximum of 2 and uses the top level, which always gives IRON_ORE.
        assertEquals(Material.IRON_ORE, cobble.chooseMaterial(9));
        assertEquals(1, service(BasaltGeneratorUpgradeService.class).getMaxLevel());

        // Deleting basalt.yml and reloading brings back the four default levels, the top one
        // costing 60000.
        assertTrue(basalt.delete());
        run("/generators reload");
        assertEquals(4, service(BasaltGeneratorUpgradeService.class).getMaxLevel());
        assertEquals(60000, service(BasaltGeneratorUpgradeService.class).getLevel(4).cost());
    }
}
