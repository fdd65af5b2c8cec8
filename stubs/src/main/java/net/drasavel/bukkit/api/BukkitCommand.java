// Stand-in for the framework: a command with its aliases; a failed check becomes a translated error.
package net.drasavel.bukkit.api;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class BukkitCommand {
    private final String name;
    private final String permission;
    private final String[] aliases;

    public BukkitCommand(String name, String permission, String[] aliases) {
        this.name = name;
        this.permission = permission;
        this.aliases = aliases;
    }

    public abstract void execute(CommandEvent event);

    public void register() {
        Bukkit.registerCommand(name, this::dispatch);
        for (String alias : aliases) {
            Bukkit.registerCommand(alias, this::dispatch);
        }
    }

    private void dispatch(CommandSender sender, String[] args) {
        try {
            if (permission != null && !sender.hasPermission(permission)) {
                throw new CommandEvent.CommandException("нет_прав");
            }
            execute(new CommandEvent(sender, args));
        } catch (CommandEvent.CommandException e) {
            Session.getSession((Player) sender).sendTranslation(e.getMessage(), e.pairs);
        }
    }
}
