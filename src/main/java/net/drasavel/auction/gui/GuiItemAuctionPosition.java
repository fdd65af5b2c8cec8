/*
 * Shows one auction position as a clickable item and carries out the trade when it is clicked. The
 * icon uses the sold item's material, and the text is a translated template filled with seller,
 * item name, amount, price and a premium marker. On click the position is checked against the
 * active list. The seller withdraws it and gets the items back, or a buyer pays if they have
 * enough coins. One static lock serializes these steps for all instances.
 */
package net.drasavel.auction.gui;

import net.drasavel.auction.AuctionPosition;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.GuiMenu;
import net.drasavel.bukkit.service.locale.LocaleService;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.service.player.DefaultPlayerService;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemAuctionPosition extends GuiItem {

	/**
	 * Static, so one position cannot be bought or withdrawn twice by clicks handled at the same
	 * time in this process.
	 */
	private static final Object TRADE_LOCK = new Object();

	private final AuctionPosition auctionPosition;
	private Lang lang;

	public GuiItemAuctionPosition(GuiMenu guiMenu, int x, int y, AuctionPosition auctionPosition,Lang lang) {
		// Only the material is copied for the icon. The amount and other details appear in the
		// text.
		super(guiMenu, x, y, auctionPosition.getItem().getType());
		this.auctionPosition = auctionPosition;
		setText(Message.getTranslation("auction.auction_item", lang,
				new String[]{
						"{seller}", DefaultPlayerService.getInstance().getPlayer(auctionPosition.getPlayerId()).getName(),
						"{item}"  , LocaleService.getInstance().getName(auctionPosition.getItem(), lang),
						"{amount}", String.valueOf(auctionPosition.getAmount()),
						"{price}", String.valueOf(auctionPosition.getPrice()),
						"{premium}",auctionPosition.isPremium() ?
								Message.getTranslation("auction.premium", lang) : ""
				}));
	}

	@Override
	public void click(InventoryClickEvent event) {
		Session session = Session.getSession((Player) event.getWhoClicked());
		synchronized (TRADE_LOCK) {
			// A position that was already sold or withdrawn no longer counts as active. The player
			// then hears a refusal and is sent back to the main auction menu.
			if (!AuctionService.getInstance().getActiveAuctions().contains(auctionPosition)) {
				PlayerUtils.playSound(session.getPlayer(), Sound.ENTITY_VILLAGER_NO);
				event.getWhoClicked().closeInventory();
				guiService.openGeneralGui(session,"gui_auction_menu");
				return;
			}
			// When the clicker is the seller, the position is withdrawn: the trade is closed
			// first, then the items are returned to the seller for free.
			if (session.getId() == auctionPosition.getPlayerId()) {
				session.sendTranslation("auction.chat.снято_с_продажи");
				PlayerUtils.playSound(session.getPlayer(), Sound.ENTITY_VILLAGER_TRADE);
				event.getWhoClicked().closeInventory();
				AuctionService.getInstance().closeTrade(auctionPosition);
				PlayerUtils.giveItems(session.getPlayer(), auctionPosition.getItem(), auctionPosition.getAmount());
				guiService.openGeneralGui(session,"gui_auction_menu");
	            return;
			}
			// The balance check, debit, closing of the trade, item delivery and seller payout all
			// happen inside the lock, so the position cannot be closed in between. For example,
			// with a price of 100, a buyer holding 150 coins is left with 50, and the seller gains
			// 100.
			if (DefaultCoinsService.getInstance().getCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME) >=
					auctionPosition.getPrice()) {
				DefaultCoinsService.getInstance().takeCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME,auctionPosition.getPrice()) ;
				AuctionService.getInstance().closeTrade(auctionPosition);
				PlayerUtils.giveItems(session.getPlayer(), auctionPosition.getItem(), auctionPosition.getAmount());
				DefaultCoinsService.getInstance().addCoins(auctionPosition.getPlayerId(), ServerUtils.CURRENT_SERVER_NAME, auctionPosition.getPrice());
				PlayerUtils.playSound(session.getPlayer(), Sound.ENTITY_VILLAGER_TRADE);
				guiService.openGeneralGui(session,"gui_auction_menu");
			}
			else {
				// The inventory stays open here, so the player can pick another position.
				PlayerUtils.playSound(session.getPlayer(),Sound.ENTITY_VILLAGER_NO);
				session.sendTranslation("auction.chat.not_have_money");
			}
		}
	}

}
