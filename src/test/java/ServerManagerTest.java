import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real window as a user would: types into its fields, clicks its buttons on the Swing
 * thread and reads the log box. Surefire runs it in target/test-run, where each test gets a fresh
 * copy of the stand-in saves in ./characters, so the tracked ones are never rewritten.
 */
public class ServerManagerTest {
	private static final File STUBS = new File(System.getProperty("basedir", "."), "stubs/characters");
	private static final List<String> MENU = Arrays.asList("Item Checker", "Eco Trimmer", "Rank Checker");

	/** Set when the window is changed from a thread other than the Swing thread. */
	private static volatile boolean changedOffSwingThread;

	@BeforeClass
	public static void start() {
		Main.main(new String[0]);
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent component, int x, int y, int width, int height) {
				changedOffSwingThread |= !SwingUtilities.isEventDispatchThread();
				super.addDirtyRegion(component, x, y, width, height);
			}
		});
	}

	@Before
	public void freshSavesOnMainMenu() throws Exception {
		Files.createDirectories(Paths.get("characters"));
		for (File stub : STUBS.listFiles()) {
			Files.copy(stub.toPath(), save(stub.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		// What Go Back does, so that each test starts where the program opens.
		SwingUtilities.invokeAndWait(Main::showMainMenu);
	}

	@Test
	public void startShowsMainMenuAndEachScreenGoesBack() throws Exception {
		assertTrue(Main.frame.isVisible());
		assertEquals("Server Manager - Coded by Jordan - Main Menu", Main.frame.getTitle());
		assertEquals(MENU, visibleButtons());
		String[][] screens = {{"Item Checker", "Search", "Confirm: Search for item 4151"},
				{"Eco Trimmer", "Trim", "Are you sure you want to do this?"},
				{"Rank Checker", "Check Ranks", "Start Rank Checking"}};
		for (String[] screen : screens) {
			click(screen[0]);
			assertEquals("Server Manager - Coded by Jordan - " + screen[0], Main.frame.getTitle());
			assertEquals(Arrays.asList(screen[1], "Go Back"), visibleButtons());
			type(0, "4151");
			type(1, "1");
			click(screen[1]);
			assertEquals(Arrays.asList(screen[2], "Back To " + screen[0]), visibleButtons());
			click("Back To " + screen[0]);
			assertEquals(Arrays.asList(screen[1], "Go Back"), visibleButtons());
			click("Go Back");
			assertEquals(MENU, visibleButtons());
		}
	}

	@Test
	public void itemCheckerLogsEachSaveAndTheTotal() throws Exception {
		click("Item Checker");
		type(0, "4151");
		click("Search");
		// alice holds 1 equipped (id as is), 2 in items and 3 in the bank (both stored as 4152).
		assertEquals(Arrays.asList("There are a total of 7 of the item id 4151", "alice: 6", "bob: 1"),
				sortedLines(runScan("Confirm: Search for item 4151")));
		assertEquals(Arrays.asList("Search", "Go Back"), visibleButtons());
	}

	@Test
	public void itemCheckerRejectsLettersAndReportsAnIdHeldNowhere() throws Exception {
		click("Item Checker");
		type(0, "abc");
		click("Search");
		assertEquals("You must have a number typed into the text field.\n", log());
		assertEquals(Arrays.asList("Search", "Go Back"), visibleButtons());
		// A run that finds items first, so that a total left over from it would show.
		type(0, "4151");
		click("Search");
		runScan("Confirm: Search for item 4151");
		type(0, "12345");
		click("Search");
		assertEquals("None of these items exist - perhaps you've entered the wrong id?\n",
				runScan("Confirm: Search for item 12345"));
	}

	@Test
	public void ecoTrimmerCutsEachSaveDownToTheMax() throws Exception {
		click("Eco Trimmer");
		type(0, "4151");
		type(1, "2");
		click("Trim");
		assertEquals(Arrays.asList("A total of 4 of the item  4151 have been deleted.", "alice: 4"),
				sortedLines(runScan("Are you sure you want to do this?")));
		// alice held 1 equipped, 2 in items and 3 in the bank: the first two stacks are used up and
		// become blank lines, the bank keeps the rest. bob holds 1, under the max, and is not touched.
		List<String> expected = Files.readAllLines(new File(STUBS, "alice.txt").toPath());
		expected.replaceAll(line -> line.contains("4151\t1") || line.contains("4152\t2") ? "" : line);
		expected.replaceAll(line -> line.replace("4152\t3", "4152\t2"));
		assertEquals(expected, Files.readAllLines(save("alice.txt")));
		assertUnchanged("bob.txt");
		assertEquals(Arrays.asList("Trim", "Go Back"), visibleButtons());
	}

	@Test
	public void ecoTrimmerRejectsAFieldThatIsNotANumber() throws Exception {
		click("Eco Trimmer");
		type(0, "995");
		type(1, "lots");
		click("Trim");
		BackgroundTask idle = Main.worker;
		click("Are you sure you want to do this?");
		assertEquals("You must have numbers typed in both text fields.\n", log());
		assertEquals(Arrays.asList("Trim", "Go Back"), visibleButtons());
		assertTrue(idle == Main.worker && !idle.isDone());
		for (String name : STUBS.list()) {
			assertUnchanged(name);
		}
	}

	@Test
	public void rankCheckerListsEachRankWithTheSameTotalsEveryRun() throws Exception {
		click("Rank Checker");
		List<String> expected = Arrays.asList("", "", "Administrators: 1", "Donator+ Ranks: 1", "Donators: 1",
				"Moderators: 1", "Total Amounts", "alice: donator", "bob: donator+", "carol: moderator",
				"dave: administrator");
		for (int run = 0; run < 2; run++) {
			click("Check Ranks");
			assertEquals(expected, sortedLines(runScan("Start Rank Checking")));
		}
	}

	@Test
	public void rankCheckerLeavesOutUntickedRanks() throws Exception {
		click("Rank Checker");
		SwingUtilities.invokeAndWait(() -> Main.rankBoxes[2].doClick());
		click("Check Ranks");
		String log = runScan("Start Rank Checking");
		assertFalse(log, log.contains("carol") || log.contains("Moderators"));
		assertTrue(log, log.contains("dave: administrator") && log.contains("Administrators: 1"));
		click("Check Ranks");
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < Main.rankBoxes.length; i++) {
				Main.rankBoxes[i].setSelected(false);
			}
		});
		assertEquals("No ranks found...\nTry promoting some people to staff.\n", runScan("Start Rank Checking"));
	}

	private static Path save(String name) {
		return Paths.get("characters", name);
	}

	private static void assertUnchanged(String name) throws Exception {
		assertEquals(name, Files.readAllLines(new File(STUBS, name).toPath()), Files.readAllLines(save(name)));
	}

	private static void type(int field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> Main.inputFields[field].setText(text));
	}

	private static List<String> visibleButtons() throws Exception {
		List<String> labels = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (JButton button : Main.buttons) {
				if (button.isVisible()) {
					labels.add(button.getText());
				}
			}
		});
		return labels;
	}

	/** Clicks the visible button with this label, as a user would. */
	private static void click(String label) throws Exception {
		List<String> visible = visibleButtons();
		assertTrue(label + " is not among " + visible, visible.contains(label));
		SwingUtilities.invokeAndWait(() -> {
			for (JButton button : Main.buttons) {
				if (button.getText().equals(label)) {
					button.doClick();
					return;
				}
			}
		});
	}

	/**
	 * Clicks a button that starts a scan, waits until BackgroundTask.done replaces the worker, checks
	 * that the scan left the window to the Swing thread, and returns the log.
	 */
	private static String runScan(String label) throws Exception {
		BackgroundTask started = Main.worker;
		click(label);
		long deadline = System.currentTimeMillis() + 10000;
		while (Main.worker == started) {
			assertTrue(label + " did not finish", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		assertFalse(label + " changed the window off the Swing thread", changedOffSwingThread);
		return log();
	}

	private static String log() throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = Main.logArea.getText());
		return text[0];
	}

	private static List<String> sortedLines(String log) {
		List<String> lines = new ArrayList<>(Arrays.asList(log.split("\n", -1)));
		lines.remove(lines.size() - 1);
		lines.sort(null);
		return lines;
	}
}
