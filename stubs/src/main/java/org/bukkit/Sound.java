// Stand-in for the Bukkit API: the sounds that are played.
package org.bukkit;

public enum Sound {
    ENTITY_VILLAGER_NO, ENTITY_VILLAGER_TRADE
}
