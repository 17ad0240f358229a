/*
 * Builds and opens a one-row chest menu with three named buttons, for creating, upgrading and
 * deleting the player's zone. The inventory is created with no holder, so its title constant is
 * the only thing on it that tells it apart from other inventories.
 */
package torvolia.zones.gui;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SettingsGui {

    public static final String TITLE = "§aУправление зоной";

    public static void open(Player player) {

        // Size 9 is a single row; slots 2, 4 and 6 space the three buttons apart with one empty
        // slot between each.
        Inventory inv = Bukkit.createInventory(
                null,
                9,
                TITLE
        );

        ItemStack createZone = new ItemStack(Material.NAME_TAG);
        ItemMeta createMeta = createZone.getItemMeta();
        createMeta.setDisplayName("§aСоздать зону");
        createZone.setItemMeta(createMeta);

        ItemStack upgradeZone = new ItemStack(Material.GOLD_BLOCK);
        ItemMeta upgradeMeta = upgradeZone.getItemMeta();
        upgradeMeta.setDisplayName("§6Апгрейд зоны");
        upgradeZone.setItemMeta(upgradeMeta);

        ItemStack deleteZone = new ItemStack(Material.BARRIER);
        ItemMeta deleteMeta = deleteZone.getItemMeta();
        deleteMeta.setDisplayName("§cУдалить мою зону");
        deleteZone.setItemMeta(deleteMeta);

        inv.setItem(2, createZone);
        inv.setItem(4, upgradeZone);
        inv.setItem(6, deleteZone);

        player.openInventory(inv);
    }
}
