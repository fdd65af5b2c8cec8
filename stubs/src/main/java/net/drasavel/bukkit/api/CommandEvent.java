// Stand-in for the framework: a command's sender and arguments, with checks that stop the command.
package net.drasavel.bukkit.api;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandEvent {
    private final CommandSender sender;
    private final String[] args;

    public CommandEvent(CommandSender sender, String[] args) {
        this.sender = sender;
        this.args = args;
    }

    public String[] getArgs() {
        return args;
    }

    public CommandSender getSender() {
        return sender;
    }

    public Player getPlayer() {
        requireSenderPlayer();
        return (Player) sender;
    }

    public void requireSenderPlayer() {
        if (!(sender instanceof Player)) {
            throw new CommandException("command.error.only_player");
        }
    }

    public void requireSize(int size) {
        if (args.length < size) {
            throw new CommandException("command.error.arguments", "%size%", String.valueOf(size));
        }
    }

    public int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandException("command.error.number", "%arg%", text);
        }
    }

    public void requireRange(double value, double min, double max) {
        if (value < min || value > max) {
            throw new CommandException("command.error.range", "%min%", String.valueOf((long) min), "%max%", String.valueOf((long) max));
        }
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getPlayer().getItemInMainHand();
        if (item == null) {
            throw new CommandException("command.error.no_item");
        }
        return item;
    }

    public static class CommandException extends RuntimeException {
        final String[] pairs;

        public CommandException(String key, String... pairs) {
            super(key);
            this.pairs = pairs;
        }
    }
}
