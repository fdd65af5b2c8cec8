// Stand-in for the framework: names of items and enchantments in a language.
package net.drasavel.bukkit.service.locale;

import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.springframework.stereotype.Service;

@Service
public class LocaleService {
    private static LocaleService instance;

    public LocaleService() {
        instance = this;
    }

    public static LocaleService getInstance() {
        return instance;
    }

    public String getName(ItemStack item, Lang lang) {
        return getName(item, lang, false);
    }

    // typeOnly: the type's name even when the item has a display name.
    public String getName(ItemStack item, Lang lang, boolean typeOnly) {
        return !typeOnly && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName()
                : translate("material." + item.getType().name().toLowerCase(), lang);
    }

    public String getNameEnchant(Enchantment enchantment, int level, Lang lang) {
        return translate("enchantment." + enchantment.name().toLowerCase(), lang) + " " + level;
    }

    // The translation of the key, else its last part in words: material.diamond_sword gives "Diamond sword".
    private static String translate(String key, Lang lang) {
        String name = Message.getTranslation(key, lang);
        if (name.equals(key)) {
            name = key.substring(key.indexOf('.') + 1).replace('_', ' ');
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return name;
    }
}
