// Stand-in for the framework: a button that opens a registered menu.
package net.drasavel.bukkit.service.gui.defaultitems;

import net.drasavel.bukkit.service.gui.GuiItem;
import net.drasavel.bukkit.service.gui.GuiMenu;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemOpenGui extends GuiItem {
    private final String gui;

    public GuiItemOpenGui(GuiMenu menu, int x, int y, ItemStack icon, String text, String gui) {
        super(menu, x, y, icon);
        setText(text);
        this.gui = gui;
    }

    public GuiItemOpenGui(GuiMenu menu, int x, int y, Material type, String text, String gui) {
        this(menu, x, y, new ItemStack(type), text, gui);
    }

    @Override
    public void click(InventoryClickEvent event) {
        guiService.openGeneralGui(getSession(), gui);
    }
}
