package view;

import util.DJ;

/** Class for Launcher of the graph viewer	*/
public class GraphViewerLauncher extends ViewerLauncher {

	/** the graph viewer to be launched	*/
	volatile GraphViewer graphViewer;

	/** the thread which launches the viewer	*/
	Thread gvThread;

	/** number of epochs, i.e. the range of x axis	*/
	int epoch;

	/** interval of the graph updates	*/
	int interval;

	/** names of the data series	*/
	String[] dataName;

	/** data array to be showed in viewer	*/
	double[] graphData;

	/** constructor which put epoch, interval, data names and data array in	*/
	public GraphViewerLauncher(int epoch, int interval, String[] dataName, double[] graphData){
		this.epoch = epoch;
		this.interval = interval;
		this.dataName = dataName;
		this.graphData = graphData;

		// The thread starts inside the constructor, so run may still be building the viewer when
		// the constructor returns; getGraphViewer waits for it.
		gvThread = new Thread(this);
		gvThread.setPriority(Thread.NORM_PRIORITY);
		startThread(gvThread);
	}

	private void startThread(Thread gvThread){
		gvThread.start();
	}

	/** run process	*/
	public void run(){
		graphViewer = new GraphViewer(epoch, interval, dataName, graphData);
		graphViewer.setVisible(true);	// shown when the task starts
	}

	/** returns graph viewer which started this function	*/
	public GraphViewer getGraphViewer(){
		Boolean waitFlag = true;
		synchronized(this){
			while(waitFlag){
				try{
					this.wait(1);	// time lag is 1[ms]
					// The loop ends once the viewer exists or the launching thread has died, so a
					// constructor that throws in run does not leave this wait spinning forever.
					if(this.graphViewer != null || !gvThread.isAlive()){	// built, or failed
						waitFlag = false;
					}
				} catch(InterruptedException e){
					DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Exception occur in while loop:"
						+ e.toString());
					// The interrupt flag is set again so the caller can still see it, and the
					// method then returns whatever viewer exists, possibly null.
					Thread.currentThread().interrupt();
					waitFlag = false;
				}

			}
		}

		if(this.graphViewer == null)
			DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Failed to get graphViewer.");
		return this.graphViewer;
	}
}
