/*
 * Builds and opens a three-row menu that describes the next upgrade of the player's zone. The zone
 * level comes from the zone manager. For levels below 4 the upgrade button's lore lists the next
 * block and the required materials, read from ZoneUpgradeData.UPGRADES for that level and named
 * through formatMaterial. A glowing final-level item and a close button are placed whatever the
 * level. Only the display is built here; nothing is charged or changed.
 */
package torvolia.zones.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import torvolia.zones.ZoneUpgradeData;
import torvolia.zones.Zones;

public class UpgradeGui {

    public static final String TITLE = "§6Улучшение зоны";

    public static void open(Player player) {

        // 27 slots make three rows of nine; slots 11 and 15 sit in the middle row and slot 22 in
        // the centre of the bottom row.
        Inventory inv = Bukkit.createInventory(
                null,
                27,
                TITLE
        );

        // получаем текущий уровень зоны
        int level = Zones.getInstance()
                .getZoneManager()
                .getZoneLevel(player.getUniqueId());

        /*
        ===========================
                КНОПКА УЛУЧШЕНИЯ
        ===========================
         */

        ItemStack upgrade = new ItemStack(Material.COMPASS);
        ItemMeta upgradeMeta = upgrade.getItemMeta();

        upgradeMeta.setDisplayName("§6Улучшить зону");

        List<String> lore = new ArrayList<>();

        // Level 4 or higher counts as fully upgraded and shows only these two lines, with no
        // resource list.
        if (level >= 4) {
            lore.add("§aМаксимальный уровень");
            lore.add("§7Зона полностью улучшена");
        } else {

            lore.add("§7Текущий уровень: §f" + level);
            lore.add("");

            // ===== СЛЕДУЮЩИЙ БЛОК =====
            switch (level) {

                case 1 -> lore.add("§7Следующий блок: §fЖелезный блок");

                case 2 -> lore.add("§7Следующий блок: §bАлмазный блок");

                case 3 -> lore.add("§7Следующий блок: §aИзумрудный блок");
            }

            lore.add("");

            // ===== РЕСУРСЫ =====
            lore.add("§eТребуется:");

            // The map is looked up by the current level, so level 2 shows the cost of going from 2
            // to 3; a missing entry leaves the list under the heading empty.
            Map<Material, Integer> resources =
                    ZoneUpgradeData.UPGRADES.get(level);

            if (resources != null) {

                for (Map.Entry<Material, Integer> entry : resources.entrySet()) {

                    // Each entry becomes one line; for example, IRON_INGOT mapped to 16 renders as
                    // "16x" followed by its localized name.
                    lore.add(
                            "§f"
                                    + entry.getValue()
                                    + "x "
                                    + formatMaterial(entry.getKey())
                    );
                }
            }

            lore.add("");
            lore.add("§aНажмите для улучшения");
        }

        upgradeMeta.setLore(lore);
        upgrade.setItemMeta(upgradeMeta);

        /*
        ===========================
                МАКСИМАЛЬНЫЙ УРОВЕНЬ
        ===========================
         */

        ItemStack maxLevel = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta maxMeta = maxLevel.getItemMeta();

        maxMeta.setDisplayName("§aМаксимальный уровень");

        // Passing true for ignoreLevelRestriction adds the enchantment glint, and HIDE_ENCHANTS
        // then removes the enchantment line from the tooltip, so only the glow remains.
        maxMeta.addEnchant(
                Enchantment.UNBREAKING,
                1,
                true
        );

        maxMeta.addItemFlags(
                ItemFlag.HIDE_ENCHANTS
        );

        maxMeta.setLore(
                List.of(
                        "§7Финальный уровень зоны"
                )
        );

        maxLevel.setItemMeta(maxMeta);

        /*
        ===========================
                ЗАКРЫТЬ
        ===========================
         */

        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();

        closeMeta.setDisplayName("§cЗакрыть");
        close.setItemMeta(closeMeta);

        /*
        ===========================
                ПРЕДМЕТЫ В GUI
        ===========================
         */

        // кнопка улучшения
        inv.setItem(11, upgrade);

        // максимальный уровень
        inv.setItem(15, maxLevel);

        // закрыть
        inv.setItem(22, close);

        player.openInventory(inv);
    }

    /**
     * Maps the materials used in upgrade costs to display names; a material not listed falls back
     * to its enum constant name, so GOLD_BLOCK shows as "GOLD_BLOCK".
     */
    private static String formatMaterial(Material material) {

        return switch (material) {

            case OAK_LOG -> "Дубовое бревно";

            case COBBLESTONE -> "Булыжник";

            case IRON_INGOT -> "Железный слиток";

            case IRON_BLOCK -> "Железный блок";

            case STRING -> "Нить";

            case STICK -> "Палка";

            case GOLD_INGOT -> "Золотой слиток";

            case DIAMOND -> "Алмаз";

            case EMERALD -> "Изумруд";

            case NETHERITE_INGOT -> "Незеритовый слиток";

            case LANTERN -> "Фонарь";

            case ANVIL -> "Наковальня";

            case DIAMOND_AXE -> "Алмазный Топор";

            case DIAMOND_PICKAXE -> "Алмазная Кирка";

            case GLASS -> "Стекло";

            case ENCHANTING_TABLE -> "Стол Зачаровывания";

            case TORCH -> "Факел";

            case CRAFTING_TABLE -> "Верстак";

            case COAL -> "Уголь";

            case RED_BED -> "Красная Кровать";

            default -> material.name();
        };
    }
}
