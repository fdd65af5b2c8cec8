// Stand-in for the framework: a service with its own YAML config in the data folder.
package net.drasavel.bukkit.api;

import java.io.File;

import net.drasavel.bukkit.LibsPlugin;

public class BukkitConfigurableService {
    private BukkitConfig config;

    public BukkitConfig getConfig() {
        if (config == null) {
            config = new BukkitConfig(new File(LibsPlugin.getDataFolder(), getClass().getSimpleName() + ".yml"));
        }
        return config;
    }

    // Called by the framework's config reload.
    public void afterConfigReload() {
        getConfig().reload();
    }
}
