/*
 * Drives the auction-house menus through console lines: listing an item through the add menu and
 * the coin-confirm menu, refusing a listing on cancel answers or a vanished item, showing
 * positions per language and per seller, paging the full list, buying and withdrawing. Each test
 * joins players and gives them items and coins. It then clicks menu coordinates in the same form
 * the menu dumps print. Finally it checks chat, coin balances, inventories and AuctionService's
 * active list.
 */
package net.drasavel.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.gui.DefaultGuiService;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AuctionHouseTest extends ServerTest {
    @Test
    void addingAnItemListsItForAFee() {
        Player alice = join("alice"), bob = join("bob");
        // The given diamonds are expected in slot 0. After listing, slot 0 is empty while this
        // slot-1 stack keeps all 5, so the add menu's (1,1) entry is the slot-0 stack.
        alice.getInventory().setItem(1, new ItemStack(Material.DIAMOND, 5));
        // Opens the auction menu, goes to the add menu and picks (1,1), the entry that shows the
        // five diamonds.
        run("give alice DIAMOND 5", "coins alice 100", "alice: /auc gui", "click alice 7 2", "click alice 2 2", "click alice 1 1");
        assertTrue(got(alice, "(1,1) DIAMOND x5: Diamond"));
        assertTrue(got(alice, tr("auction.chat.add_item.enter_price")));
        // The price goes in as a chat line, and (3,1) is the green confirm pane of the coins menu.
        // The fee for 500 is 5 coins, leaving 100 - 5 = 95.
        run("alice: 500", "click alice 3 1");
        // The listing is not broadcast, so bob has no message containing 500.
        assertFalse(got(bob, "500"));
        assertEquals(95, coins(alice));
        assertNull(alice.getInventory().getItem(0));
        assertEquals(5, alice.getInventory().getItem(1).getAmount());
        assertTrue(got(alice, tr("auction.chat.add_item.success", "%price%", "500")));
        // After paying, alice's own list opens with the position at (1,1), in Russian and with her
        // as seller.
        assertTrue(got(alice, "menu: " + tr("auction.title") + "\n  (1,1) DIAMOND x1: §fDiamond x5: 500 монет, продавец alice"));
        // (1,6) leads back to the main menu, where the same position is shown at (2,4).
        run("click alice 1 6");
        assertTrue(got(alice, "(2,4) DIAMOND x1: §fDiamond x5: 500 монет"));
    }

    @Test
    void addingCancels() {
        Player alice = join("alice");
        run("give alice DIAMOND 5", "give alice GOLD_INGOT 2");
        // Each answer must end the price prompt with the cancel message: a cancel word in either
        // language, a non-number and an empty line, four in all.
        for (String answer : new String[]{"отмена", "cancel", "12a", ""}) {
            list(alice, answer);
        }
        assertEquals(4, count(alice, tr("auction.chat.add_item.cancel")));
        DefaultGuiService.getInstance().openGeneralGui(Session.getSession(alice), "gui_auction_add");
        // Slot 0 is held and then emptied, so the item chosen at (1,1) is gone when the price
        // arrives and not_have is sent.
        run("click alice 1 1", "hold alice 0");
        alice.getInventory().setItem(0, null);
        run("alice: 100");
        assertTrue(got(alice, tr("auction.chat.add_item.not_have")));
        // Slot 0 is empty now, so this lists the gold ingots, and alice has no coins for 10000.
        // Together with the red (7,1) cancel below, two canceled messages are expected, and the
        // ingots stay in slot 1.
        list(alice, "10000");
        DefaultGuiService.getInstance().openGeneralGui(Session.getSession(alice), "gui_auction_add");
        run("click alice 1 1", "alice: 100", "click alice 7 1");
        assertEquals(2, count(alice, tr("auction.chat.add_item.canceled")));
        assertEquals(2, alice.getInventory().getItem(1).getAmount());
        // With one coin, the chosen stack is removed between the price and the confirm. The
        // confirm must report not_have again, keep the single coin and leave the active list
        // empty.
        run("coins alice 1");
        DefaultGuiService.getInstance().openGeneralGui(Session.getSession(alice), "gui_auction_add");
        run("click alice 1 1", "alice: 100");
        alice.getInventory().setItem(1, null);
        run("click alice 3 1");
        assertEquals(2, count(alice, tr("auction.chat.add_item.not_have")));
        assertEquals(1, coins(alice));
        assertTrue(service().getActiveAuctions().isEmpty());
    }

    @Test
    void menusShowPositionsInEachLanguageAndOwnListOnlyOwn() {
        Player alice = join("alice"), bob = join("bob en");
        run("give alice DIAMOND 5", "give bob GOLD_INGOT 3", "coins alice 10", "coins bob 10");
        list(alice, "500");
        list(bob, "70");
        run("bob: /auc gui", "alice: /auc gui");
        // bob joined with en and alice without a language, so the same two positions render in
        // English and in Russian, both lists starting at (2,4).
        assertTrue(got(bob, "(2,4) DIAMOND x1: §fDiamond x5: 500 coins, seller alice\n  (3,4) GOLD_INGOT x1: §fGold ingot x3: 70 coins"));
        assertTrue(got(alice, "(2,4) DIAMOND x1: §fDiamond x5: 500 монет, продавец alice\n  (3,4) GOLD_INGOT x1: §fGold ingot x3: 70 монет"));
        // (7,2) opens the player's own list, which holds only bob's gold at (1,1).
        run("click bob 7 2");
        assertTrue(got(bob, "menu: Auction\n  (1,1) GOLD_INGOT x1: §fGold ingot x3: 70 coins, seller bob\n  (1,6) ARROW"));
    }

    @Test
    void fullListHasPagesAndAnAddButtonWhenEmpty() {
        Player alice = join("alice"), bob = join("bob");
        // (3,2) opens the full list; with no positions it shows a red pane at (2,2).
        run("bob: /auc gui", "click bob 3 2");
        assertTrue(got(bob, "(2,2) RED_STAINED_GLASS_PANE x1: " + tr("auction.аукционов_нет")));
        for (int i = 0; i < 45; i++) {
            // 45 positions go straight into the active list, with no add menu and no fee.
            service().getActiveAuctions().add(new AuctionPosition(Session.getSession(alice).getId(), new ItemStack(Material.DIAMOND), 1, 1, false));
        }
        run("give alice GOLD_INGOT", "coins alice 10");
        // This is the 46th position. A page holds 45 (columns 1 to 9, rows 1 to 5), so the last
        // diamond sits at (9,5), an arrow at (7,6) leads on, and the gold ingot opens page two at
        // (1,1).
        list(alice, "99");
        assertTrue(got(bob, "(9,5) DIAMOND x1"));
        assertTrue(got(bob, "(7,6) ARROW x1: " + tr("gui.next")));
        run("click bob 7 6");
        assertTrue(got(bob, "menu: " + tr("auction_list.title") + "\n  (1,1) GOLD_INGOT x1: §fGold ingot x1: 99 монет"));
    }

    @Test
    void buyingPaysTheSellerAndGivesTheItem() {
        Player alice = join("alice"), bob = join("bob"), carol = join("carol");
        run("give alice DIAMOND 5", "coins alice 5");
        list(alice, "500");
        // alice paid the 5-coin fee out of her 5. bob's 100 coins are short of 500, so his click
        // at (2,4) is refused.
        run("coins bob 100", "bob: /auc gui", "click bob 2 4");
        assertTrue(got(bob, tr("auction.chat.not_have_money")));
        run("coins bob 400", "carol: /auc gui");
        // bob now has 500. Both clicks go to the console back to back, so carol clicks the
        // position bob is buying. She gets the villager-no sound and the auction menu a second
        // time.
        Bukkit.console("click bob 2 4");
        Bukkit.console("click carol 2 4");
        run();
        // The 5 diamonds land in bob's slot 0 and his 500 coins are spent, so alice ends at 0 +
        // 500 = 500.
        assertEquals(5, bob.getInventory().getItem(0).getAmount());
        assertEquals(0, coins(bob));
        assertEquals(500, coins(alice));
        assertTrue(got(carol, "sound: ENTITY_VILLAGER_NO"));
        assertEquals(2, count(carol, "menu: " + tr("auction.title")));
        assertTrue(service().getActiveAuctions().isEmpty());
    }

    @Test
    void withdrawingGivesTheItemBack() {
        Player alice = join("alice");
        run("give alice DIAMOND 5", "coins alice 5");
        list(alice, "500");
        // Clicking one's own position at (2,4) withdraws it and returns the stack to slot 0.
        run("alice: /auc gui", "click alice 2 4");
        assertTrue(got(alice, tr("auction.chat.снято_с_продажи")));
        assertEquals(5, alice.getInventory().getItem(0).getAmount());
        assertTrue(service().getActiveAuctions().isEmpty());
    }
}
