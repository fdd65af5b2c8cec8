// Stand-in for the framework: one page of a menu, filled when shown.
package net.drasavel.bukkit.service.gui;

public class GuiPage extends GuiMenu {
    final GuiMenu menu;
    private final int page;

    GuiPage(GuiMenu menu, int page) {
        super(menu.id, menu.session, menu.rows, menu.title);
        this.menu = menu;
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
