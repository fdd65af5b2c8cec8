/*
 * Builds a per-player, paged list of the player's own active auctions, found by matching each
 * position's player id to the session id. The constructor sets the page count and loads the
 * current page right away if one is open. onLoadPage filters again and lays out up to 45 positions
 * per page in a 9-wide grid. When the player has no auctions, a red pane leads to
 * "gui_auction_add". Back and help items finish each page.
 */
package net.drasavel.auction.gui;

import java.util.List;
import java.util.stream.Collectors;

import net.drasavel.auction.AuctionPosition;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.GuiPage;
import net.drasavel.bukkit.service.gui.IndividualGuiMenuPages;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.core.api.Message;

import org.bukkit.DyeColor;

public class IndividualGuiMenuPlayerAuctionItemList extends IndividualGuiMenuPages {

    private AuctionService auctionService = AuctionService.getInstance();

    public IndividualGuiMenuPlayerAuctionItemList(String menuId, Session sess) {
        super(menuId, sess, 6, "auction.title", 1);

        List<AuctionPosition> auctions =
                AuctionService.getInstance().getActiveAuctions().stream()
                .filter(auction -> auction.getPlayerId() == sess.getId())
                .collect(Collectors.toList());

        // With 45 per page, 0 owned auctions still gives 1 page, and 90 give 89 / 45 + 1 = 2.
        setCountPage(Math.max((auctions.size() - 1), 0) / 45 + 1);
        // A value of -1 means no page is current for this session, so nothing is loaded yet.
        if (getCurrentPage(sess) != -1) {
            onLoadPage(getPage(getCurrentPage(sess), sess), sess);
        }
    }

    @Override
    public void onLoadPage(GuiPage page, Session sess) {
        // Filtering again at load time keeps the page up to date after sales or withdrawals. The
        // page count, however, is not recomputed here.
        List<AuctionPosition> auctions =
                AuctionService.getInstance().getActiveAuctions().stream()
                        .filter(auction -> auction.getPlayerId() == this.getSession().getId())
                        .collect(Collectors.toList());
        if (auctions.isEmpty()) {
            GuiItem item = new GuiItemOpenGui(page, 2, 2, ItemStackUtils.createColoredPane(DyeColor.RED),
                    Message.getTranslation("auction.твоих_аукционов_нет", this.getSession().getLang()), "gui_auction_add");
            page.addItem(item, sess.getLang());
        }
        else {
            // The page number times 45 is the first index, clamped to the list size. With 50 owned
            // auctions, page number 1 shows positions 45 to 49.
            int start = Math.min(page.getPage() * 45, auctions.size());

            int x = 1, y = 1;

            for (AuctionPosition auction : auctions.subList(start, Math.min(auctions.size(), start + 45))) {

                // The items reuse GuiItemAuctionPosition, so clicking one of the player's own
                // positions withdraws it and returns the items.
                page.addItem(new GuiItemAuctionPosition(page, x, y, auction, sess.getLang()), sess.getLang());

                if (++x > 9) {
                    x = 1;
                    y++;
                }
            }
        }

        page.addItem(new GuiItemBack(page, "gui_auction_menu"), sess.getLang());
        page.addItem(new GuiItemHelp(page), sess.getLang());

    }

}
