/*
 * Opens a per-player menu that shows every non-empty stack in that player's inventory. Clicking a
 * stack starts the sell flow through GuiItemAuctionAddItem. Back and help items follow the grid.
 */
package net.drasavel.auction.gui;

import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

import org.bukkit.inventory.ItemStack;

public class IndividualGuiMenuPlayerAuctionAddItem extends IndividualGuiMenu {

	public IndividualGuiMenuPlayerAuctionAddItem(String menuId, Session sess) {
		super(menuId, sess, 6, Message.getTranslation("auction.title.add",sess.getLang()));
		setUnloadOnClose();

		int x = 1;
		int y = 1;
		// Empty slots come back as null and are skipped, so they leave no gaps. Stacks fill a
		// 9-wide grid, and the tenth stack goes to x=1, y=2.
		for  (ItemStack item : sess.getPlayer().getInventory().getContents()){
			if (item != null) {
				addItem(new GuiItemAuctionAddItem(this, x, y, item));
				if (x == 9) {
					x = 1;
					y++;
				}
				else {
					x++;
				}
			}
		}

		addItem(new GuiItemBack(this, "gui_auction_menu"), sess.getLang());
		addItem(new GuiItemHelp(this), sess.getLang());
	}

}
