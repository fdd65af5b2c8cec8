/*
 * Builds the shared main auction menu. It has two buttons that open the full auction list and the
 * player's own list. For each language it also shows a preview of up to seven active auctions in
 * row 4, followed by a help item. The preview is built once, in the constructor, from the auctions
 * active at that time.
 */
package net.drasavel.auction.gui;

import java.util.Iterator;

import net.drasavel.auction.AuctionPosition;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.service.gui.GeneralGuiMenu;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemOpenGui;

import org.bukkit.Material;

public class GeneralGuiMenuAuctionMenu extends GeneralGuiMenu {
    public GeneralGuiMenuAuctionMenu(String menuId) {
        super(menuId, 6, "auction.title");

        // Open list auction positions
        addItem(new GuiItemOpenGui(this, 3, 2, Material.GOLD_INGOT, "auction.open_auction_list",
                        "gui_auction_list"), "auction.open_auction_list");

        // Open player auction list
        addItem(new GuiItemOpenGui(this, 7, 2, Material.CHEST, "auction.open_player_auction_item_list",
                        "gui_player_auction_item_list"), "auction.open_player_auction_item_list");

        getLangs().forEach(lang -> {
            // A new iterator is made for each language, so every language shows the same first
            // seven auctions.
            Iterator<AuctionPosition> auctionPositions = AuctionService.getInstance().getActiveAuctions().iterator();
            // Columns 2 to 8 give seven preview slots. When fewer auctions exist, the remaining
            // slots stay empty because hasNext fails.
            for (int i = 2; i <= 8; i++) {
                if (auctionPositions.hasNext()) {
                    final AuctionPosition auctionPosition = auctionPositions.next();
                    addItem(new GuiItemAuctionPosition(this, i, 4, auctionPosition, lang), lang);
                }
            }
            addItem(new GuiItemHelp(this), "auction.help", lang);
        });

    }
}
