/*
 * Captures the next chat message of a player who is waiting to name a zone and turns it into a new
 * zone. The player must be in ZoneManager.WAITING_FOR_NAME. The name is rejected if it is already
 * used, if the player already owns a zone, or if the player stands inside another zone. Every
 * outcome removes the player from that set, so only one message is consumed. On success the world
 * work is handed to the main server thread, where the block at the player's position becomes a
 * target block with a floating name label and the zone is saved.
 */
package torvolia.zones.listeners;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import torvolia.zones.ZoneManager;
import torvolia.zones.Zones;

public class ChatListener implements Listener {

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {

        Player player = event.getPlayer();

        if (!ZoneManager.WAITING_FOR_NAME.contains(player.getUniqueId()))
            return;

        // Cancelling keeps the typed name out of public chat, including when a check below rejects
        // it.
        event.setCancelled(true);

        String zoneName = event.getMessage();

        // ===== ПРОВЕРКА УНИКАЛЬНОСТИ НАЗВАНИЯ =====
        if (Zones.getInstance().getZoneManager().zoneNameExists(zoneName)) {

            ZoneManager.WAITING_FOR_NAME.remove(player.getUniqueId());

            player.sendMessage(
                    Component.text(
                            "Зона с таким названием уже существует!",
                            NamedTextColor.RED
                    )
            );

            return;
        }

        // ===== ПРОВЕРКА: УЖЕ ЕСТЬ ЗОНА =====
        if (Zones.getInstance().getZoneManager().hasZone(player.getUniqueId())) {

            ZoneManager.WAITING_FOR_NAME.remove(player.getUniqueId());

            player.sendMessage(
                    Component.text(
                            "У вас уже есть зона!",
                            NamedTextColor.RED
                    )
            );

            return;
        }

        // ===== ПРОВЕРКА: СТОЯТ ЛИ В ДРУГОЙ ЗОНЕ =====
        Location blockLocation = player.getLocation().getBlock().getLocation();

        if (Zones.getInstance().getZoneManager().isInsideExistingZone(blockLocation)) {

            ZoneManager.WAITING_FOR_NAME.remove(player.getUniqueId());

            player.sendMessage(
                    Component.text(
                            "Нельзя создать зону на территории другой зоны!",
                            NamedTextColor.RED
                    )
            );

            return;
        }

        ZoneManager.WAITING_FOR_NAME.remove(player.getUniqueId());

        // The chat event arrives off the main thread, and Bukkit world and entity changes must run
        // on it, so block placement, spawning and saving are scheduled as a task there.
        Bukkit.getScheduler().runTask(Zones.getInstance(), () -> {

            // =========================
            // 🔥 СОЗДАЁМ МИШЕНЬ
            // =========================

            blockLocation.getBlock().setType(Material.TARGET);

            // Offsets of 0.5 on x and z and 1.0 on y centre the label above the top face of the
            // block.
            Location hologramLocation = blockLocation.clone().add(0.5, 1.0, 0.5);

            ArmorStand stand = blockLocation.getWorld()
                    .spawn(hologramLocation, ArmorStand.class);

            stand.setVisible(false);
            stand.setGravity(false);
            // A marker armor stand has no hitbox; being invisible and without gravity, it serves
            // only to show its custom name in place.
            stand.setMarker(true);
            stand.customName(
                    Component.text(zoneName, NamedTextColor.GREEN)
            );
            stand.setCustomNameVisible(true);

            Zones.getInstance().getZoneManager()
                    .saveZone(
                            zoneName,
                            blockLocation,
                            player.getUniqueId()
                    );

            // =========================
            // 🎉 ЭФФЕКТЫ СОЗДАНИЯ
            // =========================

            // Яркие частицы над мишенью
            blockLocation.getWorld().spawnParticle(
                    Particle.HAPPY_VILLAGER,
                    blockLocation.clone().add(0.5, 1.0, 0.5),
                    30,
                    0.5,
                    0.5,
                    0.5,
                    0.1
            );

            // 🔊 Звук создания
            blockLocation.getWorld().playSound(
                    blockLocation,
                    Sound.ENTITY_PLAYER_LEVELUP,
                    1.0f,
                    1.2f
            );

            // 📩 Сообщение
            player.sendMessage(
                    Component.text(
                            "Зона создана: " + zoneName,
                            NamedTextColor.GREEN
                    )
            );
        });
    }
}
