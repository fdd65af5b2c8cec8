// Stand-in for the framework: the button at the bottom middle that sends its help text.
package net.drasavel.bukkit.service.gui.defaultitems;

import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.GuiMenu;
import net.drasavel.core.api.Lang;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHelp extends GuiItem {
    public GuiItemHelp(GuiMenu menu) {
        super(menu, 5, menu.getRows(), Material.BOOK);
        setText("gui.help");
    }

    public GuiItemHelp(GuiMenu menu, Lang lang, String key) {
        this(menu);
        setText(key);
    }

    @Override
    public void click(InventoryClickEvent event) {
        getPlayer().sendMessage(getText(getSession().getLang()));
    }
}
