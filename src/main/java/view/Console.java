/*
 * Main window: builds the log text area and a panel of buttons, then creates the log editor, DJ
 * and the property viewer, and places itself from saved bounds. Every button feeds one handler
 * that switches on the button label to run, pause, step or abort the current task, open viewers or
 * work on the log. Run/Pause creates the task by reflection from the application class name,
 * passes the parameters to it and starts it on its own thread; the same button pauses it while
 * that thread lives.
 */
package view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import task.SelfOrganizingMap;
import task.Task;

import util.DJ;
import util.LogEditor;

/**
 * Console
 * DaiJaのメイン・ウィンドウ。
 * タスクの実行制御ボタンとログ表示用のテキスト・エリアを持つ。
 */
public class Console extends Viewer {

	/** key name of bounds in properties */
	public static final String BOUNDS_NAME = "consoleBounds";

	LogEditor logEditor;
	PropertyViewer propertyViewer;

	/** 実行中（または最後に実行した）タスクとそのThread */
	Task task;
	Thread taskThread;

	JTextArea textArea = new JTextArea();
	JButton runButton = new JButton("Run/Pause");
	JButton abortButton = new JButton("Abort");
	JButton stepButton = new JButton("Step");
	JButton graphButton = new JButton("Graph");
	JButton patternButton = new JButton("Pattern");
	JButton somButton = new JButton("SOM");
	JButton propertyButton = new JButton("Property");
	JButton logButton = new JButton("Log on/off");
	JButton dumpButton = new JButton("Dump");
	JButton loadButton = new JButton("Load");
	JButton clearButton = new JButton("Clear");

	/** Constructor */
	public Console() {
		// Components exist before the log editor and property viewer are built, so any output they
		// produce has a text area to reach.
		initComponents();

		logEditor = new LogEditor(this);
		new DJ(this);
		propertyViewer = new PropertyViewer(this);	// 起動時のファイル・ダイアログでProperty.iniを読む

		/* set bounds from properties, or the default bounds */
		Rectangle rect = propertyViewer.getBoundsValue(BOUNDS_NAME);
		// With no saved bounds the window opens at the top-left corner, 600 by 400.
		if (rect != null) {
			setBounds(rect);
		} else {
			setBounds(0, 0, 600, 400);
		}
		propertyViewer.putBounds();
	}

	private void initComponents() {
		setTitle("DaiJa : Console");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		textArea.setEditable(false);
		((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

		// Two rows with columns computed from the count: 11 buttons give 6 columns.
		JPanel controlPanel = new JPanel(new GridLayout(2, 0, 2, 2));
		controlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		JButton[] buttons = {runButton, abortButton, stepButton, graphButton, patternButton, somButton,
				propertyButton, logButton, dumpButton, loadButton, clearButton};
		for (JButton button : buttons) {
			button.setMargin(new java.awt.Insets(2, 6, 2, 6));
			// The action command defaults to the button text, so renaming a button label also
			// requires changing its case in the switch.
			button.addActionListener(this::button_actionPerformed);
			controlPanel.add(button);
		}
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
	}

	/** button_actionPerformed method */
	void button_actionPerformed(ActionEvent e) {
		switch (e.getActionCommand()) {
		case "Run/Pause":
			runTask();
			break;
		case "Abort":
			// task is null until the first successful Run, so these buttons do nothing before
			// then.
			if (task != null) task.abortTask();
			break;
		case "Step":
			if (task != null) task.stepTask();
			break;
		case "Graph":
			if (task != null) task.showGraph();
			break;
		case "Pattern":
			if (task != null) task.showPattern();
			break;
		case "SOM":
			// The SOM view exists only on SelfOrganizingMap tasks; other tasks ignore this button.
			if (task instanceof SelfOrganizingMap) ((SelfOrganizingMap) task).showSom();
			break;
		case "Property":
			propertyViewer.setVisible(!propertyViewer.isVisible());
			break;
		case "Log on/off":
			logEditor.setLogActive();
			break;
		case "Dump":
			logEditor.dumpLog();
			break;
		case "Load":
			logEditor.loadLog();
			break;
		case "Clear":
			logEditor.clearLog();
			textArea.setText("");
			break;
		}
	}

	/**
	 * Run/Pause.
	 * タスクが動いていなければAPLのタスクを生成して起動し、動いていればpauseTask()を呼ぶ。
	 */
	void runTask() {
		// A live thread means a task is running, so the button toggles pause instead of starting
		// another.
		if (taskThread != null && taskThread.isAlive()) {
			task.pauseTask();
			return;
		}
		// A false result from the parameter check cancels the run before any task is created.
		if (!propertyViewer.checkParameterChange()) return;

		String appName = propertyViewer.getAppName();
		Class clazz;
		try {
			clazz = Class.forName(appName);
			task = (Task) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			LogEditor.print("***** ERROR ***** Console.runTask(): Failed to create the task [" + appName + "].");
			LogEditor.print(e.toString());
			return;
		}
		// Parameters are applied before the thread starts, so the task sees them from its first
		// step.
		propertyViewer.putParameter(clazz, task);

		taskThread = task.createThread(task);
		task.startThread(taskThread);
	}

	/** Write a text to the text area (called from task threads, too). */
	public void writeToTextArea(String text) {
		// Called from task threads as well as the event thread.
		textArea.append(text);
	}

	public PropertyViewer getPropertyViewer() {
		return propertyViewer;
	}

	/** Start DaiJa. */
	public static void main(String[] args) {
		// The window is built and shown on the Swing event thread.
		java.awt.EventQueue.invokeLater(() -> new Console().setVisible(true));
	}
}
