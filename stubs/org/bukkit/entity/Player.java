// Stand-in for the Paper server API: an online player; what the player is shown is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Fixed by the name, as an offline-mode server does. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendMessage(String message) {
        Bukkit.print("[" + name + "] " + message);
    }

    public void sendMessage(Component message) {
        sendMessage(Bukkit.plain(message));
    }

    public void sendActionBar(Component message) {
        Bukkit.print("[" + name + " action bar] " + Bukkit.plain(message));
    }

    public InventoryView getOpenInventory() {
        // Null when no menu is open, unlike Paper, which then gives the player's own inventory
        // view.
        return openView;
    }

    public void openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        Bukkit.print("[" + name + " menu] " + openView.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            Bukkit.print("  " + slot + ": " + meta.getDisplayName() + " " + meta.getLore());
        }
    }

    public void closeInventory() {
        // No close event is fired here, unlike Paper, which fires InventoryCloseEvent.
        openView = null;
        Bukkit.print("[" + name + " menu] closed");
    }
}
