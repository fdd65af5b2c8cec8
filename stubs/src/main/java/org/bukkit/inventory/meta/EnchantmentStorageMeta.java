// Stand-in for the Bukkit API: the meta of an enchanted book, which stores its enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public boolean hasStoredEnchants() {
        return !stored.isEmpty();
    }

    /**
     * Returns the live map in this stub; Bukkit hands back an unmodifiable copy.
     */
    public Map<Enchantment, Integer> getStoredEnchants() {
        return stored;
    }

    public void addStoredEnchant(Enchantment enchantment, int level) {
        stored.put(enchantment, level);
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && stored.equals(((EnchantmentStorageMeta) o).stored);
    }
}
