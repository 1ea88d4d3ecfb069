/*
 * A singleton that takes its input implementation from the registry, trying "JInput" first and
 * "AWTListeners" if none is returned. It polls that implementation on a timer thread every period,
 * in milliseconds, starting at 10. setPollingPeriod replaces the timer and task on each change,
 * and a period of zero or less stops polling until a positive one is set. poll can also be called
 * directly, outside the timer.
 */
package com.brasanix.vagent.render.input;

import com.brasanix.vagent.spi.Registry;

import java.util.Timer;
import java.util.TimerTask;

public class InputManager {
	private static InputManager coInstance = new InputManager();
	int ciPeriod;
	Timer coPollingTimer;
	TimerTask coPollingTask;
	IInputImpl<Object> coImpl;
	
	public static InputManager getInstance()
	{
		return coInstance;
	}
	
	private InputManager()
	{
		coImpl = Registry.getRegistry().createInputImpl("JInput"); 
		if (coImpl == null) {
			coImpl = Registry.getRegistry().createInputImpl("AWTListeners"); 
		}
		ciPeriod = 10;
		coPollingTask = new PollingTask();
		// A daemon thread, so the polling timer does not keep the JVM running.
		coPollingTimer = new Timer("InputPolling", true);
		coPollingTimer.schedule(coPollingTask, 0l, ciPeriod);
	}
	
	public int getPollingPeriod()
	{
		return ciPeriod;
	}
	
	public void setPollingPeriod(int piPeriod)
	{
		// An unchanged period keeps the running timer as it is.
		if (piPeriod == ciPeriod)
		{
			
		}
		else if (piPeriod <= 0) {
			coPollingTimer.cancel();
			// Zero marks the stopped state that the next branch checks for.
			ciPeriod = 0;
		} else if (ciPeriod == 0) {
			ciPeriod = piPeriod;
			// A cancelled timer or task cannot be scheduled again
			coPollingTimer = new Timer("InputPolling", true);
			coPollingTask = new PollingTask();
			coPollingTimer.schedule(coPollingTask, 0l, ciPeriod);
		} else {
			ciPeriod = piPeriod;
			coPollingTimer.cancel();
			coPollingTimer = new Timer("InputPolling", true);
			coPollingTask = new PollingTask();
			coPollingTimer.schedule(coPollingTask, 0l, ciPeriod);
		}
	}
	
	public void poll() {
		coImpl.poll();
	}
	
	public IInputImpl<Object> getInputImpl()
	{
		return coImpl;
	}
	private class PollingTask extends TimerTask {

		@Override
		public void run() {
			coImpl.poll();
		}
		
	}
}
