/*
 * Exercises the chat auction run by /auc and /bid and their Russian aliases: help per permission,
 * switching auctions on and off with a saved flag, the queue checks, announcements, bids and
 * refunds, unsold returns and cancellations. Timing rests on ServerTest's config: 10-second
 * auctions, a 2-second pause and one premium slot, advanced with seconds(). The moderator
 * permission unlocks the moderator help and the start, stop and cancelcurrent subcommands. The
 * limit.guru permission makes a queue entry premium.
 */
package net.drasavel.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatAuctionTest extends ServerTest {
    /**
     * The tests give this permission to the player who switches auctions and cancels the current
     * one.
     */
    static final String MODERATOR = "drasavel.auction.reports";

    @Test
    void startsWithBothCommandsAndHelp() {
        Player alice = join("alice", MODERATOR), bob = join("bob");
        // /аукцион works like /auc. /ставка gets the disabled reply, since auctions start switched
        // off.
        run("alice: /auc", "bob: /аукцион help", "bob: /ставка");
        assertTrue(got(alice, tr("command.help.auc")) && got(alice, tr("command.help.auc_moder")));
        assertTrue(got(bob, tr("command.help.auc")));
        assertFalse(got(bob, tr("command.help.auc_moder")));
        assertTrue(got(bob, tr("auction.chat.аукцион_отключен")));
    }

    @Test
    void onlyModeratorsSwitchAuctionsAndTheSwitchSurvivesRestart() throws Exception {
        Player alice = join("alice", MODERATOR), bob = join("bob");
        assertFalse(service().isEnableAuction());
        // bob lacks the moderator permission, so start is refused and the flag stays false.
        run("bob: /auc start");
        assertTrue(got(bob, tr("нет_прав")));
        assertFalse(service().isEnableAuction());
        run("alice: /auc start");
        assertTrue(got(alice, tr("auction.chat.аукцион_включен")));
        // Disable closes the Spring context and enable builds a new one, so the enabled flag has
        // to be read back from AuctionService.yml.
        plugin.onDisable();
        plugin.onEnable();
        assertTrue(service().isEnableAuction());
        // bob's stop and cancelcurrent add two нет_прав to the one from his start, three in all.
        // alice's stop writes enable: false to the file.
        run("alice: /auc stop", "bob: /auc stop", "bob: /auc cancelcurrent");
        assertTrue(got(alice, tr("auction.chat.аукцион_выключен")));
        assertEquals(3, count(bob, tr("нет_прав")));
        assertTrue(Files.readString(CONFIG).contains("enable: false"));
    }

    @Test
    void queueingChecksEveryRule() {
        // bob and dave hold the premium permission, and the config allows one premium slot.
        Player alice = join("alice", MODERATOR), bob = join("bob", "drasavel.survival.auction.limit.guru");
        Player carol = join("carol"), dave = join("dave", "drasavel.survival.auction.limit.guru");
        run("give alice DIAMOND 10", "give bob DIAMOND 3", "give carol DIAMOND 3", "give dave DIAMOND 3", "alice: /auc 100");
        assertTrue(got(alice, tr("auction.chat.аукцион_отключен")));
        // abc is no number, and 0 is below the 1..100000 price range. Asking for 12 diamonds while
        // holding 10 gives the shortfall 12 - 10 = 2. The full option lists all 10, emptying slot
        // 0.
        run("alice: /auc start", "alice: /auc abc", "alice: /auc 0", "alice: /auc 12 100", "alice: /auc full 100");
        assertTrue(got(alice, tr("command.error.number", "%arg%", "abc")));
        assertTrue(got(alice, tr("command.error.range", "%min%", "1", "%max%", "100000")));
        assertTrue(got(alice, tr("auction.chat.не_хватает_вещей").replace("%amount%", "2")));
        // Integer division, so any price from 100 to 109 passes.
        assertEquals(10, service().getCurrent().getPrice() / 10);
        assertNull(alice.getInventory().getItem(0));
        // alice orders again while her own auction runs. carol holds a named nether star in slot
        // 1, which the auction refuses.
        run("give alice DIAMOND 2", "alice: /auc 100", "give carol NETHER_STAR name=§aMenu", "hold carol 1", "carol: /auc 1");
        assertTrue(got(alice, tr("auction.chat.подождите_аукцион_закончится")));
        assertTrue(got(carol, tr("auction.chat.этот_предмет_недопустим")));
        // bob queues 2 of his 3 diamonds, so his second order is refused. carol takes a regular
        // place, and dave finds the single premium slot taken by bob. alice finds every place
        // taken.
        run("bob: /auc 2 100", "bob: /auc 100", "hold carol 0", "carol: /auc 100", "dave: /auc 100", "alice: /auc 100");
        assertTrue(got(bob, tr("auction.chat.вы_уже_заказали_аукцион")));
        assertTrue(got(dave, tr("auction.chat.премиум_слоты_заняты", "{limit}", "1")));
        assertTrue(got(alice, tr("все_места_заняты")));
        // bob's premium entry is at index 0 and carol's regular one at index 1.
        assertTrue(service().getAuctions().get(0).isPremium());
        assertFalse(service().getAuctions().get(1).isPremium());
    }

    @Test
    void auctionAnnouncedBidOnAndSold() {
        Player alice = join("alice", MODERATOR), bob = join("bob"), carol = join("carol en");
        // A diamond sword has a maximum durability of 1561, so damage=156 leaves 1405/1561, shown
        // as 90%.
        run("give alice DIAMOND_SWORD damage=156 name=Excalibur lore=Old ench=SHARPNESS:5", "coins bob 1000", "coins carol 1000",
                "alice: /auc start", "alice: /auc 100");
        assertNull(alice.getInventory().getItem(0));
        assertTrue(got(bob, "§eПредмет: §fDiamond sword §ex1"));
        assertTrue(got(bob, "Excalibur [§fExcalibur\nOld]"));
        assertTrue(got(bob, "§eПрочность: §f90%"));
        assertTrue(got(bob, "§eЗачарования: §3Sharpness 5\n"));
        // carol joined with en, so her announcement is in English.
        assertTrue(got(carol, "§eStart price: §f100"));
        // A bare /bid bids the start price, so 100 of bob's 1000 coins are held and 900 remain.
        run("bob: /bid");
        assertEquals(900, coins(bob));
        seconds(8);
        // /bid 150 raises the current 100 by 150, to 250. bob gets his 100 back (1000) and carol
        // pays 250 (750).
        run("carol: /bid 150");
        // Four seconds after carol's bid, about 12 after the start, the sword is still
        // undelivered. One more second delivers it and pays alice 250.
        seconds(4);
        assertNull(carol.getInventory().getItem(0));
        assertEquals(1000, coins(bob));
        assertEquals(750, coins(carol));
        assertTrue(got(bob, tr("auction.chat.игрок_поднял_ставку", "%player%", "carol", "%price%", "250")));
        seconds(1);
        assertSame(Material.DIAMOND_SWORD, carol.getInventory().getItem(0).getType());
        assertEquals(250, coins(alice));
        assertTrue(got(alice, tr("auction.chat.аукцион_продано", "%player%", "carol", "%price%", "250")));
    }

    @Test
    void unsoldItemsReturnAndTheQueueMovesOn() {
        Player alice = join("alice", MODERATOR), bob = join("bob", "drasavel.survival.auction.limit.guru"), carol = join("carol");
        // alice's auction starts at once. carol queues next, then bob, who is premium.
        run("give alice DIAMOND 5", "give bob DIAMOND 5", "give carol DIAMOND 5", "alice: /auc start", "alice: /auc 100",
                "carol: /auc 100", "bob: /auc 100");
        // carol's diamonds vanish while she waits.
        carol.getInventory().setItem(0, null);
        // 11 seconds outlast alice's 10-second auction with no bids, so her 5 diamonds come back.
        seconds(11);
        assertEquals(5, alice.getInventory().getItem(0).getAmount());
        assertTrue(got(alice, tr("auction.chat.аукцион_отменен_ставок_не_было")));
        // After the 2-second pause, bob's premium entry runs ahead of carol's earlier one.
        seconds(2);
        assertSame(bob, service().getCurrent().getSession().getPlayer());
        // 12 seconds cover bob's 10 plus the pause. carol then lacks the diamonds, so her turn is
        // canceled and nothing runs.
        seconds(12);
        assertTrue(got(carol, tr("auction.chat.аукцион_отменен_не_хватает")));
        assertNull(service().getCurrent());
    }

    @Test
    void bidRefusals() {
        Player alice = join("alice", MODERATOR), bob = join("bob"), carol = join("carol");
        // Auctions are on but none runs. The reply is the no-auction text with its §e colour codes
        // turned into §c.
        run("alice: /auc start", "bob: /bid");
        assertTrue(got(bob, tr("auction.chat.сейчас_нет_аукциона").replace("§e", "§c")));
        // In order: the seller's own bid is refused, and bob without coins is told he lacks 100.
        // With 100 he bids, and his second bid right after his own is refused. carol's raise of 5
        // is under the 100..9999 range, and x is no number, so bob stays the bidder.
        run("give alice DIAMOND", "alice: /auc 100", "alice: /bid", "bob: /bid", "coins bob 100", "bob: /bid", "bob: /bid",
                "carol: /bid 5", "carol: /bid x");
        assertTrue(got(alice, tr("auction.chat.нельзя_в_своем_аукционе")));
        assertTrue(got(bob, tr("coins.not_enough", "%amount%", "100")));
        assertTrue(got(bob, tr("auction.chat.нельзя_поднимать_после_себя")));
        assertTrue(got(carol, tr("command.error.range", "%min%", "100", "%max%", "9999")));
        assertTrue(got(carol, tr("command.error.number", "%arg%", "x")));
        assertSame(bob, service().getCurrent().getBidder().getPlayer());
    }

    @Test
    void cancelQueuedAndCurrent() {
        Player alice = join("alice", MODERATOR), bob = join("bob"), carol = join("carol");
        // alice's auction starts at once and bob's is queued. alice cannot cancel hers, while bob
        // can, but only once. carol's bid holds her 100, and cancelcurrent ends alice's auction.
        run("give alice DIAMOND", "give bob DIAMOND", "coins carol 100", "alice: /auc start", "alice: /auc 100", "bob: /auc 100",
                "alice: /auc cancel", "bob: /auc cancel", "bob: /auc cancel", "carol: /bid", "alice: /auc cancelcurrent");
        assertTrue(got(alice, tr("auction.chat.нельзя_отменить_уже_началось")));
        assertTrue(got(bob, tr("auction.chat.аукцион_отменен")) && got(bob, tr("auction.chat.вы_не_заказывали_аукцион")));
        assertTrue(got(bob, tr("auction.chat.текущий_аукцион_отменен")));
        // Canceling the running auction returns alice's diamond and carol's 100 coins.
        assertEquals(1, alice.getInventory().getItem(0).getAmount());
        assertEquals(100, coins(carol));
        run("alice: /auc cancelcurrent");
        assertTrue(got(alice, tr("auction.chat.сейчас_нет_аукциона").replace("§e", "§c")));
        // A second auction holds carol's 100. alice quitting ends it, refunds carol and puts the
        // diamond back in alice's inventory.
        run("alice: /auc 100", "carol: /bid");
        assertEquals(0, coins(carol));
        run("quit alice");
        assertNull(service().getCurrent());
        assertEquals(100, coins(carol));
        assertEquals(1, alice.getInventory().getItem(0).getAmount());
    }

    @Test
    void guiOpensTheAuctionMenu() {
        Player alice = join("alice");
        run("alice: /auc gui");
        // The main menu's (3,2) is the gold ingot that opens the full list.
        assertTrue(got(alice, "menu: " + tr("auction.title") + "\n  (3,2) GOLD_INGOT x1: " + tr("auction.open_auction_list")));
    }
}
