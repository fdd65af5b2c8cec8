// Stand-in for the framework: a menu of rows x 9 slots with one view per language, shown page by page.
package net.drasavel.bukkit.service.gui;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.drasavel.bukkit.api.Session;
import net.drasavel.core.api.Lang;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiMenu {
    final String id;
    final Session session;
    final int rows;
    final String title;
    boolean unloadOnClose;
    final Map<Lang, Map<Integer, GuiItem>> items = new EnumMap<>(Lang.class);
    private final Map<Integer, GuiPage> pages = new HashMap<>();
    private final Map<Session, Integer> currentPages = new HashMap<>();
    private int countPage = 1;

    // session is null for a general menu, which every player shares.
    public GuiMenu(String id, Session session, int rows, String title) {
        this.id = id;
        this.session = session;
        this.rows = rows;
        this.title = title;
    }

    public Session getSession() {
        return session;
    }

    public int getRows() {
        return rows;
    }

    public List<Lang> getLangs() {
        return session == null ? List.of(Lang.values()) : List.of(session.getLang());
    }

    public void addItem(GuiItem item, Lang lang) {
        items.computeIfAbsent(lang, key -> new TreeMap<>()).put(item.getSlot(), item);
    }

    public void addItem(GuiItem item) {
        getLangs().forEach(lang -> addItem(item, lang));
    }

    public void addItem(GuiItem item, String text) {
        item.setText(text);
        addItem(item);
    }

    public void addItem(GuiItem item, String text, Lang lang) {
        item.setText(text);
        addItem(item, lang);
    }

    Map<Integer, GuiItem> getItems(Lang lang) {
        return items.getOrDefault(lang, Map.of());
    }

    // The menu is made anew each time it is opened.
    public void setUnloadOnClose() {
        unloadOnClose = true;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    public int getCurrentPage(Session session) {
        return currentPages.getOrDefault(session, -1);
    }

    public GuiPage getPage(int page, Session session) {
        return pages.computeIfAbsent(page, key -> new GuiPage(this, key));
    }

    // A menu without pages shows its own items; menus with pages fill each page here.
    public void onLoadPage(GuiPage page, Session sess) {
        page.items.put(sess.getLang(), new TreeMap<>(getItems(sess.getLang())));
    }

    public void reload() {
        DefaultGuiService.getInstance().reload(id, owner -> owner == session);
    }

    GuiPage load(Session sess, int number) {
        number = Math.max(0, Math.min(number, countPage - 1));
        currentPages.put(sess, number);
        GuiPage page = getPage(number, sess);
        page.items.remove(sess.getLang());
        onLoadPage(page, sess);
        if (countPage > 1) {
            page.addItem(new GuiItemPage(page, 3, this, number - 1), "gui.previous", sess.getLang());
            page.addItem(new GuiItemPage(page, 7, this, number + 1), "gui.next", sess.getLang());
        }
        return page;
    }

    private static class GuiItemPage extends GuiItem {
        private final GuiMenu menu;
        private final int number;

        GuiItemPage(GuiPage page, int x, GuiMenu menu, int number) {
            super(page, x, page.rows, Material.ARROW);
            this.menu = menu;
            this.number = number;
        }

        @Override
        public void click(InventoryClickEvent event) {
            guiService.show(getSession(), menu, number);
        }
    }
}
