// Stand-in for the framework: a button in a menu slot (x 1..9, y 1..rows).
package net.drasavel.bukkit.service.gui;

import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.locale.LocaleService;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public abstract class GuiItem {
    protected final GuiService guiService = DefaultGuiService.getInstance();
    private final int x;
    private final int y;
    private final ItemStack icon;
    private String text;
    Session session;

    public GuiItem(GuiMenu menu, int x, int y, ItemStack icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    public GuiItem(GuiMenu menu, int x, int y, Material type) {
        this(menu, x, y, new ItemStack(type));
    }

    public abstract void click(InventoryClickEvent event);

    // A translation key or a text.
    public void setText(String text) {
        this.text = text;
    }

    public Session getSession() {
        return session;
    }

    public Player getPlayer() {
        return session.getPlayer();
    }

    int getSlot() {
        return (y - 1) * 9 + x - 1;
    }

    protected String getText(Lang lang) {
        return text == null ? LocaleService.getInstance().getName(icon, lang) : Message.getTranslation(text, lang);
    }

    String render(Lang lang) {
        return "\n  (" + x + "," + y + ") " + icon.getType() + " x" + icon.getAmount() + ": " + getText(lang);
    }
}
