/*
 * Robolectric tests that drive the app's social-network screens against stub data: state() holds
 * app accounts, cards and bindings, and social() holds each network's users, follows, posts and
 * tokens. Each test signs in and calls bind to put a network account both on the server side and
 * in the app's preferences. It seeds follows and posts, then opens a screen, clicks views and
 * follows the chain of started activities with next. Loads that finish later are awaited with
 * waitFor on adapter counts, visibility or toast counts. Results are checked against social()'s
 * statuses and follow lists.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.task.SyncWeiboTask;
import com.lanrarex.android.text.style.WeiboTextSpan;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.type.IdentityInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Friends on the social networks: timelines, a status, a network user's card, common friends, invitations. */
public class SnsFriendsTest extends AppTestBase {

    /** An account of the network bound to me on the server and in the app, as a bind leaves it. */
    static String bind(State.Account me, String network, String name) {
        // The stub network creates the user and issues it a token. The binding is recorded on the
        // server side, and the same uid and token are then written to the app's preferences, so
        // the app sees the account as already authorized.
        String uid = social().addUser(network, name);
        String token = social().issueToken(network, uid);
        state().bindSns(network, uid, me);
        // Any network string other than "sina" or "tencent" falls through to the RenRen branch.
        if (network.equals("sina")) {
            PreferencesUtil.setSnsAccount(uid);
            PreferencesUtil.setWeiboToken(token);
        } else if (network.equals("tencent")) {
            PreferencesUtil.setTencentWeiboOpenId(uid);
            PreferencesUtil.setTencentWeiboToken(token);
        } else {
            // The RenRen preference takes an int, so Integer.parseInt throws NumberFormatException
            // if the stub's uid is not a decimal int.
            PreferencesUtil.setRenRenUid(Integer.parseInt(uid));
            PreferencesUtil.setRenRenToken(token);
        }
        // Returns the network uid, so tests can query that account's statuses and follows in
        // social().
        return uid;
    }

    /** Another app user with a bound network account. */
    static State.Account member(String email, String network, String uid) {
        // Registers a separate app user with password "secret". Its email doubles as the card's
        // full_name, and the binding links the given network uid to that user so the app treats
        // the uid as a member.
        State.Account user = state().register(email, null, "secret", 86);
        state().card(user.foxId).put("full_name", email);
        state().bindSns(network, uid, user);
        return user;
    }

    /**
     * Null until the screen's load attaches an adapter, which is why the waits check for null
     * before reading the count.
     */
    static ListAdapter rows(ListView list) {
        return list.getAdapter();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next start, not this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Opens the started screen with the very intent the app built, so the extras it put on the
        // intent reach the new activity.
        return open(screen, intent);
    }

    /** Picks every row of a batch and exchanges cards with them: the screen that then starts. */
    private static Intent exchangeWithAll(ExchangeBatchActivity batch) throws Exception {
        // Selecting all before exchanging puts both member and non-member rows into the exchange.
        batch.findViewById(R.id.select_all).performClick();
        batch.findViewById(R.id.exchange).performClick();
        // Waits with peek, which leaves the intent queued, then takes it with
        // getNextStartedActivity below. The exchange starts its next screen only after its own
        // request completes.
        waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
        return shadowOf(batch).getNextStartedActivity();
    }

    @Test
    public void weiboLinkOpensTimelineThenStatusThenFollowOnUserCard() throws Exception {
        State.Account me = signIn("link@example.com", "Ann");
        String mine = bind(me, "sina", "Ann Wb");
        String wei = social().addUser("sina", "Wei");
        social().post("sina", wei, "first", null, null);
        social().post("sina", wei, "second", null, null);
        // A hand-built card that carries only a name, a network uid and a profile URL, enough for
        // TextUtil to produce a link span.
        IdentityInfo card = new IdentityInfo();
        card.setFullName("Wei");
        card.setSnsAccount(wei);
        card.setTwitter("http://weibo.example/wei");
        // A bare host activity, so the span's click has a context to start the timeline from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Spanned link = TextUtil.getWeiboUrlSpannableString(host, card, true);
        // Clicks the first WeiboTextSpan found in the spanned text directly, with a null view.
        link.getSpans(0, link.length(), WeiboTextSpan.class)[0].onClick(null);

        WeiboForUserActivity timeline = next(host, WeiboForUserActivity.class);
        ListView list = timeline.getListView();
        // The timeline fills in the background, so the test waits for the adapter and both posts.
        // Row 0 holds "second", the later post.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        assertEquals("second", rowText(list, 0, R.id.weibo_content_text));

        // Position 1 is the older post, "first", which the detail screen must show.
        list.performItemClick(null, 1, 1);
        WeiboDetailForUserActivity detail = next(timeline, WeiboDetailForUserActivity.class);
        assertEquals("first", ((TextView) detail.findViewById(R.id.weibo_content_text)).getText().toString());

        detail.findViewById(R.id.weibo_user_view).performClick();
        WeiboUserCardActivity user = next(detail, WeiboUserCardActivity.class);
        View follow = user.findViewById(R.id.add_fav);
        // The follow control becomes visible only after the card has loaded the relationship, so
        // clicking earlier would act on stale state.
        waitFor(() -> user.findViewById(R.id.add_fav_view).getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> user.findViewById(R.id.cancel_fav).getVisibility() == View.VISIBLE);
        // The follow is checked on the stub network, not only in the UI.
        assertTrue(social().follows("sina", mine).contains(wei));

        user.findViewById(R.id.cancel_fav).performClick();
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        // Cancelling removes the only follow, leaving the list empty.
        assertTrue(social().follows("sina", mine).isEmpty());
    }
    @Test
    public void exchangesCardsWithMutualFollowersAndMentionsTheOthers() throws Exception {
        State.Account me = signIn("swap@example.com", "Ann");
        String mine = bind(me, "sina", "Ann Wb");
        String bo = social().addUser("sina", "Bo"), cy = social().addUser("sina", "Cy");
        State.Account member = member("bo@example.com", "sina", bo);
        for (String uid : new String[] {bo, cy}) {
            social().follow("sina", mine, uid);
            social().follow("sina", uid, mine);
        }
        WeiboFriendActivity menu = open(WeiboFriendActivity.class,
                new Intent(Application.getInstance(), WeiboFriendActivity.class).putExtra("TYPE", 101));
        menu.findViewById(R.id.fav_together).performClick();
        ExchangeBatchActivity batch = next(menu, ExchangeBatchActivity.class);
        waitFor(() -> rows(batch.getListView()) != null && rows(batch.getListView()).getCount() > 0);

        // Both mutual followers are selected. The member's app id goes to the card-sending screen,
        // and the non-member is mentioned in a status instead.
        Intent send = exchangeWithAll(batch);
        assertEquals(SendFoxCardActivity.class.getName(), send.getComponent().getClassName());
        // USER_IDS holds only the one member, so the non-member is not sent a card.
        assertEquals(List.of(member.foxId), send.getIntegerArrayListExtra("USER_IDS"));
        // The mention status is posted after the next screen starts, so it is awaited separately.
        waitFor(() -> !social().statuses("sina", mine).isEmpty());
        // The mention begins with "@" and the non-member's network name, followed by a space.
        assertTrue(social().statuses("sina", mine).get(0).text.startsWith("@Cy "));
    }

    @Test
    public void selectAllOnAnEmptyBatchKeepsTheEmptyScreen() throws Exception {
        // The account is bound but has no mutual followers, so the batch loads nothing.
        bind(signIn("alone@example.com", "Ann"), "sina", "Ann Wb");
        WeiboFriendActivity menu = open(WeiboFriendActivity.class,
                new Intent(Application.getInstance(), WeiboFriendActivity.class).putExtra("TYPE", 101));
        menu.findViewById(R.id.fav_together).performClick();
        ExchangeBatchActivity batch = next(menu, ExchangeBatchActivity.class);
        // Waits until the empty-state view exists before acting on it.
        waitFor(() -> batch.findViewById(R.id.empty_text) != null);

        click(batch, R.id.select_all);
        // select_all on zero rows must leave the empty message in place and start nothing.
        assertEquals(batch.getString(R.string.no_batch), text(batch, R.id.empty_text));
    }

    @Test
    public void commonFollowingsOfAnotherUserAndInvitingOneOfThem() throws Exception {
        State.Account me = signIn("common@example.com", "Ann");
        String mine = bind(me, "sina", "Ann Wb");
        String olga = social().addUser("sina", "Olga"), bo = social().addUser("sina", "Bo"), cy = social().addUser("sina", "Cy");
        // The other user, whose card is opened later. The common followings are computed between
        // my account and theirs.
        State.Account other = member("olga@example.com", "sina", olga);
        State.Account friend = member("bo2@example.com", "sina", bo);
        // Makes one of the common followings an app friend of mine. The list later shows a
        // send-message button on that row.
        state().befriend(String.valueOf(me.foxId), String.valueOf(friend.foxId));
        for (String uid : new String[] {bo, cy}) {
            social().follow("sina", mine, uid);
            // Both my account and the other user follow the same two accounts, so the card reports
            // two in common.
            social().follow("sina", olga, uid);
        }
        // Puts the network uid on the other user's card, which is what lets the card look up
        // common followings.
        state().card(other.foxId).putAll(Map.of("full_name", "Olga", "sns_account", olga));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startShowUserIdentityActivity(host, identity(other));
        ShowUserIdentityActity card = next(host, ShowUserIdentityActity.class);
        waitFor(() -> card.findViewById(R.id.common_weibo_friend_view).getVisibility() == View.VISIBLE);
        // The count line is the format string filled with 2, the number of shared followings.
        assertEquals(card.getString(R.string.common_wf_num_formate, 2), text(card, R.id.common_weibo_friend_num));
        MyGridView grid = card.findViewById(R.id.common_weibo_friends);
        // Builds the grid's first cell directly from the adapter, since Robolectric lays out no
        // children on its own.
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_textView);
        assertEquals("Bo", first.getText().toString());
        grid.performItemClick(null, 0, 0);
        CommonWeiboFriendActivity common = next(card, CommonWeiboFriendActivity.class);
        ListView list = common.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        // Row 0 is the non-member. Its invite button is tapped below, and the invitation text
        // names that account.
        View notMember = rows(list).getView(0, null, list);
        // Row 1 is the befriended member, whose row shows the send-message button.
        assertEquals(View.VISIBLE, rows(list).getView(1, null, list).findViewById(R.id.send_msg_button).getVisibility());

        notMember.findViewById(R.id.invite_button).performClick();
        InviteByWeiboActivity invite = next(common, InviteByWeiboActivity.class);
        // The invitation text is the format filled with the invitee's network name, then the card
        // owner's name.
        String content = common.getString(R.string.invite_by_weibo_format, "Cy", "Olga");
        invite.findViewById(R.id.title_right_button).performClick();
        // The invite screen finishes only after the post succeeds, so waiting on isFinishing also
        // waits for the status.
        waitFor(invite::isFinishing);
        // The invitation is posted to my own timeline on the network.
        assertEquals(content, social().statuses("sina", mine).get(0).text);
    }
    @Test
    public void shareSettingsPostToEveryBoundNetwork() throws Exception {
        State.Account me = signIn("share@example.com", "Ann");
        SettingsShareActivity settings = open(SettingsShareActivity.class);
        settings.findViewById(R.id.share_on_weibo).performClick();
        // With no network bound, sharing shows a toast and starts no activity.
        assertEquals(settings.getString(R.string.no_bind_weibo), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Binds one account on each of the three networks. The uids line up by index with the
        // networks array below.
        String[] uids = {bind(me, "sina", "Ann Wb"), bind(me, "tencent", "Ann Qq"), bind(me, "renren", "Ann Rr")};
        settings.findViewById(R.id.share_on_weibo).performClick();
        PostEventCommentActivity post = next(settings, PostEventCommentActivity.class);
        ((TextView) post.findViewById(R.id.edit_content)).setText("Come and swap cards");
        // One send from the compose screen must post the same text to every bound network.
        post.findViewById(R.id.title_right_button).performClick();
        String[] networks = {"sina", "tencent", "renren"};
        for (int i = 0; i < 3; i++) {
            String network = networks[i], uid = uids[i];
            // Each network's post is awaited separately, because they arrive independently.
            waitFor(() -> !social().statuses(network, uid).isEmpty());
            assertEquals("Come and swap cards", social().statuses(network, uid).get(0).text);
        }
        IdentityInfo mine = new IdentityInfo();
        mine.setFullName("Ann");
        mine.setSnsAccount(uids[0]);
        // Opens my own timeline on the sina uid to see how the shared status is shown.
        WeiboForUserActivity timeline = open(WeiboForUserActivity.class, new Intent(Application.getInstance(),
                WeiboForUserActivity.class).putExtra("IDENTITY_INFO", mine).putExtra("TYPE", 101));
        ListView list = timeline.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
        // The row's image view is visible, so the shared status carries an image even though only
        // text was typed.
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.weibo_image).getVisibility());
    }
    @Test
    public void tencentTimelineStatusWithCommentAndListeningOnUserCard() throws Exception {
        State.Account me = signIn("tencent@example.com", "Ann");
        String mine = bind(me, "tencent", "Ann Qq");
        String tao = social().addUser("tencent", "Tao");
        long status = social().post("tencent", tao, "hello", null, null);
        // The last argument ties this post to the earlier status, making it a comment under it.
        social().post("tencent", mine, "nice", null, status);
        IdentityInfo card = new IdentityInfo();
        card.setFullName("Tao");
        card.setTencentWeiboOpenid(tao);
        WeiboForUserActivity timeline = open(WeiboForUserActivity.class, new Intent(Application.getInstance(),
                WeiboForUserActivity.class).putExtra("IDENTITY_INFO", card).putExtra("TYPE", 102));
        ListView list = timeline.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 1);

        list.performItemClick(null, 0, 0);
        WeiboDetailForUserActivity detail = next(timeline, WeiboDetailForUserActivity.class);
        assertEquals("hello", ((TextView) detail.findViewById(R.id.weibo_content_text)).getText().toString());
        TextView comment = detail.findViewById(R.id.forward_text);
        // The detail loads comments later and shows each as the author's network name, a colon and
        // the text, with no space.
        waitFor(() -> comment.getText().toString().equals("Ann Qq:nice"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.forward).getVisibility());

        detail.findViewById(R.id.weibo_user_view).performClick();
        WeiboUserCardActivity user = next(detail, WeiboUserCardActivity.class);
        View listen = user.findViewById(R.id.add_fav);
        waitFor(() -> user.findViewById(R.id.add_fav_view).getVisibility() == View.VISIBLE);
        listen.performClick();
        waitFor(() -> user.findViewById(R.id.cancel_fav).getVisibility() == View.VISIBLE);
        // Listening adds exactly one follow, so the list equals the single uid.
        assertEquals(List.of(tao), social().follows("tencent", mine));
    }
    @Test
    public void renRenFriendsInBatchesOfTenThenCardsAndAnInvitation() throws Exception {
        State.Account me = signIn("renren@example.com", "Ann");
        String mine = bind(me, "renren", "Ann Rr");
        // Eleven non-member followings are added before the member, which fixes their order in
        // what the network returns.
        for (int i = 1; i <= 11; i++) {
            social().follow("renren", mine, social().addUser("renren", "Friend " + i));
        }
        String ren = social().addUser("renren", "Ren");
        // The twelfth following is the only one that is also an app member.
        social().follow("renren", mine, ren);
        State.Account member = member("ren@example.com", "renren", ren);
        SettingsShareActivity settings = open(SettingsShareActivity.class);
        settings.findViewById(R.id.by_renren_friend).performClick();
        ExchangeBatchActivity batch = next(settings, ExchangeBatchActivity.class);
        ListView list = batch.getListView();
        // The adapter count, not the number of people, is what the test relies on: the first page
        // shows 11 rows.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 11);

        // The title's right button loads the next batch, after which the adapter holds 3 rows.
        batch.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> rows(list).getCount() == 3);
        // Exchanging with everything in the second batch sends a card only to the member.
        assertEquals(List.of(member.foxId), exchangeWithAll(batch).getIntegerArrayListExtra("USER_IDS"));
        waitFor(() -> !social().statuses("renren", mine).isEmpty());
        // The other account in that batch is the 11th added friend, so the mention starts with
        // that name.
        assertTrue(social().statuses("renren", mine).get(0).text.startsWith("@Friend 11 "));
    }
    @Test
    public void tencentIdolsInBatchesThenCardsAndAMention() throws Exception {
        State.Account me = signIn("idols@example.com", "Ann");
        String mine = bind(me, "tencent", "Ann Qq");
        for (int i = 1; i <= 11; i++) {
            social().follow("tencent", mine, social().addUser("tencent", "Idol " + i));
        }
        String tao = social().addUser("tencent", "Tao");
        social().follow("tencent", mine, tao);
        State.Account member = member("tao@example.com", "tencent", tao);
        WeiboFriendActivity menu = open(WeiboFriendActivity.class,
                new Intent(Application.getInstance(), WeiboFriendActivity.class).putExtra("TYPE", 102));
        menu.findViewById(R.id.fav).performClick();
        ExchangeBatchActivity batch = next(menu, ExchangeBatchActivity.class);
        // The batch screen's title reads the receive string when it is opened from the fav button.
        assertEquals(batch.getString(R.string.receive), ((TextView) batch.findViewById(R.id.title)).getText().toString());
        ListView list = batch.getListView();
        // Same paging as the RenRen test: eleven non-members and one member, shown as 11 rows and
        // then 3.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 11);

        batch.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals(List.of(member.foxId), exchangeWithAll(batch).getIntegerArrayListExtra("USER_IDS"));
        waitFor(() -> !social().statuses("tencent", mine).isEmpty());
        assertTrue(social().statuses("tencent", mine).get(0).text.startsWith("@Idol 11 "));
    }
    /** The phone loses the network: the app's server and the networks' APIs can't be reached. */
    private static void networkDown() {
        // Points the app's current API base URL at loopback port 1. Only requests made after this
        // call use the new address, so tests call it after the first load.
        ResourceConfigManager.getInstance().getCurrentResourceConfig().setApiServerUrl("http://127.0.0.1:1");
    }

    @Test
    public void moreTencentIdolsThatCannotBeFetchedAreReported() throws Exception {
        State.Account me = signIn("idols-down@example.com", "Ann");
        String mine = bind(me, "tencent", "Ann Qq");
        for (int i = 1; i <= 11; i++) {
            social().follow("tencent", mine, social().addUser("tencent", "Idol " + i));
        }
        WeiboFriendActivity menu = open(WeiboFriendActivity.class,
                new Intent(Application.getInstance(), WeiboFriendActivity.class).putExtra("TYPE", 102));
        menu.findViewById(R.id.fav).performClick();
        ExchangeBatchActivity batch = next(menu, ExchangeBatchActivity.class);
        ListView list = batch.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 11);

        // Cut off only after the first batch is shown, so the failure hits the request for the
        // next batch.
        networkDown();
        // Records the toast count first, so the wait detects a new toast rather than one shown
        // earlier.
        int toasts = ShadowToast.shownToastCount();
        batch.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // A failed next-batch request leaves the rows already loaded unchanged.
        assertEquals(11, rows(list).getCount());
    }

    @Test
    public void aTencentInvitationThatCannotBeSentKeepsItsScreen() throws Exception {
        State.Account me = signIn("invite-down@example.com", "Ann");
        // Binds sina as well as tencent, as the invite screen requires.
        bind(me, "sina", "Ann Wb");
        String mine = bind(me, "tencent", "Ann Qq");
        InviteByWeiboActivity invite = open(InviteByWeiboActivity.class, new Intent(Application.getInstance(),
                InviteByWeiboActivity.class).putExtra("WEIBO_CONTENT", "Join me").putExtra("TYPE", 102));

        // The network is cut before the send, so posting the invitation fails.
        networkDown();
        int toasts = ShadowToast.shownToastCount();
        invite.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // On failure the screen stays open and nothing reaches the network.
        assertFalse(invite.isFinishing());
        assertTrue(social().statuses("tencent", mine).isEmpty());
    }

    @Test
    public void commonTencentListenersAndInvitingOneWhoDoesNotUseTheApp() throws Exception {
        State.Account me = signIn("fans@example.com", "Ann");
        bind(me, "sina", "Ann Wb"); // the invite screen asks for a Sina token whatever the network
        String mine = bind(me, "tencent", "Ann Qq");
        String tao = social().addUser("tencent", "Tao"), fan = social().addUser("tencent", "Fan");
        String nia = social().addUser("tencent", "Nia");
        State.Account other = member("tao2@example.com", "tencent", tao);
        member("fan@example.com", "tencent", fan);
        // Two accounts follow both me and the other user. Only one of them is an app member.
        for (String uid : new String[] {fan, nia}) {
            social().follow("tencent", uid, mine);
            social().follow("tencent", uid, tao);
        }
        // This follower follows only me, so it must not appear among the common listeners.
        social().follow("tencent", social().addUser("tencent", "Only mine"), mine);
        IdentityInfo card = new IdentityInfo();
        // The card gives only the app user id and name. The screen has to resolve the other user's
        // network account from the id.
        card.setUserId(other.foxId);
        card.setFullName("Tao");
        CommonWeiboFriendActivity common = open(CommonWeiboFriendActivity.class, new Intent(Application.getInstance(),
                CommonWeiboFriendActivity.class).putExtra("IDENTITY_INFO", card).putExtra("TYPE", 102));
        ListView list = common.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);

        // The two rows come in no fixed order, so the non-member's row is found by its text.
        int niaRow = rowText(list, 0, R.id.text1).equals("Nia") ? 0 : 1;
        // The member's row offers a send-card button instead of an invite.
        assertEquals(View.VISIBLE, rows(list).getView(1 - niaRow, null, list).findViewById(R.id.send_card_button).getVisibility());
        rows(list).getView(niaRow, null, list).findViewById(R.id.invite_button).performClick();
        InviteByWeiboActivity invite = next(common, InviteByWeiboActivity.class);
        invite.findViewById(R.id.title_right_button).performClick();
        waitFor(invite::isFinishing);
        // The invitation is posted on tencent and names the invitee, then the card's full name.
        assertEquals(common.getString(R.string.invite_by_weibo_format, "Nia", "Tao"),
                social().statuses("tencent", mine).get(0).text);
    }

    @Test
    public void cardSentAfterGivingARealNameGoesToTheTappedListener() throws Exception {
        // Logs in with a one-letter name. The test then expects a name prompt before the card can
        // be sent.
        State.Account me = logIn(uniqueEmail("ann"), "A");
        state().card(me.foxId).put("phone", "5550100"); // 20% done: enough to send a card
        // keepCard comes from the base class and leaves the card in place, as the splash screen
        // would.
        keepCard();
        String mine = bind(me, "tencent", "Ann Qq");
        String tao = social().addUser("tencent", "Tao"), fan = social().addUser("tencent", "Fan");
        State.Account other = member(uniqueEmail("tao"), "tencent", tao);
        State.Account fanUser = member(uniqueEmail("fan"), "tencent", fan);
        social().follow("tencent", fan, mine);
        // The single account that follows both users gives the list exactly one row.
        social().follow("tencent", fan, tao);
        IdentityInfo card = new IdentityInfo();
        card.setUserId(other.foxId);
        CommonWeiboFriendActivity common = open(CommonWeiboFriendActivity.class, new Intent(Application.getInstance(),
                CommonWeiboFriendActivity.class).putExtra("IDENTITY_INFO", card).putExtra("TYPE", 102));
        ListView list = common.getListView();
        waitFor(() -> rows(list) != null && rows(list).getCount() == 1);

        rows(list).getView(0, null, list).findViewById(R.id.send_card_button).performClick();
        // The send-card tap opens a dialog whose view is an EditText for the name.
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Ann Li");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the queued main-thread work that the positive button's handler starts, before
        // the started activity is read.
        idle();
        Intent send = shadowOf(common).getNextStartedActivity();
        // The card-sending screen gets the tapped listener's app user id inside IDENTITY_INFO.
        assertEquals(fanUser.foxId, ((IdentityInfo) send.getSerializableExtra("IDENTITY_INFO")).getUserId());
    }

    @Test
    public void syncedTextIsTaggedAndARecommendationMentionsTheName() throws Exception {
        State.Account me = signIn("sync@example.com", "Ann");
        String mine = bind(me, "sina", "Ann Wb");
        Application app = Application.getInstance();
        String recommend = app.getString(R.string.recomment);

        // The text starts with the app's recommendation string. This run is asserted to become a
        // mention of the name before the colon, with the colon dropped.
        new SyncWeiboTask(app, "Tips", recommend + " Bo: a great designer", null, 2).execute();
        // The first post is awaited before the second is started, so the two statuses keep a known
        // order.
        waitFor(() -> social().statuses("sina", mine).size() == 1);
        new SyncWeiboTask(app, "Tips", "hello", null, 1).execute();
        waitFor(() -> social().statuses("sina", mine).size() == 2);

        // Statuses come back newest first, so index 1 is the first post. It gets the #Tips# tag
        // and the mention.
        assertEquals("#Tips# @Bo a great designer", social().statuses("sina", mine).get(1).text);
        // A plain text is only prefixed with the tag, a space and the text.
        assertEquals("#Tips# hello", social().statuses("sina", mine).get(0).text);
    }
}
