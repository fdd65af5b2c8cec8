// Stand-in for the framework: a menu that belongs to one session.
package net.drasavel.bukkit.service.gui;

import net.drasavel.bukkit.api.Session;

public class IndividualGuiMenu extends GuiMenu {
    public IndividualGuiMenu(String id, Session session, int rows, String title) {
        super(id, session, rows, title);
    }
}
