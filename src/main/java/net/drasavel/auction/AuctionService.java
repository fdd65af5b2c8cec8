/*
 * Runs a queue of live chat auctions alongside a store of listed item positions that is kept in a
 * per-server database table. onEnable reads the config, reloads saved positions from the table and
 * registers the auction GUIs, and onDisable inserts the positions not yet saved. addAuction queues
 * an Auction, and nextAuction starts queued auctions one at a time on the scheduler, with a pause
 * between them and a premium preference that alternates. The chat handler completes an item
 * listing: a player holding "auction-add-item" metadata types a price, pays a fee of one hundredth
 * of it, and the item moves into activeAuctions. Broadcasts reach only sessions whose auction-chat
 * setting, cached in session metadata, is on.
 */
package net.drasavel.auction;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.auction.gui.GeneralGuiMenuAuctionList;
import net.drasavel.auction.gui.GeneralGuiMenuAuctionMenu;
import net.drasavel.auction.gui.IndividualGuiMenuPlayerAuctionAddItem;
import net.drasavel.auction.gui.IndividualGuiMenuPlayerAuctionItemList;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.CoinsService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.api.TakeCoinsResult;
import net.drasavel.bukkit.service.chat.ChatService;
import net.drasavel.bukkit.service.gui.GuiService;
import net.drasavel.bukkit.service.locale.LocaleService;
import net.drasavel.bukkit.service.permission.PermissionMap;
import net.drasavel.bukkit.util.InventoryUtils;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.PlayerLoggerService;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.tradechat.TradeChatService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuctionService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(AuctionService.class.getName());


    /**
     * Set at the start of onEnable, so getInstance returns null until the service has been enabled
     * once; TimerAuction reads it in its constructor.
     */
    private static AuctionService instance;

    @Autowired
    private ChatService chatService;

    @Autowired
    private LocaleService localeService;

    @Autowired
    private PlayerLoggerService playerLoggerService;

    @Autowired
    private TradeChatService tradeChatService;

    @Autowired
    private CoinsService coinsService;

    @Autowired
    private GuiService guiService;


    // Название таблицы с активными аукционами
    private final String AUCTION_TABLE = ServerUtils.CURRENT_SERVER_NAME + "_auctions";

    // Время одного аукциона
    public int timeAuction;
    /**
     * Loaded from config key "min-max-price", default 100000.
     */
    public int maxMinPrice;
    /**
     * Loaded from "default-bid", default 100.
     */
    public int defaultBid;
    /**
     * Loaded from "min-bid", default 100.
     */
    public int minBid;

    // Время на которое увеличивается аукцион
    public int addTimeBid;

    // Лимит времени добавления времени
    public int limitAddTimeBid;

    // Лимит с одного аккаунта
    public int limit;
    /**
     * Extra listing slots per permission, read by getPremiumSlots with 0 as the fallback.
     */
    public final PermissionMap<Integer> limitPremium = new PermissionMap<>();


    // Аукцион включен
    private boolean enable;
    // Пауза между аукционами
    private int pause;

    /**
     * Waiting auctions in queue order; nextAuction removes the one it starts.
     */
    private final List<Auction> auctions = new LinkedList<>();
    /**
     * The running auction, or null; the task scheduled by nextAuction only fires while this is
     * null.
     */
    private Auction current;

    /**
     * Listed item positions; the saved flag is true for rows loaded from the table and false for
     * positions added in this run, which onDisable inserts.
     */
    private final List<AuctionPosition> activeAuctions = new LinkedList<>();


    @PostConstruct
    public void onEnable() {
        instance = this;

        BukkitConfig config = getConfig();
        // Defaults are written before the reads below so that a fresh config yields values rather
        // than missing keys.
        config.setIfNotExist("enable", false);
        config.setIfNotExist("time-auction", 60);
        config.setIfNotExist("min-players", 1);
        config.setIfNotExist("pause", 5);// пауза между аукционами


        this.enable = config.getBoolean("enable");
        this.timeAuction = config.getInt("time-auction");
        this.pause = config.getInt("pause");

        this.limit = config.getOrSet("limit", 3);

        // Cleared first so that a reload through afterConfigReload replaces the entries instead of
        // adding to them.
        this.limitPremium.clear();
        config.setIfNotExist("limit-premium", Arrays.asList(
                "drasavel.survival.auction.limit.guru:1",
                "drasavel.survival.auction.limit.master:2",
                "drasavel.survival.auction.limit.legend:4",
                "drasavel.survival.auction.limit.legendplus:5"));
        // Each entry is "permission:count", for example "a.b.c:2" gives key "a.b.c" and 2 slots;
        // an entry with no colon or a non-integer count throws, is logged and skipped, and the
        // remaining entries still load.
        for (String line : config.getStringList("limit-premium")) {
            try {
                String[] data = line.split(":");
                this.limitPremium.put(data[0], Integer.parseInt(data[1]));
            } catch (Exception e) {
                log.severe(String.format("Ошибка загрузки значения %s", line));
                e.printStackTrace();
            }
        }

        maxMinPrice = config.getOrSet("min-max-price", 100000);
        defaultBid = config.getOrSet("default-bid", 100);
        addTimeBid = config.getOrSet("add-time-bid", 5);
        limitAddTimeBid = config.getOrSet("limit-add-time-bid", 30);
        minBid = config.getOrSet("min-bid", 100);

        // One row per listed position; the item is stored as JSON from ItemStackUtils in a
        // VARCHAR(250) column, and premium as an INT that is read back as a Boolean.
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `" + AUCTION_TABLE + "` (" +
                " `id` INT(11) NOT NULL AUTO_INCREMENT," +
                " `player_id` INT(15) NOT NULL DEFAULT '0'," + // id Продавца аукциона
                " `item` VARCHAR(250) NOT NULL DEFAULT '0'," +
                " `amount` INT(15) NOT NULL DEFAULT '0'," +
                " `price` INT(15) NOT NULL DEFAULT '0'," +
                " `premium` INT(15) NOT NULL DEFAULT '0'," +
                " PRIMARY KEY (`id`) USING BTREE," +
                "\n INDEX `player_id` (`player_id`) USING BTREE" +
                " ) ENGINE=InnoDB;");


        // Загружаем трейды из БД; positions loaded by an earlier run of this method are dropped first.
        activeAuctions.removeIf(AuctionPosition::isSaved);
        // Each row keeps its table id, which closeTrade later uses to delete that row.
        SQL.getJooq().fetch("SELECT * FROM `" + AUCTION_TABLE + "`")
                .forEach(result -> {
                    int id = result.get("id", Integer.class);
                    int playerId = result.get("player_id", Integer.class);
                    ItemStack itemStack = ItemStackUtils.deserializeFromJson(result.get("item", String.class));
                    int amount = result.get("amount", Integer.class);
                    int price = result.get("price", Integer.class);
                    boolean premium = result.get("premium", Boolean.class);
                    activeAuctions.add(new AuctionPosition(id, playerId, itemStack, amount, price, premium, true));
                });


        // General GUIs are shared by all players, while the ones registered with registerGuiPages
        // and registerGui are built per session; closeTrade and the chat handler reload them by
        // these keys.
        guiService.registerGeneralGui("gui_auction_menu", GeneralGuiMenuAuctionMenu::new);


        guiService.registerGeneralGuiPages("gui_auction_list", GeneralGuiMenuAuctionList::new);
        guiService.registerGuiPages("gui_player_auction_item_list", (key, session) ->
                new IndividualGuiMenuPlayerAuctionItemList(key, session));


        guiService.registerGui("gui_auction_add", IndividualGuiMenuPlayerAuctionAddItem::new);
    }

    @PreDestroy
    public void onDisable() {
        // Stops the running auction's timer before the unsaved positions are written out.
        if (current != null) {
            current.cancel();
        }

        // Сохраняем не сохранённые в БД предметы
        activeAuctions.stream()
                .filter(auctionPosition -> !auctionPosition.isSaved())
                .forEach(auctionPosition -> {
                    // The row gets a new auto-increment id; the in-memory position object is not
                    // updated.
                    SQL.getJooq().execute("INSERT INTO `" + AUCTION_TABLE + "` (`player_id`, `item`, `amount`, `price`, `premium`) VALUES (?, ?, ?, ?, ?)",
                            auctionPosition.getPlayerId(),
                            ItemStackUtils.serializeToJson(auctionPosition.getItem()),
                            auctionPosition.getAmount(),
                            auctionPosition.getPrice(),
                            auctionPosition.isPremium());
                });
    }


    @Override
    public void afterConfigReload() {
        // The config is reloaded first so that onEnable reads the new values; onEnable then drops
        // only the saved positions and refetches them, so unsaved ones stay in memory.
        getConfig().reload();
        onEnable();
    }

    public int getPremiumSlots(Session session) {
        // Returns the value for the session's matching permission, or 0 when none matches.
        return limitPremium.get(session, 0);
    }


    /**
     * Alternates premium preference: after no auction or a plain one, the first premium auction in
     * the queue is chosen, falling back to the head; after a premium one, the head is chosen. The
     * delay is pause seconds after an auction and 0 at first start. For example, with queue [A
     * plain, B premium] and the last auction plain, B starts; the next call after B picks A.
     */
    void nextAuction() {

        // get the last auction info
        boolean previously = current != null;
        boolean nextPremium = !previously || !current.isPremium();
        long later = previously ? pause : 0;

        // start the next auction
        if (previously) {
            // Clears the seller's "auction" marker before the auction reference is dropped.
            current.getSession().removeMetadata("auction");
            current = null;
        }

        if (enable) {
            // The predicate is checked when the task fires, so nothing starts if another auction
            // became current or the queue emptied during the pause.
            Scheduler.create(() -> {
                if (nextPremium) {
                    current = auctions.stream().filter(Auction::isPremium).findFirst().orElse(auctions.get(0));
                } else {
                    current = auctions.get(0);
                }
                // prevent null if last premium
                if (current != null) {
                    auctions.remove(current);
                    current.start();
                }
            }).predicate(() -> current == null && !auctions.isEmpty())
                    .later(later, TimeUnit.SECONDS);
        }
    }

    public void addAuction(Auction auction) {
        auctions.add(auction);
        // Only the first auction into an idle queue starts the chain; later ones are picked up
        // when the running auction's timer stops and calls nextAuction.
        if (auctions.size() == 1 && current == null) {
            nextAuction();
        }
    }

    public boolean isEnableAuction() {
        return enable;
    }

    // Включены ли оповещения ему в чат аукциона
    public boolean isEnableAuctionChat(Session session) {

        // Serves the cached metadata; when it is absent, the setting is fetched off the main
        // thread and stored back on the main thread (true when the player has no row), and false
        // is returned until then.
        if (session.hasMetadata("view.auction")) {
            return session.getMetadata("view.auction") != null ? (boolean) session.getMetadata("view.auction") : false;
        } else {
            int setting = chatService.getChatSettingIdSync("view_auc");
            AsyncScheduler.run(() -> {
                Record record = SQL.getJooq().fetchOne("SELECT `enable` FROM `player_chat_settings` WHERE `player_id`=? AND `setting_id`=?", session.getId(), setting);
                Scheduler.run(() -> {
                    if (record != null) {
                        session.setMetadata("view.auction", record.get("enable", boolean.class));
                    } else {
                        session.setMetadata("view.auction", true);
                    }
                });
            });
        }
        return false;
    }


    /**
     * Looks up the prefix once and joins it with each recipient's language version of the message.
     */
    private void formatAndSend(Map<Lang, String> message) {
        Map<Lang, String> prefix = Message.getAllTranslations("auction.prefix");

        for (Session session : Session.getSessions()) {
            if (isEnableAuctionChat(session)) {
                session.getPlayer().sendMessage(prefix.get(session.getLang()) + message.get(session.getLang()));
            }
        }
    }

    public void formatAndSend(String messageKey, String... replaced) {
        Map<Lang, String> messageTranslate = Message.getAllTranslations(messageKey, replaced);
        formatAndSend(messageTranslate);
    }


    /**
     * Sends each recipient the ChatComponent for that recipient's language.
     */
    void send(Map<Lang, ChatComponent> message) {

        for (Session session : Session.getSessions()) {
            if (isEnableAuctionChat(session)) {
                message.get(session.getLang()).send(session.getPlayer());
            }
        }
    }

    public Auction getCurrent() {
        return current;
    }

    public void setCurrent(Auction current) {
        this.current = current;
    }

    public List<Auction> getAuctions() {
        return auctions;
    }

    public void disableAuction() {
        this.enable = false;
        // Persists the flag so that it holds after a restart; cancelling the current auction ends
        // it immediately.
        getConfig().setAndSave("enable", this.enable);
        if (current != null) current.cancel();
    }

    public void enableAuction() {
        this.enable = true;
        getConfig().setAndSave("enable", this.enable);
        // Restarts the queue; with no auction running, the first queued auction starts without a
        // pause.
        nextAuction();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Получаем настройки
        isEnableAuctionChat(Session.getSession(event.getPlayer()));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuitEvent(PlayerQuitEvent event) {

        // Drops the quitting player's queued auctions so that they never start.
        auctions.removeIf(auction -> auction.getSession().getPlayer().equals(event.getPlayer()));

        // The running auction of the player who quits is cancelled.
        if (current != null && event.getPlayer().equals(current.getSession().getPlayer())) {
            getCurrent().cancel();
            return;
        }

        // Сохраняем настройки чата если они были изменены
        Session session = Session.getSession(event.getPlayer());
        // The "update.view_auction" flag marks a changed setting; the UPDATE is tried first and an
        // INSERT follows only when no row was updated, which gives an upsert.
        if (session.hasMetadata("update.view_auction")) {

            int setting = chatService.getChatSettingIdSync("view_auc");
            AsyncScheduler.run(() -> {
                if (SQL.getJooq().execute("UPDATE `player_chat_settings` SET `enable`=? WHERE `player_id`=? AND `setting_id`=?", isEnableAuctionChat(session), session.getId(), setting) == 0) {
                    SQL.getJooq().execute("INSERT INTO `player_chat_settings` (`player_id`, `setting_id`, `enable`) VALUES (?, ?, ?)"
                            , session.getId()
                            , setting
                            , isEnableAuctionChat(session));
                }
            });
        }
    }


    /* Возвращает количество аукционов, без премиума */
    public long getCountNotPremium() {
        // Counts queued auctions only, not the running one.
        return auctions.stream().filter(auction -> !auction.isPremium()).count();
    }


    @EventHandler(priority = EventPriority.LOWEST)
    public void onChatEvent(AsyncPlayerChatEvent event) {

        Session session = Session.getSession(event.getPlayer());
        String msg = event.getMessage();


        // removeMetadata both reads and clears the pending item, so only the next chat message
        // after choosing an item is taken as its price.
        ItemStack itemStack = session.removeMetadata("auction-add-item", ItemStack.class);
        if (itemStack != null) {
            int price = parsePrice(msg);
            // A cancel word or an invalid price (parsePrice gives -1) ends the listing without any
            // charge.
            if (msg.toLowerCase().startsWith("отмена") || msg.toLowerCase().startsWith("cancel") || price < 0) {
                session.sendTranslation("auction.chat.add_item.cancel");
            } else {
                // 1% от цены

                if (session.getPlayer().getInventory().contains(itemStack)) {

                    // Списываем коины
                    this.coinsService.takeCoinsWithConfirm(session, ServerUtils.CURRENT_SERVER_NAME,
                            price / 100, Message.getTranslation("auction.book.confirm", session.getLang()),
                            result -> {
                                if (result.equals(TakeCoinsResult.PAID)) {
                                    // The item may be gone since the price was typed: the fee is
                                    // returned. Otherwise only the listed amount is taken.
                                    if (InventoryUtils.getAmount(session.getPlayer().getInventory(), itemStack) < itemStack.getAmount()) {
                                        AsyncScheduler.run(() -> coinsService.addCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME, price / 100));
                                        session.sendTranslation("auction.chat.add_item.not_have");
                                        return;
                                    }
                                    // Exactly the amount of the chosen stack is removed, even when
                                    // the player holds more of the item.
                                    InventoryUtils.removeItems(session.getPlayer().getInventory(), itemStack, itemStack.getAmount());
                                    session.sendTranslation("auction.chat.add_item.success", "%price%", msg);
                                    // Created unsaved, so the position is only written to the
                                    // table by onDisable.
                                    activeAuctions.add(new AuctionPosition(session.getId(), itemStack, itemStack.getAmount(), price, false));

                                    // GUI refreshes are run through Scheduler.run, away from the
                                    // thread of the chat and payment callbacks.
                                    Scheduler.run(() -> {
                                        guiService.getGuiPagesPlayer(session, "gui_player_auction_item_list").reload();
                                        guiService.reloadGeneralGuiPages("gui_auction_list");
                                        guiService.reloadGeneralGui("gui_auction_menu");
                                        guiService.openGeneralGuiPages(session, "gui_player_auction_item_list");
                                    });
                                } else
                                    session.sendTranslation("auction.chat.add_item.canceled");
                            });
                } else {
                    session.sendTranslation("auction.chat.add_item.not_have");
                }


            }

            // Cancelling keeps the price message out of public chat, and applies whenever an item
            // was pending, whatever the outcome.
            event.setCancelled(true);
        }

    }


    /**
     * Accepts digits only: "120" gives 120, "0" gives 0, and "12a", "-5" or an empty string give
     * -1; digit strings past the int range make parseInt throw and also give -1.
     */
    private static int parsePrice(String msg) {
        if (msg == null || !msg.matches("^[0-9]+")) {
            return -1;
        }
        try {
            return Integer.parseInt(msg);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Deletes the table row only for saved positions, since unsaved ones have no row yet, then
     * refreshes every auction GUI.
     */
    public void closeTrade(AuctionPosition auctionPosition){
        if(auctionPosition.isSaved())
            SQL.getJooq().fetchAsync("DELETE FROM `" + AUCTION_TABLE + "` WHERE `id`=" + auctionPosition.getId());

        activeAuctions.remove(auctionPosition);

        Scheduler.run(() -> {
            guiService.reloadGuiPages("gui_player_auction_item_list");

            guiService.reloadGeneralGuiPages("gui_auction_list");
            guiService.reloadGeneralGui("gui_auction_menu");
        });
    }


    public ChatService getChatService() {
        return chatService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public PlayerLoggerService getPlayerLoggerService() {
        return playerLoggerService;
    }

    public TradeChatService getTradeChatService() {
        return tradeChatService;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public int getTimeAuction() {
        return timeAuction;
    }

    public int getMaxMinPrice() {
        return maxMinPrice;
    }

    public int getDefaultBid() {
        return defaultBid;
    }

    public int getMinBid() {
        return minBid;
    }

    public int getAddTimeBid() {
        return addTimeBid;
    }

    public int getLimitAddTimeBid() {
        return limitAddTimeBid;
    }

    public int getLimit() {
        return limit;
    }

    public PermissionMap<Integer> getLimitPremium() {
        return limitPremium;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getPause() {
        return pause;
    }

    public List<AuctionPosition> getActiveAuctions() {
        return activeAuctions;
    }

    public static AuctionService getInstance() {
        return instance;
    }

    public String getAUCTION_TABLE() {
        return AUCTION_TABLE;
    }
}
