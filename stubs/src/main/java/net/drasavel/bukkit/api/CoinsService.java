// Stand-in for the framework: coin balances per player id and server, in the table `coins`.
package net.drasavel.bukkit.api;

import java.util.function.Consumer;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.service.gui.DefaultGuiService;
import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.core.util.StringUtils;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jooq.Record;

public class CoinsService {
    @PostConstruct
    public void createTable() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `coins` (`player_id` INT NOT NULL, `server` VARCHAR(32) NOT NULL,"
                + " `coins` INT NOT NULL DEFAULT 0, PRIMARY KEY (`player_id`, `server`)) ENGINE=InnoDB");
    }

    public int getCoins(int playerId, String server) {
        Record record = SQL.getJooq().fetchOne("SELECT `coins` FROM `coins` WHERE `player_id`=? AND `server`=?", playerId, server);
        return record == null ? 0 : record.get(0, Integer.class);
    }

    public void addCoins(int playerId, String server, int amount) {
        SQL.getJooq().execute("INSERT INTO `coins` (`player_id`, `server`, `coins`) VALUES (?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE `coins`=`coins`+?", playerId, server, amount, amount);
    }

    // Takes the coins only when the balance is enough.
    public boolean takeCoins(int playerId, String server, int amount) {
        return amount == 0 || SQL.getJooq().execute("UPDATE `coins` SET `coins`=`coins`-? WHERE `player_id`=? AND `server`=?"
                + " AND `coins`>=?", amount, playerId, server, amount) == 1;
    }

    // A menu titled with the text: confirm pays, cancel declines.
    public void takeCoinsWithConfirm(Session session, String server, int amount, String text, Consumer<TakeCoinsResult> callback) {
        IndividualGuiMenu menu = new IndividualGuiMenu("coins_confirm", session, 1, text);
        menu.addItem(new GuiItem(menu, 3, 1, ItemStackUtils.createColoredPane(DyeColor.GREEN)) {
            @Override
            public void click(InventoryClickEvent event) {
                getPlayer().closeInventory();
                callback.accept(takeCoins(session.getId(), server, amount) ? TakeCoinsResult.PAID : TakeCoinsResult.NOT_ENOUGH);
            }
        }, Message.getTranslation("coins.confirm", session.getLang(), "%amount%", StringUtils.toString(amount)));
        menu.addItem(new GuiItem(menu, 7, 1, ItemStackUtils.createColoredPane(DyeColor.RED)) {
            @Override
            public void click(InventoryClickEvent event) {
                getPlayer().closeInventory();
                callback.accept(TakeCoinsResult.CANCELED);
            }
        }, "coins.cancel");
        DefaultGuiService.getInstance().show(session, menu, 0);
    }
}
