/*
 * Builds a shared, paged menu that lists every active auction. The constructor sets the page count
 * from the auction count at construction time, and onLoadPage fills one page on request. Each page
 * shows up to 45 auctions in a 9-wide grid, or a red pane leading to "gui_auction_add" when there
 * are none. Help and back items are then added to every page.
 */
package net.drasavel.auction.gui;

import java.util.List;

import net.drasavel.auction.AuctionPosition;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.gui.GeneralGuiListMenuPages;
import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.GuiPage;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.core.api.Message;

import org.bukkit.DyeColor;

public class GeneralGuiMenuAuctionList extends GeneralGuiListMenuPages {

	private AuctionService auctionService = AuctionService.getInstance();

	public GeneralGuiMenuAuctionList(String menuId) {
		super(menuId, 6, "auction_list.title");
		List<AuctionPosition> auctions = AuctionService.getInstance().getActiveAuctions();
		// At 45 auctions per page, 0 auctions gives max(-1, 0) / 45 + 1 = 1 page, 45 gives 44 / 45
		// + 1 = 1, and 46 gives 45 / 45 + 1 = 2.
		setCountPage(Math.max((auctions.size() - 1), 0) / 45 + 1);
	}

    @Override
    public void onLoadPage(GuiPage page, Session sess) {
        // The list is read again on each page load, so a page shows the auctions active at that
        // moment, while the page count stays as set in the constructor.
        List<AuctionPosition> auctions = AuctionService.getInstance().getActiveAuctions();

        if (auctions == null || auctions.isEmpty()) {
            GuiItem item = new GuiItemOpenGui(page, 2, 2, ItemStackUtils.createColoredPane(DyeColor.RED),
                    Message.getTranslation("auction.аукционов_нет", sess.getLang()), "gui_auction_add");
            page.addItem(item, sess.getLang());
        }
        else {
            // The page number times 45 is the first index, clamped to the list size so subList
            // never starts past the end. With 50 auctions, page number 1 starts at 45 and shows 5
            // items.
            int start = Math.min(page.getPage() * 45, auctions.size());

            int x = 1, y = 1;

            for (AuctionPosition auction : auctions.subList(start, Math.min(auctions.size(), start + 45))) {

                page.addItem(new GuiItemAuctionPosition(page, x, y, auction, sess.getLang()), sess.getLang());

                // Slots run left to right, and the tenth item wraps to x=1 on the next row, so 45
                // items fill rows 1 to 5.
                if (++x > 9) {
                    x = 1;
                    y++;
                }
            }
        }

        // Help
        page.addItem(new GuiItemHelp(page, sess.getLang(), "auction.list.help"), sess.getLang());
        // Back
        page.addItem(new GuiItemBack(page, sess.getLang(), "gui_auction_menu"), sess.getLang());

    }

}
