package torvolia.zones.listeners;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import torvolia.zones.ZoneManager;
import torvolia.zones.Zones;
import torvolia.zones.gui.SettingsGui;
import torvolia.zones.gui.UpgradeGui;

/**
 * Handles clicks in the settings and upgrade menus. Their inventories have no holder, so they are
 * told apart by the view's title.
 */
public class GuiListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent e) {

        String title = e.getView().getTitle();
        if (!title.equals(SettingsGui.TITLE) && !title.equals(UpgradeGui.TITLE)) return;

        // Every click in either menu is cancelled, so no item can be taken out of it.
        e.setCancelled(true);

        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        ZoneManager zoneManager = Zones.getInstance().getZoneManager();

        if (title.equals(SettingsGui.TITLE)) {
            switch (e.getRawSlot()) {

                // ChatListener takes the player's next chat message as the zone's name.
                case 2 -> {
                    ZoneManager.WAITING_FOR_NAME.add(uuid);
                    player.closeInventory();
                    player.sendMessage("§aВведите название зоны в чат");
                }

                case 4 -> UpgradeGui.open(player);

                case 6 -> {
                    boolean deleted = zoneManager.deletePlayerZone(uuid);
                    player.closeInventory();
                    player.sendMessage(deleted ? "§aВаша зона удалена!" : "§cУ вас нет зоны!");
                }
            }
            return;
        }

        switch (e.getRawSlot()) {

            // upgradePlayerZone tells the max-level and no-zone cases itself, so any other refusal
            // means the items are short.
            case 11 -> {
                if (!zoneManager.upgradePlayerZone(player)
                        && zoneManager.hasZone(uuid)
                        && zoneManager.getZoneLevel(uuid) < 4) {
                    player.sendMessage("§cНедостаточно ресурсов для улучшения!");
                }
            }

            case 22 -> player.closeInventory();
        }
    }
}
