/*
 * Drives the plugin end to end through a Server loaded from target/classes, typing console lines
 * such as join, perm, damage, use, click, hit, craft and tick, then checking the printed text,
 * health, the item in hand and users.yml. start builds a fresh Server over the temporary folder
 * with all output captured in one buffer, and run clears that buffer so each call returns only its
 * own lines' output. Tests that call start a second time build a new Server over the same folder,
 * so the plugin is enabled again from the files it wrote before.
 */
package wa.was.craftaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wa.was.craftaid.items.Bandages;

/**
 * Runs the plugin in the stand-in server as the start command does, by console lines.
 */
public class CraftAidTest {
	/**
	 * The usage line the command prints; the error tests expect it right after each error message.
	 */
	private static final String USAGE = "/craftaid <player> <normal|medicated|potent> <1-64>";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * The PrintStream over this buffer flushes on each line, so run sees all output at once.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// A new Server has its own event manager, so after a restart only the newly enabled plugin
		// receives events.
		server = new Server(dir.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.load(new File("target/classes"));
	}

	// Runs console lines and returns what they printed.
	private String run(String... lines) throws Exception {
		// Without this reset, text from earlier calls would leak into the result.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Gives null for a name that never joined or has left.
	 */
	private Player player(String name) {
		return server.getPlayer(name);
	}

	private ItemStack hand(String name) {
		return player(name).getInventory().getItemInMainHand();
	}

	// Repeats a listed damage that takes no health until bleeding starts.
	private void bleed(String name) throws Exception {
		// A listed cause starts bleeding only on some falls, so the fall repeats up to 300 times;
		// zero damage leaves health unchanged, so later health checks see only what bleeding
		// takes.
		for (int i = 0; i < 300; i++) {
			if (run("damage " + name + " FALL 0").contains("You are bleeding")) {
				return;
			}
		}
		throw new AssertionError("no bleeding in 300 falls");
	}

	private File data(String file) {
		return new File(dir.getRoot(), "plugins/CraftAid/" + file);
	}

	@Test
	public void enableWritesFilesAndRegistersCommand() throws Exception {
		assertTrue(data("config.yml").isFile());
		assertTrue(data("users.yml").isFile());
		assertTrue(run("craftaid").contains(USAGE));
	}

	@Test
	public void bleedingFalseLeavesOutDamageListeners() throws Exception {
		String config = new String(Files.readAllBytes(data("config.yml").toPath()), "UTF-8");
		// Restarting after the edit makes the plugin read bleeding: false when it enables.
		Files.write(data("config.yml").toPath(), config.replace("bleeding: true", "bleeding: false").getBytes("UTF-8"));
		start();
		run("join Alice", "join Bob", "perm Alice craftaid.mod", "craftaid Alice normal 1", "damage Bob FIRE 5");
		for (int i = 0; i < 100; i++) {
			assertFalse(run("damage Alice FALL 0").contains("bleeding"));
		}
		// Bob's 15 health minus the 1-point hit gives 14, so the bandage in Alice's hand neither
		// heals nor blocks the damage.
		run("hit Alice Bob 1");
		assertEquals(14, player("Bob").getHealth(), 0);
	}

	@Test
	public void consoleGivesBandages() throws Exception {
		run("join Alice", "craftaid Alice medicated 3");
		assertEquals(3, hand("Alice").getAmount());
		assertEquals("§aMedicated Bandage", hand("Alice").getItemMeta().getDisplayName());
	}

	@Test
	public void consoleGiveErrorsShowUsage() throws Exception {
		run("join Alice");
		// Each error line is followed by the usage; 65 is above the 1-64 range, and a missing
		// amount prints the usage alone.
		assertTrue(run("craftaid Bob normal 1").contains("§cInvalid target: §rBob\n" + USAGE));
		assertTrue(run("craftaid Alice gauze 1").contains("§cInvalid bandage type: §rgauze\n" + USAGE));
		assertTrue(run("craftaid Alice normal 0").contains("§cAmount must be a integer greater than 0\n" + USAGE));
		assertTrue(run("craftaid Alice normal 65").contains(USAGE));
		assertEquals(USAGE, run("craftaid Alice normal").trim());
		// None of the failed commands gave Alice anything.
		assertEquals(0, hand("Alice").getAmount());
	}

	@Test
	public void playerGivesOnlyWithModPermission() throws Exception {
		run("join Alice", "join Bob");
		assertTrue(run("as Bob craftaid Alice normal 2").contains("You do not have permission"));
		// The leading slash is optional because dispatchCommand strips it.
		run("perm Bob craftaid.mod", "as Bob /craftaid Alice normal 2");
		assertEquals(2, hand("Alice").getAmount());
	}

	@Test
	public void craftingGivesEachTypeAndGetRecipeFindsIt() throws Exception {
		run("join Alice");
		// Ingredients may come in any order because the server sorts both lists; a normal bandage
		// is crafted as a stack of 2.
		assertTrue(run("craft Alice PAPER WOOL PAPER").contains("crafted 2 PAPER \"§fBandage\""));
		assertTrue(run("craft Alice PAPER PAPER WOOL BEETROOT_SEEDS BEETROOT_SEEDS").contains("§aMedicated Bandage"));
		String potent = run("craft Alice PAPER PAPER WOOL BEETROOT_SEEDS BEETROOT_SEEDS BEETROOT_SEEDS RED_MUSHROOM RED_MUSHROOM RED_MUSHROOM");
		assertTrue(potent.contains("crafted 1 PAPER \"§6Potent Bandage\""));
		// Two items match no recipe, because the ingredient lists must be equal.
		assertTrue(run("craft Alice PAPER WOOL").contains("No recipe matches"));
		for (String type : new String[] { "normal", "medicated", "potent" }) {
			assertNotNull(type, Bandages.getRecipe(type));
			// isSimilar ignores the amount, so a stack of 2 from the recipe still matches
			// getBandage with 1.
			assertTrue(Bandages.getRecipe(type).getResult().isSimilar(Bandages.getBandage(type, 1)));
		}
	}

	@Test
	public void bandagingYourselfHealsSlowsAndUsesOne() throws Exception {
		run("join Alice", "perm Alice craftaid.heal", "craftaid Alice normal 3", "damage Alice FIRE 10");
		// FIRE 10 leaves 10 health; the normal bandage adds 4 for 14 and uses one of the 3.
		assertTrue(run("use Alice").contains("[to Alice] §aYou were healed by 4.0 health."));
		assertEquals(14, player("Alice").getHealth(), 0);
		assertEquals(2, hand("Alice").getAmount());
		assertEquals("[SLOW 1 for 60 ticks]", player("Alice").getActivePotionEffects().toString());
	}

	@Test
	public void healIsCappedAndNothingHappensAtFullHealth() throws Exception {
		run("join Alice", "perm Alice craftaid.heal", "craftaid Alice potent 2");
		// At full health the use prints nothing and keeps both bandages; the extra word makes it a
		// right click on a block.
		assertEquals("", run("use Alice block"));
		assertEquals(2, hand("Alice").getAmount());
		run("damage Alice FIRE 2", "use Alice block");
		// From 18, the potent heal stops at the maximum of 20.
		assertEquals(20, player("Alice").getHealth(), 0);
		assertEquals(1, hand("Alice").getAmount());
	}

	@Test
	public void cooldownRefusesThenCountsDownEachSecond() throws Exception {
		run("join Alice", "perm Alice craftaid.heal", "craftaid Alice normal 3", "damage Alice FIRE 15", "use Alice");
		// 20 - 15 = 5, then + 4 = 9; the second use falls inside the 10-second cooldown.
		assertTrue(run("use Alice").contains("again in 10 seconds"));
		// 180 ticks at 20 per second is 9 seconds, leaving 1 second; the refused use leaves health
		// at 9.
		assertTrue(run("tick 180", "use Alice").contains("again in 1 seconds"));
		assertEquals(9, player("Alice").getHealth(), 0);
		// 20 more ticks end the cooldown, and 9 + 4 = 13.
		assertTrue(run("tick 20", "use Alice").contains("healed by 4.0"));
		assertEquals(13, player("Alice").getHealth(), 0);
	}

	@Test
	public void rightClickingAnotherHealsThemWithTheirCooldown() throws Exception {
		run("join Alice", "join Bob", "perm Alice craftaid.heal.others", "craftaid Alice medicated 2", "damage Bob FIRE 12");
		String said = run("click Alice Bob");
		// The medicated bandage heals 8, so Bob goes from 8 to 16, and both players are told.
		assertTrue(said.contains("[to Alice] §aYou healed Bob by 8.0 health."));
		assertTrue(said.contains("[to Bob] §aYou were healed by 8.0 health."));
		assertEquals(16, player("Bob").getHealth(), 0);
		assertEquals(1, hand("Alice").getAmount());
		// The cooldown belongs to Bob, so Alice is refused and keeps her bandage.
		assertTrue(run("click Alice Bob").contains("[to Alice] §cBob can be bandaged again in 10 seconds."));
		assertEquals(1, hand("Alice").getAmount());
	}

	@Test
	public void hittingAnotherWithABandageHealsInsteadOfHurting() throws Exception {
		run("join Alice", "join Bob", "perm Alice craftaid.heal.others", "craftaid Alice normal 1", "damage Bob FIRE 10");
		// Bob goes from 10 to 14, not 7: the hit heals 4 and the 3 damage is not dealt.
		assertTrue(run("hit Alice Bob 3").contains("You healed Bob by 4.0"));
		assertEquals(14, player("Bob").getHealth(), 0);
		assertEquals(0, hand("Alice").getAmount());
	}

	@Test
	public void bleedingTakesDamageAndEndsAfterTwentyRuns() throws Exception {
		run("join Alice");
		bleed("Alice");
		String runs = run("tick 1");
		assertTrue(runs.contains("[sound to Alice] ENTITY_PLAYER_BREATH"));
		assertTrue(runs.contains("[effect in world] STEP_SOUND"));
		// One run takes 0.5 health and plays a breath sound and a step effect.
		assertEquals(19.5, player("Alice").getHealth(), 0);
		assertFalse(run("tick 760").contains("stopped bleeding"));
		assertTrue(run("tick 40").contains("[to Alice] §aYou stopped bleeding."));
		// Twenty half-point runs take 20 health down to 10 before bleeding stops.
		assertEquals(10, player("Alice").getHealth(), 0);
		// Once bleeding has stopped, its task prints nothing more.
		assertEquals("", run("tick 400"));
	}

	@Test
	public void bleedingEndsInsteadOfKilling() throws Exception {
		run("join Alice", "damage Alice FIRE 19.5");
		bleed("Alice");
		// A run that would take the last 0.5 health ends the bleeding and leaves health unchanged.
		assertTrue(run("tick 1").contains("stopped bleeding"));
		assertEquals(0.5, player("Alice").getHealth(), 0);
	}

	@Test
	public void bandageOrDeathEndsBleeding() throws Exception {
		run("join Alice", "join Bob", "perm Alice craftaid.heal", "craftaid Alice normal 1", "damage Alice FIRE 5");
		bleed("Alice");
		assertTrue(run("use Alice").contains("stopped bleeding"));
		bleed("Bob");
		// FIRE 20 kills Bob at full health, and his death ends the bleeding.
		assertTrue(run("damage Bob FIRE 20").contains("[to Bob] §aYou stopped bleeding."));
		// Neither player bleeds any more, so ticks print nothing.
		assertEquals("", run("tick 100"));
	}

	@Test
	public void unlistedCauseNeverStartsBleeding() throws Exception {
		run("join Alice");
		for (int i = 0; i < 100; i++) {
			// FIRE is not a listed cause, so in 100 tries it never starts bleeding.
			assertFalse(run("damage Alice FIRE 0").contains("bleeding"));
		}
	}

	@Test
	public void joinWritesDefaultsAndRestartResumesBleedingAndCooldown() throws Exception {
		run("join Alice");
		String id = player("Alice").getUniqueId().toString();
		YamlConfiguration users = YamlConfiguration.loadConfiguration(data("users.yml"));
		// The first join writes bleeding false, a 10-second cooldown and a count of 20 under the
		// player's UUID.
		assertFalse(users.getBoolean(id + ".bleeding"));
		assertEquals(10, users.getInt(id + ".cooldown"));
		assertEquals(20, users.getInt(id + ".count"));
		run("perm Alice craftaid.heal", "craftaid Alice normal 1", "damage Alice FIRE 5", "use Alice");
		bleed("Alice");
		run("tick 21");
		start();
		// The UUID comes from the name, so after the restart Alice's saved bleeding resumes once
		// she joins.
		assertTrue(run("join Alice", "tick 41").contains("You are bleeding"));
		assertEquals(19, player("Alice").getHealth(), 0);
		assertEquals(5, YamlConfiguration.loadConfiguration(data("users.yml")).getInt(id + ".cooldown"));
	}

	@Test
	public void worldsOutsideValidWorldsAreIgnored() throws Exception {
		run("join Alice nowhere", "perm Alice craftaid.mod", "craftaid Alice normal 1", "damage Alice FIRE 5");
		for (int i = 0; i < 100; i++) {
			assertFalse(run("damage Alice FALL 0").contains("bleeding"));
		}
		// In a world outside the valid ones, bandaging prints nothing and health stays at 15.
		assertEquals("", run("use Alice"));
		assertEquals(15, player("Alice").getHealth(), 0);
	}
}
