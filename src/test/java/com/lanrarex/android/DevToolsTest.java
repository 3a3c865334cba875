/*
 * Reaches the developer screens by long-pressing a view on LoginActivity and opening the intent
 * that starts, then checks the server-settings screen and TestActivity against the servers in
 * ServerApp. Server-settings tests save through the title's right button and read the result back
 * with ResourceConfigManager.reload, after loadInternal where the saved mode matters. TestActivity
 * tests press its buttons and wait on text the screen posts from background work. One test points
 * the chat port at a local socket that never answers, to check that idle() keeps returning quickly
 * while the chat login is pending.
 */
package com.lanrarex.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerApp;

/** The hidden developer screens, opened by long presses on the login screen. */
public class DevToolsTest extends AppTestBase {

    private static Intent longPressOnLogin(int view) {
        // Each call opens a fresh login screen and returns the next intent it started, which is
        // null if the long press started nothing.
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(view).performLongClick();
        return shadowOf(login).getNextStartedActivity();
    }

    private static ResourceConfigManageActivity openServerSettings() {
        return open(ResourceConfigManageActivity.class, longPressOnLogin(R.id.text_resource_manager_trigger));
    }

    @Test
    public void serverSettingsListTheModesAndASwitchIsSavedToTheDumpTheAppStartsFrom() {
        ResourceConfigManageActivity settings = openServerSettings();
        Spinner modes = (Spinner) settings.findViewById(R.id.spinner_config_mode);
        EditText api = (EditText) settings.findViewById(R.id.edit_rc_api_server), web = (EditText) settings.findViewById(R.id.edit_rc_web_host);
        // The screen opens in custom mode with the API field set to the URL of the API server in
        // ServerApp.
        assertEquals("custom", ((TextView) modes.getSelectedView()).getText().toString());
        assertEquals(ServerApp.server.api.url(), api.getText().toString());
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < modes.getCount(); i++) {
            shown.add(modes.getItemAtPosition(i));
        }
        // Comparing as sets checks that exactly these four modes are offered, in any order.
        assertEquals(Set.of("release", "alpha", "debug", "custom"), new HashSet<>(shown));

        // release is chosen by its index in the list; idle() lets the selection listener run, and
        // it fills the API field with RELEASE_DOMAIN.
        modes.setSelection(shown.indexOf("release"));
        idle();
        assertEquals(ResourceConfigManager.RELEASE_DOMAIN, api.getText().toString());
        web.setText("http://127.0.0.1:1/web");
        settings.findViewById(R.id.title_right_button).performClick();

        // The toast ends with the chosen mode's label.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": release 配置"));
        // loadInternal followed by reload reads the saved settings back, so the checks below see
        // what the save wrote: the mode, the edited web host and the domain.
        ResourceConfigManager.getInstance().loadInternal();
        ResourceConfigManager.getInstance().reload(settings);
        assertEquals("release", ResourceConfigManager.getInstance().currentMode());
        assertEquals("http://127.0.0.1:1/web", ResourceConfigManager.getInstance().getCurrentResourceConfig().getWebHost());
        assertEquals(ResourceConfigManager.RELEASE_DOMAIN, ApplicationUtil.getDomain());
        // With the release mode, log collection is reported off.
        assertFalse(PreferencesUtil.isCollectLog());
    }

    @Test
    public void anEmptyFieldKeepsTheSavedSettings() {
        ResourceConfigManageActivity settings = openServerSettings();
        ((EditText) settings.findViewById(R.id.edit_rc_xmpp_port)).setText("");
        ((EditText) settings.findViewById(R.id.edit_rc_web_host)).setText("http://127.0.0.1:1/web");
        settings.findViewById(R.id.title_right_button).performClick();

        assertEquals("xmpp 端口不能为空", ShadowToast.getTextOfLatestToast());
        ResourceConfigManager.getInstance().reload(settings);
        // After reload, the web host is still the original server URL, so the edited web host was
        // not saved either.
        assertEquals(ServerApp.server.api.url(), ResourceConfigManager.getInstance().getCurrentResourceConfig().getWebHost());
    }

    @Test
    public void testScreenReachesTheServerAndTheChatServer() throws Exception {
        TestActivity test = open(TestActivity.class, longPressOnLogin(R.id.test_view));
        // button1 runs the connection checks for both HTTP and chat.
        test.findViewById(R.id.button1).performClick();
        TextView chat = (TextView) test.findViewById(R.id.xmpp);
        // The chat steps run on a background thread and post the chat line and the button's text apart.
        waitFor(() -> chat.getText().length() > 0 && text(test, R.id.button1).equals("测试结束"));

        // Each status line must begin with its own label followed by the good result.
        assertTrue(((TextView) test.findViewById(R.id.ip)).getText().toString().startsWith("HTTP IP连接状态: 良好"));
        assertTrue(((TextView) test.findViewById(R.id.ping)).getText().toString().startsWith("HTTP 域名连接状态: 良好"));
        assertTrue(((TextView) test.findViewById(R.id.xmpp_ip)).getText().toString().contains("状态: 良好"));
        assertTrue(chat.getText().toString().contains("良好"));
        assertEquals("测试结束", ((TextView) test.findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void testScreenLogsInOverHttpAndChat() throws Exception {
        // The account exists before the login, so the HTTP step can succeed and the result can
        // report the chat server address.
        state().register("dev@example.com", null, "secret", 86);
        TestActivity test = open(TestActivity.class, longPressOnLogin(R.id.test_view));
        ((EditText) test.findViewById(R.id.user_name)).setText("dev@example.com");
        ((EditText) test.findViewById(R.id.password)).setText("secret");
        test.findViewById(R.id.login).performClick();
        TextView result = (TextView) test.findViewById(R.id.login_result);
        waitFor(() -> result.getText().length() > 0);

        // The result text goes into the assertion message, so a failed login shows what the screen
        // printed.
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("登录成功127.0.0.1"));
    }

    @Test
    public void testScreenStaysFreeWhileTheChatServerIsSlowToAnswerTheLogin() throws Exception {
        state().register("slow@example.com", null, "secret", 86);
        // Port 0 lets the system pick a free loopback port, with a backlog of 1; the socket
        // accepts but never speaks.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept() gives up after 20 ms, so the loop alternates between idle() and a short
            // accept instead of blocking on either one.
            silent.setSoTimeout(20);
            TestActivity test = open(TestActivity.class, longPressOnLogin(R.id.test_view));
            // The chat port of the current config is switched only after the screen is open, so
            // the login goes to the silent socket.
            ResourceConfigManager.getInstance().getCurrentResourceConfig().setXmppServerPort(silent.getLocalPort());
            ((EditText) test.findViewById(R.id.user_name)).setText("slow@example.com");
            ((EditText) test.findViewById(R.id.password)).setText("secret");
            test.findViewById(R.id.login).performClick();
            TextView result = (TextView) test.findViewById(R.id.login_result);
            Socket chat = null;
            // The chat server answers nothing; the stand-in waits 5 s for the login reply.
            for (long end = System.currentTimeMillis() + 20000; chat == null && System.currentTimeMillis() < end; ) {
                long before = System.currentTimeMillis();
                idle();
                // Each idle() must come back within 2 seconds, which shows the pending chat login
                // is not holding the main looper.
                assertTrue("the screen waited for the chat server", System.currentTimeMillis() - before < 2000);
                try {
                    chat = silent.accept();
                } catch (SocketTimeoutException e) {
                    // not connected yet
                }
            }
            // The loop stops once the app connects or after 20 seconds, and a null socket means it
            // never connected.
            assertTrue(chat != null);
            idle();
            // While the chat server stays silent, no result is shown yet.
            assertEquals("", result.getText().toString());

            // Closing the accepted socket ends the wait, and the result then starts with the
            // failure text and the chat server address.
            chat.close();
            waitFor(() -> result.getText().length() > 0);
            assertTrue(result.getText().toString(), result.getText().toString().startsWith("登录失败: 127.0.0.1"));
        }
    }

    @Test
    public void sendLogHandsThePickedPagesLogToAMailApp() throws Exception {
        TestActivity test = open(TestActivity.class, longPressOnLogin(R.id.test_view));
        test.findViewById(R.id.button2).performClick();
        SendLogActivity send = open(SendLogActivity.class, shadowOf(test).getNextStartedActivity());
        ListView pages = send.getListView();
        // SendLogActivity lists 8 pages; picking the one at position 6 hands its log to a mail app
        // and finishes the screen.
        assertEquals(8, pages.getAdapter().getCount());
        pages.performItemClick(pages.getAdapter().getView(6, null, pages), 6, 6);
        waitFor(send::isFinishing);

        Intent mail = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail goes to one fixed address, and its text opens with the app's user agent.
        assertArrayEquals(new String[] {"android_log@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(ApplicationUtil.getUserAgent()));

        // button_collect_log uploads the log file and reports success in a toast.
        test.findViewById(R.id.button_collect_log).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发送日志文件: 成功", ShadowToast.getTextOfLatestToast());
        byte[] upload = state().logUploads.get(state().logUploads.size() - 1);
        int gzip = 0;
        while (upload[gzip] != 0x1f || upload[gzip + 1] != (byte) 0x8b) gzip++;
        String sent = new String(new GZIPInputStream(new ByteArrayInputStream(upload, gzip, upload.length - gzip)).readAllBytes(), UTF_8);
        File sdLog = Application.getComponentManager().getSdCardLogFile();
        assertFalse(sent.isEmpty());
        // The decompressed text must be non-empty and form the start of the SD card log file.
        assertTrue(new String(Files.readAllBytes(sdLog.toPath()), UTF_8).startsWith(sent));
    }
}
