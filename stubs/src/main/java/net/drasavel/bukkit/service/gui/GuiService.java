// Stand-in for the framework: menus registered by id, opened, clicked and reloaded.
package net.drasavel.bukkit.service.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

import net.drasavel.bukkit.api.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiService implements Listener {
    private final Map<String, BiFunction<String, Session, GuiMenu>> factories = new HashMap<>();
    private final Set<String> general = new HashSet<>();
    // id -> owner (null for a general menu) -> menu
    private final Map<String, Map<Session, GuiMenu>> menus = new HashMap<>();

    private void register(String id, boolean isGeneral, BiFunction<String, Session, GuiMenu> factory) {
        factories.put(id, factory);
        menus.remove(id);
        if (isGeneral) {
            general.add(id);
        }
    }

    public void registerGeneralGui(String id, Function<String, GuiMenu> factory) {
        register(id, true, (key, session) -> factory.apply(key));
    }

    public void registerGeneralGuiPages(String id, Function<String, GuiMenu> factory) {
        registerGeneralGui(id, factory);
    }

    public void registerGui(String id, BiFunction<String, Session, GuiMenu> factory) {
        register(id, false, factory);
    }

    public void registerGuiPages(String id, BiFunction<String, Session, GuiMenu> factory) {
        registerGui(id, factory);
    }

    public GuiMenu getGuiPagesPlayer(Session session, String id) {
        Session owner = general.contains(id) ? null : session;
        Map<Session, GuiMenu> byOwner = menus.computeIfAbsent(id, key -> new HashMap<>());
        GuiMenu menu = byOwner.get(owner);
        if (menu == null || menu.unloadOnClose) {
            menu = factories.get(id).apply(id, owner);
            byOwner.put(owner, menu);
        }
        return menu;
    }

    public void openGeneralGui(Session session, String id) {
        GuiMenu menu = getGuiPagesPlayer(session, id);
        show(session, menu, Math.max(0, menu.getCurrentPage(session)));
    }

    public void openGeneralGuiPages(Session session, String id) {
        openGeneralGui(session, id);
    }

    public void show(Session session, GuiMenu menu, int page) {
        Lang lang = session.getLang();
        GuiPage shown = menu.load(session, page);
        StringBuilder lines = new StringBuilder();
        shown.getItems(lang).values().forEach(item -> lines.append(item.render(lang)));
        session.getPlayer().openInventory(shown, Message.getTranslation(menu.title, lang) + lines);
    }

    // Drops the menus of the matching owners and shows the new ones to whoever has them open.
    void reload(String id, Predicate<Session> owners) {
        menus.getOrDefault(id, new HashMap<>()).keySet().removeIf(owners);
        for (Session session : Session.getSessions()) {
            if (session.getPlayer().getOpenInventory() instanceof GuiPage) {
                GuiMenu menu = ((GuiPage) session.getPlayer().getOpenInventory()).menu;
                if (menu.id.equals(id) && owners.test(menu.session)) {
                    openGeneralGui(session, id);
                }
            }
        }
    }

    public void reloadGeneralGui(String id) {
        reload(id, owner -> true);
    }

    public void reloadGeneralGuiPages(String id) {
        reloadGeneralGui(id);
    }

    public void reloadGuiPages(String id) {
        reloadGeneralGui(id);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (player.getOpenInventory() instanceof GuiPage) {
            Session session = Session.getSession(player);
            GuiItem item = ((GuiPage) player.getOpenInventory()).getItems(session.getLang()).get(event.getSlot());
            if (item != null) {
                item.session = session;
                item.click(event);
            }
        }
    }
}
