/*
 * Marks an inventory stack as the item to sell. On click it stores the stack in the session,
 * closes the inventory and asks the player in chat to enter a price.
 */
package net.drasavel.auction.gui;

import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.IndividualGuiMenu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemAuctionAddItem extends GuiItem {

	private final ItemStack item;

	public GuiItemAuctionAddItem(IndividualGuiMenu individualGuiMenu, int x, int y, ItemStack item) {
		super(individualGuiMenu, x, y, item);
		this.item = item;
	}

	@Override
	public void click(InventoryClickEvent event) {
		// The stack is kept under the "auction-add-item" metadata key, so a later step can read it
		// from the same session.
		getSession().setMetadata("auction-add-item", item);
		getPlayer().closeInventory();
		getSession().sendTranslation("auction.chat.add_item.enter_price");
	}

}
