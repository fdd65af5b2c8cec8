// Stand-in for the framework: a shared menu of pages.
package net.drasavel.bukkit.service.gui;

import net.drasavel.bukkit.api.Session;

public abstract class GeneralGuiListMenuPages extends GeneralGuiMenu {
    public GeneralGuiListMenuPages(String id, int rows, String title) {
        super(id, rows, title);
    }

    @Override
    public abstract void onLoadPage(GuiPage page, Session sess);
}
