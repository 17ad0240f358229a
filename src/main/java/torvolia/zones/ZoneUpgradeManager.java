/*
 * Checks and removes a level's upgrade cost from a player's inventory, adding up every stack of
 * each material named in the cost map. upgradePlayerZone calls hasResources first and
 * takeResources only after it passes.
 */
package torvolia.zones;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ZoneUpgradeManager {
    /**
     * Returns false for a level with no cost entry, and false at the first material the player is
     * short of.
     */
    public static boolean hasResources(Player player, int level) {
        Map<Material, Integer> req = ZoneUpgradeData.UPGRADES.get(level);
        if (req == null) return false;
        for (var entry : req.entrySet()) {
            Material mat = entry.getKey();
            int amount = entry.getValue();
            if (count(player, mat) < amount) return false;
        }
        return true;
    }

    /**
     * A level with no cost entry takes nothing.
     */
    public static void takeResources(Player player, int level) {
        Map<Material, Integer> req = ZoneUpgradeData.UPGRADES.get(level);
        if (req == null) return;
        for (var entry : req.entrySet()) {
            remove(player, entry.getKey(), entry.getValue());
        }
    }
    private static int count(Player player, Material type) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == type) {
                count += item.getAmount();
            }
        }
        return count;
    }
    /**
     * Takes from stacks in slot order. For example, 12 iron from stacks of 5 and 10 empties the
     * first, leaving 7, then cuts the second to 3. If the player holds less than asked, every
     * matching stack is emptied and the shortfall is ignored.
     */
    private static void remove(Player player, Material type, int amount) {
        int remaining = amount;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == type) {
                if (item.getAmount() > remaining) {
                    item.setAmount(item.getAmount() - remaining);
                    return;
                } else {
                    remaining -= item.getAmount();
                    item.setAmount(0);
                }
            }
        }
    }
}
