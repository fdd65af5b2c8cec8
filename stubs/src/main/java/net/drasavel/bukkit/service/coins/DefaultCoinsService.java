// Stand-in for the framework: the coins service bean.
package net.drasavel.bukkit.service.coins;

import net.drasavel.bukkit.api.CoinsService;

import org.springframework.stereotype.Service;

@Service
public class DefaultCoinsService extends CoinsService {
    private static DefaultCoinsService instance;

    public DefaultCoinsService() {
        instance = this;
    }

    public static DefaultCoinsService getInstance() {
        return instance;
    }
}
