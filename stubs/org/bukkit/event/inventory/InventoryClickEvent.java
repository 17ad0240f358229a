// Stand-in for the Paper server API: a player clicking a slot of the open menu.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final Player who;
    private final int rawSlot;

    public InventoryClickEvent(Player who, int rawSlot) {
        this.who = who;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return who.getOpenInventory();
    }

    public Player getWhoClicked() {
        return who;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
