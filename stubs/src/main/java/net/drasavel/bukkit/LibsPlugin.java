// Stand-in for the framework plugin: a Spring context over net.drasavel, its listeners and commands wired to the server.
package net.drasavel.bukkit;

import java.io.File;

import net.drasavel.bukkit.api.BukkitCommand;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.service.player.DefaultPlayerService;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class LibsPlugin implements Plugin, Listener {
    private static LibsPlugin instance;
    private AnnotationConfigApplicationContext context;

    public static LibsPlugin getInstance() {
        return instance;
    }

    public static File getDataFolder() {
        return new File(ServerUtils.getSetting("DATA_DIR", "plugins/Libs"));
    }

    @Override
    public void onEnable() {
        instance = this;
        Bukkit.registerListener(this);
        context = new AnnotationConfigApplicationContext("net.drasavel");
        context.getBeansOfType(Listener.class).values().forEach(Bukkit::registerListener);
        context.getBeansOfType(BukkitCommand.class).values().forEach(BukkitCommand::register);
    }

    @Override
    public void onDisable() {
        context.close();
        AsyncScheduler.drain();
        Bukkit.unregisterAll();
    }

    // The framework's config reload.
    public void reload() {
        context.getBeansOfType(BukkitConfigurableService.class).values().forEach(BukkitConfigurableService::afterConfigReload);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        new Session(event.getPlayer(), DefaultPlayerService.getInstance().getId(event.getPlayer().getName()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Session.getSessions().remove(Session.getSession(event.getPlayer()));
    }
}
