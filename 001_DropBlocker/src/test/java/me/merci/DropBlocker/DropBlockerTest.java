/*
 * Checks the per-world DropBlocker plugin end to end, by what it prints and what it saves. Each
 * test calls start before run or list, because both use the server and file that start sets. run
 * passes its lines to Server.line and returns only what those lines printed. list rereads
 * config.yml from disk, so it sees only what the plugin has saved.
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

// Each job through the stand-in server's console, on the worlds world and world_nether.
public class DropBlockerTest {
	
	/**
	 * Prefix of the plugin's chat replies; its first two characters are what ChatColor.GREEN
	 * prints, and log lines lack them.
	 */
	private static final String G = "\u00a7a[DropBlocker] ";
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private File file;
	
	// Writes config.yml unless null, then loads the plugin from plugin.yml on the class path.
	private void start(String config) throws Exception {
		file = new File(dir.getRoot(), "plugins/DropBlocker/config.yml");
		if(config != null) {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), config);
		}
		// The trailing names become Bukkit.getWorlds, in this order; a second start replaces this
		// Server for Bukkit without stopping the first one.
		server = new Server(dir.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8), "world", "world_nether");
		server.load(getClass().getClassLoader());
	}
	
	private String run(String... lines) throws Exception {
		out.reset();
		for(String line:lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
	
	/**
	 * The dotted path reaches one world's section, e.g. "blocked item id's" then world_nether; a
	 * world with no entry gives an empty list, not null.
	 */
	private List<Integer> list(String world) throws Exception {
		return new FileConfiguration(file).getIntegerList("blocked item id's."+world);
	}
	
	/**
	 * With no config.yml the plugin writes exactly these two defaults; a restart over an existing
	 * file must leave it byte for byte.
	 */
	@Test
	public void enableWritesDefaultsOnlyWhenAbsentAndDisableLogs() throws Exception {
		start(null);
		assertTrue(out.toString().startsWith("[DropBlocker] has been enabled\n"));
		assertEquals("Remove drop on death: true\nCancel player drops: false\n", Files.readString(file.toPath()));
		server.stop();
		assertTrue(out.toString().endsWith("[DropBlocker] has been disabled\n"));
		start("Cancel player drops: true\n");
		assertEquals("Cancel player drops: true\n", Files.readString(file.toPath()));
	}
	
	@Test
	public void addAllBlocksOnceInEveryWorld() throws Exception {
		start(null);
		// A repeated add all still reports success but must not store 264 twice.
		run("cd add 264 all");
		assertEquals(G+"You have stopped DIAMOND(264) from being dropped in all worlds.\n", run("cd add 264 all"));
		assertEquals(List.of(264), list("world"));
		assertEquals(List.of(264), list("world_nether"));
		// No Material has id 9999; the known ids are 1 to 4, 264, 265 and 276.
		assertEquals(G+"Unknown item id\n", run("cd add 9999 all"));
	}
	
	@Test
	public void addWorldBlocksInThatWorldOnly() throws Exception {
		start(null);
		// Expected log lines, one per world in getWorlds order, printed before each reply to an
		// add that names a world.
		String seen = "[DropBlocker]World = world Args = world_nether\n[DropBlocker]World = world_nether Args = world_nether\n";
		assertEquals(seen+G+"You have stopped STONE(1) from being dropped in world: world_nether\n", run("cd add 1 world_nether"));
		assertEquals(seen+G+"STONE(1) is already blocked in world: world_nether\n", run("cd add 1 world_nether"));
		assertEquals(List.of(1), list("world_nether"));
		assertEquals(List.of(), list("world"));
		assertTrue(run("cd add 1 mars").endsWith(G+"Unknown world\n"));
		// The output must match exactly, so a bad id is expected to be refused before any world
		// log line is printed.
		assertEquals(G+"Unknown item id\n", run("cd add 9999 world"));
	}
	
	@Test
	public void delWorldAllowsInThatWorldOnly() throws Exception {
		start(null);
		run("cd add 264 all");
		assertEquals(G+"You have allowed DIAMOND(264) to be dropped in world\n", run("cd del 264 world"));
		assertEquals(List.of(), list("world"));
		assertEquals(List.of(264), list("world_nether"));
		assertEquals(G+"Item is not blocked for this world.\n", run("cd del 264 world"));
		assertEquals(G+"Unknown world.\n", run("cd del 1 mars"));
		assertEquals(G+"Unknown item id.\n", run("cd del 9999 world"));
	}
	
	@Test
	public void delAllAllowsInEveryWorld() throws Exception {
		start(null);
		run("cd add 264 all");
		assertEquals(G+"You have allowed DIAMOND(264) to be dropped in all worlds\n", run("cd del 264 all"));
		assertEquals(List.of(), list("world_nether"));
		assertEquals(G+"Item is not blocked in any world!\n", run("cd del 264 all"));
		assertEquals(G+"Unknown item id.\n", run("cd del 9999 all"));
	}
	
	@Test
	public void wrongCountGetsUsage() throws Exception {
		start(null);
		String usage = G+"/cd add [itemid] [all/world]\n"+G+"/cd del [itemid] [all/world]\n";
		// "cd add 1" has two arguments and "cd" has none; each one prints the two usage lines.
		assertEquals(usage+usage, run("cd add 1", "cd"));
	}
	
	@Test
	public void reloadReadsEditedConfig() throws Exception {
		start(null);
		run("join bob world");
		Files.writeString(file.toPath(), "Remove drop on death: true\nblocked item id's:\n  world: [3]\n");
		// Before reload the plugin still holds the config it read at enable, so 3 survives; after
		// reload the edited [3] for world removes it.
		assertEquals("drops: 3\n", run("die bob 3"));
		assertEquals(G+"Reload Complete!\n", run("cd reload"));
		assertEquals("drops:\n", run("die bob 3"));
	}
	
	@Test
	public void deathDropsFilteredPerWorld() throws Exception {
		String config = "blocked item id's:\n  world_nether: [1]\n";
		start("Remove drop on death: true\n"+config);
		run("join bob world_nether", "join ann world_nether db.override", "join eve world");
		// bob loses the blocked 1, ann's db.override keeps both items, and eve is in world, where
		// nothing is blocked, so she keeps 1.
		assertEquals("drops: 264\ndrops: 1 264\ndrops: 1\n", run("die bob 1 264", "die ann 1 264", "die eve 1"));
		start("Remove drop on death: false\n"+config);
		run("join bob world_nether");
		assertEquals("drops: 1\n", run("die bob 1"));
	}
	
	@Test
	public void blockedDropCancelledWhenCancelOn() throws Exception {
		String config = "blocked item id's:\n  world_nether: [1]\n";
		start("Cancel player drops: true\n"+config);
		run("join bob world_nether", "join ann world_nether db.override");
		// bob's blocked 1 is cancelled, his 3 is not blocked, and ann's override lets her 1
		// through.
		assertEquals("cancelled\ndropped\ndropped\n", run("drop bob 1", "drop bob 3", "drop ann 1"));
		start("Cancel player drops: false\n"+config);
		run("join bob world_nether");
		assertEquals("dropped\n", run("drop bob 1"));
	}
	
	@Test
	public void addDelNeedAdminAndBadIdGetsUsage() throws Exception {
		start(null);
		run("join bob world", "cd add 3 world");
		// A player without permissions gets no reply at all, and the list keeps only the 3 that
		// the console added.
		assertEquals("", run("as bob /cd add 1 all", "as bob /cd del 3 all"));
		assertEquals(List.of(3), list("world"));
		assertTrue(run("cd add x all").startsWith(G+"/cd add [itemid]"));
	}
	
}
