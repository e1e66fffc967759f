package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import task.Task;

import view.Console;
import view.PropertyViewer;

/**
 * Static log sink. Every message goes into one shared buffer and, if a console exists, to the
 * console as well.
 */
public class LogEditor {

	Task task;

	private static Console console;
	private static PropertyViewer propertyViewer;
	private static FileAccessor fileAccessor;

	private static final String DEFAULT_FILE_NAME = "DaiJa_text";
	private static final String FILE_NAME = "Daija_Log";
	private static final String EXTENSION = "dat";
	private static final String LOG_FILE_NAME = FILE_NAME + "." + EXTENSION;

	private static final ArrayList<String> READ_TEXT_BUFFER = new ArrayList<>(100);
	private static final ArrayList<String> WRITE_TEXT_BUFFER = new ArrayList<>(100);
	public static final boolean LOG_ACTIVE = true;
	public static final boolean LOG_STOP = false;
	private static boolean logActiveFlag = false;

	public static final int ITEM_ERROR = 0;
	public static final int ITEM_MESSAGE = 1;
	private static final boolean[] LOG_STATE = new boolean[2];
	/**
	 * addLog and the print variants record only while ERR or MSG is true. Both are false until a
	 * LogEditor is constructed, so messages logged before that are dropped.
	 */
	public static boolean ERR;
	public static boolean MSG;

	private static final boolean NG = false;
	private static final boolean OK = true;

	public LogEditor(Console logConsole) {
		console = logConsole;
		// The console becomes the dialog parent, so file loads and saves through FileAccessor show
		// a file dialog.
		fileAccessor = FileAccessor.createFileAccessor(console);

		initializelogStatus();
		updateLogStatusFlag();
	}

	private void initializelogStatus() {
		LOG_STATE[ITEM_ERROR] = OK;
		LOG_STATE[ITEM_MESSAGE] = OK;
	}

	private void updateLogStatusFlag() {
		ERR = LOG_STATE[ITEM_ERROR];
		MSG = LOG_STATE[ITEM_MESSAGE];
	}

	private void resetLogStatusFlag() {
		ERR = NG;
		MSG = NG;

		addLog("LogEditor.resetLogStatusFlag(): LogStatusFlags are reset.");
	}

	public static void addLog(String message) {
		if (ERR || MSG) {
			// The newline is appended here because writeTextFile adds no line separators when
			// dumping this buffer.
			WRITE_TEXT_BUFFER.add(new StringBuilder(String.valueOf(message)).append("\n").toString());
			if (console != null) {

				console.writeToTextArea(new StringBuilder(String.valueOf(message)).append("\n").toString());
			}
		}
	}

	/**
	 * No newline is added; the caller supplies any line break.
	 */
	public static void print_(String message) {
		if (ERR || MSG) {
			WRITE_TEXT_BUFFER.add(message);

			if (console != null) {
				console.writeToTextArea(message);
			}
		}
	}

	public static void print(String message) {
		addLog(message);
	}

	public static void _print_(String message) {
		if (ERR || MSG) {
			WRITE_TEXT_BUFFER.add(new StringBuilder("\n").append(message).toString());

			if (console != null) {
				console.writeToTextArea(new StringBuilder("\n").append(message).toString());
			}
		}
	}

	public static void _print(String message) {
		addLog(new StringBuilder("\n").append(message).toString());
	}

	// Toggles logging: each call switches between restoring and clearing the status flags.
	public void setLogActive() {
		if (logActiveFlag) {
			// Flags are restored first so that the next message is recorded.
			updateLogStatusFlag();
			addLog("LogEditor.setLogActive(): Logging is set.");
			logActiveFlag = false;
		} else {
			// This is logged before the reset because addLog discards everything once both flags
			// are false.
			addLog("LogEditor.setLogActive(): Logging is going to reset.");

			resetLogStatusFlag();

			logActiveFlag = true;
		}
	}

	public boolean dumpLog() {
		if (fileAccessor == null) {
			addLog("LogEditor.dumpLog(): fileAccessor is null.");
			addLog("LogEditor.dumpLog(): Log is not dumped.");
			return false;
		}

		// Name is "Daija_Log", a timestamp and ".dat". It is passed straight to writeTextFile, so
		// no dialog is shown and the file goes in the working directory.
		String logFileName = new StringBuilder(FILE_NAME).append(TimeStamp.getDateAndTime()).append(".")
				.append(EXTENSION).toString();
		if (!fileAccessor.writeTextFile(WRITE_TEXT_BUFFER, logFileName)) {
			addLog("LogEditor.dumpLog(): Log is not dumped.");
			return false;
		}
		// The buffer is cleared only after a successful write, so a failed dump keeps every entry.
		WRITE_TEXT_BUFFER.clear();

		addLog("LogEditor.dumpLog(): Log is dumped.");

		return true;
	}

	public boolean loadLog() {
		if (console == null) {
			addLog("LogEditor.loadLog(): Console is null.");
			addLog("LogEditor.loadLog(): Log is not loaded.");
			return false;
		}

		if (fileAccessor == null) {
			addLog("LogEditor.loadLog(): fileAccessor is null.");
			addLog("LogEditor.loadLog(): Log is not loaded.");
			return false;
		}

		// Cleared because loadTextFile appends to the buffer.
		READ_TEXT_BUFFER.clear();
		// Suggests "Daija_Log.dat", while dumpLog writes timestamped names, so the user usually
		// has to pick the file in the dialog.
		if (fileAccessor.loadTextFile(READ_TEXT_BUFFER, LOG_FILE_NAME)) {
			Iterator<String> lineIterator = READ_TEXT_BUFFER.iterator();
			while (lineIterator.hasNext()) {
				console.writeToTextArea(new StringBuilder(String.valueOf(lineIterator.next())).append("\n")
						.toString());
			}

			addLog("LogEditor.loadLog(): Log is loaded.");

			return true;
		}

		addLog("LogEditor.loadLog(): Loading is failed.");
		addLog("LogEditor.loadLog(): Log is not loaded.");
		return false;
	}

	public void clearLog() {
		WRITE_TEXT_BUFFER.clear();
		READ_TEXT_BUFFER.clear();

		addLog("LogEditor.clearLog(): Log buffer is cleared.");
	}

	public static ArrayList<String> loadText() {
		return loadText(DEFAULT_FILE_NAME);
	}

	public static ArrayList<String> loadText(String fileName) {
		if (fileAccessor == null) {
			addLog("LogEditor.loadText(): fileAccessor is null.");
			addLog("LogEditor.loadText(): Text file is not loaded.");
			if (console != null) console.setVisible(true);
			return null;
		}

		READ_TEXT_BUFFER.clear();
		if (fileAccessor.loadTextFile(READ_TEXT_BUFFER, fileName)) {
			addLog("LogEditor.loadLog(): Text file is loaded.");

			// Returns the shared static buffer, which the next load clears. Callers must copy it
			// if they need it longer.
			return READ_TEXT_BUFFER;
		}

		addLog("LogEditor.loadLog(): Loading is failed.");
		addLog("LogEditor.loadLog(): Text file is not loaded.");
		return null;
	}

	public static ArrayList<String> getText(String fileName) {
		READ_TEXT_BUFFER.clear();
		// No dialog here; the file is read from the directory chosen in the last dialog.
		if (fileAccessor.getTextFile(READ_TEXT_BUFFER, fileName)) {
			addLog("LogEditor.loadLog(): Text file is loaded.");

			return READ_TEXT_BUFFER;
		}

		addLog("LogEditor.loadLog(): Loading is failed.");
		addLog("LogEditor.loadLog(): Text file is not loaded.");
		return null;
	}

	public static boolean saveText(ArrayList<String> elementList) {
		return saveText(elementList, DEFAULT_FILE_NAME);
	}

	public static boolean saveText(ArrayList<String> elementList, String fileName) {
		if (fileAccessor == null) {
			addLog("LogEditor.saveText(): fileAccessor is null.");
			addLog("LogEditor.saveText(): Text file is not saved.");
			return false;
		}

		// Calls writeTextFile directly, so the name is used as given, with no timestamp, extension
		// or dialog.
		if (!fileAccessor.writeTextFile(elementList, fileName)) {
			addLog("LogEditor.saveText(): Text file is not saved.");
			return false;
		}

		addLog("LogEditor.saveText(): Text file is saved.");

		return true;
	}

	/**
	 * The column count comes from the first row. A later row with fewer values throws
	 * IndexOutOfBoundsException, and extra values are ignored. A non-integer token throws
	 * NumberFormatException.
	 */
	public static int[][] loadIntData(String file) {
		ArrayList<String> stringList = LogEditor.getText(file);
		// A missing or empty file yields null rather than an empty array.
		int rowNum = (stringList == null) ? 0 : stringList.size();
		
		if (rowNum < 1) {
			print("***** ERROR ***** LogEditor.loadIntData():");
			print(new StringBuilder(" Number of row: ").append(rowNum).append(" < 1").toString());
			
			return null;
		}
		
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String lineString = stringList.get(0);
		loadIntLine(lineString, arrayList);
		int columnNum = arrayList.size();
		int[][] intArray = new int[rowNum][columnNum];

		for (int j = 0; j < columnNum; j ++) {
			intArray[0][j] = arrayList.get(j);
		}
		
		for (int i = 1; i < rowNum; i ++) {
			lineString = stringList.get(i);
			arrayList.clear();
			loadIntLine(lineString, arrayList);
			for (int j = 0; j < columnNum; j ++) {
				intArray[i][j] = arrayList.get(j);
			}
		}
		
		return intArray;
	}

	private static void loadIntLine(String lineString, ArrayList<Integer> arrayList) {
		StringTokenizer lineToken = new StringTokenizer(lineString, ",");
		while (lineToken.hasMoreTokens()) {
			String nextStr = lineToken.nextToken().trim();
			// StringTokenizer already skips adjacent commas, so an empty token only comes from
			// blanks, e.g. "1, ,2" gives [1, 2].
			if ("".equals(nextStr)) {
				print("***** WARNING ***** LogEditor.loadIntLine():");
				print(" Next token in a lineString is void.");
				
				continue;
			}
			
			int d = Integer.parseInt(nextStr);
			arrayList.add(d);
		}
	}
	
	public static double[][] loadData(String file) {
		ArrayList<String> stringList = LogEditor.getText(file);
		int rowNum = (stringList == null) ? 0 : stringList.size();
		
		if (rowNum < 1) {
			print("***** ERROR ***** LogEditor.loadData():");
			print(new StringBuilder(" Number of row: ").append(rowNum).append(" < 1").toString());
			
			return null;
		}
		
		ArrayList<Double> arrayList = new ArrayList<Double>();
		String lineString = stringList.get(0);
		loadLine(lineString, arrayList);
		int columnNum = arrayList.size();
		double[][] doubleArray = new double[rowNum][columnNum];

		for (int j = 0; j < columnNum; j ++) {
			doubleArray[0][j] = arrayList.get(j);
		}
		
		for (int i = 1; i < rowNum; i ++) {
			lineString = stringList.get(i);
			arrayList.clear();
			loadLine(lineString, arrayList);
			for (int j = 0; j < columnNum; j ++) {
				doubleArray[i][j] = arrayList.get(j);
			}
		}
		
		return doubleArray;
	}

	private static void loadLine(String lineString, ArrayList<Double> arrayList) {
		StringTokenizer lineToken = new StringTokenizer(lineString, ",");
		while (lineToken.hasMoreTokens()) {
			String nextStr = lineToken.nextToken().trim();
			if ("".equals(nextStr)) {
				print("***** WARNING ***** LogEditor.loadtxt():");
				print(" Next token in a lineString is void.");
				
				continue;
			}
			
			double d = Double.parseDouble(nextStr);
			arrayList.add(d);
		}
	}

	public static void saveData(String[] text, double[][] data, String fileName) {
		// Header lines come first, then one comma-joined row per data row, each ending in CRLF,
		// e.g. {1.0, 2.5} becomes "1.0,2.5\r\n". The width is taken from data[0], so a shorter row
		// throws.
		ArrayList<String> buf = new ArrayList<String>(text.length + data.length);
		for (int i = 0; i < text.length; i ++) {
			buf.add(new StringBuilder(String.valueOf(text[i])).append("\r\n").toString());
		}
		for (int i = 0; i < data.length; i ++){
			StringBuilder str = new StringBuilder();
			str.append(data[i][0]);
			for (int j = 1; j < data[0].length; j ++) {
				str.append(",").append(data[i][j]);
			}
			buf.add(new StringBuilder(String.valueOf(str.toString())).append("\r\n").toString());
		}
		saveText(buf, fileName);
	}
}
