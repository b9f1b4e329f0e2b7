/*
 * Checks the single-list DropBlocker plugin through the same start, run and list helpers. Here
 * config.yml holds one top-level "blocked item id's" list and commands take no world. The Server
 * gets no world names, so players' worlds come only from their join lines.
 */
package me.merci.DropBlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each job through the stand-in server's console.
public class DropBlockerTest {

    private static final String G = "\u00a7a[DropBlocker] ";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private File file;

    // Writes config.yml unless null, then loads the plugin from plugin.yml on the class path.
    private void start(String config) throws Exception {
        file = new File(dir.getRoot(), "plugins/DropBlocker/config.yml");
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        server = new Server(dir.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    private String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
    
    /**
     * Reads the top-level list; an absent key gives an empty list.
     */
    private List<Integer> list() throws Exception {
        return new FileConfiguration(file).getIntegerList("blocked item id's");
    }

    @Test
    public void enableWritesConfigOnlyWhenAbsentAndDisableLogs() throws Exception {
        start(null);
        assertTrue(out.toString().startsWith("[DropBlocker] has been enabled\n"));
        assertTrue(file.exists());
        server.stop();
        assertTrue(out.toString().endsWith("[DropBlocker] has been disabled\n"));
        // An existing config.yml must be left exactly as written.
        start("blocked item id's: [1]\n");
        assertEquals("blocked item id's: [1]\n", Files.readString(file.toPath()));
    }

    @Test
    public void addBlocksEachTimeGiven() throws Exception {
        start(null);
        run("cd add 264");
        // add does not check for duplicates: two adds of 264 store [264, 264], and both are
        // reported as stopped.
        assertEquals(G + "You have stopped DIAMOND(264) from being dropped.\n", run("cd add 264"));
        assertEquals(List.of(264, 264), list());
        assertEquals(G + "Unknown item id\n", run("cd add 9999"));
    }

    @Test
    public void delAllowsEveryCopy() throws Exception {
        start("blocked item id's: [264, 264, 1]\n");
        // del removes every copy, so [264, 264, 1] becomes [1], and a second del finds 264 already
        // allowed.
        assertEquals(G + "You have allowed DIAMOND(264) to be dropped.\n", run("cd del 264"));
        assertEquals(List.of(1), list());
        assertEquals(G + "DIAMOND(264) is already allowed to be dropped.\n", run("cd del 264"));
        assertEquals(G + "Unknown item id\n", run("cd del 9999"));
    }

    @Test
    public void wrongCountGetsUsage() throws Exception {
        start(null);
        String usage = G + "/cd add [itemid]\n" + G + "/cd del [itemid]\n";
        // "cd" has no arguments and "cd add 1 world" has three; both print the usage pair.
        assertEquals(usage + usage, run("cd", "cd add 1 world"));
    }

    @Test
    public void deathDropsFiltered() throws Exception {
        start("blocked item id's: [264]\n");
        run("join bob world", "join ann world db.override");
        // bob loses 264 and keeps 1; ann's db.override keeps both items, in their original order.
        assertEquals("drops: 1\ndrops: 264 1\n", run("die bob 264 1", "die ann 264 1"));
    }

    @Test
    public void blockedDropCancelled() throws Exception {
        start("blocked item id's: [264]\n");
        run("join bob world", "join ann world db.override");
        // With only the list in config.yml, a blocked drop is cancelled and bob is told, with his
        // message prefixed by his name.
        assertEquals("bob: " + G + "You are not permitted to drop this item.\ncancelled\n", run("drop bob 264"));
        // An unblocked id, or a player with db.override, drops normally.
        assertEquals("dropped\ndropped\n", run("drop bob 1", "drop ann 264"));
    }

    @Test
    public void addNeedsAdmin() throws Exception {
        start(null);
        run("join bob world");
        // bob has no permissions, so add prints nothing and stores nothing.
        assertEquals("", run("as bob /cd add 1"));
        assertEquals(List.of(), list());
    }

}
