package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.util.XMPPUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubserver.FastTalkApi;
import stubserver.ServerApp;
import stubserver.State;

/** Fast talk: shake to find a stranger who asked too, ask them, answer, chat, leave, settings. */
public class FastTalkTest extends AppTestBase {
    private ServiceController<NotificationService> service;
    private Sensor accelerometer;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            idle();
        }
        XMPPUtil.clearTimer();
    }

    private static FastTalkApi fastTalk() {
        return FastTalkApi.of(state());
    }

    private static State.Account user(String name) {
        State.Account account = state().register(name + "@talk.example.com", null, "secret", 86);
        state().card(account.foxId).put("full_name", name);
        return account;
    }

    /** The other user's phone: a chat connection that collects the messages it gets. */
    private static BlockingQueue<Packet> phoneOf(State.Account user) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ServerApp.server.chat.port(), "127.0.0.1"));
        connection.connect();
        connection.login(String.valueOf(user.foxId), "secret");
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        connection.addPacketListener(inbox::add, new PacketTypeFilter(Message.class));
        return inbox;
    }

    private void startNotificationService() throws Exception {
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> Application.getXmppConnection().isAuthenticated());
    }

    private FastTalkActivity openFastTalk(int userId) {
        SensorManager sensors = (SensorManager) Application.getInstance().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        return open(FastTalkActivity.class, new Intent(Application.getInstance(), FastTalkActivity.class).putExtra("USER_ID", userId));
    }

    private void shake() {
        SensorManager sensors = (SensorManager) Application.getInstance().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 9.8f})
                .setTimestamp(1).build());
    }

    @Test
    public void shakeFindsAStrangerWhoAskedAndTheFirstMessageAsksThem() throws Exception {
        State.Account me = logIn("mia@talk.example.com", "Mia");
        State.Account sam = user("Sam");
        fastTalk().waiting.add(sam.foxId);
        BlockingQueue<Packet> samsPhone = phoneOf(sam);

        FastTalkActivity talk = openFastTalk(0);
        talk.findViewById(R.id.has_know).performClick();
        shake();
        waitFor(() -> FastTalkActivity.instance == talk);
        assertEquals("Sam", ((TextView) talk.findViewById(R.id.user_name)).getText().toString());

        ((EditText) talk.findViewById(R.id.message_edit)).setText("Hi, who are you?");
        talk.findViewById(R.id.send_button).performClick();
        Message request = (Message) samsPhone.poll(10, TimeUnit.SECONDS);
        assertEquals("request", request.getFastTalkType());
        assertEquals("Hi, who are you?", request.getFastTalkMessage());
        assertTrue(request.getFrom().startsWith(me.foxId + "@"));
        assertEquals(Integer.valueOf(me.foxId), fastTalk().requests.get(sam.foxId));
    }
}
