// Stand-in for the framework: values by permission, in order.
package net.drasavel.bukkit.service.permission;

import java.util.LinkedHashMap;
import java.util.Map;

import net.drasavel.bukkit.api.Session;

public class PermissionMap<T> extends LinkedHashMap<String, T> {
    // The value of the last permission the player has, else defaultValue.
    public T get(Session session, T defaultValue) {
        T value = defaultValue;
        for (Map.Entry<String, T> entry : entrySet()) {
            if (session.getPlayer().hasPermission(entry.getKey())) {
                value = entry.getValue();
            }
        }
        return value;
    }
}
