/*
 * Thread base that runs doWork, discarding any Throwable, then runs cleanup in a finally block;
 * started records that start was called.
 */
package com.torvezo.defyw.bywuq.base;

public abstract class TaskThread extends Thread {
	public TaskThread(String threadName) {
		super(threadName);
	}

	public abstract void cleanup();

	public abstract void doWork();

	protected boolean started = false;

	@Override
	public void run() {
		try {
			doWork();
		} catch (Throwable e) {
		} finally {
			cleanup();
		}
	}

	@Override
	public void start() {
		started = true;
		super.start();
	}
}
