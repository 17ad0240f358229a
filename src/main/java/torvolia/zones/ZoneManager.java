/*
 * Stores player zones in the plugin's config under zones.<id>, with name, owner UUID, level,
 * radius, health, world and block coordinates, and derives everything else from that tree.
 * saveZone writes a new level-1 entry, and the lookup methods walk the ids in key order and return
 * the first match by owner, name or block. upgradePlayerZone and deleteZone change both the config
 * and the world. loadZones places each zone's block and two name-tag armor stands;
 * updateHealthHologram and deleteZone find those stands again by fixed offsets from the block
 * corner, so those offsets must stay in step. Every config change is written to disk with
 * saveConfig.
 */
package torvolia.zones;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ZoneManager {

    public static final Set<UUID> WAITING_FOR_NAME = new HashSet<>();
    /**
     * Every method reads and writes this plugin's config directly with nothing cached here, so
     * edits made elsewhere to the same config are seen on the next call.
     */
    private final JavaPlugin plugin;

    public ZoneManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a level-1 zone with 65 health and radius 15, keeping only the block coordinates of
     * the location. No check for an existing zone or a taken name is made here, and a null owner
     * or a location without a world throws NullPointerException.
     */
    public void saveZone(String name, Location location, UUID owner) {
        // Two calls in the same millisecond get the same id, and the second call's values
        // overwrite the first's under that key.
        String zoneId = "zone_" + System.currentTimeMillis();
        FileConfiguration cfg = plugin.getConfig();
        cfg.set("zones." + zoneId + ".name", name);
        cfg.set("zones." + zoneId + ".owner", owner.toString());
        cfg.set("zones." + zoneId + ".health", 65);
        cfg.set("zones." + zoneId + ".maxHealth", 65);
        cfg.set("zones." + zoneId + ".level", 1);
        cfg.set("zones." + zoneId + ".radius", 15);
        cfg.set("zones." + zoneId + ".world", location.getWorld().getName());
        cfg.set("zones." + zoneId + ".x", location.getBlockX());
        cfg.set("zones." + zoneId + ".y", location.getBlockY());
        cfg.set("zones." + zoneId + ".z", location.getBlockZ());
        plugin.saveConfig();
    }

    /**
     * Returns the name of the first zone in key order owned by the UUID, or null when the zones
     * section is absent or nothing matches.
     */
    public String getPlayerZone(UUID uuid) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return null;
        for (String id : zones.getKeys(false)) {
            String owner = plugin.getConfig().getString("zones." + id + ".owner");
            if (owner != null && owner.equals(uuid.toString()))
                return plugin.getConfig().getString("zones." + id + ".name");
        }
        return null;
    }

    /**
     * Names match case-insensitively. A matching zone with no stored level counts as 1, so 0 is
     * returned only when no zone matches.
     */
    public int getZoneLevel(String zoneName) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return 0;

        for (String id : zones.getKeys(false)) {
            String name = plugin.getConfig().getString("zones." + id + ".name");
            if (name != null && name.equalsIgnoreCase(zoneName)) {
                return plugin.getConfig().getInt("zones." + id + ".level", 1);
            }
        }
        return 0;
    }

    /**
     * Only the first visible-named stand near the point 0.5, 1.0, 0.5 above the block corner is
     * renamed. The health stand from loadZones sits at +1.2, which is 0.2 away; its name stand at
     * +1.5, exactly 0.5 away, is left alone.
     */
    public void updateHealthHologram(String zoneId) {
        FileConfiguration cfg = plugin.getConfig();
        String worldName = cfg.getString("zones." + zoneId + ".world");
        if (worldName == null) return;
        World world = plugin.getServer().getWorld(worldName);
        if (world == null) return;

        // Missing health fields read as 0, so such a zone shows 0/0.
        int hp = cfg.getInt("zones." + zoneId + ".health");
        int maxHp = cfg.getInt("zones." + zoneId + ".maxHealth");
        double x = cfg.getDouble("zones." + zoneId + ".x");
        double y = cfg.getDouble("zones." + zoneId + ".y");
        double z = cfg.getDouble("zones." + zoneId + ".z");
        Location loc = new Location(world, x, y, z);

        for (ArmorStand armor : world.getEntitiesByClass(ArmorStand.class)) {
            if (armor.isCustomNameVisible() &&
                    armor.getLocation().distance(loc.clone().add(0.5, 1.0, 0.5)) < 0.5) {
                armor.customName(Component.text("❤ " + hp + "/" + maxHp, NamedTextColor.RED));
                break;
            }
        }
    }

    /**
     * Matches only the exact stored block, not the zone's radius. For example, a point at 10.7,
     * 64.2, -3.1 floors to block 10, 64, -4, and all three must equal the stored ints.
     */
    public String getZoneId(Location location) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return null;

        for (String id : zones.getKeys(false)) {
            String world = plugin.getConfig().getString("zones." + id + ".world");
            if (world == null || !world.equals(location.getWorld().getName())) continue;

            int x = plugin.getConfig().getInt("zones." + id + ".x");
            int y = plugin.getConfig().getInt("zones." + id + ".y");
            int z = plugin.getConfig().getInt("zones." + id + ".z");
            if (location.getBlockX() == x && location.getBlockY() == y && location.getBlockZ() == z) {
                return id;
            }
        }
        return null;
    }

    /**
     * Only the first zone owned by the player is handled. Its stored level L, default 1, picks the
     * ZoneUpgradeData cost for L; for example, level 1 pays the level-1 cost and becomes level 2
     * with radius 25 and health and maxHealth 200. It returns false with a message when there is
     * no zone or the zone is at level 4, and false with no message when resources are short.
     */
    public boolean upgradePlayerZone(Player player) {
        UUID uuid = player.getUniqueId();
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null){
            player.sendMessage("§cУ вас нет зоны!");
            return false;}

        for (String id : zones.getKeys(false)) {
            String owner = plugin.getConfig().getString("zones." + id + ".owner");
            if (owner == null || !owner.equals(uuid.toString())) continue;

            int level = plugin.getConfig().getInt("zones." + id + ".level", 1);
            if (level >= 4) {
                player.sendMessage("§cЗона уже максимального уровня!");
                return false;
            }

            // The whole cost is checked before anything is taken, so a failed check leaves the
            // inventory as it was. hasResources also returns false for a level with no cost entry,
            // such as 0.
            if (!ZoneUpgradeManager.hasResources(player, level)) {
                return false;
            }
            ZoneUpgradeManager.takeResources(player, level);

            level++;
            plugin.getConfig().set("zones." + id + ".level", level);

            int radius;
            // Radius grows 15, 25, 40, 70 across levels 1 to 4, and isInsideExistingZone reads it
            // as a distance in blocks.
            switch (level) {
                case 2 -> radius = 25;
                case 3 -> radius = 40;
                case 4 -> radius = 70;
                default -> radius = 15;
            }

            // Both health and maxHealth are reset, so any damage taken before the upgrade is
            // discarded.
            switch (level) {
                case 2 -> {
                    plugin.getConfig().set("zones." + id + ".health", 200);
                    plugin.getConfig().set("zones." + id + ".maxHealth", 200);
                }
                case 3 -> {
                    plugin.getConfig().set("zones." + id + ".health", 350);
                    plugin.getConfig().set("zones." + id + ".maxHealth", 350);
                }
                case 4 -> {
                    plugin.getConfig().set("zones." + id + ".health", 1000);
                    plugin.getConfig().set("zones." + id + ".maxHealth", 1000);
                }
            }

            plugin.getConfig().set("zones." + id + ".radius", radius);

            String worldName = plugin.getConfig().getString("zones." + id + ".world");
            World world = plugin.getServer().getWorld(worldName);
            // When the world is not loaded, the block swap and effects are skipped, but the new
            // level, radius and health are still saved.
            if (world != null) {
                Location loc = new Location(world,
                        plugin.getConfig().getDouble("zones." + id + ".x"),
                        plugin.getConfig().getDouble("zones." + id + ".y"),
                        plugin.getConfig().getDouble("zones." + id + ".z"));
                Material newBlock;
                // This level-to-block mapping repeats the one in loadZones; change both together
                // or the block will change on the next load.
                switch (level) {
                    case 2 -> newBlock = Material.IRON_BLOCK;
                    case 3 -> newBlock = Material.DIAMOND_BLOCK;
                    case 4 -> newBlock = Material.EMERALD_BLOCK;
                    default -> newBlock = Material.TARGET;
                }
                loc.getBlock().setType(newBlock);

                world.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                world.spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(0.5, 1, 0.5), 40, 0.5, 0.5, 0.5, 0.1);
            }

            plugin.saveConfig();
            player.sendMessage("§aЗона улучшена до уровня §e" + level);
            return true;
        }

        player.sendMessage("§cУ вас нет зоны!");
        return false;
    }

    /**
     * Owner version of getZoneLevel: the first owned zone's level, 1 if unset, or 0 if the UUID
     * owns no zone.
     */
    public int getZoneLevel(UUID uuid) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return 0;
        for (String id : zones.getKeys(false)) {
            String owner = plugin.getConfig().getString("zones." + id + ".owner");
            if (owner == null || !owner.equals(uuid.toString())) continue;
            return plugin.getConfig().getInt("zones." + id + ".level", 1);
        }
        return 0;
    }

    /**
     * Case-insensitive, so a saved name "camp" makes "Camp" count as existing.
     */
    public boolean zoneNameExists(String zoneName) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return false;

        for (String id : zones.getKeys(false)) {
            String name = plugin.getConfig().getString("zones." + id + ".name");
            if (name != null && name.equalsIgnoreCase(zoneName)) return true;
        }
        return false;
    }

    /**
     * Deletes through deleteZone by name, which removes the first zone whose name matches
     * case-insensitively, not this id as such. An owned entry with no name is skipped and the
     * search goes on.
     */
    public boolean deletePlayerZone(UUID uuid) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return false;
        for (String id : zones.getKeys(false)) {
            String owner = plugin.getConfig().getString("zones." + id + ".owner");
            if (owner == null || !owner.equals(uuid.toString())) continue;

            String name = plugin.getConfig().getString("zones." + id + ".name");
            if (name != null) return deleteZone(name);
        }
        return false;
    }

    public boolean hasZone(UUID uuid) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return false;

        for (String id : zones.getKeys(false)) {
            String owner = plugin.getConfig().getString("zones." + id + ".owner");
            if (owner != null && owner.equals(uuid.toString())) return true;
        }
        return false;
    }

    /**
     * For each zone on every call, sets the block from the level and spawns two new invisible
     * marker stands above the block corner: the name at +1.5 and the health at +1.2. Entries
     * missing a name or world, or in an unloaded world, are skipped.
     */
    public void loadZones() {
        FileConfiguration cfg = plugin.getConfig();
        ConfigurationSection zones = cfg.getConfigurationSection("zones");
        if (zones == null) return;

        for (String id : zones.getKeys(false)) {
            String name = cfg.getString("zones." + id + ".name");
            String worldName = cfg.getString("zones." + id + ".world");
            if (name == null || worldName == null) continue;

            World world = plugin.getServer().getWorld(worldName);
            if (world == null) continue;

            double x = cfg.getDouble("zones." + id + ".x");
            double y = cfg.getDouble("zones." + id + ".y");
            double z = cfg.getDouble("zones." + id + ".z");
            Location loc = new Location(world, x, y, z);

            int level = cfg.getInt("zones." + id + ".level", 1);
            Material block;
            switch (level) {
                case 2 -> block = Material.IRON_BLOCK;
                case 3 -> block = Material.DIAMOND_BLOCK;
                case 4 -> block = Material.EMERALD_BLOCK;
                default -> block = Material.TARGET;
            }
            loc.getBlock().setType(block);

            // Marker stands without gravity stay exactly where they were spawned, and the distance
            // checks in updateHealthHologram and deleteZone rely on that.
            ArmorStand nameArmor = world.spawn(loc.clone().add(0.5, 1.5, 0.5), ArmorStand.class);
            nameArmor.setVisible(false);
            nameArmor.setGravity(false);
            nameArmor.setMarker(true);
            nameArmor.customName(Component.text(name, NamedTextColor.GREEN));
            nameArmor.setCustomNameVisible(true);

            // The 65 defaults match the values saveZone writes.
            int hp = cfg.getInt("zones." + id + ".health", 65);
            int maxHp = cfg.getInt("zones." + id + ".maxHealth", 65);
            ArmorStand healthArmor = world.spawn(loc.clone().add(0.5, 1.2, 0.5), ArmorStand.class);
            healthArmor.setVisible(false);
            healthArmor.setGravity(false);
            healthArmor.setMarker(true);
            healthArmor.customName(Component.text("❤ " + hp + "/" + maxHp, NamedTextColor.RED));
            healthArmor.setCustomNameVisible(true);
        }
    }

    /**
     * Logs one console line per zone; missing fields print as null or 0.
     */
    public void listZones() {
        FileConfiguration cfg = plugin.getConfig();
        ConfigurationSection zones = cfg.getConfigurationSection("zones");
        if (zones == null) {
            plugin.getLogger().info("Зон не найдено.");
            return;
        }

        plugin.getLogger().info("===== Список зон =====");
        for (String id : zones.getKeys(false)) {
            String name = cfg.getString("zones." + id + ".name");
            String world = cfg.getString("zones." + id + ".world");
            int x = cfg.getInt("zones." + id + ".x");
            int y = cfg.getInt("zones." + id + ".y");
            int z = cfg.getInt("zones." + id + ".z");

            plugin.getLogger().info("[" + id + "] " + name + " | Мир: " + world + " | X:" + x + " Y:" + y + " Z:" + z);
        }
        plugin.getLogger().info("======================");
    }

    /**
     * True when loc lies within a zone's radius of its stored block corner, measured in 3D so
     * height counts. For example, with corner 0, 64, 0 and radius 15, the point 10, 64, 10 is
     * about 14.1 away and inside, while 0, 80, 0 is 16 away and outside. Radius defaults to 20
     * when missing.
     */
    public boolean isInsideExistingZone(Location loc) {
        ConfigurationSection zones = plugin.getConfig().getConfigurationSection("zones");
        if (zones == null) return false;

        for (String id : zones.getKeys(false)) {
            String world = plugin.getConfig().getString("zones." + id + ".world");
            // Worlds are compared by name, which is why the center can be built with loc's own
            // world.
            if (world == null || !loc.getWorld().getName().equals(world)) continue;
            //noinspection DataFlowIssue
            Location zoneCenter = new Location(loc.getWorld(),
                    plugin.getConfig().getDouble("zones." + id + ".x"),
                    plugin.getConfig().getDouble("zones." + id + ".y"),
                    plugin.getConfig().getDouble("zones." + id + ".z"));
            int radius = plugin.getConfig().getInt("zones." + id + ".radius", 20);
            if (zoneCenter.distance(loc) <= radius) return true;
        }
        return false;
    }

    /**
     * Names match case-insensitively. A matching entry with no world is skipped, left in the
     * config, and the search continues. When the world is unloaded, the block and stands stay in
     * place but the entry is still removed.
     */
    public boolean deleteZone(String name) {
        FileConfiguration cfg = plugin.getConfig();
        ConfigurationSection zones = cfg.getConfigurationSection("zones");
        if (zones == null) return false;

        for (String id : zones.getKeys(false)) {
            String zoneName = cfg.getString("zones." + id + ".name");
            if (zoneName == null || !zoneName.equalsIgnoreCase(name)) continue;

            String worldName = cfg.getString("zones." + id + ".world");
            if (worldName == null) continue;

            World world = plugin.getServer().getWorld(worldName);
            if (world != null) {
                double x = cfg.getDouble("zones." + id + ".x");
                double y = cfg.getDouble("zones." + id + ".y");
                double z = cfg.getDouble("zones." + id + ".z");
                Location loc = new Location(world, x, y, z);

                // Убираем блок
                loc.getBlock().setType(Material.AIR);

                // Эффекты: взрыв + дым + огонь
                loc.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, loc.clone().add(0.5, 0.5, 0.5), 1);
                loc.getWorld().spawnParticle(Particle.LARGE_SMOKE, loc.clone().add(0.5, 0.5, 0.5), 80, 1.5, 1.5, 1.5, 0.05);
                loc.getWorld().spawnParticle(Particle.FLAME, loc.clone().add(0.5, 0.5, 0.5), 40, 1.5, 1.5, 1.5, 0.05);
                loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1.0f);

                // Убираем голограммы
                for (ArmorStand armor : world.getEntitiesByClass(ArmorStand.class)) {
                    // A sphere of radius 1.0 around corner +1.3 holds both stands from loadZones,
                    // at 0.2 and 0.1 away, along with any other visible-named stand inside it.
                    if (armor.isCustomNameVisible() &&
                            armor.getLocation().distance(loc.clone().add(0.5, 1.3, 0.5)) <= 1.0) {
                        armor.remove();
                    }
                }
            }

            // Setting the path to null removes the whole zone section, including progress counters
            // written by ZoneUpgradeProgressManager.
            cfg.set("zones." + id, null);
            plugin.saveConfig();
            return true;
        }
        return false;
    }
}
