// Stand-in for a Paper server (its plugin manager, command map, services and players), written for nClan's tests; not Paper's code.
package standin.server;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One running server at a time (Bukkit.getServer()). Output: every line is printed and, while
 * run(...) works, collected for its caller. "[Name] text" is a message to a player,
 * "[Name kind] text" anything else he gets (title, actionbar, bossbar, sound, opens, slot n,
 * closes), "[console] text" a message to the console. A broadcast, a chat line and a death message
 * print once ("[broadcast] text", "<Name> text", "[death] text") and go into every online player's
 * received list unprinted. received(name) holds a player's messages as plain text and his other
 * things as "kind: text". Join/quit lines and "[server] ..." notes are not received by anyone.
 */
public final class StandInServer implements Server, PluginManager, ServicesManager, CommandMap {
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();
    private static volatile StandInServer current;
    private static List<String> capture = new ArrayList<>();

    public final Ticks scheduler = new Ticks();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    /** PlaceholderAPI's expansions by lower-case identifier. */
    public final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Path dir;
    private final Set<String> standIns;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<Player> online = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> inbox = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();
    private final StandInEconomy economy;

    private record Handler(Class<?> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
    }

    private StandInServer(Path dir, String... standIns) {
        this.dir = dir;
        this.standIns = Set.copyOf(Arrays.asList(standIns));
        boolean vault = this.standIns.contains("Vault"), unlocked = this.standIns.contains("VaultUnlocked");
        economy = vault || unlocked ? new StandInEconomy(this) : null;
        if (economy != null) services.put(net.milkbowl.vault.economy.Economy.class, new RegisteredServiceProvider<>(economy));
        if (unlocked) services.put(net.milkbowl.vault2.economy.Economy.class, new RegisteredServiceProvider<>(economy));
        // A fresh server turns bStats off, so no test run ever sends it data.
        Path bStats = dir.resolve("plugins/bStats/config.yml");
        try {
            Files.createDirectories(bStats.getParent());
            if (!Files.exists(bStats)) Files.writeString(bStats, "enabled: false\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts a server in serverDir with the named stand-in plugins (PlaceholderAPI, Vault,
     * VaultUnlocked, PlayerPoints, EcoBits) enabled; a server still running (a failed test's) is stopped first.
     */
    public static synchronized StandInServer start(Path serverDir, String... standInPlugins) {
        if (current != null) current.stop();
        current = new StandInServer(serverDir, standInPlugins);
        Bukkit.setServer(current);
        print("[server] Started in " + serverDir + (standInPlugins.length > 0 ? " with " + String.join(", ", standInPlugins) : ""));
        return current;
    }

    public static StandInServer get() {
        return current;
    }

    /** Loads the jar's plugin.yml and main class with a class loader of its own, then enables it. */
    public void loadPlugin(Path pluginJar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{pluginJar.toUri().toURL()}, StandInServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new IOException("no plugin.yml in " + pluginJar);
            try (InputStream in = yml.openStream()) {
                enable(loader.loadClass(new PluginDescriptionFile(in).getMain()));
            }
        } catch (IOException | ReflectiveOperationException e) {
            trace("[server] Could not load " + pluginJar, e);
        }
    }

    /** Enables the plugin whose plugin.yml the context class loader finds (in tests: target/classes). */
    public void enableClasspathPlugin() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml on the class path");
            enable(loader.loadClass(new PluginDescriptionFile(in).getMain()));
        } catch (IOException | ReflectiveOperationException e) {
            trace("[server] Could not load the class path plugin", e);
        }
    }

    private void enable(Class<?> main) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        print("[server] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            // Bukkit calls a PluginEnableEvent after each enable and a PluginDisableEvent after
            // each disable. This stub calls neither, so handlers for those events never run.
            plugin.setEnabled(true);
        } catch (Throwable e) {
            trace("[server] Error occurred while enabling " + plugin.getName(), e);
            disable(plugin);
        }
        scheduler.tick();
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            trace("[server] Error occurred while disabling " + plugin.getName(), e);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        scheduler.cancel(plugin);
    }

    /** Disables the plugins, last first, and clears Bukkit's server so another can start. */
    public synchronized void stop() {
        if (current != this) return;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            print("[server] Disabling " + plugins.get(i).getName());
            disable(plugins.get(i));
        }
        scheduler.shutdown();
        print("[server] Stopped");
        current = null;
        Bukkit.setServer(null);
    }

    /** Runs one console line, then one tick; returns the lines printed meanwhile. */
    public List<String> run(String consoleLine) {
        List<String> out = new ArrayList<>();
        synchronized (StandInServer.class) {
            capture = out;
        }
        try {
            if (!consoleLine.isBlank() && !consoleLine.startsWith("#")) exec(consoleLine);
        } catch (RuntimeException e) {
            print("[server] " + (e instanceof IllegalArgumentException ? e.getMessage() : "cannot run '" + consoleLine + "': " + e));
        } finally {
            synchronized (StandInServer.class) {
                capture = new ArrayList<>();
            }
        }
        return out;
    }

    private void exec(String line) {
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space), rest = space < 0 ? "" : line.substring(space + 1);
        space = rest.indexOf(' ');
        String name = space < 0 ? rest : rest.substring(0, space), text = space < 0 ? "" : rest.substring(space + 1);
        String[] a = rest.isBlank() ? new String[0] : rest.trim().split("\\s+");
        switch (verb) {
            case "stop" -> {
                stop();
                return;
            }
            case "tick" -> {
                for (int i = Integer.parseInt(a[0]); i > 0; i--) scheduler.tick();
                return;
            }
            case "join" -> {
                Player p = players.computeIfAbsent(name, Player::new);
                if (p.isOnline()) throw new IllegalArgumentException(name + " is online already");
                p.setOnline(true);
                online.add(p);
                print("[join] " + name);
                callEvent(new PlayerJoinEvent(p));
            }
            case "quit" -> {
                Player p = online(name);
                callEvent(new PlayerQuitEvent(p));
                p.closeInventory();
                p.setOnline(false);
                online.remove(p);
                print("[quit] " + name);
            }
            case "op" -> {
                player(name).setOp(true);
                print("[server] Made " + name + " a server operator");
            }
            case "perm" -> {
                boolean value = a.length < 3 || Boolean.parseBoolean(a[2]);
                player(name).setPermission(a[1], value);
                print("[server] " + name + " " + a[1] + " = " + value);
            }
            case "cmd" -> dispatchCommand(online(name), text.startsWith("/") ? text.substring(1) : text);
            case "console" -> dispatchCommand(console, rest);
            case "tab" -> print("[" + name + " tab] " + String.join(", ", tabComplete(online(name), text.startsWith("/") ? text.substring(1) : text)));
            case "chat" -> {
                // Paper fires AsyncChatEvent off the main thread and renders a line for each
                // viewer. Here the event runs on the console thread, and every player's line is
                // "<name> message" built from the event's message.
                AsyncChatEvent e = new AsyncChatEvent(online(name), Component.text(text));
                callEvent(e);
                if (!e.isCancelled()) announce("", "<" + name + "> " + plain(e.message()));
            }
            case "hit" -> {
                Player attacker = online(a[0]), victim = online(a[1]);
                boolean arrow = a.length > 2 && a[2].equalsIgnoreCase("arrow");
                EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(arrow ? new Arrow(attacker) : attacker, victim, arrow ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK);
                callEvent(e);
                if (!e.isCancelled()) victim.setLastDamageCause(e);
                print("[hit] " + a[0] + " -> " + a[1] + (arrow ? " (arrow)" : "") + (e.isCancelled() ? " cancelled" : ""));
            }
            case "die" -> die(a);
            case "click" -> {
                Player p = online(name);
                int slot = Integer.parseInt(a[1]);
                InventoryView view = p.getOpenInventory();
                int top = view.getTopInventory().getSize();
                Inventory clicked = slot < 0 ? null : slot < top ? view.getTopInventory() : slot < top + 36 ? view.getBottomInventory() : null;
                // The slot passed on is the raw slot minus the top size, so raw top+0 is storage
                // slot 0, the main hand. In Bukkit's views, the first 27 bottom raw slots map to
                // player slots 9 to 35 and the last 9 to hotbar slots 0 to 8.
                callEvent(new InventoryClickEvent(view, clicked, slot < top ? slot : slot - top));
            }
            case "level" -> {
                online(name).setLevel(Integer.parseInt(a[1]));
                print("[server] " + name + " is at level " + a[1]);
            }
            case "hold", "give" -> {
                Material m = Material.matchMaterial(a[1]);
                if (m == null) throw new IllegalArgumentException("unknown material " + a[1]);
                ItemStack item = new ItemStack(m, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (verb.equals("hold")) online(name).getInventory().setItemInMainHand(item);
                else online(name).getInventory().addItem(item);
                print("[server] " + name + (verb.equals("hold") ? " holds " : " got ") + m + " x" + item.getAmount());
            }
            case "money" -> {
                if (economy == null) throw new IllegalArgumentException("money needs Vault or VaultUnlocked");
                economy.depositPlayer(player(name), Double.parseDouble(a[1]));
                print("[money] " + name + " has " + economy.getBalance(player(name)));
            }
            case "papi" -> print("[papi] " + PlaceholderAPI.setPlaceholders(papi(name), text));
            case "papirel" -> {
                String who = text.split(" ", 2)[0], t = text.contains(" ") ? text.substring(text.indexOf(' ') + 1) : "";
                print("[papirel] " + PlaceholderAPI.setRelationalPlaceholders(papi(name), player(who), t));
            }
            default -> throw new IllegalArgumentException("unknown verb " + verb + "; verbs: join quit op perm cmd console tab chat hit die click level hold give money papi papirel tick stop");
        }
        scheduler.tick();
    }

    /** die victim [killer] [cause]: a word naming a DamageCause is the cause, any other the killer. */
    private void die(String[] a) {
        Player victim = online(a[0]), killer = null;
        DamageCause cause = null;
        for (int i = 1; i < a.length; i++) {
            String word = a[i].toUpperCase(Locale.ROOT);
            if (Arrays.stream(DamageCause.values()).anyMatch(c -> c.name().equals(word))) cause = DamageCause.valueOf(word);
            else killer = online(a[i]);
        }
        if (cause == null) cause = killer == null ? DamageCause.CUSTOM : DamageCause.ENTITY_ATTACK;
        victim.setKiller(killer);
        victim.setLastDamageCause(killer == null ? new EntityDamageEvent(victim, cause) : new EntityDamageByEntityEvent(killer, victim, cause));
        PlayerDeathEvent e = new PlayerDeathEvent(victim, Component.text(victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName())));
        callEvent(e);
        if (e.deathMessage() != null) announce("[death] ", plain(e.deathMessage()));
    }

    private Player papi(String name) {
        if (!isPluginEnabled("PlaceholderAPI")) throw new IllegalArgumentException("papi needs PlaceholderAPI");
        return player(name);
    }

    /** The player of this name, made (offline) if the server has not seen him. */
    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    private Player online(String name) {
        Player p = players.get(name);
        if (p == null || !p.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    // ---- the Java harness: each call is the console line it names ----

    public Player join(String name) {
        run("join " + name);
        return players.get(name);
    }

    public List<String> quit(String name) {
        return run("quit " + name);
    }

    public List<String> command(String name, String commandLine) {
        return run("cmd " + name + " " + commandLine);
    }

    public List<String> console(String commandLine) {
        return run("console " + commandLine);
    }

    public List<String> chat(String name, String text) {
        return run("chat " + name + " " + text);
    }

    public List<String> hit(String attacker, String victim, boolean arrow) {
        return run("hit " + attacker + " " + victim + (arrow ? " arrow" : ""));
    }

    /** killer and cause may be null. */
    public List<String> die(String victim, String killer, String cause) {
        return run("die " + victim + (killer == null ? "" : " " + killer) + (cause == null ? "" : " " + cause));
    }

    public List<String> click(String name, int slot) {
        return run("click " + name + " " + slot);
    }

    public List<String> tick(int ticks) {
        return run("tick " + ticks);
    }

    /** Everything the player got so far on this server, oldest first (see the class comment). */
    public List<String> received(String playerName) {
        List<String> list = inbox(playerName);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---- output ----

    public static String plain(Component c) {
        return c == null ? "" : PLAIN.serialize(c);
    }

    public static String strip(String s) {
        return s == null ? "" : s.replaceAll("§.", "");
    }

    public static void print(String line) {
        synchronized (StandInServer.class) {
            System.out.println(line);
            capture.add(line);
        }
    }

    /** Prints the header and the stack trace, if any, a line each. */
    public static void trace(String header, Throwable t) {
        synchronized (StandInServer.class) {
            print(header);
            if (t == null) return;
            StringWriter w = new StringWriter();
            t.printStackTrace(new PrintWriter(w));
            for (String l : w.toString().split("\\R")) print(l);
        }
    }

    private List<String> inbox(String name) {
        return inbox.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Records what the entity got (kind null: a message) and prints it. */
    public void show(Entity who, String kind, String text) {
        inbox(who.getName()).add(kind == null ? text : text.isEmpty() ? kind : kind + ": " + text);
        print("[" + who.getName() + (kind == null ? "" : " " + kind) + "]" + (text.isEmpty() ? "" : " " + text));
    }

    private int announce(String prefix, String text) {
        print(prefix + text);
        online.forEach(p -> inbox(p.getName()).add(text));
        return online.size();
    }

    public int broadcast(Component message) {
        // Bukkit sends a broadcast only to senders holding the user broadcast permission, the
        // console included, and returns how many got it. Here every online player gets it, and the
        // count is the online players only.
        return announce("[broadcast] ", plain(message));
    }

    // ---- Server ----

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    public Player getPlayerExact(String name) {
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return online.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public CommandMap getCommandMap() {
        return this;
    }

    @Override
    public File getPluginsFolder() {
        return dir.resolve("plugins").toFile();
    }

    // ---- PluginManager ----

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Bukkit throws when a plugin that is not enabled registers a handler; this stub accepts
        // the handler regardless.
        handlers.add(new Handler(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    public void unregister(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler h : handlers) {
                // Bukkit delivers an event to the handlers of the HandlerList its class uses, so a
                // handler for a superclass gets a subclass event only when both share that list.
                // Here any handler whose type the event is an instance of runs.
                if (h.priority != priority || !h.type.isInstance(event)) continue;
                if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    h.executor.execute(h.listener, event);
                } catch (Throwable e) {
                    trace("[server] Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e);
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return standIns.contains(name) || plugins.stream().anyMatch(p -> p.isEnabled() && p.getName().equals(name));
    }

    // ---- ServicesManager ----

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Only the economy registrations made in the constructor can be found, since this stub's
        // services manager has no way to register more. In Bukkit, plugins can register services
        // while running.
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    // ---- the stand-in plugins' balances (Vault, VaultUnlocked, PlayerPoints, EcoBits) ----

    public BigDecimal balance(String key) {
        return balances.getOrDefault(key, BigDecimal.ZERO);
    }

    /** Adds by (which may be negative) unless the balance would fall below 0. */
    public synchronized boolean adjust(String key, BigDecimal by) {
        BigDecimal sum = balance(key).add(by);
        if (sum.signum() < 0) return false;
        balances.put(key, sum);
        return true;
    }

    // ---- CommandMap ----

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        // Bukkit's command map also registers each of the command's aliases; here only the name
        // and "prefix:name" go in.
        commands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
        return commands.putIfAbsent(name, command) == null;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] a = commandLine.split(" ");
        Command command = a.length == 0 ? null : commands.get(a[0].toLowerCase(Locale.ROOT));
        if (command == null) return false;
        try {
            command.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
        } catch (Throwable e) {
            trace("[server] Unhandled exception executing '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** As Bukkit.dispatchCommand: an unknown command tells the sender so. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] a = commandLine.split(" ", -1);
        String label = a[0].toLowerCase(Locale.ROOT);
        // Bukkit leaves out commands the sender fails a silent permission test for, and puts "/"
        // before names offered to a player. Here no permission is checked, no "/" is added, and
        // "prefix:name" keys are dropped.
        if (a.length == 1) return commands.keySet().stream().filter(k -> !k.contains(":") && k.startsWith(label)).sorted().toList();
        Command command = commands.get(label);
        if (command == null) return List.of();
        try {
            return command.tabComplete(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
        } catch (Throwable e) {
            trace("[server] Exception when " + sender.getName() + " tab completed '" + commandLine + "'", e);
            return List.of();
        }
    }
}
