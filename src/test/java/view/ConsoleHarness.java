package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import task.Task;

/**
 * Drives the program as a user does: starts it as Console.main does, answers its file dialogs,
 * clicks its buttons. Runs in the working directory target/run (a copy of resorce/).
 */
public class ConsoleHarness {

	/** File names to give the next file dialogs (else their preset file). */
	public static final Deque<String> dialogAnswers = new ArrayDeque<>();

	/**
	 * One console is shared by every test in the JVM.
	 */
	static Console console;
	static final Field PAUSE_FLAG;
	static {
		try {
			// This reads Task's private pauseFlag. Renaming that field makes this class fail to
			// load.
			PAUSE_FLAG = Task.class.getDeclaredField("pauseFlag");
			PAUSE_FLAG.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the program once per JVM and answers the start-up dialog with Property.ini. */
	public static synchronized Console console() throws Exception {
		if (console == null) {
			Console.main(new String[0]);
			// Console.main opens a start-up file dialog and waits on it. Null keeps its preset
			// file.
			answerDialog(null);
			// The console window shows some time after the dialog closes, so it is polled for up
			// to 20 s.
			long end = System.currentTimeMillis() + 20000;
			while (console == null && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Console && w.isShowing()) console = (Console) w;
				}
				Thread.sleep(20);
			}
			if (console == null) throw new AssertionError("the console did not open");
		}
		return console;
	}

	/** A property file: the BND lines, the APL line and the PRM lines. */
	public static String ini(String appClass, String... prmLines) {
		StringBuilder sb = new StringBuilder("#Title:DaiJa Property file\n");
		sb.append("BND,BoundsProperty,consoleBounds,0,0,600,400,console\n");
		sb.append("BND,BoundsProperty,propertyBounds,600,0,420,400,property\n");
		sb.append("BND,BoundsProperty,patternBounds,610,410,400,400,pattern\n");
		sb.append("BND,BoundsProperty,graphBounds,0,410,600,400,graph\n");
		sb.append("APL,").append(appClass).append('\n');
		for (String line : prmLines) sb.append(line).append('\n');
		return sb.toString();
	}

	/** Re-reads the property text through the PropertyViewer's Re-read button. */
	public static void reread(String iniText) throws Exception {
		console();
		// A fresh name for each re-read. The files stay in the working directory.
		String name = "Test_" + System.nanoTime() + ".ini";
		Files.write(Path.of(name), iniText.getBytes(StandardCharsets.UTF_8));
		// invokeLater is used because the click opens a modal FileDialog that holds the EDT until
		// answerDialog closes it. invokeAndWait would never return.
		SwingUtilities.invokeLater(() -> button(console.propertyViewer, "Re-read").doClick());
		answerDialog(name);
		SwingUtilities.invokeAndWait(() -> { });	// readProperty() ends on the EDT after the dialog
	}

	/**
	 * Loads the property text, runs its task from Run/Pause until the task thread ends, and returns
	 * what the console printed meanwhile.
	 */
	public static String runTask(String iniText, long timeoutMillis) throws Exception {
		start(iniText);
		return finish(timeoutMillis);
	}

	/** Waits until the task thread ends, answering its file dialogs and its step-mode pauses. */
	public static String finish(long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (console.taskThread.isAlive()) {
			if (System.currentTimeMillis() > end) {
				console.task.abortTask();
				throw new AssertionError("the task did not end in time:\n" + text());
			}
			FileDialog fd = showingDialog();
			if (fd != null) {
				// An empty queue gives null, which keeps the dialog's preset file.
				answerDialog(dialogAnswers.pollFirst());
			} else if (console.taskThread.getState() == Thread.State.WAITING && PAUSE_FLAG.getBoolean(console.task)) {
				click("Run/Pause");	// 一時停止中（ステップモード）: 実行再開
			}
			Thread.sleep(10);
		}
		// This lets prints still queued on the EDT reach the text area before it is read.
		SwingUtilities.invokeAndWait(() -> { });
		return text();
	}

	/** Loads the property text, clears the console text and starts the task with Run/Pause. */
	public static void start(String iniText) throws Exception {
		reread(iniText);
		start();
	}

	/** Starts the loaded task with Run/Pause, the console text cleared. */
	public static void start() throws Exception {
		SwingUtilities.invokeAndWait(() -> console.textArea.setText(""));
		// Run/Pause must replace taskThread during the click. An unchanged thread object means
		// nothing was started.
		Thread before = console.taskThread;
		click("Run/Pause");
		if (console.taskThread == before) throw new AssertionError("no task started:\n" + text());
	}

	public static Task task() {
		return console.task;
	}

	public static String text() throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = console.textArea.getText());
		return text[0];
	}

	/** Clicks a console button on the EDT and waits. */
	public static void click(String buttonText) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(console, buttonText).doClick());
	}

	/** The button with this text in a window. */
	public static AbstractButton button(Container root, String buttonText) {
		// Depth-first search; the first match wins. It returns null when no button has the text,
		// so callers' doClick then throws.
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && buttonText.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, buttonText);
				if (b != null) return b;
			}
		}
		return null;
	}

	static FileDialog showingDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof FileDialog && w.isShowing()) return (FileDialog) w;
		}
		return null;
	}

	/** Waits for a file dialog and closes it with this file (null: its preset) in the working directory. */
	public static void answerDialog(String file) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		FileDialog fd;
		while ((fd = showingDialog()) == null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("no file dialog opened");
			Thread.sleep(20);
		}
		// This retries for up to about 200 × 10 ms = 2 s.
		for (int i = 0; ; i++) {
			try {
				if (file != null) fd.setFile(file);	// the dialog's fields come a little after it shows
				fd.setDirectory(System.getProperty("user.dir") + "/");
				break;
			} catch (NullPointerException e) {
				if (i > 200) throw e;
				Thread.sleep(10);
			}
		}
		// Hiding the dialog ends its modal wait. Its owner then reads the file and directory set
		// above.
		fd.setVisible(false);
		while (fd.isShowing()) Thread.sleep(10);
	}
}
