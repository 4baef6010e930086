/*
 * Contract for timers: time, repeat and run counts, running state, and run, stop, act, end calls.
 */
package ixmelor.timer.i;

public interface Timer {

	public int time();
	public int repeat();
	public int runned();
	public boolean running();
	
	public void run();
	public void stop();
	public void act();
	
	public void end();
}
