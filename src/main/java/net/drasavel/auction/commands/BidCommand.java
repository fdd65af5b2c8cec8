/*
 * Places a bid on the running auction. It checks a player sender, auctions enabled, an auction
 * running, and a bidder who is neither the lot's owner nor the current top bidder. It then works
 * out the raise, and on the async scheduler takes coins for price plus raise and records the bid
 * only if the take succeeds.
 */
package net.drasavel.auction.commands;

import net.drasavel.auction.Auction;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.api.BukkitCommand;
import net.drasavel.bukkit.api.CoinsService;
import net.drasavel.bukkit.api.CommandEvent;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.coins.CoinsUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.tradechat.TradeChatService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(AuctionService.class)
@Component
public class BidCommand extends BukkitCommand {

  @Autowired
  private AuctionService auctionService;
  @Autowired
  private CoinsService coinsService;
  @Autowired
  private TradeChatService tradeChatService;

  public BidCommand() {
    super("bid", null, new String[]{"ставка"});
  }

  @Override
  public void execute(CommandEvent event) {
    String[] args = event.getArgs();
    CommandSender sender = event.getSender();

    event.requireSenderPlayer();
    Player player = (Player) sender;
    Session session = Session.getSession(player);
    Lang lang = session.getLang();
    if (!auctionService.isEnableAuction()) {
      player.sendMessage(Message.getTranslation("auction.chat.аукцион_отключен", lang));
      return;
    }
    Auction current = auctionService.getCurrent();
    if (current == null) {
      player.sendMessage(
          Message.getTranslation("auction.chat.сейчас_нет_аукциона", lang)
              .replace("§e", "§c"));
      return;
    }
    // The owner is matched by session id.
    if (session.getId() == current.getSession().getId()) {
      player.sendMessage(
          Message.getTranslation("auction.chat.нельзя_в_своем_аукционе", lang));
      return;
    }
    if (session.equals(current.getBidder())) {
      session.sendTranslation("auction.chat.нельзя_поднимать_после_себя");
      return;
    }
    // The bid is a raise over the current price: the given argument, else defaultBid once someone
    // has bid, else 0, so the first bidder may simply pay the current price.
    int bid =
        (args.length > 0) ?
            event.parseInt(args[0])
            : current.hasBidder() ?
                auctionService.defaultBid
                : 0;
    // Only an argument-less opening bid of 0 skips the check; any typed value, even as the first
    // bid, must lie between minBid and 9999.
    if (args.length > 0 || current.hasBidder()) {
      event.requireRange(bid, auctionService.minBid, 9999.0);
    }
    AsyncScheduler.run(() -> {
      // The price is read when the task runs, so the charge follows the price at that moment.
      // Example: price 100 and raise 10 try to take 110.
      int price = current.getPrice();
      if (CoinsUtils.tryTake(price + bid, session, ServerUtils.CURRENT_SERVER_NAME, coinsService)) {
        current.bid(session, bid);
        // Reminds the bidder on the action bar when trade chat is off.
        if (!tradeChatService.isEnableChat(session)) {
          PlayerUtils.sendActionBarKey(session, "у_вас_отключен_торговый_чат");
        }
      }
    });
  }
}
