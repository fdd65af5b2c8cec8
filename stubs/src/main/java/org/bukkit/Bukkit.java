// Stand-in for the Bukkit server: players, listeners, commands, one main thread of 20 ticks a second, and its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.Session;
import net.drasavel.bukkit.service.coins.DefaultCoinsService;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class Bukkit {
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static final Map<String, BiConsumer<CommandSender, String[]>> commands = new HashMap<>();
    private static final List<Task> tasks = new ArrayList<>();
    private static long currentTick;

    public static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;
        public volatile boolean cancelled;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    /**
     * Returns the live values of the name map, which change as players join and quit; Bukkit hands
     * back an unmodifiable view instead.
     */
    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Only an exact, case-sensitive name matches in this stub; Bukkit's getPlayer also accepts a
     * case-insensitive name prefix when no exact match exists.
     */
    public static Player getPlayer(String name) {
        return players.get(name);
    }

    public static void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public static void registerCommand(String name, BiConsumer<CommandSender, String[]> command) {
        commands.put(name, command);
    }

    // A disabled plugin's listeners, commands and tasks.
    public static void unregisterAll() {
        listeners.clear();
        commands.clear();
        synchronized (tasks) {
            tasks.clear();
        }
    }

    /**
     * This stub's callEvent is static here and returns the event, where Bukkit's
     * PluginManager.callEvent returns nothing. Only public handler methods are found, while Bukkit
     * also registers a listener's declared non-public ones, and this EventHandler has no
     * ignoreCancelled option.
     */
    public static <T> T callEvent(T event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : new ArrayList<>(listeners)) {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return event;
    }

    // Runs the task on the main thread after delay ticks (at the next tick for 0), then every period ticks if period > 0.
    public static Task schedule(Runnable runnable, long delay, long period) {
        // A period of 0 runs the task once in this stub, whereas Bukkit's runTaskTimer turns a
        // period of 0 into 1 and repeats every tick.
        synchronized (tasks) {
            Task task = new Task(runnable, currentTick + delay, period);
            tasks.add(task);
            return task;
        }
    }

    public static void tick() {
        List<Task> due;
        synchronized (tasks) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            due = tasks.stream().filter(task -> task.due <= currentTick).collect(Collectors.toList());
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            synchronized (tasks) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
    }

    // One console line, run on the main thread.
    public static void console(String line) {
        String[] args = line.trim().split(" +");
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            Player player = players.get(line.substring(0, colon));
            String text = line.substring(colon + 2);
            if (text.startsWith("/")) {
                String[] words = text.substring(1).split(" +");
                BiConsumer<CommandSender, String[]> command = commands.get(words[0].toLowerCase());
                if (command == null) {
                    player.sendMessage("Unknown command: " + words[0]);
                } else {
                    command.accept(player, Arrays.copyOfRange(words, 1, words.length));
                }
            } else if (!callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
                // The chat event fires on the main thread here, while Bukkit fires
                // AsyncPlayerChatEvent for ordinary chat off it. The line also reaches every
                // online player, with no recipient set or format as in Bukkit.
                players.values().forEach(p -> p.sendMessage("<" + player.getName() + "> " + text));
            }
            return;
        }
        Player player = args.length > 1 ? players.get(args[1]) : null;
        switch (args[0]) {
            case "join":
                player = new Player(args[1], args.length > 2 ? args[2] : "ru");
                players.put(args[1], player);
                callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player));
                players.remove(args[1]);
                break;
            case "give":
                player.getInventory().addItem(parseItem(args));
                break;
            case "hold":
                player.heldSlot = args.length > 2 ? Integer.parseInt(args[2]) : 0;
                break;
            case "perm":
                player.permissions.add(args[2]);
                break;
            case "coins":
                DefaultCoinsService.getInstance().addCoins(Session.getSession(player).getId(),
                        ServerUtils.CURRENT_SERVER_NAME, Integer.parseInt(args[2]));
                break;
            case "click":
                callEvent(new InventoryClickEvent(player, (Integer.parseInt(args[3]) - 1) * 9 + Integer.parseInt(args[2]) - 1));
                break;
            case "inv":
                for (int slot = 0; slot < 36; slot++) {
                    ItemStack item = player.getInventory().getItem(slot);
                    if (item != null) {
                        System.out.println("  slot " + slot + ": " + item.getType() + " x" + item.getAmount() + " damage=" + item.getDurability()
                                + " name=" + item.getItemMeta().getDisplayName() + " ench=" + item.getEnchantments());
                    }
                }
                break;
            case "reload":
                LibsPlugin.getInstance().reload();
                break;
            default:
                System.out.println("Unknown console command: " + line);
        }
    }

    // give NAME MATERIAL [AMOUNT] [damage=N] [name=TEXT] [lore=LINE|LINE] [ench=ENCHANTMENT:LEVEL]
    private static ItemStack parseItem(String[] args) {
        ItemStack item = new ItemStack(Material.valueOf(args[2].toUpperCase()));
        ItemMeta meta = item.getItemMeta();
        String key = "";
        for (int i = 3; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            if (pair.length == 2) {
                key = pair[0];
            }
            String value = pair[pair.length - 1];
            if (key.isEmpty()) {
                item.setAmount(Integer.parseInt(value));
            } else if (key.equals("damage")) {
                item.setDurability(Short.parseShort(value));
            } else if (key.equals("name")) {
                meta.setDisplayName(pair.length == 2 ? value : meta.getDisplayName() + " " + value);
            } else if (key.equals("lore")) {
                meta.setLore(Arrays.asList(value.split("\\|")));
            } else if (key.equals("ench")) {
                String[] ench = value.split(":");
                Enchantment enchantment = Enchantment.valueOf(ench[0].toUpperCase());
                if (meta instanceof EnchantmentStorageMeta) {
                    ((EnchantmentStorageMeta) meta).addStoredEnchant(enchantment, Integer.parseInt(ench[1]));
                } else {
                    item.addUnsafeEnchantment(enchantment, Integer.parseInt(ench[1]));
                }
            }
        }
        return item;
    }

    public static void main(String[] args) throws Exception {
        LibsPlugin plugin = new LibsPlugin();
        plugin.onEnable();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    if (line.startsWith("wait ")) {
                        Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                    } else if (!line.isBlank()) {
                        String command = line;
                        schedule(() -> console(command), 0, 0);
                        Thread.sleep(100); // two ticks between lines, as typed
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            schedule(() -> {
                plugin.onDisable();
                System.exit(0);
            }, 0, 0);
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.currentTimeMillis();
            tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}
