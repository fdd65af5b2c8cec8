// Stand-in for the framework: a menu that all players share.
package net.drasavel.bukkit.service.gui;

public class GeneralGuiMenu extends GuiMenu {
    public GeneralGuiMenu(String id, int rows, String title) {
        super(id, null, rows, title);
    }
}
