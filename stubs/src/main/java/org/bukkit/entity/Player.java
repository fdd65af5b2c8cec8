// Stand-in for the Bukkit API: an online player; all it receives is printed as [NAME] text and kept in messages.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity, CommandSender {
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> permissions = new HashSet<>();
    public int heldSlot;
    private final String name;
    private final String locale;
    private final Inventory inventory = new Inventory();
    private Object openInventory;

    public Player(String name, String locale) {
        this.name = name;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInMainHand() {
        return inventory.getItem(heldSlot);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String text) {
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public void sendActionBar(String text) {
        sendMessage("action bar: " + text);
    }

    public void playSound(Sound sound) {
        sendMessage("sound: " + sound);
    }

    /**
     * Null when no menu is open in this stub, where Bukkit returns the player's own inventory
     * view.
     */
    public Object getOpenInventory() {
        return openInventory;
    }

    // The menu's title followed by one line per item.
    public void openInventory(Object view, String text) {
        openInventory = view;
        sendMessage("menu: " + text);
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            sendMessage("menu closed");
        }
    }
}
