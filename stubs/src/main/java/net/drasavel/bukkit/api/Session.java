// Stand-in for the framework: one online player with their id, language and metadata.
package net.drasavel.bukkit.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;

public class Session {
    private static final Map<Player, Session> SESSIONS = new ConcurrentHashMap<>();
    private final Player player;
    private final int id;
    private final Map<String, Object> metadata = Collections.synchronizedMap(new HashMap<>());

    public Session(Player player, int id) {
        this.player = player;
        this.id = id;
        SESSIONS.put(player, this);
    }

    public static Session getSession(Player player) {
        return SESSIONS.get(player);
    }

    public static Collection<Session> getSessions() {
        return SESSIONS.values();
    }

    public int getId() {
        return id;
    }

    public Player getPlayer() {
        return player;
    }

    public Lang getLang() {
        return Lang.valueOf(player.getLocale().toUpperCase());
    }

    public void setMetadata(String key, Object value) {
        metadata.put(key, value);
    }

    public Object getMetadata(String key) {
        return metadata.get(key);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void removeMetadata(String key) {
        metadata.remove(key);
    }

    public <T> T removeMetadata(String key, Class<T> type) {
        return type.cast(metadata.remove(key));
    }

    public void sendTranslation(String key, String... pairs) {
        player.sendMessage(Message.getTranslation(key, getLang(), pairs));
    }
}
