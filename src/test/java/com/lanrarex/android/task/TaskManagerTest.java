/*
 * One test checks that cancelAll cancels only tasks that were added to the TaskManager and are
 * still cancelable. Three tasks run at once: one added, one added but set not cancelable, and one
 * never added. SlowTask keeps each one busy long enough to still be running when cancelAll is
 * called.
 */
package com.lanrarex.android.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrarex.error.FoxflyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Leaving a screen cancels the tasks it started through its TaskManager. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private static class SlowTask extends FoxflyTask<Context> {
        SlowTask() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onExecute() throws FoxflyException {
            try {
                // Sleeps five seconds so the task is still running when it is cancelled. An
                // interrupt from cancel(true) ends the sleep early and is swallowed.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // cancelled
            }
        }
    }

    @Test
    public void cancelAllStopsOnlyTheCancelableTasksItWasGiven() {
        TaskManager taskManager = new TaskManager();
        SlowTask added = new SlowTask();
        SlowTask kept = new SlowTask();
        SlowTask other = new SlowTask();
        kept.setCancelable(false);
        taskManager.addTask(added);
        taskManager.addTask(kept);
        added.execute();
        kept.execute();
        other.execute();

        taskManager.cancelAll();

        assertTrue(added.isCancelled());
        assertFalse(kept.isCancelled());
        assertFalse(other.isCancelled());
        // The two tasks that were not cancelled are stopped here so their background sleeps don't
        // outlast the test.
        kept.cancel(true);
        other.cancel(true);
    }
}
