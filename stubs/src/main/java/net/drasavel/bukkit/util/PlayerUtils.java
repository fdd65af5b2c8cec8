// Stand-in for the framework: giving items, sounds and the action bar.
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.api.Session;
import net.drasavel.core.api.Message;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerUtils {
    // amount items like item, in stacks of at most 64.
    public static void giveItems(Player player, ItemStack item, int amount) {
        ItemStack items = item.clone();
        items.setAmount(amount);
        player.getInventory().addItem(items);
    }

    public static void playSound(Player player, Sound sound) {
        player.playSound(sound);
    }

    public static void sendActionBarKey(Session session, String key) {
        session.getPlayer().sendActionBar(Message.getTranslation(key, session.getLang()));
    }
}
