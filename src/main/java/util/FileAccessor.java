/*
 * Reads text files into a list of lines and writes a list of strings back out, using a single
 * shared instance that reports every failure through LogEditor and returns false instead of
 * throwing. When a parent Frame has been supplied, the load and save entry points first show a
 * file dialog; without one they use the given name directly as the path. Each public operation
 * resolves a full path, then passes it to readTextFile or the two-argument writeTextFile, which
 * open, stream and close through the private helpers. The name, directory, path and stream fields
 * are overwritten on each call, so operations must not overlap.
 */
package util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FileAccessor {
	/**
	 * Created lazily by the factory methods; later calls return this same object.
	 */
	private static FileAccessor fileAccessor;
	/**
	 * Static, so it decides for every caller whether dialogs are shown; null means no dialog.
	 */
	private static Frame parent;

	BufferedWriter fileWriter;
	BufferedReader fileReader;

	String fileName;
	String fileFullName;
	/**
	 * Set only when a dialog returns a directory, and reused later by getTextFile.
	 */
	String fileDirectory;
	File fileId;

	static final String FILE_NAME = "Daija-";
	static final String EXTENSION = "ini";

	public static FileAccessor createFileAccessor() {
		if (fileAccessor == null) {
			fileAccessor = new FileAccessor();
		}

		return fileAccessor;
	}

	/**
	 * Unlike the no-argument factory, this one also replaces the parent of an existing instance,
	 * so the most recent frame passed in is the one dialogs use.
	 */
	public static FileAccessor createFileAccessor(Frame parentFrame) {
		if (fileAccessor == null) {
			fileAccessor = new FileAccessor(parentFrame);
		} else {
			parent = parentFrame;
		}

		return fileAccessor;
	}

	private FileAccessor() {
	}

	private FileAccessor(Frame parentFrame) {
		parent = parentFrame;
	}

	/**
	 * Stores the opened stream in fileReader and records the path only after the open succeeds.
	 */
	private boolean openFileReader(String targetFileFullName) {
		if (targetFileFullName == null) {
			LogEditor.addLog(
					"FileAccessor.openFileReader(): TargetFileFullName is null");

			return false;
		}

		try {
			fileId = new File(targetFileFullName);
			fileReader = new BufferedReader(new FileReader(fileId));

			fileFullName = targetFileFullName;

			return true;
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.openFileReader(): Failed to open [")
							.append(targetFileFullName).append("].").append("\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}
	}

	/**
	 * FileWriter truncates an existing file, so its earlier contents are lost as soon as this
	 * succeeds.
	 */
	private boolean openFileWriter(String targetFileFullName) {
		try {
			fileId = new File(targetFileFullName);

			fileWriter = new BufferedWriter(new FileWriter(fileId));

			fileFullName = targetFileFullName;

			return true;
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.openFileWriter(): Failed to open [")
							.append(targetFileFullName).append("].").append("\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}
	}

	/**
	 * A null reader counts as success, so this can be called before any file has been opened.
	 */
	private boolean closeFileReader() {
		try {
			if (fileReader != null) {
				fileReader.close();
			}

			return true;
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.closeFileReader():Failed to close [")
							.append(fileFullName).append("].").append("\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}
	}

	private boolean closeFileWriter() {
		try {
			if (fileWriter != null) {
				fileWriter.close();
			}

			return true;
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.closeFileWriter():Failed to close [")
							.append(fileFullName).append("].").append("\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}
	}

	public boolean loadTextFile(ArrayList<String> textBuffer,
			String newFileName) {
		fileName = newFileName;
		if (parent == null) {
			fileFullName = fileName;
		} else {
			FileDialog fd = new FileDialog(parent, "Read Text File",
					FileDialog.LOAD);
			fd.setFile(fileName);
			fd.setVisible(true);

			// A null result means the dialog was closed without choosing a file.
			fileName = fd.getFile();
			if (fileName == null) {
				LogEditor.addLog(
						new StringBuilder(
								"FileAccessor.readTextFile(): Failed to get file name.\n")
										.append("Filename = ").append(fileName)
										.toString());
				return false;
			}
			fileDirectory = fd.getDirectory();
			// The dialog's directory is expected to end with a separator, since the name is
			// appended to it directly.
			fileFullName = new StringBuilder(String.valueOf(fileDirectory))
					.append(fileName).toString();
		}

		return readTextFile(textBuffer, fileFullName);
	}

	/**
	 * Resolves the name against the directory from the last dialog; when no dialog has set it,
	 * File treats a null parent as absent and uses the name alone.
	 */
	public boolean getTextFile(ArrayList<String> textBuffer,
			String newFileName) {
		fileName = newFileName;
		fileFullName = new File(fileDirectory, fileName).getPath();

		return readTextFile(textBuffer, fileFullName);
	}

	/**
	 * Appends to textBuffer without clearing it, and readLine strips line terminators. If a read
	 * fails partway, the lines already read stay in the buffer.
	 */
	public boolean readTextFile(ArrayList<String> textBuffer,
			String newFileName) {
		fileName = newFileName;
		fileFullName = fileName;

		if (!openFileReader(fileFullName)) {
			LogEditor.addLog(
					new StringBuilder(
							"FileAccessor.readTextFile(): Failed to open [")
									.append(fileFullName).append("].")
									.toString());

			return false;
		}

		try {
			while (true) {
				String buf = fileReader.readLine();
				if (buf == null) {
					break;
				}

				textBuffer.add(buf);
			}

			if (!closeFileReader()) {
				LogEditor.addLog(new StringBuilder(
						"FileAccessor.readTextFile(): Failed to close [")
								.append(fileFullName).append("].").toString());

				return false;
			}

			return true;
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.readTextFile(): Failed to read [")
							.append(fileFullName).append("].\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}
	}

	public boolean saveTextFile(ArrayList<String> textBuffer,
			String newFileName) {
		// The suggested name combines the given name, the timestamp and the extension, for example
		// "log" becomes "log_" plus the timestamp plus ".ini".
		fileName = new StringBuilder(String.valueOf(newFileName)).append("_")
				.append(TimeStamp.getDateAndTime()).append(".").append(EXTENSION)
				.toString();
		if (parent == null) {
			fileFullName = fileName;
		} else {
			FileDialog fd = new FileDialog(parent, "Save Text File",
					FileDialog.SAVE);
			fd.setFile(fileName);
			fd.setVisible(true);
			fileName = fd.getFile();
			if (fileName == null) {
				LogEditor.addLog(
						"FileAccessor.writeTextFile(): File name is null.");
				return false;
			}

			fileDirectory = fd.getDirectory();
			fileFullName = new StringBuilder(String.valueOf(fileDirectory))
					.append(fileName).toString();
		}

		return writeTextFile(textBuffer, fileFullName);
	}

	public boolean writeTextFile(ArrayList<String> textBuffer) {
		if (parent == null) {
			// Without a dialog the name has no timestamp, so each save overwrites the same file.
			fileFullName = FILE_NAME + "." + EXTENSION;
		} else {
			FileDialog fd = new FileDialog(parent, "Write Text File",
					FileDialog.SAVE);
			// Builds the suggested name from the prefix, the timestamp and the extension, with no
			// separator between the prefix and the timestamp.
			fileName = new StringBuilder(FILE_NAME)
					.append(TimeStamp.getDateAndTime()).append(".")
					.append(EXTENSION).toString();
			fd.setFile(fileName);
			fd.setVisible(true);
			fileName = fd.getFile();
			if (fileName == null) {
				LogEditor.addLog(
						"FileAccessor.writeTextFile(): Failed to get file name.");
				return false;
			}

			fileDirectory = fd.getDirectory();
			fileFullName = new StringBuilder(String.valueOf(fileDirectory))
					.append(fileName).toString();
		}
		return writeTextFile(textBuffer, fileFullName);
	}

	/**
	 * Writes each entry exactly as stored and adds no line separators, so entries must carry their
	 * own newlines if lines are wanted.
	 */
	public boolean writeTextFile(ArrayList<String> textBuffer,
			String newFileName) {
		if (!openFileWriter(newFileName)) {
			return false;
		}

		try {
			Iterator<String> bufferIterator = textBuffer.listIterator();
			while (bufferIterator.hasNext()) {
				fileWriter.write(bufferIterator.next());
			}

			if (!closeFileWriter()) {
				return false;
			}
		} catch (IOException ex) {
			LogEditor.addLog(new StringBuilder(
					"FileAccessor.writeTextFile(): Failed to access [")
							.append(newFileName).append("].\n")
							.append("IOException = ").append(ex.toString())
							.toString());

			return false;
		}

		// fileFullName was set by openFileWriter and matches newFileName.
		LogEditor.addLog(new StringBuilder(
				"FileAccessor.writeTextFile(): [").append(fileFullName)
						.append("] is saved.").toString());

		return true;
	}
}
