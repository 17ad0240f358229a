/*
 * Prevents the centre block of a zone from being broken, blown up or moved by pistons. Each
 * handler first checks the block's material with isZoneBlock, which is cheap. Only if that passes
 * does isZoneTarget scan the zones section of the plugin config for a zone whose world and block
 * coordinates match exactly. Breaks and piston moves are cancelled outright, while explosions only
 * drop the protected blocks from their block lists.
 */
package torvolia.zones.listeners;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

import torvolia.zones.Zones;

public class ProtectedTargetListener implements Listener {

    // =====================================================
    // ПРОВЕРКА, ЯВЛЯЕТСЯ ЛИ БЛОК ЦЕНТРАЛЬНЫМ БЛОКОМ ЗОНЫ
    // =====================================================

    private boolean isZoneTarget(Location location) {

        FileConfiguration cfg = Zones.getInstance().getConfig();

        ConfigurationSection zones = cfg.getConfigurationSection("zones");

        if (zones == null) return false;

        for (String id : zones.getKeys(false)) {

            String world = cfg.getString("zones." + id + ".world");
            if (world == null || !world.equals(location.getWorld().getName()))
                continue;

            // Coordinates are compared as integers against the block coordinates, so only the one
            // block at the stored position counts, not its neighbours.
            int x = cfg.getInt("zones." + id + ".x");
            int y = cfg.getInt("zones." + id + ".y");
            int z = cfg.getInt("zones." + id + ".z");

            if (location.getBlockX() == x
                    && location.getBlockY() == y
                    && location.getBlockZ() == z) {

                return true;
            }
        }

        return false;
    }

    // =====================================================
    // ПРОВЕРКА, ЭТО ЛИ БЛОК, ИЗ КОТОРЫХ ПОСТРОЕНА ЗОНА
    // =====================================================

    private boolean isZoneBlock(Material mat) {

        // Covers the target block and the three blocks named in the upgrade menu; a centre block
        // of any other material is not protected by these handlers.
        return mat == Material.TARGET ||
                mat == Material.IRON_BLOCK ||
                mat == Material.DIAMOND_BLOCK ||
                mat == Material.EMERALD_BLOCK;
    }

    // =====================================================
    // ЗАПРЕТ ЛОМАНИЯ ЦЕНТРАЛЬНОГО БЛОКА
    // =====================================================

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {

        if (!isZoneBlock(e.getBlock().getType())) return;

        if (isZoneTarget(e.getBlock().getLocation())) {

            e.setCancelled(true);
        }
    }

    // =====================================================
    // ЗАПРЕТ ВЗРЫВА БЛОКОВ ЗОНЫ
    // =====================================================

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent e) {

        // Removing entries from the list lets the rest of the explosion go ahead while the zone
        // centre stays in place.
        e.blockList().removeIf(block ->
                isZoneBlock(block.getType())
                        && isZoneTarget(block.getLocation()));
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent e) {

        e.blockList().removeIf(block ->
                isZoneBlock(block.getType())
                        && isZoneTarget(block.getLocation()));
    }

    // =====================================================
    // ЗАПРЕТ СДВИГА БЛОКА ЗОНЫ ПОРШНЯМИ
    // =====================================================

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent e) {

        // A single protected block in the pushed set cancels the whole piston move, rather than
        // leaving that block out.
        if (e.getBlocks().stream().anyMatch(block ->
                isZoneBlock(block.getType())
                        && isZoneTarget(block.getLocation()))) {

            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent e) {

        if (e.getBlocks().stream().anyMatch(block ->
                isZoneBlock(block.getType())
                        && isZoneTarget(block.getLocation()))) {

            e.setCancelled(true);
        }
    }
}
