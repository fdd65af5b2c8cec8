/*
 * Base for the auction tests. Before each test it writes the config, drops the auction, coin and
 * chat-setting tables and enables a LibsPlugin. Its static helpers feed lines to the Bukkit
 * console, then drain AsyncScheduler and tick so queued work finishes. Players enter through join
 * and act through run, list and seconds, and count, got, coins and service check the outcome.
 * After each test every online player quits and the plugin is disabled.
 */
package net.drasavel.auction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gui.DefaultGuiService;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The stand-in server with LibsPlugin enabled on a clean database and config; the console drives it. */
abstract class ServerTest {
    /**
     * The file BukkitConfigurableService opens for a class named AuctionService when the data
     * folder is the DATA_DIR set in enable.
     */
    static final Path CONFIG = Path.of("target/test-data/AuctionService.yml");
    final LibsPlugin plugin = new LibsPlugin();

    @BeforeEach
    void enable() throws Exception {
        System.setProperty("DATA_DIR", "target/test-data");
        Files.createDirectories(CONFIG.getParent());
        // The timing tests rely on these values: 10-second auctions, a 2-second pause between them
        // and one premium slot.
        Files.writeString(CONFIG, "time-auction: 10\npause: 2\nlimit: 1\n");
        // The tables are dropped before onEnable, so beans that create their tables at startup, as
        // CoinsService does, start every test empty.
        SQL.getJooq().execute("DROP TABLE IF EXISTS `survival_auctions`, `coins`, `player_chat_settings`");
        plugin.onEnable();
    }

    @AfterEach
    void disable() {
        // The players are copied first so that quitting does not change the collection being
        // iterated.
        new ArrayList<>(Bukkit.getOnlinePlayers()).forEach(player -> run("quit " + player.getName()));
        plugin.onDisable();
    }

    // "join NAME [LANG]", then the permissions.
    static Player join(String line, String... permissions) {
        run("join " + line);
        Player player = Bukkit.getPlayer(line.split(" ")[0]);
        // Permissions go straight into the stub player's permission set after the join.
        player.permissions.addAll(java.util.List.of(permissions));
        return player;
    }

    // Console lines, each followed by the async work and the ticks it schedules.
    static void run(String... lines) {
        for (String line : lines) {
            Bukkit.console(line);
            // Three rounds let work pass between the async queue and the server tick up to three
            // times before the next line. Longer chains finish on a later line or in seconds.
            for (int i = 0; i < 3; i++) {
                AsyncScheduler.drain();
                Bukkit.tick();
            }
        }
    }

    static void seconds(int seconds) {
        // Twenty ticks per second; here each tick comes before its drain.
        for (int i = 0; i < seconds * 20; i++) {
            Bukkit.tick();
            AsyncScheduler.drain();
        }
    }

    static String tr(String key, String... pairs) {
        // Always the Russian text, which is what players joined without a language get. Checks on
        // English players use literal strings.
        return Message.getTranslation(key, Lang.RU, pairs);
    }

    static long count(Player player, String text) {
        // Matches substrings over every message the player has had since joining, so counts add up
        // across the whole test.
        return player.messages.stream().filter(message -> message.contains(text)).count();
    }

    static boolean got(Player player, String text) {
        return count(player, text) > 0;
    }

    // Lists the first item of the inventory through the add menu, paying the fee.
    static void list(Player player, String price) {
        DefaultGuiService.getInstance().openGeneralGui(Session.getSession(player), "gui_auction_add");
        String name = player.getName();
        // (1,1) picks the first inventory item and the price goes in as chat. (3,1) is the green
        // pane of the coin-confirm menu.
        run("click " + name + " 1 1", name + ": " + price, "click " + name + " 3 1");
    }

    static int coins(Player player) {
        // Balances are read for the server key survival.
        return DefaultCoinsService.getInstance().getCoins(Session.getSession(player).getId(), "survival");
    }

    static AuctionService service() {
        return AuctionService.getInstance();
    }
}
