// Stand-in for the Paper server API: the enchantment the plug-in adds for a glint.
package org.bukkit.enchantments;

public enum Enchantment {
    UNBREAKING
}
