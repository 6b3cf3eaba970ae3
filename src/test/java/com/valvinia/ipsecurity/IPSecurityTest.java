/*
 * Drives the plug-in end to end through StandInServer: each test may write config.yml into a
 * temporary folder, starts a server that loads and enables the plug-in, then types console lines.
 * It checks two things: the printed console text, and the per-player YAML files under userdata.
 * start and run both empty the shared console buffer after reading it, so each assertion sees only
 * what was printed since the previous call. The update test serves the newest version from a local
 * HTTP server, and changes that reply between starts.
 */
package com.valvinia.ipsecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

// Each job through the stand-in server, which loads the plug-in from its plugin.yml.
class IPSecurityTest {
    /**
     * Written as config.yml by the test that expects /registermyip, and not /addip, to need a
     * permission; the two-space indent nests both keys under Permissions.
     */
    private static final String REGISTER_REQUIRED = "Permissions:\n  register-require: true\n  addip-require: false\n";
    /**
     * The reverse of REGISTER_REQUIRED: only /addip is expected to need a permission.
     */
    private static final String ADDIP_REQUIRED = "Permissions:\n  register-require: false\n  addip-require: true\n";

    /**
     * JUnit injects a new empty folder for each test, so data files from one test never reach
     * another.
     */
    @TempDir
    File folder;
    /**
     * Collects every console line; run() empties it after each read.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Replaced on each start call, so a test that starts twice gets a fresh server over the same
     * folder.
     */
    private StandInServer server;

    // Writes config.yml when one is given, then starts a server with the plug-in; returns what enabling printed.
    private String start(String config) throws Exception {
        // With null no file is written, so the server starts without any config.yml in the data
        // folder.
        if (config != null) {
            File file = new File(folder, "plugins/IPSecurity/config.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        // The constructor also makes this server the one that Bukkit's static calls reach,
        // replacing any earlier one.
        server = new StandInServer(folder, new PrintStream(console, true, StandardCharsets.UTF_8));
        // The test class loader holds plugin.yml, so this loads and enables the plug-in, and its
        // enable messages land in console.
        server.load(getClass().getClassLoader());
        // With no lines, run only returns and clears what enabling printed.
        return run();
    }

    // Runs console lines; returns what they printed.
    private String run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
        // Read before reset; swapping the two would always return an empty string.
        String printed = console.toString(StandardCharsets.UTF_8);
        console.reset();
        return printed;
    }

    private File userdata(String name) {
        // The file name is the offline UUID of the name, for example offlineUuid("Alice") followed
        // by ".yml".
        return new File(folder, "plugins/IPSecurity/userdata/" + StandInServer.offlineUuid(name) + ".yml");
    }

    private Object stored(String name, String path) {
        // A missing or unparsable file gives an empty configuration, so this returns null instead
        // of throwing.
        return YamlConfiguration.loadConfiguration(userdata(name)).get(path);
    }

    @Test
    void enableMakesTheDataFolderConfigAndMetrics() throws Exception {
        assertTrue(start(null).contains("§8[§5IP Security§8] §bSuccessfully enabled!"));
        assertTrue(new File(folder, "plugins/IPSecurity/userdata").isDirectory());
        assertTrue(new File(folder, "plugins/IPSecurity/config.yml").isFile());
        assertTrue(new File(folder, "plugins/bStats/config.yml").isFile());
    }

    @Test
    void enableTellsWhetherANewerVersionIsOut() throws Exception {
        // A one-element array lets the handler lambda, which may only capture effectively final
        // locals, see later changes to the reply.
        String[] newest = {"1.1"};
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = newest[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        // Points Updates.check-url at the local server; the expected "1.0" in the messages must
        // match the version in plugin.yml.
        String config = "Updates:\n  check-url: http://127.0.0.1:" + page.getAddress().getPort() + "/\n";
        assertTrue(start(config).contains("§8[§5IP Security§8] §eVersion 1.1 is out! You are running 1.0."));
        // Same config on a new server: the reply now equals the running version.
        newest[0] = "1.0";
        assertTrue(start(config).contains("§8[§5IP Security§8] §aYou are running the newest version (1.0)."));
        // Once the page is stopped the connection fails, and the checker then reports that it
        // could not check.
        page.stop(0);
        assertTrue(start(config).contains("§8[§5IP Security§8] §cCould not check for updates."));
    }

    @Test
    void registerMyIpStoresTheLoginAddressOnceForPlayersOnly() throws Exception {
        start(null);
        // The login address is the one that /registermyip is expected to store.
        run("login Alice 127.0.0.2");
        assertTrue(run("Alice /registermyip").contains("[Alice] §8[§5IP Security§8] §bYour IP-Address has been successfully registered!"));
        assertEquals("127.0.0.2", stored("Alice", "Data.IP-Address"));
        assertTrue(run("Alice /registermyip").contains("You are already registered."));
        // A line that starts with / is sent by the console, not by a player.
        assertTrue(run("/registermyip").contains("Only players can execute this command!"));
    }

    @Test
    void registerMyIpNeedsThePermissionWhenRequired() throws Exception {
        start(REGISTER_REQUIRED);
        run("login Alice 127.0.0.2");
        assertTrue(run("Alice /registermyip").contains("You don't have permissions to use this!"));
        // perm grants the node before the command in the same run call.
        assertTrue(run("perm Alice ips.register", "Alice /registermyip").contains("successfully registered"));
        assertTrue(run("Alice /registermyip").contains("You are already registered."));
    }

    @Test
    void cancelMyIpDeletesTheRegistration() throws Exception {
        start(null);
        run("login Alice 127.0.0.2", "Alice /registermyip");
        assertTrue(run("Alice /cancelmyip").contains("You have been successfully removed from the list!"));
        assertFalse(userdata("Alice").exists());
        assertTrue(run("Alice /cancelmyip").contains("You are not registered yet!"));
        run("Alice /registermyip");
        // Turns the user file into a non-empty directory of the same name, so deleting it fails;
        // the assertion then only requires that no success message is printed.
        assertTrue(userdata("Alice").delete() && new File(userdata("Alice"), "locked").mkdirs());
        assertFalse(run("Alice /cancelmyip").contains("successfully removed"));
    }

    @Test
    void addIpStoresOneSecondAddressAfterRegistration() throws Exception {
        start(null);
        run("login Alice 127.0.0.2");
        // Without an argument the address check answers before the registration check does.
        assertTrue(run("Alice /addip").contains("Please, enter a valid IP-Address!"));
        assertTrue(run("Alice /addip 127.0.0.3").contains("You are not registered yet, use /registermyip instead!"));
        run("Alice /registermyip");
        assertTrue(run("Alice /addip 127.0.0.3").contains("You have successfully added second IP-Address"));
        assertTrue(run("Alice /addip 127.0.0.4").contains("You have already assigned second IP-Address"));
        assertEquals("127.0.0.3", stored("Alice", "Data.Second-IP-Address"));
    }

    @Test
    void addIpNeedsThePermissionWhenRequired() throws Exception {
        start(ADDIP_REQUIRED);
        run("login Alice 127.0.0.2");
        assertTrue(run("Alice /addip 127.0.0.3").contains("You don't have permissions to use this!"));
        // op alone gets past the permission check, since this server's hasPermission ignores
        // operators; the next refusal is therefore about registration.
        assertTrue(run("op Alice", "Alice /addip 127.0.0.3").contains("You are not registered yet"));
        assertTrue(run("Alice /registermyip", "Alice /addip 127.0.0.3").contains("successfully added"));
        assertTrue(run("Alice /addip 127.0.0.4").contains("You have already assigned"));
    }

    @Test
    void loginCheckLetsARegisteredNameInFromItsAddressesOnly() throws Exception {
        start(null);
        run("login Alice 127.0.0.2", "Alice /registermyip", "quit Alice");
        // assertEquals on the whole output proves that a refused login prints nothing else.
        assertEquals("Alice was refused: §8[§5IP Security§8] §cSomeone with this nickname is already registered on this server.\n",
                run("login Alice 127.0.0.3"));
        run("login Alice 127.0.0.2", "Alice /addip 127.0.0.3", "quit Alice");
        // The second address stored by /addip also lets the name in.
        assertEquals("Alice joined the game.\n", run("login Alice 127.0.0.3", "quit Alice"));
        assertEquals("Alice joined the game.\n", run("login Alice 127.0.0.2", "quit Alice"));
        assertTrue(run("login Alice 127.0.0.4").contains("Alice was refused"));
        // contains rather than equals, because a first-time join also prints a greeting.
        assertTrue(run("login Bob 127.0.0.4").contains("Bob joined the game."));
        // Malformed YAML for a name that never registered must refuse the login, not let it
        // through.
        Files.writeString(userdata("Carol").toPath(), "Data: [");
        assertTrue(run("login Carol 127.0.0.5").contains("Carol was refused: §8[§5IP Security§8] §cYour registered IP-Address could not be verified"));
    }

    @Test
    void newPlayersAreGreetedOnTheirFirstJoinOnly() throws Exception {
        start(null);
        // The greeting goes to the player, so it prints with the [Alice] prefix.
        assertTrue(run("login Alice 127.0.0.2").contains("[Alice] §8[§5IP Security§8] §bHello there!"));
        // On the second login hasPlayedBefore is true, so only the join line is printed.
        assertEquals("Alice joined the game.\n", run("quit Alice", "login Alice 127.0.0.2"));
        // The new server forgets earlier joins, so Bob counts as new; with register-require true,
        // his first join is expected to print no greeting.
        start(REGISTER_REQUIRED);
        assertEquals("Bob joined the game.\n", run("login Bob 127.0.0.3"));
    }
}
