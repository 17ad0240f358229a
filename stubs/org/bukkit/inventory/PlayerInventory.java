// Stand-in for the Paper server API: a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    /** The live stacks: changing one changes the inventory. */
    public ItemStack[] getContents() {
        return contents;
    }

    public ItemStack getItemInMainHand() {
        return contents[0] == null ? new ItemStack(Material.AIR) : contents[0];
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item;
    }

    /** Puts the stack into the first empty slot. */
    public void addItem(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null || contents[slot].getType() == Material.AIR) {
                contents[slot] = item;
                return;
            }
        }
    }
}
