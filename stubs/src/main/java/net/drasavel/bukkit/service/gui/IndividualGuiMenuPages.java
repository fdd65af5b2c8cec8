// Stand-in for the framework: a menu of pages that belongs to one session.
package net.drasavel.bukkit.service.gui;

import net.drasavel.bukkit.api.Session;

public abstract class IndividualGuiMenuPages extends IndividualGuiMenu {
    public IndividualGuiMenuPages(String id, Session session, int rows, String title, int countPage) {
        super(id, session, rows, title);
        setCountPage(countPage);
    }

    @Override
    public abstract void onLoadPage(GuiPage page, Session sess);
}
