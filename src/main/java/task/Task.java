/*
 * Abstract base for tasks that run on their own thread. startTask creates a normal-priority thread
 * for the task and starts it, and run prints a banner and calls runTask, which subclasses
 * override. Other threads steer a running task through pauseTask, abortTask and stepTask, which
 * flip shared flags. The task loop checks these flags and waits on the task's own monitor, and the
 * pause and abort methods call notify on that monitor to release it. The class also keeps timing
 * fields and obtains graph and pattern viewers lazily from launchers.
 */
package task;

import util.DJ;
import util.LogEditor;

import view.GraphViewer;
import view.GraphViewerLauncher;
import view.PatternViewer;
import view.PatternViewerLauncher;

/**
 * taskクラス
 * Chaosの「実証」オブジェクトとして、各種のタスクを模擬する。
 * 本タスクは実行作業用で、各タスクの起動を受けて動作させる。 
 */
public abstract class Task implements Runnable {
	
	//static
	protected static final int SLEEP_TIME = 1;
	
	// Task Control Flags.
	protected boolean pauseFlag = false; 
	/**
	 * Set by abortTask and never cleared in this class; subclasses check it to leave their loop
	 * early.
	 */
	protected boolean abortFlag = false;
	/**
	 * Toggled by stepTask, which only flips it and reports the new state.
	 */
	public boolean stepMode = false;

	/*
	 * Viewer関連のタスク制御変数
	 */
	protected boolean patternViewerFlag;
	/**
	 * Source of patternViewer. updatePattern asks it for a viewer on each call until one is
	 * returned, so it must be set before updatePattern runs.
	 */
	protected PatternViewerLauncher patternViewerLauncher;
	protected PatternViewer patternViewer;
	protected double[][] patternData0;
	/**
	 * Optional second pattern. When it is null, updatePattern calls the one-argument overload with
	 * patternData0 alone.
	 */
	protected double[][] patternData1;
	
	/**
	 * Axis shift applied once, when graphViewer is first obtained.
	 */
	protected int graphShift = 0;
	protected GraphViewerLauncher graphViewerLauncher;
	protected GraphViewer graphViewer;
	protected double[] graphData;
	protected String[] dataName;
	
	// Task Action Flags.
	protected boolean intervalFlag = false;

	/*
	 * task計測変数
	 */
	protected long beginTime = 0;
	protected long finishTime = 0;
	protected long startTime = 0;
	protected long endTime = 0;
	protected double lapTime = 0;
	protected double totalTime = 0;

	
	/**
	 * Task Starter.
	 */
	public void startTask(){
		/*
		 * このタスクを実行するThreadを生成する。
		 */
		Thread taskThread = createThread(this);
		/*
		 * タスク処理を開始する。
		 */
		startThread(taskThread);
	}
	

	/**
	 * Pause control.
	 */
	public void pauseTask(){
		// Acts as a toggle. A second call clears the flag and calls notify to release the task
		// thread blocked in wait(), and notify must be called while holding this object's monitor.
		if ( pauseFlag ) {
			pauseFlag = false;
			// pauseFlag=trueによるwait()を抜けるためnotify()を発行する。
			synchronized (this) {
				this.notify();
			}	
		}else{
			pauseFlag = true;
		}
	}
	

	/**
	 * Abort control.
	 * Pause状態からの復帰も兼ねている。	 
	 */
	public void abortTask(){
		// A paused task is released first so it can reach its abort check. Without the notify, a
		// paused thread would stay blocked in wait() and never see abortFlag.
		if ( pauseFlag ) {
			pauseFlag = false;
			// pauseFlag=trueによるwait()を抜けるためnotify()を発行する。
			synchronized (this) {
				this.notify();
			}	
		}
		abortFlag = true;
	}
	
	
	/**
	 * Thread creator.
	 * タスクを実行するThreadを生成する。
	 * 
	 * @return 生成したThread
	 */
	public Thread createThread(Task task){
		Thread taskThread = new Thread(task);
		taskThread.setPriority(Thread.NORM_PRIORITY);  //Thread.MIN_PRIORITY=1, Thread.MAX_PRIORITY=10
		return taskThread;
	}
	
	
	/**
	 * Thread launcher.
	 * 
	 * @return The boolean variable which means Thread is started or not.
	 */
	public boolean startThread(Thread thread){
		// On a null thread it starts nothing and returns false; startTask does not use this
		// result.
		if(thread == null){
			LogEditor.print("LogFrame.startThread():There are no taskThread.");
			LogEditor.print("***** ERROR ***** 'taskThread' is not started.");
			return false;
		}
		thread.start();
		return true;
	}
	
	
	/**
	 * Thread's method.
	 */
	@Override
	public void run(){
		// Runs on the new thread. If a subclass does not override runTask, the base version prints
		// this banner a second time.
		DJ._print("Task is started!");
		DJ.print("===============================================================");
		runTask();
	}
	
	
	/**
	 * Task runner.
	 * サブクラスで上書きしてタスク処理を実施する。
	 */
	public void runTask(){
		DJ._print("Task is started!");
		DJ.print("===============================================================");
		DJ._print("Task is running.");
		DJ._print("End of Task.");
		DJ.print("===============================================================");
	}
	
	
	/**
	 * Step Mode switch.
	 */
	public void stepTask(){
		if(stepMode){
			stepMode = false;
			DJ._print("### Task step mode OFF. ###");
		}else{
			stepMode = true;
			DJ._print("### Task step mode ON. ###");
		}
	}
	

	/**
	 * グラフと図形をモニタさせる。
	 * 
	 * @param counter 今回の処理の番号
	 */
	protected void updateViewer(int counter){

		/*
		 * pattern, graphを更新する。
		 */
		updatePattern();
		updateGraph(counter);

	}
	
	/**
	 * graphDataを折れ線グラフに描画する。
	 * 
	 * @param counter カウンタ
	 */
	protected void updateGraph(int counter){

		if(graphViewerLauncher == null) {
			DJ._print("GraphViewerLauncher is null.");
			return;
		}
		
		/*
		 * GraphViewerが未取得であれば、GraphViewerLauncherから取得する。
		 */
		if(graphViewer == null) {
			// The launcher is asked only while graphViewer is null, so the axis shift is applied
			// just once, on the call that first gets a viewer.
			graphViewer = graphViewerLauncher.getGraphViewer();
			if(graphViewer != null){
				graphViewer.shiftGraphAxis(graphShift);
			}
		}

		/*
		 * GraphViewerが取得できていればグラフを更新する。
		 */
		if(graphViewer != null){
			// If the launcher has no viewer yet, this call draws nothing and the next call tries
			// again.
			graphViewer.updateGraph(counter, graphData);
		}

	}
	
	
	/**
	 * パターンを更新する。
	 */
	protected void updatePattern(){
		
		/*
		 * PatternViewerが未取得であれば、PatternViewerLauncherから取得する。
		 */
		if(patternViewer == null) {
			patternViewer = patternViewerLauncher.getPatternViewer();
		}
			
		/*
		 * PatternViewerが取得できていればパターンを更新する。
		 */
		if(patternViewer != null){
			// Visibility is reset from patternViewerFlag on every update, so a toggle made by
			// showPattern lasts only until the next updatePattern.
			patternViewer.setVisible(patternViewerFlag);
			if ( patternData1 == null ){
				patternViewer.updatePattern(patternData0);
			}else{
				patternViewer.updatePattern(patternData0, patternData1);
			}
		}
	}
	

	/**
	 * Show graph viewer.
	 * 表示中なら非表示に、非表示なら表示にする。Toggle operation。 
	 */
	public void showGraph(){
		// updateGraph(0) fetches the viewer and, if one is returned, also draws graphData at
		// counter 0.
		if(graphViewer == null) updateGraph(0); // いきなりshowGraph()されるとgraphViewerが取得されていない。
		
		if(graphViewer != null){
			if(graphViewer.isShowing() ){
				graphViewer.setVisible(false);
			} else {
				graphViewer.setVisible(true);
			}
		}else{
			DJ._print("GraphViewer is null.");
		}
	}
	
	
	/**
	 * PatternViewerの表示・非表示を切り替える。
	 *  */
	public void showPattern(){

		// Unlike showGraph, this does not try to fetch the viewer, so it only works after
		// updatePattern has obtained one.
		if(patternViewer != null){
			if(patternViewer.isShowing() ){
				patternViewer.setVisible(false);
			} else {
				patternViewer.setVisible(true);
			}
		}else{
			DJ._print("PatternViewer is null.");
		}
	}
	

	
	/**
	 * ステップモードでこのメソッドを呼び出す。
	 * ポーズ状態にしてnotify()まで待機する。
	 */
	public void stepMode(){
		// Sets the pause flag and blocks until pauseTask or abortTask clears it and calls notify,
		// so each call advances the task by one step.
		pauseFlag = true;
		synchronized (this) {
			try {
				if ( pauseFlag ){
					wait();							
				}
			}catch(InterruptedException e) {
				DJ.print("***** ERROR ***** "+getClass().getName()+"\n" +
							" Exception occur in wait(sleepTime):"+e.toString());
			}
		}
	}
	
	

	
}
