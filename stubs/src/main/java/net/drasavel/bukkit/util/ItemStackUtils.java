// Stand-in for the framework: items to and from JSON, and glass panes.
package net.drasavel.bukkit.util;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStackUtils {
    private static final Gson GSON = new Gson();

    // Empty parts are left out, so that the JSON stays short.
    private record Data(Material type, int amount, short damage, String name, List<String> lore,
                        Map<Enchantment, Integer> ench, Map<Enchantment, Integer> stored) {
    }

    public static String serializeToJson(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        Map<Enchantment, Integer> stored = meta instanceof EnchantmentStorageMeta && ((EnchantmentStorageMeta) meta).hasStoredEnchants()
                ? ((EnchantmentStorageMeta) meta).getStoredEnchants() : null;
        return GSON.toJson(new Data(item.getType(), item.getAmount(), item.getDurability(), meta.getDisplayName(),
                meta.getLore(), item.getEnchantments().isEmpty() ? null : item.getEnchantments(), stored));
    }

    public static ItemStack deserializeFromJson(String json) {
        Data data = GSON.fromJson(json, Data.class);
        ItemStack item = new ItemStack(data.type(), data.amount());
        item.setDurability(data.damage());
        item.getItemMeta().setDisplayName(data.name());
        item.getItemMeta().setLore(data.lore());
        if (data.ench() != null) {
            data.ench().forEach(item::addUnsafeEnchantment);
        }
        if (data.stored() != null) {
            data.stored().forEach(((EnchantmentStorageMeta) item.getItemMeta())::addStoredEnchant);
        }
        return item;
    }

    public static ItemStack createColoredPane(DyeColor color) {
        return new ItemStack(Material.valueOf(color.name() + "_STAINED_GLASS_PANE"));
    }
}
