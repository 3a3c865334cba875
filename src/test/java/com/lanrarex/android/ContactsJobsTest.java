/*
 * Checks the app's address-book features against ContactsStandIn, registered as the contacts
 * provider, and against server state read through state() and SettingsApi. Tests seed accounts
 * with user(), which registers an account and sets its card's full name, and seed phone contacts
 * with contact(), which inserts one raw contact and its data rows through the ContentResolver.
 * They then drive a screen and wait on server maps, toasts or list counts, since the app answers
 * on other threads. Most tests sign in with online(); aConnectionsCardIsSavedIntoThePhoneOnce uses
 * me() alone, without starting the notification service.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.ContactInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContactsStandIn;
import stubserver.SettingsApi;
import stubserver.State;

/** The phone's contacts: upload at first run and the batch match it gives, save friends' cards into them, send my card to them or to typed addresses. */
public class ContactsJobsTest extends ChatUsersTestBase {
    @Before
    public void phoneContacts() {
        // Runs before each test, so every contact() insert and every contacts query the app makes
        // through ContactsContract URIs reaches ContactsStandIn.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    private static State.Account user(String email, String name, String mobile) {
        // Password "secret" and the fixed 86 are the same for every account made here; the mobile
        // may be null, as for Eve, Gil and Fay.
        State.Account account = state().register(email, mobile, "secret", 86);
        // full_name is what the screens under test show as the user's name, e.g. "Bob" in the
        // batch match and contact lists.
        state().card(account.foxId).put("full_name", name);
        return account;
    }

    /** A contact as the phone's own contacts app stores it. */
    private static void contact(String name, String phone, String email) {
        ContentResolver resolver = Application.getInstance().getContentResolver();
        // parseId takes the trailing id of the new raw-contact URI; every data row below points at
        // it through RAW_CONTACT_ID, so the name, phone and email join into one contact.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        row(resolver, raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        // A null phone or email writes no row, so a contact can hold just a name plus one of the
        // two, as Bob (phone only) and Carol (email only) do.
        if (phone != null) row(resolver, raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
        if (email != null) row(resolver, raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email);
    }

    /**
     * Writes one data row: the parent raw id, the MIME type that says which kind of row it is, and
     * the value under that kind's own column.
     */
    private static void row(ContentResolver resolver, long raw, String kind, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, kind);
        values.put(column, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    @Test
    public void allowingTheAddressBookAtFirstRunUploadsItAndTheUsersInItBecomeABatchMatch() throws Exception {
        // Bob's account mobile equals the Bob contact's phone, so the server can match him;
        // Carol's email belongs to no account.
        State.Account bob = user("bob@first.example.com", "Bob", "13800000001");
        contact("Bob", "13800000001", null);
        contact("Carol", null, "carol@mail.example");
        State.Account me = online("Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Application.getInstance(), MainActivity.class)).setup().get();
        // Answers, with RESULT_OK and no data, the first activity MainActivity started for a
        // result during setup; only after that is the address-book prompt looked for.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();

        // Other dialogs may be on the list too, so only AlertDialog instances are kept and the
        // prompt is found by its title string.
        AlertDialog prompt = ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> (AlertDialog) d).filter(d -> main.getString(R.string.access_address_book_title)
                        .equals(shadowOf(d).getTitle().toString())).findFirst().get();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsApi area = SettingsApi.of(state());
        // The upload runs off the test thread, so both server maps are read under the state()
        // lock; the wait ends only when the parsed phonebook and the raw file have both arrived
        // for my fox id.
        waitFor(() -> { synchronized (state()) { return area.phonebooks.containsKey(me.foxId) && area.phonebookFiles.containsKey(me.foxId); } });

        List<Map<String, Object>> uploaded = area.phonebooks.get(me.foxId);
        // Two phone contacts give two entries; Bob's keeps his phone under "phone" and Carol's her
        // address under "email".
        assertEquals(2, uploaded.size());
        assertTrue(uploaded.stream().anyMatch(c -> "Bob".equals(c.get("name")) && "13800000001".equals(c.get("phone"))));
        assertTrue(uploaded.stream().anyMatch(c -> "Carol".equals(c.get("name")) && "carol@mail.example".equals(c.get("email"))));
        // The raw file is decoded as UTF-8 and must carry a "dataId" key somewhere in it.
        assertTrue(new String(area.phonebookFiles.get(me.foxId), "UTF-8").contains("\"dataId\""));

        // The match shows up as one unread friend-feed item; its row reads "1 of your contacts is
        // here" because only Bob, of the two contacts, holds an account.
        waitFor(() -> PreferencesUtil.getUnreadFriendFeed() == 1);
        FriendFeedActivity feed = open(FriendFeedActivity.class);
        ListView rows = feed.getListView();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(feed.getString(R.string.friend_match), rowText(rows, 0, R.id.text1));
        assertEquals("1 of your contacts is here", rowText(rows, 0, R.id.text3));

        // Waits until Bob's card is in the friend provider before tapping, so the batch screen can
        // show his name.
        waitFor(() -> Application.getUserFriendProvider().getFriend(bob.foxId) != null);
        rows.performItemClick(null, 0, 0);
        FriendBatchMatchActivity batch = open(FriendBatchMatchActivity.class, shadowOf(feed).getNextStartedActivity());
        ListView found = batch.getListView();
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("Bob", rowText(found, 0, R.id.text1));
        found.performItemClick(null, 0, 0);
        // Tapping a matched user starts a conversation with him.
        assertEquals(ConversationActivity.class.getName(), shadowOf(batch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsNotYetInThePhoneAreSavedInABatch() throws Exception {
        State.Account me = online("Ann");
        // Dan has a mobile and Eve none; both get server friendship and a row in the local friend
        // provider.
        State.Account dan = user("dan@example.com", "Dan", "13800000004"), eve = user("eve@example.com", "Eve", null);
        state().befriend(String.valueOf(me.foxId), String.valueOf(dan.foxId));
        state().befriend(String.valueOf(me.foxId), String.valueOf(eve.foxId));
        for (State.Account friend : new State.Account[] {dan, eve}) {
            Application.getUserFriendProvider().addFriend(identity(friend));
        }
        // Eve is already in the phone under her account email, so the save screen lists Dan alone.
        contact("Eve", null, "eve@example.com");

        BatchConnectionsToSaveActivity batch = open(BatchConnectionsToSaveActivity.class);
        ListView list = batch.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Dan", ((com.lanrarex.type.IdentityInfo) list.getAdapter().getItem(0)).getFullName());

        // Select all, exchange, then confirm the dialog; waiting on isImported and then on an
        // empty list checks that Dan was written to the phone and dropped from the list.
        batch.findViewById(R.id.select_all).performClick();
        batch.findViewById(R.id.exchange).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AddressBookUtil.isImported(batch, "Dan"));
        waitFor(() -> list.getAdapter().getCount() == 0);

        List<ContactInfo> phone = AddressBookUtil.getContacts(batch);
        assertTrue(phone.stream().anyMatch(c -> "Dan".equals(c.getName()) && "dan@example.com".equals(c.getEmail())));
    }

    @Test
    public void aConnectionsCardIsSavedIntoThePhoneOnce() throws Exception {
        State.Account me = me("Ann");
        state().befriend(String.valueOf(me.foxId), String.valueOf(user("gil@example.com", "Gil", null).foxId));
        // The friend list is filled from the ids the service provider returns for me, which here
        // is Gil alone.
        Application.getUserFriendProvider().addFriends(Application.getServiceProvider().getFriendIds());
        ConnectionsActivity connections = open(ConnectionsActivity.class);
        ListView list = connections.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        ShowUserIdentityActity card = open(ShowUserIdentityActity.class, shadowOf(connections).getNextStartedActivity());

        // The first press asks through a dialog titled import_contact; accepting it shows the
        // import_ok toast and Gil lands in the contacts with his account email.
        click(card, R.id.import_to_c);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && card.getString(R.string.import_contact)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> card.getString(R.string.import_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AddressBookUtil.getContacts(card).stream()
                .anyMatch(c -> "Gil".equals(c.getName()) && "gil@example.com".equals(c.getEmail())));

        // A second press on the same card shows the imported toast instead of asking again, which
        // is what keeps the save to one copy.
        click(card, R.id.import_to_c);
        waitFor(() -> card.getString(R.string.imported).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedContactsGetMyCardAndTheUsersAmongThemAFriendRequest() throws Exception {
        // Bob's account mobile equals the Bob contact's phone; Carol has only an email that
        // belongs to no account.
        State.Account bob = user("bob@example.com", "Bob", "13800000002");
        contact("Carol", null, "carol@mail.example");
        contact("Bob", "13800000002", null);
        State.Account me = online("Ann");
        SelectContactActivity select = open(SelectContactActivity.class);
        ListView list = select.getListView();
        // Both contacts are listed with Bob first, and action 1 starts disabled.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob", ((ContactInfo) list.getAdapter().getItem(0)).getName());
        assertFalse(select.getActionManager().getAction(1).isEnabled());

        // select_check picks every contact, so the invite text is formatted with 2.
        select.findViewById(R.id.select_check).performClick();
        assertEquals(String.format(select.getString(R.string.invited_friends), 2),
                ((TextView) select.findViewById(R.id.invite_friend_text)).getText().toString());
        // On sending, Bob gets a friend request from me (requests are keyed by the receiver's fox
        // id and hold the senders' ids), Carol's email gets an invitation, and the screen
        // finishes.
        select.getActionManager().getAction(1).performClick();
        waitFor(() -> state().requests.getOrDefault(String.valueOf(bob.foxId), Set.of()).contains(String.valueOf(me.foxId)));

        assertTrue(select.isFinishing());
        // Bob's phone produces no invitation, since he got a request instead.
        assertEquals(List.of("carol@mail.example"), invitedBy(me));
    }

    @Test
    public void myCardGoesToTypedAddressesAndABadOneIsRefused() throws Exception {
        // Fay's account is reachable by her email only.
        State.Account fay = user("fay@example.com", "Fay", null);
        State.Account me = online("Ann");
        ShareFoxcardByEmailsPhonesActivity share = open(ShareFoxcardByEmailsPhonesActivity.class);
        ((TextView) share.findViewById(R.id.email_phone_edit1)).setText("fay@example.com");
        ((TextView) share.findViewById(R.id.email_phone_edit3)).setText("not an address");
        // The unparseable line is refused with a toast that quotes it, and the screen stays open.
        share.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not an address"));
        assertFalse(share.isFinishing());

        ((TextView) share.findViewById(R.id.email_phone_edit3)).setText("13900000009");
        // With the third field now a phone number, the send goes through: Fay's email turns into a
        // friend request and the number into an invitation.
        share.findViewById(R.id.title_right_button).performClick();
        waitFor(share::isFinishing);
        waitFor(() -> state().requests.getOrDefault(String.valueOf(fay.foxId), Set.of()).contains(String.valueOf(me.foxId)));
        // Fay's address does not show up among the invitations, only the phone number does.
        assertEquals(List.of("13900000009"), invitedBy(me));
    }

    private static List<Object> invitedBy(State.Account me) {
        // Server threads add to the invitations, so the list is read under the state() lock;
        // entries whose "from" equals my fox id are kept, and their "to" values are returned in
        // the order they were recorded.
        synchronized (state()) {
            return SettingsApi.of(state()).invitations.stream().filter(i -> i.get("from").equals(me.foxId))
                    .map(i -> i.get("to")).collect(java.util.stream.Collectors.toList());
        }
    }
}
