// Stand-in for the Paper server API: static access to the one running stand-in server.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    /** The name is null for a player the server has never seen. */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return new OfflinePlayer(server.players.values().stream().filter(player -> player.getUniqueId().equals(uuid))
                .map(Player::getName).findFirst().orElse(null));
    }

    public static int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return server.players.size();
    }

    /** Stand-in only: what the server shows goes to its output, a line each. */
    public static void print(String line) {
        server.out.accept(line);
    }

    /** Stand-in only: a component as plain text. */
    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }
}
