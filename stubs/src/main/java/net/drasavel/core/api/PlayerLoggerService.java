// Stand-in for the framework: the log of what players do.
package net.drasavel.core.api;

import java.util.logging.Logger;

import org.springframework.stereotype.Service;

@Service
public class PlayerLoggerService {
    private static final Logger log = Logger.getLogger("players");

    public void log(int playerId, String text) {
        log.info("player " + playerId + ": " + text);
    }
}
