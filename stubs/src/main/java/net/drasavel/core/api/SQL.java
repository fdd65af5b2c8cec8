// Stand-in for the framework: jOOQ on a pooled MariaDB data source, async work on AsyncScheduler.
package net.drasavel.core.api;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.jooq.impl.DefaultConfiguration;
import org.mariadb.jdbc.MariaDbPoolDataSource;

public final class SQL {
    private static DSLContext jooq;

    public static synchronized DSLContext getJooq() {
        if (jooq == null) {
            System.setProperty("org.jooq.no-logo", "true");
            System.setProperty("org.jooq.no-tips", "true");
            try {
                MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource(
                        ServerUtils.getSetting("DB_URL", "jdbc:mariadb://127.0.0.1:3306/test"));
                dataSource.setUser(ServerUtils.getSetting("DB_USER", "root"));
                dataSource.setPassword(ServerUtils.getSetting("DB_PASSWORD", ""));
                jooq = DSL.using(new DefaultConfiguration().set(dataSource).set(SQLDialect.MARIADB).set(AsyncScheduler::executor));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return jooq;
    }

    // The id of a name in a table of (id, unique name), adding the name if new.
    public static int getId(String table, String name) {
        getJooq().execute("INSERT IGNORE INTO `" + table + "` (`name`) VALUES (?)", name);
        return getJooq().fetchOne("SELECT `id` FROM `" + table + "` WHERE `name`=?", name).get(0, Integer.class);
    }
}
