// Stand-in for a Minecraft server, which cannot run here: it loads a plug-in, fires the login and
// join events, hands typed commands to the plug-in's executors and prints what is sent to the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    private final File folder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> joinedBefore = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();

    // A server in the folder, printing its console to out.
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    // Run from a server folder with the plug-in jars as arguments; reads console lines until "stop".
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line.trim());
            } catch (Exception e) {
                server.out.println("Could not run '" + line + "': " + e);
            }
        }
        server.plugins.values().forEach(server::disablePlugin);
    }

    // Loads the plug-in whose plugin.yml the class loader holds, registers it under its name and enables it.
    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
    }

    // One console line: login NAME ADDRESS, quit NAME, op NAME, perm NAME NODE, NAME /command args, /command args.
    public void run(String line) throws Exception {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "login" -> login(words[1], words[2]);
            // Removes the player without firing a quit event, which Bukkit fires on every quit.
            case "quit" -> online.remove(words[1]);
            case "op" -> ops.add(words[1]);
            case "perm" -> permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(this, line);
                } else if (online.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
                    dispatch(online.get(words[0]), line.substring(words[0].length()).trim());
                } else if (!line.isEmpty()) {
                    out.println("Unknown line, or " + words[0] + " is not online: " + line);
                }
            }
        }
    }

    // The pre-login event may refuse the login; else the player joins.
    private void login(String name, String address) throws Exception {
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(InetAddress.getByName(address), offlineUuid(name));
        // Fired on the calling thread before the join; Bukkit fires this event on a separate login
        // thread.
        fire(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            out.println(name + " was refused: " + login.getKickMessage());
            return;
        }
        // The port is fixed, and earlier joins are kept only in this server's memory, so a new
        // StandInServer treats every name as new; Bukkit reads this from saved player data.
        Player player = new OnlinePlayer(name, new InetSocketAddress(login.getAddress(), 25565), !joinedBefore.add(name));
        online.put(name, player);
        fire(new PlayerJoinEvent(player));
        out.println(name + " joined the game.");
    }

    // Hands "/command args" to the executor of the plug-in command of that name.
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" +");
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                try {
                    // The boolean result is ignored; Bukkit sends the command's usage message when
                    // an executor returns false.
                    command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (Exception e) {
                    e.printStackTrace(out);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    // Calls each listener's @EventHandler methods that take this event.
    private void fire(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (Exception e) {
                        e.printStackTrace(out);
                    }
                }
            }
        }
    }

    // The UUID that an offline-mode server gives the name.
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so handlers stay after a plug-in is disabled; Bukkit
        // unregisters them on disable.
        listeners.add(listener);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }

    // Runs the task at once.
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Bukkit runs such a task on the main thread at a later tick, not inside this call.
        task.run();
        return new BukkitTask() {
        };
    }

    // A player who joined; operators and permissions are those given from the console.
    private class OnlinePlayer implements Player {
        private final String name;
        private final InetSocketAddress address;
        private final boolean playedBefore;

        OnlinePlayer(String name, InetSocketAddress address, boolean playedBefore) {
            this.name = name;
            this.address = address;
            this.playedBefore = playedBefore;
        }

        @Override
        public UUID getUniqueId() {
            return offlineUuid(name);
        }

        @Override
        public InetSocketAddress getAddress() {
            return address;
        }

        @Override
        public boolean hasPermission(String node) {
            // Only nodes given with perm count; Bukkit also grants operators any node that is
            // undeclared or defaults to op.
            return permissions.getOrDefault(name, Set.of()).contains(node);
        }

        @Override
        public boolean isOp() {
            return ops.contains(name);
        }

        @Override
        public boolean hasPlayedBefore() {
            return playedBefore;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }
    }
}
