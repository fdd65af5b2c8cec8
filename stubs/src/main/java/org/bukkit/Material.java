// Stand-in for the Bukkit API: item types, with the durability of the tools among them.
package org.bukkit;

public enum Material {
    GOLD_INGOT, CHEST, BOOK, WRITTEN_BOOK, ENCHANTED_BOOK, DIAMOND, NETHER_STAR, ARROW, DIAMOND_SWORD(1561),
    RED_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE;

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
