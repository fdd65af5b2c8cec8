/*
 * Checks what outlives a restart in the `survival_auctions` table and in the chat settings.
 * Positions are written on disable and read back on enable, and withdrawing one deletes its row. A
 * stored auction-chat opt-out takes effect at join, and the queue is dropped at quit. A config
 * reload changes the auction time without listing stored positions twice.
 */
package net.drasavel.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.drasavel.core.api.SQL;
import net.drasavel.core.service.player.DefaultPlayerService;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest {
    /**
     * Counts rows straight from the table, not through AuctionService.
     */
    static int rows() {
        return SQL.getJooq().fetch("SELECT * FROM `survival_auctions`").size();
    }

    @Test
    void positionsOutliveARestartAndClosingDeletesTheRow() {
        Player alice = join("alice");
        // Damage, name, two lore lines and two enchantments, so the equality checks after the
        // reload cover each of them.
        run("give alice DIAMOND_SWORD damage=7 name=Blade lore=A|B ench=SHARPNESS:2 ench=MENDING:1", "coins alice 10");
        list(alice, "900");
        ItemStack item = service().getActiveAuctions().get(0).getItem();
        // Disabling writes the listed position as one row.
        plugin.onDisable();
        assertEquals(1, rows());
        plugin.onEnable();
        AuctionPosition position = service().getActiveAuctions().get(0);
        assertTrue(position.isSaved());
        // The item read back from the row must equal the listed one, with price 900 and the saved
        // flag set.
        assertEquals(item, position.getItem());
        assertEquals(900, position.getPrice());
        // Withdrawing the reloaded position deletes its row and gives back an equal item.
        run("alice: /auc gui", "click alice 2 4");
        assertEquals(0, rows());
        assertEquals(item, alice.getInventory().getItem(0));
    }

    @Test
    void joinLoadsTheChatSettingAndQuitDropsTheQueue() {
        // bob's view_auc setting is stored as false before he joins, so the join must load it. bob
        // misses the announcement carol gets and sees the action-bar notice instead.
        SQL.getJooq().execute("INSERT INTO `player_chat_settings` VALUES (?, ?, ?)", DefaultPlayerService.getInstance().getId("bob"),
                service().getChatService().getChatSettingIdSync("view_auc"), false);
        Player alice = join("alice", "drasavel.auction.reports"), bob = join("bob"), carol = join("carol");
        run("give alice DIAMOND", "give bob DIAMOND", "alice: /auc start", "alice: /auc 100", "bob: /auc 100");
        assertTrue(got(carol, "§falice §eначинает аукцион!"));
        assertFalse(got(bob, "§falice §eначинает аукцион!"));
        assertTrue(got(bob, "action bar: " + tr("auction.action_bar.у_вас_отключен_чат_аукциона")));
        assertEquals(1, service().getAuctions().size());
        // The one queued auction is bob's, since alice's is running, and quitting removes it.
        run("quit bob");
        assertTrue(service().getAuctions().isEmpty());
    }

    @Test
    void reloadAppliesTheConfigAndListsStoredPositionsOnce() throws Exception {
        Player alice = join("alice"), bob = join("bob");
        run("give alice DIAMOND", "give bob DIAMOND", "coins alice 10", "coins bob 10");
        // alice's position is listed before the restart and loaded back; bob's is listed after it.
        list(alice, "100");
        plugin.onDisable();
        plugin.onEnable();
        list(bob, "100");
        // Only the file changes. The reload command must apply 30 and still leave two positions,
        // not a second copy of alice's.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("time-auction: 10", "time-auction: 30"));
        run("reload");
        assertEquals(30, service().getTimeAuction());
        assertEquals(2, service().getActiveAuctions().size());
    }
}
