// Stand-in for the Bukkit API: a player's 36 slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() {
        return Arrays.stream(slots).map(item -> item == null ? null : item.clone()).toArray(ItemStack[]::new);
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    // Whole equal stacks, as in Bukkit: type, amount and meta.
    public boolean contains(ItemStack item) {
        return Arrays.asList(slots).contains(item);
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (item.equals(slots[i])) {
                slots[i] = null;
            }
        }
    }

    // Fills similar stacks and empty slots up to 64 each; what does not fit is lost.
    public void addItem(ItemStack item) {
        int left = item.getAmount();
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] == null) {
                slots[i] = item.clone();
                slots[i].setAmount(0);
            }
            if (slots[i].isSimilar(item)) {
                int add = Math.min(left, 64 - slots[i].getAmount());
                slots[i].setAmount(slots[i].getAmount() + add);
                left -= add;
            }
        }
    }
}
