/*
 * Runs the Zones plug-in end to end on the Server class: each test enables it from plugin.yml,
 * drives it with console lines such as join, cmd, click and chat, and then checks three things:
 * the lines collected in out, the blocks and armour stands of the single world, and config.yml in
 * a temporary folder. The helpers share the server and out fields, and start rebuilds both before
 * each test. WAITING_FOR_NAME is static, so start also clears it; otherwise a name request left
 * over from one test could carry into the next. Most tests begin with createAlpha, which enables
 * the plug-in itself.
 */
package torvolia.zones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it from plugin.yml, with console lines, and reads
 * what was shown and what the world and config.yml hold afterwards.
 */
class ZonesTest {
    /**
     * JUnit fills this field with a new empty folder for each test, and it serves as the plug-in's
     * data folder, so config.yml never carries over between tests.
     */
    @TempDir
    File dir;
    /**
     * Every line the server prints, in order; shown searches it.
     */
    final List<String> out = new ArrayList<>();
    Server server;

    @BeforeEach
    void start() {
        ZoneManager.WAITING_FOR_NAME.clear();
        // Constructing the server also sets Bukkit's static server, so the plug-in's Bukkit calls
        // reach this one.
        server = new Server(dir, out::add);
    }

    void run(String... lines) throws Exception {
        // Server.run drains the scheduler after each line, so the effects of scheduled tasks are
        // visible before the next line runs.
        for (String line : lines) server.run(line);
    }

    boolean shown(String text) {
        // Matches substrings anywhere in the output so far, so a check also passes on a line
        // printed earlier in the same test.
        return out.stream().anyMatch(line -> line.contains(text));
    }

    Material block(int x, int y, int z) {
        // The server has one world, named world; getWorld gives null for any other name.
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    List<String> stands() {
        // Each armour stand becomes its coordinates plus its plain name, in the order
        // getEntitiesByClass gives, e.g. "0.5 65.0 0.5 Alpha" for a name stand over a block at 0
        // 64 0.
        return server.getWorld("world").getEntitiesByClass(ArmorStand.class).stream()
                .map(stand -> stand.getLocation() + " " + Bukkit.plain(stand.customName())).toList();
    }

    /** The first stored zone's section, as saved in config.yml. */
    ConfigurationSection savedZone() {
        // Reads the file on disk rather than the plug-in's config in memory, so it sees only what
        // the plug-in has saved.
        ConfigurationSection zones = FileConfiguration.loadConfiguration(new File(dir, "config.yml"))
                .getConfigurationSection("zones");
        // A missing or empty zones section gives null, which the deletion tests check for.
        return zones == null || zones.getKeys(false).isEmpty() ? null
                : zones.getConfigurationSection(zones.getKeys(false).iterator().next());
    }

    void setZone(String key, Object value) {
        FileConfiguration cfg = Zones.getInstance().getConfig();
        // Writes to the plug-in's config in memory, not to config.yml; the tests rely on the
        // plug-in reading zone values from it on each use. Fails with NullPointerException when no
        // zones section exists.
        cfg.set("zones." + cfg.getConfigurationSection("zones").getKeys(false).iterator().next() + "." + key, value);
    }

    /** Alice names her zone Alpha through the menu and chat, standing at 0 64 0. */
    void createAlpha() throws Exception {
        server.enable();
        // Bob joins 40 blocks east, outside Alpha's radius of 15, so later steps can use him as a
        // second player with no zone.
        run("join Alice 0 64 0", "join Bob 40 64 0", "cmd Alice zones", "click Alice 2", "chat Alice Alpha");
    }

    int[] amounts(String player) {
        // One entry per inventory slot, with 0 for an empty slot, so indexes are slot numbers and
        // the sum is the total item count.
        return Arrays.stream(server.getPlayer(player).getInventory().getContents())
                .mapToInt(item -> item == null ? 0 : item.getAmount()).toArray();
    }

    void giveLevelOneCost(String player) throws Exception {
        // Adds each material and amount that UPGRADES lists for level 1, i.e. exactly the cost of
        // the first upgrade.
        ZoneUpgradeData.UPGRADES.get(1).forEach((material, amount) ->
                server.getPlayer(player).getInventory().addItem(new ItemStack(material, amount)));
    }

    // ===== 1. Load and enable =====

    @Test
    void enableWritesDefaultConfigAndLogs() throws Exception {
        server.enable();
        assertTrue(new File(dir, "config.yml").exists());
        assertTrue(shown("[log] Zones enabled"));
        server.disable();
        assertTrue(shown("[log] Zones disabled"));
    }

    @Test
    void enableRestoresStoredZonesByLevelAndSkipsIncompleteOnes() throws Exception {
        // Zone a is complete, b lacks level and health, c lacks a name and d lacks a world. Only c
        // and d must be skipped, while b falls back to level 1 with 65 of 65 health.
        Files.writeString(new File(dir, "config.yml").toPath(), """
                zones:
                  a: {name: Alpha, world: world, x: 0, y: 64, z: 0, level: 4, health: 900, maxHealth: 1000}
                  b: {name: Beta, world: world, x: 100, y: 64, z: 0}
                  c: {world: world, x: 200, y: 64, z: 0}
                  d: {name: Delta, x: 300, y: 64, z: 0}
                """);
        server.enable();
        // The centre block follows the level: an emerald block at level 4, a target block at level
        // 1.
        assertEquals(Material.EMERALD_BLOCK, block(0, 64, 0));
        assertEquals(Material.TARGET, block(100, 64, 0));
        assertEquals(Material.AIR, block(200, 64, 0));
        assertEquals(Material.AIR, block(300, 64, 0));
        // A hit renames the restored health stand, not the name stand above it.
        run("join Bob 5 64 5", "break Bob 0 64 0");
        // Each restored zone gets a name stand at y + 1.5 and a health stand at y + 1.2, both
        // centred on the block. The bare hand does 1 damage, so Alpha drops from 900 to 899 and
        // Beta keeps 65/65.
        assertEquals(List.of("0.5 65.5 0.5 Alpha", "0.5 65.2 0.5 ❤ 899/1000",
                "100.5 65.5 0.5 Beta", "100.5 65.2 0.5 ❤ 65/65"), stands());
    }

    // ===== 2, 3. /zones =====

    @Test
    void zonesCommandOpensSettingsMenuForPlayer() throws Exception {
        server.enable();
        run("join Alice 0 64 0", "cmd Alice zones");
        // Menu items print as slot and name; slots 2, 4 and 6 are the ones GuiListener acts on.
        assertTrue(shown("[Alice menu] §aУправление зоной"));
        assertTrue(shown("2: §aСоздать зону"));
        assertTrue(shown("4: §6Апгрейд зоны"));
        assertTrue(shown("6: §cУдалить мою зону"));
    }

    @Test
    void zonesCommandFromConsoleListsZonesInLog() throws Exception {
        server.enable();
        run("cmd console zones");
        // A console /zones writes to the log, giving the empty-list message while no zone exists.
        assertTrue(shown("[log] Зон не найдено."));
        run("join Alice 0 64 0", "cmd Alice zones", "click Alice 2", "chat Alice Alpha", "cmd console zones");
        // The leading "]" ties the match to the end of the log prefix; the coordinates are the
        // block Alice stood on.
        assertTrue(shown("] Alpha | Мир: world | X:0 Y:64 Z:0"));
    }

    // ===== 4. Create a zone =====

    @Test
    void chatNameCreatesZone() throws Exception {
        createAlpha();
        assertEquals(Material.TARGET, block(0, 64, 0));
        // A new zone has a single stand showing only its name, one block above the centre block.
        assertEquals(List.of("0.5 65.0 0.5 Alpha"), stands());
        ConfigurationSection zone = savedZone();
        assertEquals(server.getPlayer("Alice").getUniqueId().toString(), zone.getString("owner"));
        // Level 1 starts with 65 of 65 health and a radius of 15.
        assertEquals(List.of(1, 65, 65, 15), List.of(zone.getInt("level"), zone.getInt("health"),
                zone.getInt("maxHealth"), zone.getInt("radius")));
        assertTrue(shown("[Alice] Зона создана: Alpha"));
        // The plug-in cancels the chat message that names the zone, so it never appears as <Alice>
        // Alpha.
        assertFalse(shown("<Alice> Alpha"));
    }

    @Test
    void refusedNamesCreateNothingAndEndNaming() throws Exception {
        createAlpha();
        // Names are compared regardless of case, so ALPHA is refused. Bob's next line, hello, then
        // goes out as ordinary chat, which shows that a refusal also ends naming.
        run("cmd Bob zones", "click Bob 2", "chat Bob ALPHA", "chat Bob hello");
        assertTrue(shown("[Bob] Зона с таким названием уже существует!"));
        // An owner is refused a second zone even under a new name.
        run("cmd Alice zones", "click Alice 2", "chat Alice Second", "chat Alice hi");
        assertTrue(shown("[Alice] У вас уже есть зона!"));
        // 10 64 10 lies inside Alpha's radius, so a zone there is refused.
        run("move Bob 10 64 10", "cmd Bob zones", "click Bob 2", "chat Bob Beta", "chat Bob again");
        assertTrue(shown("[Bob] Нельзя создать зону на территории другой зоны!"));
        assertTrue(shown("<Bob> hello") && shown("<Alice> hi") && shown("<Bob> again"));
        // After the three refusals, Alpha is still the only stored zone.
        assertEquals(1, Zones.getInstance().getConfig().getConfigurationSection("zones").getKeys(false).size());
        assertEquals(Material.AIR, block(10, 64, 10));
    }

    @Test
    void zoneBlockIsPlacedOnlyWhenScheduledTaskRuns() throws Exception {
        server.enable();
        run("join Alice 5 64 5", "cmd Alice zones", "click Alice 2");
        // Fires the chat event directly instead of through run, so the scheduler is not drained
        // afterwards.
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(server.getPlayer("Alice"), "Alpha"));
        // Still air, because the plug-in schedules the placement rather than changing the world
        // inside the chat event.
        assertEquals(Material.AIR, block(5, 64, 5));
        server.getScheduler().runPending();
        assertEquals(Material.TARGET, block(5, 64, 5));
    }

    // ===== 5. Upgrade menu =====

    @Test
    void upgradeMenuShowsNextLevelAndCost() throws Exception {
        createAlpha();
        run("cmd Alice zones", "click Alice 4");
        // At level 1 the menu names the level 2 block (the iron block that test 305 expects) and
        // lists the level 1 cost.
        assertTrue(shown("11: §6Улучшить зону [§7Текущий уровень: §f1"));
        assertTrue(shown("Следующий блок: §fЖелезный блок"));
        assertTrue(shown("§f64x Дубовое бревно") && shown("§f1x Верстак"));
        // The menu is built anew on each opening, so raising the level to 4 in memory shows the
        // max-level entry the next time it opens.
        setZone("level", 4);
        // Slot 22 closes the upgrade menu, so /zones then opens a fresh one.
        run("click Alice 22", "cmd Alice zones", "click Alice 4");
        assertTrue(shown("11: §6Улучшить зону [§aМаксимальный уровень"));
    }

    // ===== 6. Upgrade =====

    @Test
    void upgradeTakesCostAndRaisesLevel() throws Exception {
        createAlpha();
        giveLevelOneCost("Alice");
        run("cmd Alice zones", "click Alice 4", "click Alice 11");
        ConfigurationSection zone = savedZone();
        // Level 2 has 200 health, refilled to the new maximum, and a radius of 25.
        assertEquals(List.of(2, 200, 200, 25), List.of(zone.getInt("level"), zone.getInt("health"),
                zone.getInt("maxHealth"), zone.getInt("radius")));
        assertEquals(Material.IRON_BLOCK, block(0, 64, 0));
        assertTrue(shown("[Alice] §aЗона улучшена до уровня §e2"));
        // The whole level 1 cost is taken, leaving the inventory empty.
        assertEquals(0, Arrays.stream(amounts("Alice")).sum());
    }

    @Test
    void upgradeCostIsCurrentLevelsEntryTakenAcrossStacksInSlotOrder() throws Exception {
        createAlpha();
        // At level 2 the cost comes from UPGRADES entry 2, the current level's entry.
        setZone("level", 2);
        ZoneUpgradeData.UPGRADES.get(2).forEach((material, amount) -> server.getPlayer("Alice").getInventory()
                .addItem(new ItemStack(material, material == Material.COAL ? 20 : amount)));
        // Alice holds 40 coal in all. The other materials go in at their listed amounts and are
        // used up, so the 15 left means the cost took 25 coal.
        run("give Alice COAL 20", "cmd Alice zones", "click Alice 4", "click Alice 11");
        assertEquals(3, savedZone().getInt("level"));
        assertEquals(350, savedZone().getInt("health"));
        assertEquals(Material.DIAMOND_BLOCK, block(0, 64, 0));
        assertEquals(15, Arrays.stream(amounts("Alice")).sum());
        // The remaining 15 coal sits in slot 7.
        assertEquals(15, amounts("Alice")[7]);
    }

    @Test
    void refusedUpgradesTakeNothing() throws Exception {
        createAlpha();
        // Bob owns no zone, so upgradePlayerZone refuses with its own no-zone message.
        run("cmd Bob zones", "click Bob 4", "click Bob 11");
        assertTrue(shown("[Bob] §cУ вас нет зоны!"));
        // 64 oak logs alone fall short of the level 1 cost, so GuiListener adds the shortage
        // message.
        run("give Alice OAK_LOG 64", "cmd Alice zones", "click Alice 4", "click Alice 11");
        assertTrue(shown("[Alice] §cНедостаточно ресурсов для улучшения!"));
        assertEquals(1, savedZone().getInt("level"));
        setZone("level", 4);
        giveLevelOneCost("Alice");
        // At level 4 the max-level refusal wins even though the full cost is in hand.
        run("click Alice 11");
        assertTrue(shown("[Alice] §cЗона уже максимального уровня!"));
        // The first 64 is the oak logs given earlier; the rest is the level 1 cost, which is still
        // all there, so nothing was taken: 231 items.
        assertEquals(64 + 64 + 32 + 48 + 12 + 5 + 5 + 1, Arrays.stream(amounts("Alice")).sum());
    }

    @Test
    void upgradeWithNoZonesStoredTellsPlayer() throws Exception {
        server.enable();
        // With no zones stored at all, the upgrade still ends with the no-zone message.
        run("join Bob 0 64 0", "cmd Bob zones", "click Bob 4", "click Bob 11");
        assertTrue(shown("[Bob] §cУ вас нет зоны!"));
    }

    // ===== 7. Menus hold their items =====

    @Test
    void menusKeepTheirItemsAndCloseButtonCloses() throws Exception {
        createAlpha();
        // Slot 15 holds an item that GuiListener ignores; its cancelled click must leave the item
        // in the menu.
        run("cmd Alice zones", "click Alice 4", "click Alice 15", "click Alice 11");
        // The server prints this text only when an uncancelled click moves an item out of a menu.
        assertFalse(shown("out of the menu"));
        assertTrue(server.getPlayer("Alice").getOpenInventory().getTopInventory().getItem(15) != null);
        run("click Alice 22");
        // Here getOpenInventory gives null once the menu is closed.
        assertNull(server.getPlayer("Alice").getOpenInventory());
    }

    // ===== 8. Delete my zone =====

    @Test
    void deleteRemovesBlockHologramsAndConfig() throws Exception {
        createAlpha();
        String id = Zones.getInstance().getZoneManager().getZoneId(new Location(server.getWorld("world"), 0, 64, 0));
        Zones.getInstance().getUpgradeProgressManager().addResource(id, Material.COAL, 5);
        run("cmd Alice zones", "click Alice 6");
        assertEquals(Material.AIR, block(0, 64, 0));
        assertEquals(List.of(), stands());
        // Null means config.yml no longer lists any zone.
        assertNull(savedZone());
        assertTrue(shown("[Alice] §aВаша зона удалена!"));
        run("cmd Alice zones", "click Alice 6");
        // A second delete finds no zone.
        assertTrue(shown("[Alice] §cУ вас нет зоны!"));
    }

    // ===== 9. Protection =====

    @Test
    void explosionsAndPistonsSpareOnlyTheZoneCentre() throws Exception {
        createAlpha();
        // Both stones lie within the radius-3 blast, whether it comes from an entity or a block.
        // The centre survives and its neighbour at 1 64 0 is destroyed.
        run("set 1 64 0 STONE", "set 0 63 0 STONE", "explode entity 0 64 0 3");
        assertEquals(Material.TARGET, block(0, 64, 0));
        assertEquals(Material.AIR, block(1, 64, 0));
        run("set 1 64 0 STONE", "explode block 0 64 0 3");
        assertEquals(Material.TARGET, block(0, 64, 0));
        assertEquals(Material.AIR, block(1, 64, 0));
        // Pushing or pulling the centre is cancelled, so the target block stays and nothing
        // appears above it.
        run("piston push 0 64 0", "piston pull 0 64 0");
        assertEquals(Material.TARGET, block(0, 64, 0));
        assertEquals(Material.AIR, block(0, 65, 0));
        // Only the centre block is protected: the stone at 5 64 5, inside Alpha but off centre,
        // moves up to 5 65 5 and Bob can break it there.
        run("set 5 64 5 STONE", "piston push 5 64 5", "break Bob 5 65 5");
        assertTrue(shown("[world] block 5 65 5 = STONE"));
        assertEquals(Material.AIR, block(5, 65, 5));
    }

    // ===== 10. Damage and destruction =====

    @Test
    void breakingAnotherPlayersCentreLowersHealth() throws Exception {
        createAlpha();
        // A diamond pickaxe does 15 damage: health goes from 65 to 50, the centre block stays, and
        // both the stand and Bob's action bar show 50/65.
        run("hold Bob DIAMOND_PICKAXE", "break Bob 0 64 0");
        assertEquals(50, savedZone().getInt("health"));
        assertEquals(Material.TARGET, block(0, 64, 0));
        assertEquals(List.of("0.5 65.0 0.5 ❤ 50/65"), stands());
        assertTrue(shown("[Bob action bar] Прочность: 50/65"));
        run("break Alice 0 64 0");
        // The owner cannot damage her own zone, and her health stays at 50.
        assertTrue(shown("[Alice] §cВы не можете ломать свою зону!"));
        assertEquals(50, savedZone().getInt("health"));
        // A netherite pickaxe does 25 damage: 50 drops to 25, then to 0, which clears the block
        // and the stored zone and broadcasts the loss.
        run("hold Bob NETHERITE_PICKAXE", "break Bob 0 64 0", "break Bob 0 64 0");
        assertTrue(shown("[broadcast] §c§l☠ Зона §fAlpha §cигрока §fAlice §cбыла уничтожена игроком §6Bob"));
        assertEquals(Material.AIR, block(0, 64, 0));
        assertNull(savedZone());
    }

    @Test
    void damageDependsOnTool() throws Exception {
        createAlpha();
        // 1000 health leaves room for every hit without destroying the zone.
        setZone("health", 1000);
        int health = 1000;
        // Each entry pairs a held material with its damage. Air and stone both count as a bare
        // hand at 1, and the pickaxes do 2, 5, 10, 15 and 25, so health ends at 941.
        for (String tool : List.of("AIR 1", "STONE 1", "WOODEN_PICKAXE 2", "STONE_PICKAXE 5", "IRON_PICKAXE 10",
                "DIAMOND_PICKAXE 15", "NETHERITE_PICKAXE 25")) {
            run("hold Bob " + tool.split(" ")[0], "break Bob 0 64 0");
            health -= Integer.parseInt(tool.split(" ")[1]);
            assertEquals(health, savedZone().getInt("health"), tool);
        }
    }

    @Test
    void destructionNeverGoesBelowZeroAndNamesUnknownOwner() throws Exception {
        createAlpha();
        // 25 damage against 10 health would reach -15, but the action bar must show 0.
        setZone("health", 10);
        // The server has never seen a random owner, so the owner's name is null and the broadcast
        // uses the fallback name.
        setZone("owner", UUID.randomUUID().toString());
        run("hold Bob NETHERITE_PICKAXE", "break Bob 0 64 0");
        assertTrue(shown("[Bob action bar] Прочность: 0/65"));
        assertTrue(shown("Зона §fAlpha §cигрока §fНеизвестно §cбыла уничтожена игроком §6Bob"));
        assertNull(savedZone());
    }

    // ===== 11. Enter and leave =====

    @Test
    void movingInAndOutOfZonesShowsActionBar() throws Exception {
        createAlpha();
        // Bob founds Beta at 40 64 0, 40 blocks from Alpha, so the two radius-15 zones do not
        // overlap.
        run("move Bob 40 64 0", "cmd Bob zones", "click Bob 2", "chat Bob Beta");
        // Bob goes out to 100 64 0 first, so his next move enters Alpha from outside.
        run("move Bob 100 64 0", "move Bob 10 64 0");
        assertTrue(shown("[Bob action bar] Территория: Alpha"));
        // Moving straight from Alpha into Beta announces Beta, without a message for leaving
        // Alpha.
        run("move Bob 30 64 0");
        assertTrue(shown("[Bob action bar] Территория: Beta"));
        assertFalse(shown("[Bob action bar] Вы покинули территорию: Alpha"));
        // Only leaving every zone shows the left-territory message.
        run("move Bob 100 64 0");
        assertTrue(shown("[Bob action bar] Вы покинули территорию: Beta"));
    }

    // ===== 12. Public calls =====

    @Test
    void publicCallsForOtherPlugins() throws Exception {
        createAlpha();
        Player alice = server.getPlayer("Alice");
        ZoneManager zones = Zones.getInstance().getZoneManager();
        Location centre = new Location(server.getWorld("world"), 0, 64, 0);
        String id = zones.getZoneId(centre);
        assertEquals("Alpha", zones.getPlayerZone(alice.getUniqueId()));
        // Lookup by zone name ignores case.
        assertEquals(1, zones.getZoneLevel("ALPHA"));
        assertEquals(1, zones.getZoneLevel(alice.getUniqueId()));
        assertTrue(zones.zoneNameExists("alpha") && zones.hasZone(alice.getUniqueId()));
        // This fits a straight-line limit of 15 blocks: √200 ≈ 14.1 is inside and √242 ≈ 15.6 is
        // outside.
        assertTrue(zones.isInsideExistingZone(centre.clone().add(10, 0, 10)));
        assertFalse(zones.isInsideExistingZone(centre.clone().add(11, 0, 11)));

        ZoneUpgradeProgressManager progress = Zones.getInstance().getUpgradeProgressManager();
        progress.addResource(id, Material.COAL, 5);
        progress.addResource(id, Material.COAL, 3);
        // Added amounts accumulate: 5 + 3 = 8, so 8 is enough and 9 is not.
        assertTrue(progress.hasEnough(id, Material.COAL, 8) && !progress.hasEnough(id, Material.COAL, 9));
        // setResourceProgress replaces the amount instead of adding to it.
        progress.setResourceProgress(id, Material.DIAMOND, 2);
        assertEquals(2, progress.getResourceProgress(id, Material.DIAMOND));
        progress.clearProgress(id);
        // After clearProgress, a material with no entry reads as 0.
        assertEquals(0, progress.getResourceProgress(id, Material.COAL));

        assertFalse(ZoneUpgradeManager.hasResources(alice, 1));
        giveLevelOneCost("Alice");
        // The level 1 cost covers level 1 but not level 4.
        assertTrue(ZoneUpgradeManager.hasResources(alice, 1) && !ZoneUpgradeManager.hasResources(alice, 4));
        ZoneUpgradeManager.takeResources(alice, 1);
        assertEquals(0, Arrays.stream(amounts("Alice")).sum());

        // deleteZone matches the name regardless of case, and the owner then has no zone.
        assertTrue(zones.deleteZone("alpha"));
        assertNull(zones.getPlayerZone(alice.getUniqueId()));
    }
}
