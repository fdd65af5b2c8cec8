// Stand-in for the framework: one item of a type.
package net.drasavel.bukkit.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SimpleItem extends ItemStack {
    public SimpleItem(Material type) {
        super(type);
    }
}
