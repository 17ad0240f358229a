/*
 * Shows an action-bar message when a player moves into a zone or out of all zones. Each move looks
 * up the zone at the destination and compares it with the name remembered for that player in
 * currentZone. Entering a different zone stores and announces the new one, and leaving every zone
 * clears the entry and announces the zone that was left.
 */
package torvolia.zones.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import torvolia.zones.Zones;

public class ZoneEnterListener implements Listener {

    /**
     * Holds each player's last zone name; an entry exists only while that player is inside some
     * zone.
     */
    private final Map<UUID, String> currentZone = new HashMap<>();

    @EventHandler
    public void onMove(PlayerMoveEvent event) {

        Player player = event.getPlayer();

        // This runs on every move event, including head turns, and scans all zones each time. The
        // player still stands at the old location, so the zone is looked up where they move to.
        String newZone = getZoneAt(event.getTo());
        String oldZone = currentZone.get(player.getUniqueId());

        if (newZone != null) {

            // Only a change of zone name triggers a message, so moving within the same zone stays
            // silent, and two zones sharing one name count as one.
            if (!newZone.equals(oldZone)) {

                currentZone.put(player.getUniqueId(), newZone);

                player.sendActionBar(
                        Component.text("Территория: " + newZone, NamedTextColor.GREEN)
                );
            }

        } else if (oldZone != null) {

            currentZone.remove(player.getUniqueId());

            player.sendActionBar(
                    Component.text("Вы покинули территорию: " + oldZone, NamedTextColor.RED)
            );
        }
    }

    private String getZoneAt(Location playerLoc) {

        FileConfiguration cfg = Zones.getInstance().getConfig();

        ConfigurationSection zones = cfg.getConfigurationSection("zones");
        if (zones == null) return null;

        for (String id : zones.getKeys(false)) {

            String world = cfg.getString("zones." + id + ".world");
            if (world == null || !world.equals(playerLoc.getWorld().getName()))
                continue;

            double x = cfg.getDouble("zones." + id + ".x");
            double y = cfg.getDouble("zones." + id + ".y");
            double z = cfg.getDouble("zones." + id + ".z");
            // A zone is a sphere around its centre with a radius of 20 blocks unless one is
            // stored. For example, a centre at 0, 64, 0 reaches a player at 12, 64, 16, since the
            // distance is exactly 20.
            int radius = cfg.getInt("zones." + id + ".radius", 20);

            Location center = new Location(playerLoc.getWorld(), x, y, z);

            // Where zones overlap, the first key in config order wins.
            if (center.distance(playerLoc) <= radius) {
                return cfg.getString("zones." + id + ".name");
            }
        }

        return null;
    }
}
