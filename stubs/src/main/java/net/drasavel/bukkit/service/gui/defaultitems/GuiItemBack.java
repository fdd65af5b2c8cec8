// Stand-in for the framework: the button at the bottom left that goes back to a menu.
package net.drasavel.bukkit.service.gui.defaultitems;

import net.drasavel.bukkit.service.gui.GuiMenu;
import net.drasavel.core.api.Lang;

import org.bukkit.Material;

public class GuiItemBack extends GuiItemOpenGui {
    public GuiItemBack(GuiMenu menu, String gui) {
        super(menu, 1, menu.getRows(), Material.ARROW, "gui.back", gui);
    }

    public GuiItemBack(GuiMenu menu, Lang lang, String gui) {
        this(menu, gui);
    }
}
