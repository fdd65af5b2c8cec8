// Stand-in for the framework: its menu items, which may not be traded.
package net.drasavel.bukkit.service.hotitem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class HotItemUtils {
    private static final List<ItemStack> HOT_ITEMS = new ArrayList<>();

    static {
        ItemStack menu = new ItemStack(Material.NETHER_STAR);
        menu.getItemMeta().setDisplayName("§aMenu");
        HOT_ITEMS.add(menu);
    }

    public static boolean isHotItem(ItemStack item) {
        return HOT_ITEMS.stream().anyMatch(item::isSimilar);
    }
}
