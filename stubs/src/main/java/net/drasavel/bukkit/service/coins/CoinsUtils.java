// Stand-in for the framework: takes coins or tells the player they are short.
package net.drasavel.bukkit.service.coins;

import net.drasavel.bukkit.api.CoinsService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.core.util.StringUtils;

public final class CoinsUtils {
    public static boolean tryTake(int amount, Session session, String server, CoinsService coinsService) {
        if (coinsService.takeCoins(session.getId(), server, amount)) {
            return true;
        }
        session.sendTranslation("coins.not_enough", "%amount%", StringUtils.toString(amount));
        return false;
    }
}
