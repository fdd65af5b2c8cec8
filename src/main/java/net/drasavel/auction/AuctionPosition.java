/*
 * An immutable record of an auction listing: the owner's player id, the item stack, the amount,
 * the price and the premium flag. It also holds an id and a saved flag, which both default when
 * not given. The five-argument constructor uses -1 as the id, and both shorter constructors set
 * saved to false. Because every field is final, AuctionService is looked up once at construction,
 * and the getters only read values back.
 */
package net.drasavel.auction;

import org.bukkit.inventory.ItemStack;

public class AuctionPosition {
    private final AuctionService auctionService;
    private final int id;
    private final int playerId;
    private final ItemStack item;
    private final int amount;
    private final int price;
    private final boolean premium;
    private final boolean saved;

    public AuctionPosition(int id, int playerId, ItemStack item, int amount, int price, boolean premium, boolean saved) {
        this.id = id;
        this.playerId = playerId;
        this.item = item;
        this.amount = amount;
        this.price = price;
        this.premium = premium;
        this.auctionService = AuctionService.getInstance();
        this.saved = saved;
    }

    public AuctionPosition(int id, int playerId, ItemStack item, int amount, int price, boolean premium) {
        this(id, playerId, item, amount, price, premium, false);
    }

    public AuctionPosition(int playerId, ItemStack item, int amount, int price, boolean premium) {
        this(-1, playerId, item, amount, price, premium, false);
    }

    public int getId() {
        return this.id;
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public int getAmount() {
        return this.amount;
    }

    public int getPrice() {
        return this.price;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public boolean isSaved() {
        return this.saved;
    }
}
