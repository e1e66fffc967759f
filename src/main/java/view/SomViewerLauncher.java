package view;

import util.DJ;

/** Class for Launcher of the som viewer	*/
public class SomViewerLauncher extends ViewerLauncher {

	/** the som viewer to be launched	*/
	volatile SomViewer somViewer;

	/** the thread which launches the viewer	*/
	Thread svThread;
	
	/** som type	*/
	int somType;
	
	/** comment to be showed as the title	*/
	String somComment;
	
	/** constructor which put som type and comment in	*/
	public SomViewerLauncher(int somType, String somComment){		
		this.somType = somType;
		this.somComment = somComment;
		
		svThread = new Thread(this);
		svThread.setPriority(Thread.NORM_PRIORITY);
		startThread(svThread);		
	}
	
	/** start thread	*/
	private void startThread(Thread svThread){
		svThread.start();	
	}
	
	/** run process	*/
	public void run(){
		// somType and somComment are not passed to the viewer.
		somViewer = new SomViewer();
		somViewer.setVisible(false);	// hidden
	}
	
	/** returns som viewer which started this function	*/
	public SomViewer getSomViewer(){
		// Polls every millisecond until the viewer is stored or its thread has ended. Returns null
		// if run failed or the wait was interrupted.
		Boolean waitFlag = true;
		synchronized(this){
			while(waitFlag){
				try{
					this.wait(1);	// time lag is 1[ms]
					if(this.somViewer != null || !svThread.isAlive()){	// built, or failed
						waitFlag = false;
					}
				} catch(InterruptedException e){
					DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Exception occur in while loop:"
						+ e.toString());
					Thread.currentThread().interrupt();
					waitFlag = false;
				}

			}
		}

		if(this.somViewer == null)
			DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n Failed to get SomViewer.");
		return this.somViewer;
	}
}
