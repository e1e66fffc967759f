/*
 * Builds a PatternViewer on its own thread and lets callers wait for the result. Each constructor
 * stores one or two datasets with their types and comments, then starts the thread; run picks the
 * PatternViewer constructor that matches which grid or cube fields are set, and leaves the viewer
 * hidden. getPatternViewer polls under the launcher's monitor until the viewer field is set or the
 * thread has ended, then returns the viewer, or null after logging through DJ.print.
 */
package view;

import util.DJ;

/** Class for Launcher of the pattern viewer	*/
public class PatternViewerLauncher extends ViewerLauncher {

	/** the pattern viewer to be launched	*/
	volatile PatternViewer patternViewer;

	/** the thread which launches the viewer	*/
	Thread pvThread;
	
	/** double data array to be showed in viewer 	*/
	double[][] firstData, secondData;
	/**
	 * Each slot holds either a grid or a cube; run tests the cube fields for null to choose the
	 * viewer constructor.
	 */
	double[][][] firstCube, secondCube;
	
	/** pattern types	*/
	int firstType, secondType;
	
	/** comment to be showed as the title	*/
	String firstComment, secondComment;
	
	/** number of patterns	*/
	int numOfPattern;
	
	/** constructor which put data array, type and comment in	*/
	public PatternViewerLauncher(int firstType, double[][] firstArray, String firstComment){
		// One pattern leads run to the single-data viewer constructor, which shows the same data
		// on both cards.
		numOfPattern = 1;
		this.firstType = firstType;
		this.firstData = firstArray;
		this.firstComment = firstComment;
		
		// The thread starts only after all fields are assigned; Thread.start makes those writes
		// visible to run.
		pvThread = new Thread(this);
		pvThread.setPriority(Thread.NORM_PRIORITY);
		startThread(pvThread);		
	}
	
	public PatternViewerLauncher(int firstType, double[][] firstArray, String firstComment,
			int secondType, double[][] secondArray, String secondComment){
		this.numOfPattern = 2;
		this.firstType = firstType;
		this.firstData = firstArray;
		this.firstComment = firstComment;
		
		this.secondType = secondType;
		this.secondData = secondArray;
		this.secondComment = secondComment;
		
		pvThread = new Thread(this);
		pvThread.setPriority(Thread.NORM_PRIORITY);
		startThread(pvThread);		
	}
	
	public PatternViewerLauncher(int firstType, double[][][] firstArray, String firstComment,
			int secondType, double[][] secondArray, String secondComment){
		this.numOfPattern = 2;
		this.firstType = firstType;
		this.firstCube = firstArray;
		this.firstComment = firstComment;
		
		this.secondType = secondType;
		this.secondData = secondArray;
		this.secondComment = secondComment;
		
		pvThread = new Thread(this);
		pvThread.setPriority(Thread.NORM_PRIORITY);
		startThread(pvThread);		
	}
	
	public PatternViewerLauncher(int firstType, double[][][] firstArray, String firstComment,
			int secondType, double[][][] secondArray, String secondComment){
		this.numOfPattern = 2;
		this.firstType = firstType;
		this.firstCube = firstArray;
		this.firstComment = firstComment;
		
		this.secondType = secondType;
		this.secondCube = secondArray;
		this.secondComment = secondComment;
		
		pvThread = new Thread(this);
		pvThread.setPriority(Thread.NORM_PRIORITY);
		startThread(pvThread);		
	}
	
	
	private void startThread(Thread pvThread){
		pvThread.start();	
	}
	
	/** run process	*/
	public void run(){
		if(this.numOfPattern == 1){
			patternViewer = new PatternViewer(firstType, firstData, firstComment);
		} else if(firstCube != null && secondCube != null){
			patternViewer = new PatternViewer(firstType, firstCube, firstComment,
					secondType, secondCube, secondComment);
		} else if(firstCube != null){
			patternViewer = new PatternViewer(firstType, firstCube, firstComment,
					secondType, secondData, secondComment);
		} else {
			patternViewer = new PatternViewer(firstType, firstData, firstComment,
					secondType, secondData, secondComment);
		}
		// Left hidden; the caller decides when to show the viewer it gets from getPatternViewer.
		patternViewer.setVisible(false);	// hidden
	}
	
	
	/** returns pattern viewer which started this function	*/
	public PatternViewer getPatternViewer(){
		Boolean waitFlag = true;
		synchronized(this){
			while(waitFlag){
				try{
					// wait releases the monitor and returns after about 1 ms, because nothing in
					// the launcher calls notify; this loop is therefore timed polling.
					this.wait(1);	// time lag is 1[ms]
					// The isAlive check ends the wait if run has finished or thrown without
					// assigning a viewer.
					if(this.patternViewer != null || !pvThread.isAlive()){	// built, or failed
						waitFlag = false;
					}
				} catch(InterruptedException e){
					DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Exception occur in while loop:"
						+ e.toString());
					// Sets the interrupt status again so the caller can still see the
					// interruption.
					Thread.currentThread().interrupt();
					waitFlag = false;
				}

			}
		}

		if(this.patternViewer == null)
			DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Failed to get patternViewer.");
		return this.patternViewer;
	}
}
