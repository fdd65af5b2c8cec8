// Stand-in for the framework: counting and removing similar items.
package net.drasavel.bukkit.util;

import java.util.Arrays;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class InventoryUtils {
    public static int getAmount(Inventory inventory, ItemStack item) {
        return Arrays.stream(inventory.getContents()).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum();
    }

    public static void removeItems(Inventory inventory, ItemStack item, int amount) {
        for (int slot = 0; slot < 36 && amount > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (item.isSimilar(stack)) {
                int taken = Math.min(amount, stack.getAmount());
                stack.setAmount(stack.getAmount() - taken);
                amount -= taken;
                if (stack.getAmount() == 0) {
                    inventory.setItem(slot, null);
                }
            }
        }
    }
}
