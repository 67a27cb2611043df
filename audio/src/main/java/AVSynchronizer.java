/**
 * Keeps a playback clock in milliseconds that addTime advances, and blocks waitFor and waitTill
 * callers until the clock reaches their target or shutdown is set; each advance or shutdown wakes
 * all waiters.
 */
public class AVSynchronizer extends Synchronizer {
    private long currentTime = 0;
    private boolean shutdown = false;

    public void reset(){
	currentTime = 0;
	shutdown = false;
    }

    public void resync(){
    }

    public synchronized void addTime(long time){
	currentTime += time;
	notifyAll();
    }

    public long getTime(){ 
	return currentTime; 
    }

    public synchronized void waitFor(long delay){
	// The target is fixed at call time: with the clock at 500, waitFor(200) returns once the clock
	// reaches 700.
	long endTime = currentTime + delay;
	while ( endTime > currentTime && !shutdown){
	    try {
		wait(); 
	    } catch ( InterruptedException e ){
		System.err.println("AVSynchronizer: waitFor "+e);
	    }
	}
    }

    public synchronized void waitTill(long time){
	while ( time > currentTime && !shutdown ){
	    try {
		wait(); 
	    } catch ( InterruptedException e ) {
		System.err.println("AVSynchronizer: waitTill "+e);
	    }
	}
    }

    public synchronized void shutdown(){
	shutdown = true;
	notifyAll();
    }
}
