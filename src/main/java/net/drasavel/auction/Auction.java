/*
 * Runs one live auction for items a seller puts up. start() takes the items from the seller's
 * inventory, starts a TimerAuction and broadcasts a start message built for every Lang. Each bid()
 * refunds the previous high bidder and raises the price. The auction then finishes through end()
 * or cancel(), which hand the items back or pay the seller. The timer field is only assigned in
 * start(), so bid(), end() and cancel() need start() to have run first.
 */
package net.drasavel.auction;

import java.util.HashMap;
import java.util.Map;

import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.util.InventoryUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.SimpleItem;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.bukkit.util.chatcomponent.Hover;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.util.StringUtils;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Auction {
    private final AuctionService auctionService;
    private final Session seller;
    private final ItemStack item;
    private final int amount;
    /**
     * Current high price; it starts at the opening price and grows by each bid amount.
     */
    private int price;
    private final boolean premium;
    /**
     * Current high bidder, or null while nobody has bid; it carries the "bided" metadata while it
     * holds the lead.
     */
    private Session bidder;
    private TimerAuction timer;

    public Auction(Session seller, ItemStack item, int amount, int price, boolean premium) {
        this.seller = seller;
        this.item = item;
        this.amount = amount;
        this.price = price;
        this.premium = premium;
        this.auctionService = AuctionService.getInstance();
    }

    /**
     * A bid is an increment, not a total: with price 100, a bid of 20 makes it 120; a later bid of
     * 30 refunds 120 to the earlier bidder and makes it 150.
     */
    public void bid(Session session, int bid) {
        if (this.bidder != null) {
            this.bidder.removeMetadata("bided");
            // The refund is the price before this bid is added, because the outbid player is owed
            // the full amount they had reached.
            int add = this.price;
            // refund the outbid player, captured before the field is replaced below
            Session previous = this.bidder;
            AsyncScheduler.run(() -> {
                this.auctionService.getCoinsService().addCoins(previous.getId(), ServerUtils.CURRENT_SERVER_NAME, add);
            });
        }
        this.bidder = session;
        // On an unlimited timer, a late bid pushes the remaining time back up to addTimeBid; it is
        // never shortened when more time is left.
        if (!this.timer.hasLimit() && this.timer.getCurrentTime() < this.auctionService.addTimeBid) {
            this.timer.setCurrentTime(this.auctionService.addTimeBid);
        }
        this.price += bid;
        this.auctionService.formatAndSend("auction.chat.игрок_поднял_ставку",
                "%player%", this.bidder.getPlayer().getName(), "%price%", StringUtils.toString(this.price));
        this.bidder.setMetadata("bided", true);
    }

    public boolean isPremium() {
        return this.premium;
    }

    public void start() {
        // If the seller no longer holds the promised amount, no timer is created and the service
        // moves straight to the next auction.
        if (InventoryUtils.getAmount(this.seller.getPlayer().getInventory(), this.item) < this.amount) {
            this.seller.sendTranslation("auction.chat.аукцион_отменен_не_хватает");
            this.auctionService.nextAuction();
            return;
        }
        // The items leave the inventory before the timer runs, so end() and cancel() always have
        // stock to give back or hand over.
        InventoryUtils.removeItems(this.seller.getPlayer().getInventory(), this.item, this.amount);
        this.timer = new TimerAuction(this);
        this.timer.start();
        Map<Lang, ChatComponent> message = this.buildMessageStart();
        this.seller.setMetadata("auction", this);
        auctionService.send(message);
    }

    public Session getSession() {
        return this.seller;
    }

    public int getPrice() {
        return this.price;
    }

    public Session getBidder() {
        return this.bidder;
    }

    public boolean hasBidder() {
        return this.bidder != null;
    }

    /**
     * Stops the timer, then either returns the items to the seller when nobody bid, or gives them
     * to the bidder and pays the seller the final price asynchronously.
     */
    public void end() {
        this.timer.stop();
        if (this.bidder == null) {
            PlayerUtils.giveItems(this.seller.getPlayer(), this.item, this.amount);
            this.auctionService.formatAndSend("auction.chat.аукцион_отменен_ставок_не_было");
        } else {
            this.bidder.removeMetadata("bided");
            PlayerUtils.giveItems(this.bidder.getPlayer(), this.item, this.amount);
            int add = this.price;
            AsyncScheduler.run(() -> {
                this.auctionService.getCoinsService().addCoins(this.seller.getId(), ServerUtils.CURRENT_SERVER_NAME, add);
            });
            this.auctionService.formatAndSend("auction.chat.аукцион_продано", "%player%",
                    this.bidder.getPlayer().getName(), "%price%", String.valueOf(this.price));
            this.auctionService.getPlayerLoggerService().log(this.bidder.getId(),
                    "bought item on auction " + this.seller.getPlayer().getName() + ", price " + this.price);
        }
    }

    /**
     * Items always go back to the seller; any current bidder gets the full current price refunded.
     */
    public void cancel() {
        this.timer.stop();
        PlayerUtils.giveItems(this.seller.getPlayer(), this.item, this.amount);
        if (this.bidder != null) {
            this.bidder.removeMetadata("bided");
            int add = this.price;
            AsyncScheduler.run(() -> {
                this.auctionService.getCoinsService().addCoins(this.bidder.getId(), ServerUtils.CURRENT_SERVER_NAME, add);
            });
        }
        this.auctionService.formatAndSend("auction.chat.текущий_аукцион_отменен");
    }

    /**
     * Builds one chat component per Lang and hands the whole map to the trade chat service for
     * formatting.
     */
    private Map<Lang, ChatComponent> buildMessageStart() {
        Player player = this.seller.getPlayer();
        Map<Lang, ChatComponent> messages = new HashMap<>();
        for (Lang lang : Lang.values()) {
            ChatComponent message = new ChatComponent();
            try {
                String displayName = auctionService.getLocaleService().getName(item, lang, true);
                // Written books are shown as the localized book name followed by their own name in
                // parentheses.
                if (item.getType().equals(MaterialUtils.getMaterial("WRITTEN_BOOK"))) {
                    displayName = auctionService.getLocaleService().getName(new SimpleItem(MaterialUtils.getMaterial("BOOK")), lang,
                            true)
                            + " (" + displayName + ")";
                }
                message.addText(Message.getTranslation(this.premium ? "auction.премиум" : "auction.обычный", lang));
                message.addText(" ");
                message.addText(Message.getTranslation("auction.format.аукцион_начинается", lang, "%player%",
                        player.getDisplayName()) + "\n \n"
                        + Message.getTranslation("auction.format.предмет_продажи", lang,
                                "%type%", displayName, "%amount%", String.valueOf(amount))
                        + "\n");
                ItemMeta meta = item.getItemMeta();
                // A display name starting with "lang:" is a translation key (the text after the
                // first five characters); any other custom name gets the lore lines appended.
                if (meta.hasDisplayName()) {
                    String name = meta.getDisplayName();
                    if (name.startsWith("lang:")) {
                        name = Message.getTranslation(name.substring(5), lang);
                    } else if (meta.hasLore()) {
                        name = name + "\n" + String.join("\n", meta.getLore());
                    }

                    // Chat shows only the first line, and hovering shows the full name and lore.
                    message.addText(Message.getTranslation("auction.format.описание_предмета", lang, "%name%", name.split("\n")[0]),
                            Hover.show_text, "§f" + name);
                    message.addText("\n");
                    // This runs inside the language loop, so the start is logged once for each
                    // Lang while the item has a display name.
                    this.auctionService.getPlayerLoggerService().log(this.seller.getId(), "starting auc, item (" + item.getType().name() + "): \n" + name + "\nCount - " + amount + ", price " + price);
                }
                if (item.getType().getMaxDurability() > 0) {
                    // The percentage of durability left is truncated: max 250 with 50 damage gives
                    // (250-50)/250*100 = 80.
                    message.addText(Message.getTranslation("auction.format.прочность_предмета", lang, "%durability%",
                            String.valueOf((int) ((double) (item.getType().getMaxDurability() - item.getDurability())
                                    / item.getType().getMaxDurability() * 100))));
                    message.addText("\n");
                }
                Map<Enchantment, Integer> enchantments = item.getEnchantments();
                if (enchantments != null && !enchantments.isEmpty()) {
                    message.addText(getEnchantmentNames(enchantments, lang) + "\n");
                }
                if (meta instanceof EnchantmentStorageMeta) {
                    EnchantmentStorageMeta enchant = (EnchantmentStorageMeta) meta;
                    if (enchant.hasStoredEnchants()) {
                        message.addText(
                                getEnchantmentNames(enchant.getStoredEnchants(),
                                        lang) + "\n");
                    }
                }
                message.addText(" \n");
                message.addText(Message.getTranslation("auction.format.цена_предмета", lang, "%start%", String.valueOf(price)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            messages.put(lang, message);
        }
        return this.auctionService.getTradeChatService().format(messages);
    }

    /**
     * Each enchantment is prefixed with §3 and followed by the translated separator; the last four
     * characters are cut off before the list fills %list%. Callers only pass maps that are not
     * empty.
     */
    private String getEnchantmentNames(Map<Enchantment, Integer> enchantments, Lang lang) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            list.append("§3").append(auctionService.getLocaleService().getNameEnchant(entry.getKey(), entry.getValue(), lang)).append(
                    Message.getTranslation("separator", lang));
        }
        return Message.getTranslation("auction.format.зачарования_предмета", lang, "%list%",
                StringUtils.removeLast(list.toString(), 4));
    }
}
