// Stand-in for the Bukkit API: the colours of the glass panes.
package org.bukkit;

public enum DyeColor {
    RED, GREEN
}
