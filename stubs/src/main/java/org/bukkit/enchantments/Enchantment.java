// Stand-in for the Bukkit API: a few enchantments to play with.
package org.bukkit.enchantments;

public enum Enchantment {
    SHARPNESS, UNBREAKING, EFFICIENCY, MENDING
}
