/*
 * Measures wall-clock milliseconds between start and stop, and starts itself in the constructor.
 */
package com.galvovio.util;

public class StopWatch {

	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	public StopWatch() {
		start();
	}

	public void start() {
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}

	public void stop() {
		this.stopTime = System.currentTimeMillis();
		this.running = false;
	}

	// elapsed time in milliseconds
	public long getElapsedTime() {
		// While running, elapsed time is counted up to now; after stop it is frozen at stop minus
		// start. Calling start again resets the start time.
		if (running) {
			return System.currentTimeMillis() - startTime;
		}
		return stopTime - startTime;
	}
}
