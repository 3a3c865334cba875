/*
 * Keeps one XMPP connection to the notification server open for the signed-in user and turns
 * incoming packets into system notifications, local database updates and in-app broadcasts.
 * onStart runs a DisconnectXmppTask, and that task's onExecuteOk callback starts a worker thread.
 * The thread takes the shared connection from Application, connects and logs in with doubling
 * retry delays, hands any queued packets to SendPacketsTask, and registers a connection listener
 * plus four packet listeners. Chat messages go to handleMessage, presence packets to handleFriend,
 * normal-type messages to handleSystemNoti and IQ sets to matchFriend. These handlers share
 * fastTalkUserId, the static ISDISTURB and msgId flags, and the retryInternal backoff, which the
 * worker thread and connection callbacks both read and change.
 */
package com.lanrarex.android;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrarex.android.notification.AudioForMsgNotificationBuilder;
import com.lanrarex.android.notification.ConversationNotificationBuilder;
import com.lanrarex.android.notification.FastTalkNotificationBuilder;
import com.lanrarex.android.notification.FriendAcceptNotificationBuilder;
import com.lanrarex.android.notification.FriendFeedNotificationBuilder;
import com.lanrarex.android.notification.FriendRequestNotificationBuilder;
import com.lanrarex.android.notification.ImageForMsgForFastTalkNotificationBuilder;
import com.lanrarex.android.notification.ImageForMsgNotificationBuilder;
import com.lanrarex.android.notification.SysUpgradeNotificationBuilder;
import com.lanrarex.android.task.FetchUserIdentityTask;
import com.lanrarex.android.task.FoxflyTask;
import com.lanrarex.android.task.SendPacketsTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.MobileUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.util.TextUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class NotificationService extends Service {

	/**
	 * Prefix for every debug log line; logs are written only while PreferencesUtil.isCollectLog()
	 * is true.
	 */
	private static final String LOG_TAG = "xmpp";
	/**
	 * Upper bound in seconds for the retry delay; getNextRetryInternal doubles up to it, giving 1,
	 * 2, 4, ..., 256, 512 and then 600 (1024 is capped), and it stays at 600 after that.
	 */
	private static final int MAX_RETRY_INTERNAL = 600;

	/**
	 * Assigned by the worker thread from Application.getXmppConnection() on every run; read by the
	 * packet listeners, the connection listener and disconnectFromNotificationServer.
	 */
	private XMPPConnection connection;
	/**
	 * Added to the connection only while this is null and the connection is connected; it is
	 * cleared on disconnect or on an error close, so the next run of the worker registers a fresh
	 * one.
	 */
	private JabberConnectionListener connectionListener;
	/**
	 * Each packet listener is built once, on the first worker run that finds its field null, and
	 * the same object is added to the connection again on each later run.
	 */
	private PacketListener handleMsgListener;
	private PacketListener handleFriendListener;
	private PacketListener handleSystemNotiListener;
	private PacketListener matchFriendListener;
	/**
	 * Holds the task most recently created by matchFriend; every such task is also handed to
	 * taskManager.
	 */
	private FetchUserIdentityTask fetchUserIdentityTask;
	/**
	 * Non-null while a worker has been started; disconnectFromNotificationServer interrupts it and
	 * sets it to null.
	 */
	private Thread workingThread;
	/**
	 * Last retry delay in seconds; 0 means the next wait is 1 second.
	 */
	private int retryInternal;
	/**
	 * Sender id of the current fast talk partner, overwritten by every system message that carries
	 * a fast talk payload; handleMessage compares chat senders against it.
	 */
	private int fastTalkUserId;
	/**
	 * Collects the identity fetch tasks from matchFriend so onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Static and true by default; set to false only when a fast talk request is accepted (feedback
	 * reply "1"), and set back to true on refusal or on any warn notice. While false, chat from
	 * fastTalkUserId goes down the fast talk path.
	 */
	public static boolean ISDISTURB = true;
	/**
	 * Packet id of the last chat message accepted by handleMessage. Only that one id is kept, so a
	 * repeat is dropped only if it comes straight after the original.
	 */
	private static String msgId = null;

	/**
	 * Resets the backoff first, then returns without connecting when there is no user id (0) or no
	 * notification server config. Otherwise it runs a DisconnectXmppTask whose onExecute stops any
	 * earlier worker and connection, and a new worker is started from that task's onExecuteOk
	 * callback.
	 */
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		// Reset even on the early return, so the first failure after any later start waits 1
		// second.
		resetRetryInternal();

		// can not start notification service
		if (PreferencesUtil.getMyId() == 0
				|| Application.getConfigurationManager()
						.getNotificationServerConfig() == null) {
			return;
		}

		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG + ": NotificationService started");

		// The worker thread is created only inside this callback, so each start replaces
		// workingThread with a fresh thread.
		DisconnectXmppTask disConnectXmppTask = new DisconnectXmppTask(this) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();

				workingThread = new Thread() {
					// Connects if needed, then authenticates if needed. After a failure it waits
					// the next backoff delay and calls itself again on the service's connection
					// field. Retrying goes on until a step succeeds or an interrupt during the
					// sleep throws InterruptedException out to run().
					private void connect(XMPPConnection connection)
							throws InterruptedException {
						boolean isLogCollected = PreferencesUtil
								.isCollectLog();

						// first time connect to notification server
						// retry if error occurs
						if (connection != null && !connection.isConnected()) {
							try {
								if (isLogCollected) {
									Application.log("debug", LOG_TAG
											+ ": connecting...");
								}
								connection.connect();
								if (isLogCollected) {
									Application.log("debug", LOG_TAG
											+ ": connected");
								}
								// A successful connect resets the backoff, so a later login
								// failure waits 1 second, not a longer delay left from earlier
								// attempts.
								resetRetryInternal();
							} catch (Exception exception) {
								if (isLogCollected) {
									Application.log("debug", LOG_TAG + ": "
											+ exception.getMessage());
								}
								// Successive failures wait 1, 2, 4, 8 seconds and so on, up to
								// MAX_RETRY_INTERNAL.
								NotificationService.this.waitForRetry();
								connect(NotificationService.this.connection);
							}
						}

						// first time to login
						if (connection != null && connection.isConnected()
								&& !connection.isAuthenticated()) {
							try {
								// Uses the stored password when TextUtil.isValidPassword accepts
								// it, otherwise the stored auth token.
								NotificationService.this.xmppLogin(
										connection,
										TextUtil.isValidPassword(PreferencesUtil.getPassword()) ? PreferencesUtil
												.getPassword()
												: PreferencesUtil.getAuthToken());
							} catch (NullPointerException e) {
								// A NullPointerException during login is not retried: the backoff
								// is reset and connect returns with the connection
								// unauthenticated.
								NotificationService.this.resetRetryInternal();
							} catch (Exception exception) {
								if (isLogCollected) {
									Application.log("debug", LOG_TAG + ": "
											+ exception.getMessage());
								}
								NotificationService.this.waitForRetry();
								connect(NotificationService.this.connection);
							}
						}
					}

					// Runs on the worker thread. JabberConnectionListener also calls it directly,
					// on the callback's own thread, to redo the whole sequence after a connection
					// event.
					@Override
					public void run() {

						// Re-read on every run, so a rerun from a connection callback uses
						// whatever connection Application holds at that moment.
						NotificationService.this.connection = Application
								.getXmppConnection();

						// connect skips a null connection, but handlerPackets then calls
						// getPackets() on it and throws a NullPointerException. That exception, or
						// an InterruptedException from a retry sleep, lands in the catch below and
						// ends this run.
						try {
							// connection has been initialized or error
							// occurs
							connect(NotificationService.this.connection);

							// handle unhandled packets
							NotificationService.this.handlerPackets(NotificationService.this.connection);

							// handle connection events
							if (NotificationService.this.connectionListener == null
									&& NotificationService.this.connection
											.isConnected()) {
								// Given the worker itself as its Runnable, so closing or reconnect
								// callbacks can rerun run().
								NotificationService.this.connectionListener = new JabberConnectionListener(
										this);
								NotificationService.this.connection
										.addConnectionListener(NotificationService.this.connectionListener);
							}

							// handle message packet
							if (NotificationService.this.handleMsgListener == null) {
								NotificationService.this.handleMsgListener = new PacketListener() {
									@Override
									public void processPacket(Packet packet) {
										// Every listener resets the XMPPUtil timer on each packet
										// it receives before handling it.
										XMPPUtil.resetTimer(NotificationService.this.connection);
										// The cast depends on the chat MessageTypeFilter this
										// listener is registered with below.
										Message message = (Message) packet;

										handleMessage(message);
									}
								};
							}

							// handle friend request action
							if (NotificationService.this.handleFriendListener == null) {
								NotificationService.this.handleFriendListener = new PacketListener() {
									@Override
									public void processPacket(Packet packet) {
										XMPPUtil.resetTimer(NotificationService.this.connection);
										// Registered with PacketTypeFilter(Presence.class), so
										// every packet it gets is a Presence.
										Presence presence = (Presence) packet;
										handleFriend(presence);
									}
								};
							}

							// handle system notification
							if (NotificationService.this.handleSystemNotiListener == null) {
								NotificationService.this.handleSystemNotiListener = new PacketListener() {
									@Override
									public void processPacket(Packet packet) {
										XMPPUtil.resetTimer(NotificationService.this.connection);
										// Registered for normal-type messages, which carry the
										// system payloads that handleSystemNoti reads.
										Message message = (Message) packet;

										handleSystemNoti(message);
									}

								};
							}

							// match friend
							if (NotificationService.this.matchFriendListener == null) {
								NotificationService.this.matchFriendListener = new PacketListener() {
									@Override
									public void processPacket(Packet packet) {
										XMPPUtil.resetTimer(NotificationService.this.connection);
										// Registered with a filter that checks only the IQ type
										// (SET), and the listener casts each such packet to
										// RosterPacket.
										RosterPacket rosterPacket = (RosterPacket) packet;
										NotificationService.this.matchFriend(rosterPacket);
									}
								};
							}

							// add packet listeners
							NotificationService.this.connection
									.addPacketListener(
											NotificationService.this.handleMsgListener,
											new MessageTypeFilter(
													Message.Type.chat));
							// Every presence packet, of any type, goes to handleFriend, which acts
							// only on subscribe, subscribed and unsubscribed.
							NotificationService.this.connection
									.addPacketListener(
											NotificationService.this.handleFriendListener,
											new PacketTypeFilter(
													Presence.class));
							// Normal-type messages are system notices, handled separately from
							// chat.
							NotificationService.this.connection
									.addPacketListener(
											NotificationService.this.handleSystemNotiListener,
											new MessageTypeFilter(
													Message.Type.normal));
							// Roster pushes arrive as IQ packets of type SET.
							NotificationService.this.connection
									.addPacketListener(
											NotificationService.this.matchFriendListener,
											new IQTypeFilter(IQ.Type.SET));
						} catch (Exception exception) {
							// Failures here are only logged; nothing in this catch schedules
							// another attempt.
							if (PreferencesUtil.isCollectLog()) {
								Application.log("debug", LOG_TAG + ": "
										+ exception.getMessage());
								Application.log("debug", LOG_TAG
										+ ": thread interrupted");
							}
						}
					}
				};
				workingThread.start();
			}
		};
		// The service itself finishes onStart right away; the disconnect and the new worker run
		// through this task.
		disConnectXmppTask.execute();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Disconnects, and cancels every friend-matching fetch still held by taskManager.
		new DisconnectXmppTask(this).execute();
		taskManager.cancelAll();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding also drops the server connection.
		new DisconnectXmppTask(this).execute();
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null offers no binding interface to clients.
		return null;
	}

	/**
	 * Sleeps for the next backoff delay and logs it. An interrupt, for example from
	 * disconnectFromNotificationServer, throws InterruptedException to the caller.
	 */
	private void waitForRetry() throws InterruptedException {
		int retryInternal = getNextRetryInternal();
		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG
					+ ": "
					+ String.format("retry in %d seconds",
							Integer.valueOf(retryInternal)));
		// The largest delay is 600 s, which is 600000 ms, well within int range.
		Thread.sleep(retryInternal * 1000);
	}

	public void resetRetryInternal() {
		retryInternal = 0;
	}

	/**
	 * Starts at 1 after a reset, then doubles and caps at 600: 1, 2, 4, ..., 512, 600, 600.
	 */
	private int getNextRetryInternal() {
		if (retryInternal == 0) {
			retryInternal = 1;
		} else {
			retryInternal *= 2;
			if (retryInternal > MAX_RETRY_INTERNAL) {
				retryInternal = MAX_RETRY_INTERNAL;
			}
		}
		return retryInternal;
	}

	/**
	 * Does nothing when no worker was ever started, so the connection is left alone in that case.
	 * It interrupts the worker before touching the connection, so a pending retry sleep in connect
	 * ends.
	 */
	private synchronized void disconnectFromNotificationServer() {
		if (workingThread == null) {
			return;
		}

		workingThread.interrupt();
		workingThread = null;

		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG
					+ ": disconnect from notification server");

		if (connection != null && connection.isConnected()) {
			// The listener is removed before disconnect(), so closing the connection does not
			// reach JabberConnectionListener and does not make it rerun the connect sequence.
			connection.removeConnectionListener(connectionListener);
			connectionListener = null;
			connection.disconnect();
			// Clears the component manager's connection so a later start does not reuse this
			// disconnected one.
			Application.getComponentManager().setXmppConnection(null);			
		}
	}

	/**
	 * Stores the message only while SpacesActivity.instance is non-null; otherwise it is not
	 * written to the conversation store. The body is checked as an image first, then as audio, and
	 * anything else is stored as plain text.
	 */
	private void addConversation(IdentityInfo identityInfo, Message message) {
		if (SpacesActivity.instance != null) {
			if (TextUtil.isValidMsgImage(message.getBody())) {
				String imageLink = TextUtil.getImageUrl(message
						.getBody());
				Application.getConversationProvider().addConversation(
						identityInfo, null, System.currentTimeMillis(),
						imageLink, null, 0);
			}
			else {
				if (TextUtil.isValidMsgAudio(message.getBody())) {
					String audioLink = TextUtil.getAudioSrc(message.getBody());
					String audioDuration = TextUtil.getAudioDuration(message.getBody());
					long theAudioDuration = 0;
					// A missing or non-numeric duration makes parseLong throw; the exception is
					// ignored and the duration stays 0.
					try {
						theAudioDuration = Long.parseLong(audioDuration);
					}
					catch (Exception e) {
						
					}
					Application.getConversationProvider().addConversation(
							identityInfo, null, System.currentTimeMillis(),
							null, audioLink, theAudioDuration);
				} else {
					Application.getConversationProvider().addConversation(
							identityInfo, message.getBody(),
							System.currentTimeMillis(), null, null, 0);
				}
			}
		}
	}

	/**
	 * Logs in with the user id as the username. The resource is built as "android#<device id, or
	 * Smack when there is none>#<version name>", for example "android#Smack#2.1" on a device with
	 * no id and version "2.1".
	 */
	private void xmppLogin(XMPPConnection connection, String password)
			throws XMPPException {
		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG + ": authenticating...");
		StringBuilder builder = new StringBuilder();
		builder.append("android");
		builder.append("#");
		builder.append(MobileUtil.getDeviceId() != null ? MobileUtil
				.getDeviceId() : "Smack");
		builder.append("#");
		builder.append(ApplicationUtil.getVersionName());
		connection.login(String.valueOf(PreferencesUtil.getMyId()),
				password, builder.toString());
		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG + ": authenticated");
		// Resets the backoff on success, then sends a ping through XMPPUtil with 0 as its second
		// argument.
		resetRetryInternal();
		XMPPUtil.sendPing(connection, 0);
	}

	/**
	 * Drops messages with no body and immediate repeats, then fetches the sender's identity. The
	 * fetch task's callback stores the conversation, broadcasts the message and posts a
	 * notification when the relevant screen is not open.
	 */
	private void handleMessage(final Message message) {
		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG + ": message: "
					+ message.toXML());
		// ignore empty messages
		if (message.getBody() == null) {
			return;
		}

		// ignore a repeated message
		if (message.getPacketID() != null && message.getPacketID().equals(msgId)) {
			return;
		}

		// Sender id as TextUtil.asInt parses it from the message's from address.
		final int userId = TextUtil.asInt(message.getFrom());
		// Recorded before the fetch starts, so a repeat arriving while the fetch runs is still
		// dropped. A message with a null packet id sets msgId to null and is never treated as a
		// repeat.
		msgId = message.getPacketID();


		FetchUserIdentityTask task = new FetchUserIdentityTask(this,
				String.valueOf(userId)) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();

				addConversation(getUserIdentity(), message);

				// This broadcast goes out for every accepted message, whichever path it then
				// takes.
				Intent intent;
				intent = new Intent("INTENT_NOTI_NEW_PRIVAE_MESSAGE");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				intent = null;
				// message from the fast talk partner while not disturbed
				if (userId == fastTalkUserId && !ISDISTURB) {
					intent = new Intent(
							"INTENT_RECEIVE_MESSAGE_FOR_FASTTALK");
				}
				// normal message
				else if (userId != fastTalkUserId
						|| userId == fastTalkUserId && ISDISTURB) {
					intent = new Intent(
							"INTENT_RECEIVE_MESSAGE");
					// Only normal messages also record an entry in the message provider for the
					// sender.
					Application.getMessageProvider().addMessage(null, false,
							true, userId);
				}

				if (intent != null) {
					intent.putExtra(
							"BODY",
							message.getBody());
					intent.putExtra(
							"USER_ID",
							userId);
					// MESSAGE_ID is always present; it is an empty string when the packet has no
					// id.
					if (message.getPacketID() != null)
						intent.putExtra(
								"MESSAGE_ID",
								message.getPacketID());
					else
						intent.putExtra(
								"MESSAGE_ID",
								"");
					intent.setPackage(getPackageName());
					sendBroadcast(intent);

					// notify about fast talk messages while FastTalkActivity
					// isn't shown, otherwise about conversation messages
					// while ConversationActivity isn't shown
					if (FastTalkActivity.instance == null
							&& userId == fastTalkUserId && !ISDISTURB) {
						MessageInfo msgInfo = new MessageInfo();
						Notification notification;
						if (TextUtil.isValidMsgImage(message.getBody())) {
							notification = new ImageForMsgForFastTalkNotificationBuilder(
									NotificationService.this).setUserIdentity(
									getUserIdentity()).create();
							// Id 9 is also used below for conversation image notices, and id 0 for
							// conversation text.
							ApplicationUtil.getNotificationService().notify(
									9,
									notification);
							msgInfo.setImageLink(TextUtil
									.getImageUrl(message
											.getBody()));
						} else {
							notification = new FastTalkNotificationBuilder(
									NotificationService.this).setMessage(
									message.getBody()).setUserIdentity(
									getUserIdentity()).create();
							ApplicationUtil.getNotificationService().notify(
									0,
									notification);
							msgInfo.setBody(message.getBody());
						}

						// "from" marks the message as received from the partner in the fast talk
						// store.
						msgInfo.setDirection("from");
						Application.getFastTalkMessageProvider().addMessage(
								msgInfo);
					} else if (ConversationActivity.instance == null
							&& (userId != fastTalkUserId || userId == fastTalkUserId
									&& ISDISTURB)) {
						// Notifications are shown only inside a window of whole hours taken from
						// the first two characters of the stored start and end times. Example with
						// start 22 and end 07: end becomes 31; at hour 23 the test is 22 <= 23 <
						// 31 and the notice shows; at hour 3, the hour becomes 27 and it shows; at
						// hour 12, the hour becomes 36 and it does not. Equal start and end give
						// an empty window.
						Calendar cal = Calendar.getInstance();
						int currentTime = cal.get(Calendar.HOUR_OF_DAY);
						// The stored times must begin with two digits; otherwise substring or
						// parseInt throws.
						int startTime = Integer.parseInt(PreferencesUtil
								.getStartTime().substring(0, 2));
						int endTime = Integer.parseInt(PreferencesUtil
								.getEndTime().substring(0, 2));
						if (endTime < startTime) {
							endTime += 24;
							if (currentTime < startTime)
								currentTime += 24;
						}

						if (PreferencesUtil.isConversationPushNotiEnabled()) {
							if (currentTime >= startTime
									&& currentTime < endTime) {
								Notification notification;
								// Image bodies use notification id 9, audio bodies id 15, and text
								// bodies id 0.
								if (TextUtil.isValidMsgImage(message.getBody())) {
									notification = new ImageForMsgNotificationBuilder(
											NotificationService.this)
											.setUserIdentity(getUserIdentity())
											.create();
									ApplicationUtil
											.getNotificationService()
											.notify(9,
													notification);
								} 
								else if (TextUtil.isValidMsgAudio(message.getBody())) {
									notification = new AudioForMsgNotificationBuilder(NotificationService.this).setUserIdentity(getUserIdentity()).create();
									ApplicationUtil.getNotificationService().notify(15,
											notification);
								}
								else {
									notification = new ConversationNotificationBuilder(
											NotificationService.this)
											.setMessage(message.getBody())
											.setUserIdentity(getUserIdentity())
											.create();
									ApplicationUtil
											.getNotificationService()
											.notify(0,
													notification);
								}
							}
						}
					}
				}
			}
		};

		task.execute();
	}

	/**
	 * A normal-type message can carry several independent payloads: fast talk, golden, admin and
	 * friend feed. Each is checked separately, so one message can trigger more than one of the
	 * actions below.
	 */
	private void handleSystemNoti(Message message) {
		
		 if (message.getFastTalkMessage() != null) { //fastTalk的相关通知
			 String fastTalkType = message.getFastTalkType();
			 String fastTalkReply = message.getFastTalkReply();
			 String fastTalkState = message.getFastTalkState();
			 String fastTalkMsgStr = message.getFastTalkMessage();
			 
			 // Set for every fast talk notice, including refusals and warnings, so it always names
			 // the most recent fast talk sender.
			 fastTalkUserId = TextUtil.asInt(message.getFrom());
			 
			 // A new request first closes any open fast talk dialog, so only one dialog is shown.
			 if ("request".equals(fastTalkType)) { //聊天请求通知(start connection)
				 if(DialogForFastTalkActivity.instance != null)
					 DialogForFastTalkActivity.instance.finish();
				 ActivityUtil.startFastTalkDialogActivity(this, fastTalkType, fastTalkMsgStr, fastTalkReply, fastTalkUserId);
			 }   
			 else if ("feedback".equals(fastTalkType)) { //对聊天反馈通知
				 
				 // On acceptance, partner chat is routed to fast talk from now on. Without
				 // FastTalkActivity open, the leave time is stamped and a dialog is opened; with
				 // it open, the activity is told by broadcast. Reply values other than "1" and
				 // "-1" change nothing.
				 if("1".equals(fastTalkReply)) { //聊天请求同意
					 ISDISTURB = false;
					 if (FastTalkActivity.instance == null) {
						 if(DialogForFastTalkActivity.instance != null)
							 DialogForFastTalkActivity.instance.finish();						 
						 Application.getFastTalkUserInfoProvider().updateLeaveSysTime(System.currentTimeMillis());
						 ActivityUtil.startFastTalkDialogActivity(this, fastTalkType, fastTalkMsgStr, fastTalkReply, fastTalkUserId);
					 }
					 else {
						 Intent intent = new Intent("INTENT_FAST_TALK_FEEDBACK");
					 	intent.putExtra("MESSAGE_INFO", fastTalkMsgStr);
					 	intent.putExtra("FAST_TALK_REPLY", fastTalkReply);
					 	intent.setPackage(getPackageName());
					 	sendBroadcast(intent);
					 }
				 }
				 else if("-1".equals(fastTalkReply)) { //聊天请求拒绝
					 // On refusal the text is stored as a fast talk message with id -1, and the
					 // exchange flag is updated before the dialog opens.
					 ISDISTURB = true;
					 if (FastTalkActivity.instance == null) {
						 if(DialogForFastTalkActivity.instance != null)
							 DialogForFastTalkActivity.instance.finish();
						 MessageInfo msgInfo = new MessageInfo();
						 msgInfo.setMessageId(-1);
						 msgInfo.setBody(fastTalkMsgStr);
						 Application.getFastTalkMessageProvider().addMessage(msgInfo);
						 updateHaveExchangeButton();
						 ActivityUtil.startFastTalkDialogActivity(this, fastTalkType, fastTalkMsgStr, fastTalkReply, fastTalkUserId);
					 }
					 else {
						 Intent intent = new Intent("INTENT_FAST_TALK_FEEDBACK");
					 	intent.putExtra("MESSAGE_INFO", fastTalkMsgStr);
					 	intent.putExtra("FAST_TALK_REPLY", fastTalkReply);
					 	intent.setPackage(getPackageName());
					 	sendBroadcast(intent);
					 }
				 }
			 }
			 else if ("warn".equals(fastTalkType)) { //聊天警告通知
				 // Every warn notice ends the fast talk routing, whatever its state value.
				 ISDISTURB = true;
				 // States "0" and "1" take the same actions; the state is passed on in
				 // FAST_TALK_STATE only when FastTalkActivity is showing.
				 if ("0".equals(fastTalkState)) { //leaveConnection
					 
					 if (FastTalkActivity.instance == null) {
						 if(DialogForFastTalkActivity.instance != null)
							 DialogForFastTalkActivity.instance.finish();
						 MessageInfo msgInfo = new MessageInfo();
						 msgInfo.setMessageId(-1);
						 msgInfo.setBody(fastTalkMsgStr);
						 Application.getFastTalkMessageProvider().addMessage(msgInfo);
						 updateHaveExchangeButton();
						 ActivityUtil.startFastTalkDialogActivity(this, fastTalkType, fastTalkMsgStr, fastTalkReply, fastTalkUserId);
					 }
					 else {
						 Intent intent = new Intent("INTENT_FAST_TALK_WARN");
					 	intent.putExtra("MESSAGE_INFO", fastTalkMsgStr);
					 	intent.putExtra("FAST_TALK_STATE", fastTalkState);
					 	intent.setPackage(getPackageName());
					 	sendBroadcast(intent);
					 }
				 }
				 else if("1".equals(fastTalkState)) { //receiveWarn
					 if (FastTalkActivity.instance == null) {
						 
						 if(DialogForFastTalkActivity.instance != null)
							 DialogForFastTalkActivity.instance.finish();
						 MessageInfo msgInfo = new MessageInfo();
						 msgInfo.setMessageId(-1);
						 msgInfo.setBody(fastTalkMsgStr);
						 Application.getFastTalkMessageProvider().addMessage(msgInfo);
						 updateHaveExchangeButton();
						 ActivityUtil.startFastTalkDialogActivity(this, fastTalkType, fastTalkMsgStr, fastTalkReply, fastTalkUserId);
					 }
					 else {
						 Intent intent = new Intent("INTENT_FAST_TALK_WARN");
					 	intent.putExtra("MESSAGE_INFO", fastTalkMsgStr);
					 	intent.putExtra("FAST_TALK_STATE", fastTalkState);
					 	intent.setPackage(getPackageName());
					 	sendBroadcast(intent);
					 }
				 }
			 }
		}
		
		if (message.getGoldenMessage() != null) {
			// The golden count must be numeric, or parseInt throws before the score is saved or
			// the dialog is shown.
			int goldenCount = Integer.parseInt(message.getGoldenCount());
			PreferencesUtil.setMyGoldenScore(goldenCount);
			ActivityUtil.startDialogActivity(this, message.getGoldenMessage());
		}

		if (message.getAdmin() != null) {
			Notification notification = new SysUpgradeNotificationBuilder(
					this, message.getAdmin()).create();
			// System upgrade notices use notification id 11.
			ApplicationUtil.getNotificationService().notify(
					11, notification);
		}

		// Uses the same hour window as chat notifications. The unread counter and the
		// INTENT_FRIEND_FEED broadcast happen even when the notification itself is suppressed.
		if (message.getFriendFeed() != null) {
			Calendar cal = Calendar.getInstance();
			int currentTime = cal.get(Calendar.HOUR_OF_DAY);
			int startTime = Integer.parseInt(PreferencesUtil.getStartTime()
					.substring(0, 2));
			int endTime = Integer.parseInt(PreferencesUtil.getEndTime()
					.substring(0, 2));
			if (endTime < startTime) {
				endTime += 24;
				if (currentTime < startTime)
					currentTime += 24;
			}

			if (PreferencesUtil.isFriendFeedPushNotiEnabled()) {
				if (currentTime >= startTime && currentTime < endTime) {
					Notification notification = new FriendFeedNotificationBuilder(
							this, message.getFriendFeed()).create();
					ApplicationUtil.getNotificationService().notify(
							12,
							notification);
				}
			}

			PreferencesUtil.increaseUnreadFriendFeed();

			Intent intent = new Intent(
					"INTENT_FRIEND_FEED");
			sendBroadcast(intent);

			// update friends
			String identityIdString = message.getFriendFoxId();
			// When the feed names a friend, that friend's stored identity is fetched again and the
			// friend list is told to refresh.
			if (identityIdString != null) {
				FetchUserIdentityTask fetchUserIdentityTask = new FetchUserIdentityTask(
						this, identityIdString) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();

						// update user in friend table
						Application.getUserFriendProvider().updateFriend(
								getUserIdentity());

						// notify friend list to refresh
						Intent intent = new Intent(
								"INTENT_FRIEND_UPDATE");
						sendBroadcast(intent);
					}
				};
				fetchUserIdentityTask.execute();
			}
		}
	}
	
	/**
	 * Sets the exchange flag to 1 only when the fast talk partner is not already a friend; for
	 * friends it is left unchanged.
	 */
	public void updateHaveExchangeButton() {
		boolean isFriend = Application.getUserFriendProvider().isFriend(fastTalkUserId);
		if(!isFriend) {
			Application.getFastTalkUserInfoProvider().updateHaveExchangeButton(1);
		}
	}
	
	/**
	 * Acts on three presence types, by enum name: subscribe (incoming request), subscribed (our
	 * request accepted) and unsubscribed (removed or refused). Every other presence type is
	 * ignored. Each case fetches the sender's identity first and does its work in the fetch
	 * callback.
	 */
	private void handleFriend(final Presence presence) {
		// friend request
		String friendRequestType = presence.getType().name();
		final int userId = TextUtil.asInt(presence.getFrom());

		// recipient friend request
		if (friendRequestType.equals("subscribe")) {
			FetchUserIdentityTask task = new FetchUserIdentityTask(this,
					String.valueOf(userId)) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					Calendar cal = Calendar.getInstance();
					int currentTime = cal.get(Calendar.HOUR_OF_DAY);
					int startTime = Integer.parseInt(PreferencesUtil
							.getStartTime().substring(0, 2));
					int endTime = Integer.parseInt(PreferencesUtil
							.getEndTime().substring(0, 2));
					if (endTime < startTime) {
						endTime += 24;
						if (currentTime < startTime)
							currentTime += 24;
					}

					// The notification uses id 1 and respects the hour window, but the request is
					// stored and broadcast either way.
					if (PreferencesUtil.isFriendRequestPushNotiEnabled()) {
						if (currentTime >= startTime && currentTime < endTime) {
							Notification notification = new FriendRequestNotificationBuilder(
									NotificationService.this).setUserId(userId, getUserIdentity(), presence.getStatus())
									.create();
							ApplicationUtil.getNotificationService().notify(
									1,
									notification);
						}
					}
					
					Application.getUserRequestProvider().addRequestUser(getUserIdentity(), presence.getStatus());

					// notify friend list to refresh
					Intent intent = new Intent(
							"INTENT_FRIEND_REQUEST");
					sendBroadcast(intent);
				}
			};

			task.execute();
		}

		// recipient accept friend request
		if (friendRequestType.equals("subscribed")) {			
			FetchUserIdentityTask subscribeTask = new FetchUserIdentityTask(
					this, String.valueOf(userId)) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					// add friend to database
					Application.getUserFriendProvider().addFriend(
							getUserIdentity());
					// Once the sender is a friend, any stored apply record for them is deleted.
					Application.getUserApplyProvider().deleteApply(getUserIdentity().getUserId());

					Calendar cal = Calendar.getInstance();
					int currentTime = cal.get(Calendar.HOUR_OF_DAY);
					int startTime = Integer.parseInt(PreferencesUtil
							.getStartTime().substring(0, 2));
					int endTime = Integer.parseInt(PreferencesUtil
							.getEndTime().substring(0, 2));
					if (endTime < startTime) {
						endTime += 24;
						if (currentTime < startTime)
							currentTime += 24;
					}

					if (PreferencesUtil.isFriendAcceptPushNotiEnabled()) {
						if (currentTime >= startTime && currentTime < endTime) {
							// show friend accept notification
							Notification notification = new FriendAcceptNotificationBuilder(
									NotificationService.this).setUserIdentity(userId, getUserIdentity())
									.create();
							// Friend acceptance notices use id 2.
							ApplicationUtil.getNotificationService().notify(
									2,
									notification);
						}
					}

					Intent intent = new Intent(
							"INTENT_FRIEND_ACCEPTED");
					intent.putExtra(
							"IDENTITY_INFO",
							getUserIdentity());
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
			};

			subscribeTask.execute();
		}

		// recipient refuse friend request
		if (friendRequestType.equals("unsubscribed")) {
			FetchUserIdentityTask unsubscribeTask = new FetchUserIdentityTask(
					this, String.valueOf(userId)) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					// Removing a friend also deletes their conversation history and apply record,
					// and then tells the app by broadcast.
					Application.getUserFriendProvider().deleteFriend(getUserIdentity());
					
					//删除该好友的聊天记录
					Application.getConversationProvider().deleteConversationByToId(getUserIdentity().getUserId());
					//删除该好友申请记录
					Application.getUserApplyProvider().deleteApply(getUserIdentity().getUserId());
					
					Intent intent = new Intent("INTENT_REMOVE_FRIEND");
					intent.putExtra("IDENTITY_INFO", getUserIdentity());
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
			};

			unsubscribeTask.execute();
		}
	}

	/**
	 * Gets the list returned by connection.getPackets() and, when it is non-empty, passes it
	 * together with the connection to a SendPacketsTask.
	 */
	private void handlerPackets(XMPPConnection connection) {
		List<Packet> packets = connection.getPackets();
		int packetSize = packets.size();

		if (PreferencesUtil.isCollectLog())
			Application.log("debug", LOG_TAG + ": unhandle packets size: "
					+ packetSize);

		if (packetSize != 0) {
			SendPacketsTask sendTask = new SendPacketsTask(this, packets,
					connection);
			sendTask.execute();
		}
	}

	/**
	 * Treats only roster items with subscription type both as friends. For each one it fetches the
	 * identity, adds the friend and broadcasts INTENT_FRIEND_ACCEPTED; an empty or null item list
	 * does nothing.
	 */
	private void matchFriend(RosterPacket packet) {
		Collection<RosterPacket.Item> items = packet.getRosterItems();

		if (items == null || items.isEmpty()) {
			return;
		}

		Iterator<RosterPacket.Item> iterator = items.iterator();

		while (iterator.hasNext()) {
			RosterPacket.Item item = iterator.next();

			if (item.getItemType() == RosterPacket.ItemType.both) {
				final int userId = TextUtil.asInt(item.getUser());

				// Each friend gets its own fetch; tasks started while another runs wait for it.
				fetchUserIdentityTask = new FetchUserIdentityTask(this,
						String.valueOf(userId)) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();

						// 增加好友
						Application.getUserFriendProvider()
								.addFriend(getUserIdentity());

						Intent intent = new Intent(
								"INTENT_FRIEND_ACCEPTED");
						intent.putExtra(
								"IDENTITY_INFO",
								getUserIdentity());
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					}
				};

				// An exception from execute is ignored, but the finally block still registers the
				// task, so onDestroy can cancel it.
				try {
					fetchUserIdentityTask.execute();
				} catch (Exception e) {
				} finally {
					taskManager.addTask(fetchUserIdentityTask);
				}
			}
		}
	}

	/**
	 * Each callback except reconnectionSuccessful waits the shared backoff delay and then calls
	 * the worker's run() on the callback's own thread, which re-reads the connection and registers
	 * the listeners again. An interrupt during the wait skips that run.
	 */
	private class JabberConnectionListener implements ConnectionListener {
		private Runnable runnable;

		public JabberConnectionListener(Runnable runnable) {
			this.runnable = runnable;
		}

		/**
		 * Does not reset the backoff, so repeated closes wait longer each time, up to 600 seconds.
		 */
		@Override
		public void connectionClosed() {
			if (PreferencesUtil.isCollectLog())
				Application.log("debug", LOG_TAG + ": connection closed");
			try {
				waitForRetry();
				runnable.run();
			} catch (InterruptedException e) {
				if (PreferencesUtil.isCollectLog())
					Application.log("debug", LOG_TAG
							+ ": thread interrupted");
			}
		}

		@Override
		public void connectionClosedOnError(Exception exception) {
			if (PreferencesUtil.isCollectLog())
				Application.log("debug", LOG_TAG
						+ ": connection closed on error: "
						+ exception.getMessage());
			try {
				// Removing and clearing this listener lets the rerun register a new one once it is
				// connected again.
				if (connectionListener != null) {
					connection.removeConnectionListener(connectionListener);
					connectionListener = null;
				}

				// reconnect only when the connection is fully lost
				if (!connection.isAuthenticated()
						&& !connection.isConnected()) {
					
					resetRetryInternal();
					waitForRetry();
					runnable.run();
				}
			} catch (InterruptedException ex) {
				if (PreferencesUtil.isCollectLog())
					Application.log("debug", LOG_TAG
							+ ": thread interrupted");
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
			if (PreferencesUtil.isCollectLog())
				Application.log("debug", LOG_TAG
						+ ": reconnection to xmpp server");
			try {
				waitForRetry();
				runnable.run();
			} catch (InterruptedException e) {
				if (PreferencesUtil.isCollectLog())
					Application.log("debug", LOG_TAG
							+ ": thread interrupted");
			}
		}

		@Override
		public void reconnectionFailed(Exception exception) {
			try {
				waitForRetry();
				runnable.run();
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void reconnectionSuccessful() {
			// do nothing
		}
	}

	/**
	 * Task whose onExecute calls disconnectFromNotificationServer; onStart, onDestroy and onUnbind
	 * each run a new instance.
	 */
	private class DisconnectXmppTask extends FoxflyTask<Context> {
		public DisconnectXmppTask(Context context) {
			super(context);
		}

		@Override
		protected void onExecute() throws FoxflyException {
			disconnectFromNotificationServer();
		}
	}
}
