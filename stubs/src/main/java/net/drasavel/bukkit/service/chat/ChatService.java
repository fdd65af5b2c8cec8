// Stand-in for the framework: chat settings and each player's choice of them.
package net.drasavel.bukkit.service.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import net.drasavel.core.api.SQL;

import org.springframework.stereotype.Service;

@Service
public class ChatService {
    private final Map<String, Integer> settingIds = new ConcurrentHashMap<>();

    @PostConstruct
    public void createTables() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `chat_settings` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                + " `name` VARCHAR(64) NOT NULL UNIQUE) ENGINE=InnoDB");
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `player_chat_settings` (`player_id` INT NOT NULL, `setting_id` INT NOT NULL,"
                + " `enable` BOOLEAN NOT NULL, PRIMARY KEY (`player_id`, `setting_id`)) ENGINE=InnoDB");
    }

    // A setting's id never changes, so each name is looked up once.
    public int getChatSettingIdSync(String name) {
        return settingIds.computeIfAbsent(name, key -> SQL.getId("chat_settings", key));
    }
}
