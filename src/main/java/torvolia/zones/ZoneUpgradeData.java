/*
 * Holds the resource cost of each zone upgrade as a static map from a zone's current level to
 * material amounts, read by ZoneUpgradeManager. The entry for 1 is what a level-1 zone pays to
 * reach level 2. Only levels 1 to 3 have entries, and upgradePlayerZone refuses level 4 before any
 * lookup.
 */
package torvolia.zones;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ZoneUpgradeData {
    /**
     * The inner maps are HashMaps, so materials are checked and taken in no fixed order.
     */
    public static final Map<Integer, Map<Material, Integer>> UPGRADES = new HashMap<>();

    static {
        Map<Material, Integer> level1 = new HashMap<>();
        level1.put(Material.OAK_LOG, 64);
        level1.put(Material.COBBLESTONE, 32);
        level1.put(Material.COAL, 48);
        level1.put(Material.IRON_INGOT, 12);
        level1.put(Material.GLASS, 5);
        level1.put(Material.TORCH, 5);
        level1.put(Material.CRAFTING_TABLE, 1);
        UPGRADES.put(1, level1);

        Map<Material, Integer> level2 = new HashMap<>();
        level2.put(Material.DIAMOND, 8);
        level2.put(Material.OAK_LOG, 32);
        level2.put(Material.IRON_BLOCK, 3);
        level2.put(Material.COBBLESTONE, 16);
        level2.put(Material.COAL, 25);
        level2.put(Material.RED_BED, 1);
        level2.put(Material.TORCH, 10);
        UPGRADES.put(2, level2);

        Map<Material, Integer> level3 = new HashMap<>();
        level3.put(Material.DIAMOND_BLOCK, 3);
        level3.put(Material.OAK_LOG, 32);
        level3.put(Material.COBBLESTONE, 25);
        level3.put(Material.COAL, 18);
        level3.put(Material.LANTERN, 5);
        level3.put(Material.ENCHANTING_TABLE, 1);
        level3.put(Material.ANVIL, 1);
        level3.put(Material.DIAMOND_PICKAXE, 1);
        UPGRADES.put(3, level3);
    }
}
