package com.lanrarex.android.task;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the tasks of one screen so they can be cancelled together: each added task observes this
 * manager and cancels itself when it is told CANCEL_ALL.
 */
public class TaskManager extends Observable {

	public static final int CANCEL_ALL = 1;

	public void addTask(Observer task) {
		addObserver(task);
	}

	public void cancelAll() {
		setChanged();
		notifyObservers(CANCEL_ALL);
	}
}
