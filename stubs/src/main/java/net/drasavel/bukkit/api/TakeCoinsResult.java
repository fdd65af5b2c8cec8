// Stand-in for the framework: how a confirmed payment ended.
package net.drasavel.bukkit.api;

public enum TakeCoinsResult {
    PAID, NOT_ENOUGH, CANCELED
}
