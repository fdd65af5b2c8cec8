// Stand-in for the framework: item types by name.
package net.drasavel.bukkit.util;

import org.bukkit.Material;

public final class MaterialUtils {
    public static Material getMaterial(String name) {
        return Material.valueOf(name.toUpperCase());
    }
}
