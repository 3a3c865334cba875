/*
 * Reusable gate: waitIfNotReleased blocks until releaseLock is called, and lockUp closes it again
 * for later waiters.
 */
package com.lanrarex.concurrent;

import com.lanrarex.android.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockProvider {
	
	private Object lock = new int[0];
	
	private AtomicBoolean isReleased = new AtomicBoolean(false);
	
	public void waitIfNotReleased() {
		Log.d("xmpp", "wait untill the lock is released.");
		while(!isReleased.get()){
			synchronized(lock) {
				try {
					// Rechecked under the monitor so a release just before wait is not missed;
					// interrupts are logged and waiting continues.
					if (!isReleased.get()) {
						lock.wait();
					}
				} catch (InterruptedException e) {					
					Log.d("xmpp", "InterruptedException :" + e.getMessage());
				}
			}
		}
	}
	public void releaseLock() {
		isReleased.set(true);
		synchronized(lock) {
			lock.notifyAll();
		}
	}
	
	public void lockUp() {
		isReleased.set(false);
	}

}
