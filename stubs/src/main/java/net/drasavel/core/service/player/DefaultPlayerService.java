// Stand-in for the framework: player ids by name in the table `players`.
package net.drasavel.core.service.player;

import javax.annotation.PostConstruct;

import net.drasavel.core.api.SQL;

import org.springframework.stereotype.Service;

@Service
public class DefaultPlayerService {
    private static DefaultPlayerService instance;

    public static DefaultPlayerService getInstance() {
        return instance;
    }

    @PostConstruct
    public void createTable() {
        instance = this;
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `players` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                + " `name` VARCHAR(32) NOT NULL UNIQUE) ENGINE=InnoDB");
    }

    public int getId(String name) {
        return SQL.getId("players", name);
    }

    public PlayerData getPlayer(int id) {
        return new PlayerData(SQL.getJooq().fetchOne("SELECT `name` FROM `players` WHERE `id`=?", id).get(0, String.class));
    }

    public static class PlayerData {
        private final String name;

        PlayerData(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
