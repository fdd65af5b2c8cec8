/*
 * Runs the "auction" command for players: it shows help, opens the auction menu, withdraws a
 * queued lot, and lets holders of drasavel.auction.reports turn auctions on or off or cancel the
 * running one. Any other first argument is read as a request to queue a lot of the item in the
 * main hand. That request passes its checks in order: auctions enabled, slot limits, no lot
 * already queued or running for the player, an allowed item, and enough items. Only then is an
 * Auction built, stored as the session's "auction" metadata and handed to the service. Queued lots
 * sit in the service's auction list, apart from the running auction given by getCurrent.
 */
package net.drasavel.auction.commands;

import net.drasavel.auction.Auction;
import net.drasavel.auction.AuctionService;
import net.drasavel.bukkit.api.BukkitCommand;
import net.drasavel.bukkit.api.CommandEvent;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.gui.DefaultGuiService;
import net.drasavel.bukkit.service.hotitem.HotItemUtils;
import net.drasavel.bukkit.util.InventoryUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * Registered only when an AuctionService bean exists, so the command vanishes together with the
 * auction feature.
 */
@ConditionalOnBean(AuctionService.class)
@Component
public class AuctionCommand extends BukkitCommand {

  @Autowired
  private AuctionService auctionService;

  public AuctionCommand() {
    // Answers to "auction" and to three aliases.
    super("auction", null, new String[]{"auc", "аук", "аукцион"});
  }

  @Override
  public void execute(CommandEvent event) {
    String[] args = event.getArgs();
    Player player = event.getPlayer();
    Session session = Session.getSession(player);
    Lang lang = session.getLang();
    // With no arguments or "help", the player gets the help text. Holders of
    // drasavel.auction.reports also get the moderator help.
    if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
      player.sendMessage(Message.getTranslation("command.help.auc", lang));
      if (player.hasPermission("drasavel.auction.reports")) {
        player.sendMessage(Message.getTranslation("command.help.auc_moder", lang));
      }
      return;
    }
    // Lowercasing in place makes every subcommand match case-insensitive; numeric arguments read
    // from args[0] later are unaffected.
    args[0] = args[0].toLowerCase();
    if (args[0].equals("gui")) {
      DefaultGuiService.getInstance().openGeneralGui(session, "gui_auction_menu");
      return;
    }
    if (args[0].equals("cancel")) {
      if (!auctionService.isEnableAuction()) {
        player.sendMessage(Message.getTranslation("auction.chat.аукцион_отключен", lang));
        return;
      }
      // The running auction is not in the queue and cannot be withdrawn; only a lot still waiting
      // can.
      Auction current = auctionService.getCurrent();
      if (current != null && player.equals(current.getSession().getPlayer())) {
        player.sendMessage(
            Message.getTranslation("auction.chat.нельзя_отменить_уже_началось", lang));
        return;
      }
      for (Auction auction : auctionService.getAuctions()) {
        if (player.equals(auction.getSession().getPlayer())) {
          // Clears the metadata set when the lot was queued, so session state and queue stay in
          // step.
          session.removeMetadata("auction");
          auctionService.getAuctions().remove(auction);
          player.sendMessage(Message.getTranslation("auction.chat.аукцион_отменен", lang));
          // Returning straight after the removal ends the loop, so iteration never continues over
          // the changed list.
          return;
        }
      }
      player.sendMessage(Message.getTranslation("auction.chat.вы_не_заказывали_аукцион", lang));
      return;
    }
    if (args[0].equals("stop")) {
      if (!player.hasPermission("drasavel.auction.reports")) {
        player.sendMessage(Message.getTranslation("нет_прав", lang));
        return;
      }
      auctionService.disableAuction();
      player.sendMessage(Message.getTranslation("auction.chat.аукцион_выключен", lang));
      return;
    }
    if (args[0].equals("start")) {
      if (!player.hasPermission("drasavel.auction.reports")) {
        player.sendMessage(Message.getTranslation("нет_прав", lang));
        return;
      }
      auctionService.enableAuction();
      player.sendMessage(Message.getTranslation("auction.chat.аукцион_включен", lang));
      return;
    }
    if (args[0].equals("cancelcurrent")) {
      if (!player.hasPermission("drasavel.auction.reports")) {
        player.sendMessage(Message.getTranslation("нет_прав", lang));
        return;
      }
      Auction current = auctionService.getCurrent();
      if (current == null) {
        // Swaps the yellow colour code for red, turning the notice into an error.
        player.sendMessage(
            Message.getTranslation("auction.chat.сейчас_нет_аукциона", lang)
                .replace("§e", "§c"));
        return;
      }
      // Sends no confirmation to the moderator.
      current.cancel();
      return;
    }
    event.requireSize(1);
    if (!auctionService.isEnableAuction()) {
      player.sendMessage(Message.getTranslation("auction.chat.аукцион_отключен", lang));
      return;
    }
    int slots = auctionService.getPremiumSlots(session);
    long count = auctionService.getCountNotPremium();
    long countPremium = auctionService.getAuctions().size() - count;
    // A lot is premium while the player's premium slots exceed the premium lots in the whole
    // queue, counted as the lots getCountNotPremium leaves out. Example: slots 2, queue of 5 with
    // 4 counted, so countPremium is 1 and 2 > 1 makes it premium.
    boolean premium = slots > countPremium;
    // The limit caps only non-premium lots, so a premium lot is accepted even when the limit is
    // reached. Players with no slots get the generic full message; others see their slot count as
    // {limit}.
    if (!premium && count >= auctionService.limit) {
      if (slots == 0) {
        session.sendTranslation("все_места_заняты");
      } else {
        session.sendTranslation("auction.chat.премиум_слоты_заняты", "{limit}", String.valueOf(slots));
      }
      return;
    }
    // One queued lot per player.
    for (Auction auction : auctionService.getAuctions()) {
      if (player.equals(auction.getSession().getPlayer())) {
        player.sendMessage(Message.getTranslation("auction.chat.вы_уже_заказали_аукцион", lang));
        return;
      }
    }
    Auction current = auctionService.getCurrent();
    if (current != null && player.equals(current.getSession().getPlayer())) {
      player.sendMessage(Message.getTranslation("auction.chat.подождите_аукцион_закончится", lang));
      return;
    }
    // The lot keeps a copy, so later changes to the stack in hand do not alter it.
    ItemStack item = event.getItemInMainHand().clone();
    if (HotItemUtils.isHotItem(item)) {
      player.sendMessage(Message.getTranslation("auction.chat.этот_предмет_недопустим", lang));
      return;
    }
    // Counts the held item in the inventory. "full" uses this count as the lot size; other forms
    // use it as the stock check.
    int search = InventoryUtils.getAmount(player.getInventory(), item);
    // "full" sells every counted item and takes its price from args[1], between 1 and maxMinPrice.
    if (args[0].equals("full")) {
      event.requireSize(2);
      int minPrice = event.parseInt(args[1]);
      event.requireRange(minPrice, 1, auctionService.maxMinPrice);
      Auction auction = new Auction(session, item, search, minPrice, premium);
      session.setMetadata("auction", auction);
      auctionService.addAuction(auction);
      player.sendMessage(Message.getTranslation("auction.chat.аукцион_принят", lang));
      if (!auctionService.isEnableAuctionChat(session)) {
        PlayerUtils.sendActionBarKey(
            session,
            "auction.action_bar.у_вас_отключен_чат_аукциона");
      }
      return;
    }
    int amount;
    int minPrice;
    // One argument is the price, with the held stack size as the amount; two arguments are amount
    // then price. Example: "/auc 500" holding 32 gives amount 32 at 500; "/auc 64 500" gives
    // amount 64.
    if (args.length == 1) {
      amount = item.getAmount();
      minPrice = event.parseInt(args[0]);
    } else {
      amount = event.parseInt(args[0]);
      minPrice = event.parseInt(args[1]);
    }
    event.requireRange(amount, 1, 2304);
    event.requireRange(minPrice, 1, auctionService.maxMinPrice);
    // Example: asking for 64 with 40 found reports 24 missing.
    if (search < amount) {
      player.sendMessage(
          Message.getTranslation("auction.chat.не_хватает_вещей", lang)
              .replace("%amount%", String.valueOf(amount - search)));
      return;
    }
    Auction auction = new Auction(session, item, amount, minPrice, premium);
    session.setMetadata("auction", auction);
    auctionService.addAuction(auction);
    player.sendMessage(Message.getTranslation("auction.chat.аукцион_принят", lang));
    // Warns on the action bar when the player has auction chat off, since the lot's announcements
    // would not reach them.
    if (!auctionService.isEnableAuctionChat(session)) {
      PlayerUtils.sendActionBarKey(
          session,
          "auction.action_bar.у_вас_отключен_чат_аукциона");
    }
  }
}
