/*
 * Turns a block break inside a zone into damage against that zone's stored health. Every break
 * that the zone manager maps to a zone is cancelled. The owner only gets a warning. Anyone else
 * lowers the health by an amount set by the held pickaxe, and the new value is saved to config and
 * shown on the hologram and the action bar. When health reaches zero, a server-wide message names
 * the zone, its owner and the breaker, and the zone is deleted by name.
 */
package torvolia.zones.listeners;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import torvolia.zones.Zones;

public class ZoneDamageListener implements Listener {

    @EventHandler
    public void onBreak(BlockBreakEvent e) {

        String zoneId = Zones.getInstance().getZoneManager()
                .getZoneId(e.getBlock().getLocation());

        if (zoneId == null) return;

        Player player = e.getPlayer();
        FileConfiguration cfg = Zones.getInstance().getConfig();

        String ownerId = cfg.getString("zones." + zoneId + ".owner");

        if (ownerId != null && ownerId.equals(player.getUniqueId().toString())) {

            player.sendMessage("§cВы не можете ломать свою зону!");

            e.setCancelled(true);
            return;
        }

        // The block itself is never removed; only the stored health number changes.
        e.setCancelled(true);

        int health = cfg.getInt("zones." + zoneId + ".health");
        int maxHealth = cfg.getInt("zones." + zoneId + ".maxHealth");

        // Any held item other than the five pickaxes below deals 1, including an empty hand or a
        // golden pickaxe.
        int damage = 1;

        Material tool = player.getInventory().getItemInMainHand().getType();

        switch (tool) {

            case WOODEN_PICKAXE -> damage = 2;

            case STONE_PICKAXE -> damage = 5;

            case IRON_PICKAXE -> damage = 10;

            case DIAMOND_PICKAXE -> damage = 15;

            case NETHERITE_PICKAXE -> damage = 25;
        }

        // Health is clamped at zero. For example, health 3 hit with a netherite pickaxe gives
        // max(0, 3 - 25) = 0 and destroys the zone, while health 100 hit with an iron pickaxe
        // drops to 90.
        health = Math.max(0, health - damage);

        cfg.set("zones." + zoneId + ".health", health);

        Zones.getInstance().saveConfig();

        Zones.getInstance().getZoneManager().updateHealthHologram(zoneId);

        player.sendActionBar(
                Component.text(
                        "Прочность: " + health + "/" + maxHealth
                )
        );

        if (health <= 0) {

            String zoneName = cfg.getString("zones." + zoneId + ".name");
            String destroyedOwnerId = cfg.getString("zones." + zoneId + ".owner");

            String ownerName = "Неизвестно";

            if (destroyedOwnerId != null) {

                // UUID.fromString throws if the stored owner string is not a valid UUID; a player
                // whose name the server does not know returns null and keeps the fallback name.
                OfflinePlayer owner = Bukkit.getOfflinePlayer(
                        UUID.fromString(destroyedOwnerId)
                );

                if (owner.getName() != null) {
                    ownerName = owner.getName();
                }
            }

            Bukkit.broadcastMessage(
                    "§c§l☠ Зона §f" + zoneName +
                            " §cигрока §f" + ownerName +
                            " §cбыла уничтожена игроком §6" + player.getName()
            );

            Zones.getInstance().getZoneManager().deleteZone(zoneName);
        }
    }
}
