// Stand-in for the Bukkit API: a player seen as the one who clicks in a menu.
package org.bukkit.entity;

public interface HumanEntity {
    void closeInventory();
}
