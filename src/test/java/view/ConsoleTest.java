/*
 * Drives the one console that ConsoleHarness starts per JVM. Tests click its buttons and the
 * property viewer's on the EDT, answer file dialogs from the test thread, and then read the
 * console text, window bounds and task state. All tests share that console, its loaded property
 * and its task thread, so each test that starts a task lets the task end or aborts it before
 * returning. The helpers at the end search component trees for property strips and text areas, and
 * await polls a condition.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.ConsoleHarness.click;
import static view.ConsoleHarness.ini;
import static view.ConsoleHarness.text;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import util.DJ;

/** The console's start and its controls, driven as a user drives them. */
class ConsoleTest {

	/**
	 * With epoch 7 the run prints ", epoch=7" and " Last epoch = 7", and Cancel in the property
	 * viewer restores "7".
	 */
	static final String META_TASK = ini("task.MetaTask", "PRM,int,epoch,7,回数", "PRM,int,interval,7,間隔");

	@Test
	void startReadsPropertyFileAndPlacesWindows() throws Exception {
		Console console = ConsoleHarness.console();
		assertEquals("DaiJa : Console", console.getTitle());
		// resorce/Property.ini: consoleBounds 0,0,640,400 and propertyBounds 640,0,420,400 (not the defaults)
		assertEquals(new Rectangle(0, 0, 640, 400), console.getBounds());
		assertEquals(new Rectangle(640, 0, 560, 400), console.getPropertyViewer().getBounds());

		// Re-reads the working directory's Property.ini through Re-read, so the viewer holds that
		// file whatever an earlier test loaded.
		ConsoleHarness.reread(Files.readString(Path.of(PropertyViewer.FILE_NAME), StandardCharsets.UTF_8));
		PropertyViewer pv = console.getPropertyViewer();
		assertEquals("task.MetaTask", pv.getAppName());
		assertEquals(2, strips(pv).size());
		assertTrue(textArea(pv).getText().contains("APL,task.MetaTask"));
	}

	@Test
	void startWithoutAPropertyFileKeepsTheDefaults() throws Exception {
		Console console = ConsoleHarness.console();
		PropertyViewer[] pv = new PropertyViewer[1];
		// invokeLater, because the constructor opens a file dialog that blocks the EDT until
		// answerDialog closes it from this thread; invokeAndWait would wait forever.
		SwingUtilities.invokeLater(() -> pv[0] = new PropertyViewer(console));	// as Console() starts it
		ConsoleHarness.answerDialog("NoSuchProperty.ini");
		// The empty invokeAndWait lets the constructor finish and pv[0] be set before it is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(pv[0].getBoundsValue(Console.BOUNDS_NAME));
		pv[0].putBounds();
		// With no file read, putBounds falls back to 600,0,400,400.
		assertEquals(new Rectangle(600, 0, 400, 400), pv[0].getBounds());
		pv[0].putParameter(task.MetaTask.class, new task.MetaTask());
		clickIn(pv[0], "Save");
		// Save from this viewer prints the restoreProperty error into the console text.
		assertTrue(text().contains("***** ERROR ***** PropertyViewer.restoreProperty():"));
		SwingUtilities.invokeAndWait(pv[0]::dispose);
	}

	@Test
	void runPauseCreatesTheTaskWithItsParameters() throws Exception {
		String text = ConsoleHarness.runTask(META_TASK, 20000);
		assertTrue(text.contains(", epoch=7"), text);
		// Either of two printed forms passes.
		assertTrue(text.contains("## 誰何domainZ： I'm") || text.contains("## 誰何domainZ：Name:Domain"), text);
		assertTrue(text.contains("テキストＣ=Ｃｃ"), text);
		assertTrue(text.contains(" Last epoch = 7"), text);
	}

	@Test
	void runPausePausesAndResumesAndAbortEnds() throws Exception {
		// Epoch 100000 at interval 1 keeps the task running long enough to pause, resume and abort
		// it before it ends.
		ConsoleHarness.start(ini("task.MetaTask", "PRM,int,epoch,100000,回数", "PRM,int,interval,1,間隔"));
		Console console = ConsoleHarness.console();
		// Waiting for the start message makes the first click pause a running task.
		await(() -> textNow().contains("メタ・タスクの実行開始"));
		click("Run/Pause");
		// The paused task thread shows as WAITING, and resuming moves it out of that state.
		await(() -> console.taskThread.getState() == Thread.State.WAITING);
		click("Run/Pause");
		await(() -> console.taskThread.getState() != Thread.State.WAITING);
		click("Abort");
		console.taskThread.join(10000);
		assertFalse(console.taskThread.isAlive());
		String text = text();
		assertTrue(text.contains("##### Abort action requested"), text);
		// Abort ends the thread before the last epoch is printed.
		assertFalse(text.contains(" Last epoch = 100000"));
	}

	@Test
	void stepTurnsStepModeOff() throws Exception {
		// HadamardTest pauses in step mode at each section, starting at HadamardTest(1).
		ConsoleHarness.start(ini("task.qu.HadamardTest"));
		Console console = ConsoleHarness.console();
		await(() -> console.taskThread.getState() == Thread.State.WAITING);
		assertTrue(text().contains("一時停止中 ### HadamardTest(1)"));
		click("Step");
		assertFalse(ConsoleHarness.task().stepMode);
		click("Run/Pause");	// leaves the step pause and runs on to the next section
		await(() -> console.taskThread.getState() == Thread.State.WAITING);
		String text = text();
		assertTrue(text.contains("### Task step mode OFF. ###"));
		// With step mode off, the sub-section pause (1-1) is skipped and the next pause is section
		// (2).
		assertFalse(text.contains("一時停止中 ### HadamardTest(1-1)"), text);
		assertTrue(text.contains("一時停止中 ### HadamardTest(2)"), text);
		// finish clicks through the remaining pauses, so the shared task thread has ended before
		// the next test.
		ConsoleHarness.finish(20000);
	}

	@Test
	void logControls() throws Exception {
		Console console = ConsoleHarness.console();
		// While logging is off, DJ.print output never reaches the text area.
		click("Log on/off");
		DJ.print("hidden-line");
		click("Log on/off");
		DJ.print("shown-line");
		assertFalse(text().contains("hidden-line"));
		assertTrue(text().contains("shown-line"));

		click("Clear");
		assertEquals("", text());
		DJ.print("dump-marker");
		// The directory listing is taken before Dump, so the new log file is the one name not seen
		// before.
		File[] before = logFiles();
		click("Dump");
		List<File> dumped = new ArrayList<>(List.of(logFiles()));
		dumped.removeAll(List.of(before));
		assertEquals(1, dumped.size());
		assertTrue(Files.readString(dumped.get(0).toPath()).contains("dump-marker"));

		click("Clear");
		// invokeLater, because Load opens a file dialog that the test thread must answer.
		SwingUtilities.invokeLater(() -> ConsoleHarness.button(console, "Load").doClick());
		ConsoleHarness.answerDialog(dumped.get(0).getName());
		await(() -> textNow().contains("Log is loaded."));
		assertTrue(text().contains("dump-marker"));
	}

	@Test
	void propertyViewerControls() throws Exception {
		Console console = ConsoleHarness.console();
		PropertyViewer pv = console.getPropertyViewer();
		ConsoleHarness.reread(META_TASK);
		boolean shown = pv.isVisible();
		click("Property");
		assertNotEquals(shown, pv.isVisible());
		// A second click reopens a hidden viewer, so the text area below can be showing.
		if (!pv.isVisible()) click("Property");

		JTextArea text = textArea(pv);
		boolean textShown = text.isShowing();
		// Next Page swaps between the text page and the strip page.
		clickIn(pv, "Next Page");
		assertNotEquals(textShown, text.isShowing());

		// Component 2 of a strip is the field holding the parameter's value.
		JTextField epoch = (JTextField) strips(pv).get(0).getComponent(2);
		SwingUtilities.invokeAndWait(() -> epoch.setText("9"));
		// Cancel puts back the loaded value 7.
		clickIn(pv, "Cancel");
		assertEquals("7", ((JTextField) strips(pv).get(0).getComponent(2)).getText());

		JTextField epoch2 = (JTextField) strips(pv).get(0).getComponent(2);
		SwingUtilities.invokeAndWait(() -> epoch2.setText("5"));
		// Set applies 5 to the loaded property, and the next run prints it.
		clickIn(pv, "Set");
		assertTrue(runLoaded().contains(", epoch=5"));

		File[] before = new File(".").listFiles((d, n) -> n.startsWith("DaiJaProperty_MetaTask_"));
		clickIn(pv, "Save");
		File[] after = new File(".").listFiles((d, n) -> n.startsWith("DaiJaProperty_MetaTask_"));
		assertEquals(before.length + 1, after.length);
		String saved = Files.readString(after[after.length - 1].toPath(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("APL,task.MetaTask"), saved);
		assertTrue(saved.contains("PRM,int,epoch,5,"), saved);
		// The saved file keeps the console bounds read from Property.ini.
		assertTrue(saved.contains("BND,BoundsProperty,consoleBounds,0,0,640,400,"), saved);
	}

	/**
	 * Runs whatever is loaded without re-reading, so values changed by Set take effect.
	 */
	static String runLoaded() throws Exception {
		ConsoleHarness.start();
		return ConsoleHarness.finish(20000);
	}

	static File[] logFiles() {
		return new File(".").listFiles((d, n) -> n.startsWith("Daija_Log") && n.endsWith(".dat"));
	}

	/**
	 * invokeAndWait returns only after the button's action has run; buttons that open a file
	 * dialog are clicked with invokeLater instead.
	 */
	static void clickIn(Container window, String buttonText) throws Exception {
		SwingUtilities.invokeAndWait(() -> ConsoleHarness.button(window, buttonText).doClick());
	}

	/**
	 * Reads the text area directly rather than through the EDT like text(), so await can poll it
	 * every 10 ms.
	 */
	static String textNow() {
		return ConsoleHarness.console.textArea.getText();
	}

	/**
	 * Fails after 20 seconds and shows the console text.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out:\n" + textNow());
			Thread.sleep(10);
		}
	}

	/**
	 * Collects PropertyStrip components depth-first in component order, without looking inside a
	 * strip.
	 */
	static List<PropertyStrip> strips(Container root) {
		List<PropertyStrip> list = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (c instanceof PropertyStrip) list.add((PropertyStrip) c);
			else if (c instanceof Container) list.addAll(strips((Container) c));
		}
		return list;
	}

	/**
	 * Returns the first JTextArea found depth-first, or null.
	 */
	static JTextArea textArea(Container root) {
		for (Component c : root.getComponents()) {
			if (c instanceof JTextArea) return (JTextArea) c;
			if (c instanceof Container) {
				JTextArea t = textArea((Container) c);
				if (t != null) return t;
			}
		}
		return null;
	}
}
