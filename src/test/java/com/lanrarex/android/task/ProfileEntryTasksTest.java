/*
 * Tests run the card entry tasks against the test server and read the results straight from its
 * State. A work entry is added, updated and deleted, and a school entry is added and deleted.
 * SwitchIdentityTask is also checked to make a second identity the one that getMyInfo returns.
 * Each task is started with execute, which returns the task itself, and is then polled until
 * FINISHED, so the next step sees the server after the request is done.
 */
package com.lanrarex.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.lanrarex.android.Application;
import com.lanrarex.android.AppTestBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.State;

/** The entry tasks of a card (work and school added, changed, deleted) and the switch between my identities. */
public class ProfileEntryTasksTest extends AppTestBase {

    /**
     * Does not start the task; callers pass the result of execute(). Polling for FINISHED means
     * onPostExecute has already run, so result getters such as getUserWorkInfo are filled.
     */
    private static <T extends AsyncTask<?, ?, ?>> T run(T task) throws Exception {
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }

    @Test
    public void workAndSchoolEntriesAreAddedChangedAndDeleted() throws Exception {
        State.Account me = signIn("gus@example.com", "Gus");
        // Only the company and position are given; the numeric fields are 0 and the optional ones
        // null.
        AddUserWorkInfoTask add = new AddUserWorkInfoTask(Application.getInstance(), me.identityId, "Acme", 0, 0, 0, null, 0, "Clerk", null);
        run((AddUserWorkInfoTask) add.execute());
        // The entry id comes from the server through the task's result, and the update and delete
        // below address the entry by it.
        int id = add.getUserWorkInfo().getId();
        run((UpdateUserWorkInfoTask) new UpdateUserWorkInfoTask(Application.getInstance(), id, me.identityId, "Acme Ltd", 0, 0, 0,
                null, 0, "Manager", null).execute());
        // works is the server's own list for the section. The emptiness check after the delete
        // reads this same list rather than fetching it again.
        List<Map<String, Object>> works = state().section(me.identityId, "workExperience");
        assertEquals("Acme Ltd", works.get(0).get("company_name"));
        assertEquals("Manager", works.get(0).get("position_name"));
        run((DeleteUserWorkInfoTask) new DeleteUserWorkInfoTask(Application.getInstance(), id).execute());
        assertTrue(works.isEmpty());

        AddUserSchoolInfoTask school = new AddUserSchoolInfoTask(Application.getInstance(), me.identityId, "MIT", 0, 0, null);
        run((AddUserSchoolInfoTask) school.execute());
        assertEquals("MIT", state().section(me.identityId, "education").get(0).get("school_name"));
        run((DeleteUserSchoolInfoTask) new DeleteUserSchoolInfoTask(Application.getInstance(), school.getUserSchoolInfo().getId()).execute());
        assertTrue(state().section(me.identityId, "education").isEmpty());
    }

    @Test
    public void switchMakesAnotherOfMyIdentitiesTheCurrentCard() throws Exception {
        State.Account me = signIn("hal@example.com", "Hal");
        // The second identity is a copy of the current card with a fresh id and name, registered
        // in the server's identity map so the switch can find it.
        Map<String, Object> second = new LinkedHashMap<>(state().card(me.foxId));
        second.put("identity_id", state().newId());
        second.put("full_name", "Hal at work");
        state().identities.put((Integer) second.get("identity_id"), second);

        run((SwitchIdentityTask) new SwitchIdentityTask(Application.getInstance(), (Integer) second.get("identity_id")).execute());

        assertEquals("Hal at work", Application.getServiceProvider().getMyInfo().getIdentityInfo().getFullName());
    }
}
