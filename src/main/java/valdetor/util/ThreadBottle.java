package valdetor.util;

import java.util.LinkedList;

/**
 * Runs queued tasks, in the order they were added, on at most nThreads worker threads named after
 * the bottle. With auto-stop the workers end once the queue is empty, and a later start() runs
 * what was queued since; without it they wait for more work.
 */
public class ThreadBottle {

	String strName;
	int nThreads;
	boolean bAutoStop = false;
	int nRunning = 0;
	LinkedList<Runnable> alQueue = new LinkedList<>();

	public ThreadBottle(String strName, int nThreads) {
		this.strName = strName;
		this.nThreads = nThreads;
	}

	public synchronized void setAutoStop(boolean b) {
		bAutoStop = b;
		notifyAll();
	}

	public synchronized void add(Runnable r) {
		alQueue.add(r);
		notifyAll();
	}

	/**
	 * Starts workers until nThreads are running or every queued task has one.
	 */
	public synchronized void start() {
		while ((nRunning < nThreads) && (nRunning < alQueue.size())) {
			nRunning++;
			Thread th = new Thread(this::work, strName + " " + nRunning);
			th.setDaemon(true);
			th.start();
		}
	}

	void work() {
		while (true) {
			Runnable r;
			synchronized (this) {
				while (alQueue.isEmpty()) {
					if (bAutoStop) {
						nRunning--;
						return;
					}
					try {
						wait();
					} catch (InterruptedException ex) {
						nRunning--;
						return;
					}
				}
				r = alQueue.removeFirst();
			}
			try {
				r.run();
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}
	}
}
