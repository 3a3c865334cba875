/*
 * A diagnostics screen with two tests. The first button runs a chain of connectivity checks: phone
 * network state, an HTTP time request by IP, an HTTP time request by domain, an XMPP socket
 * connect to the DNS-resolved address, and an XMPP connect by host name. Each step starts only
 * after the previous one succeeds, is timed from the end of the step before it, and writes to its
 * own TextView. The second button runs LoginTask with the typed credentials, then logs into the
 * XMPP server on a background thread. configManager, set in onCreate, supplies host, port and
 * domain to every XMPP step; other controls handle log collection and resource settings.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.log.LogPacker;
import com.lanrarex.android.task.LoginTask;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.test.GetTimeByIPTask;
import com.lanrarex.test.GetTimeTask;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.util.NetworkStateUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.DNSUtil;

public class TestActivity extends Activity {
	private TextView networkState, xmppView, ping, ip, xmppIp;
	private EditText userName, password;
	private Button loginButton, loginTestButton;
	private TextView result, title;
	private Button collectLogButton, resourceConfigButton, sendCollectedLogButton;
	private CheckBox collectLog;
	private ResourceConfigManager configManager;
	
	/**
	 * Stores the checkbox state as the log-collection preference; onResume reads that preference
	 * back into the box.
	 */
	private CompoundButton.OnCheckedChangeListener onLogCollectClickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setCollectLog(isChecked);
		}
	};
	
	private View.OnClickListener onLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button text serves as the progress indicator, and each path that ends the chain
			// sets it to the finish text.
			loginButton.setText("测试中...");

			networkState.setText(NetworkStateUtil.isConnectInternet(TestActivity.this) ? "手机网络状态: 良好" : "手机网络状态: 断开");
			// Clears results from an earlier run, so a failed step never leaves a stale success
			// line below it.
			ping.setText(null);
			xmppView.setText(null);
			ip.setText(null);
			xmppIp.setText(null);

			if (NetworkStateUtil.isConnectInternet(TestActivity.this)) {
				// Start of the IP step; that step's duration is measured from here.
				final long start = System.currentTimeMillis();
				GetTimeByIPTask task = new GetTimeByIPTask(TestActivity.this, "android") {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// end closes the IP step and opens the domain step. For example, with
						// start 1000 and end 1250 the IP line shows 250ms; if the domain request
						// ends at 1400, that line shows 150ms.
						final long end = System.currentTimeMillis();

						// A request that completes but returns no time (getNow() is null) counts
						// as a failure and stops the chain.
						if (getVersionInfoByIP().getNow() != null) {
                            ip.setText("HTTP IP连接状态: 良好 时间: " + (end - start) + "ms");
                             
                            // The domain request starts only after the IP request has succeeded.
                            GetTimeTask task = new GetTimeTask(TestActivity.this, "android") {

								@Override
								protected void onExecuteOk() {
									super.onExecuteOk();
									if (getVersionInfo().getNow() != null) {
										final long end1 = System.currentTimeMillis();
										ping.setText("HTTP 域名连接状态: 良好 时间: " + (end1 - end) + "ms");
										// end1 is passed on so the socket time leaves out the HTTP
										// steps. The socket steps block, so they run off the UI thread.
										new Thread() {
											public void run() {
												startConnect1(end1);
											}
										}.start();
									} else {
										ping.setText("HTTP 域名连接状态: 失败");
										loginButton.setText("测试结束");
									}
								}

								@Override
								protected void onExecuteFailed() {
									super.onExecuteFailed();
									ping.setText("HTTP 域名连接状态: 失败");
									loginButton.setText("测试结束");
								}
                            	
                            };
                            task.execute();
						} else {
                            ip.setText("HTTP IP连接状态: 失败");
                            loginButton.setText("测试结束");
						}

					}
					
					@Override
					protected void onExecuteFailed() {
						super.onExecuteFailed();
                        ip.setText("HTTP IP连接状态: 失败");
                        loginButton.setText("测试结束");
					}
					
				};
				task.execute();
			} else {
				// Offline, only the network-state line shows a result; nothing else is attempted.
				loginButton.setText("测试结束");
				ping.setText(null);
				xmppView.setText(null);
				ip.setText(null);
				xmppIp.setText(null);				
			}

		}
	};
	
	private View.OnClickListener onCollectLogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Opens SendLogActivity; this is separate from onSendLogClickListener, which packs and
			// sends logs directly.
			startActivity(new Intent(TestActivity.this, SendLogActivity.class));
		}
	};

	/** Sets a text from a background thread: the view is changed on the UI thread. */
	private void show(final TextView view, final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				view.setText(text);
			}
		});
	}

	/**
	 * Resolves the XMPP host through DNSUtil and connects to the resolved address.
	 * startConnectXmpp connects to the configured host name instead, so the two lines tell a
	 * resolution problem apart from a server problem. On an XMPPException the chain stops here.
	 * Runs on a background thread, as does startConnectXmpp.
	 */
	public void startConnect1(long end1) {
		ResourceConfig currentResourceConfig = configManager.getCurrentResourceConfig();
		// Resolves the configured host through DNSUtil so the socket test uses the looked-up
		// address rather than the name.
		DNSUtil.HostAddress address = DNSUtil
				.resolveXMPPDomain(currentResourceConfig.getXmppServerHost());
		ConnectionConfiguration configuration = new ConnectionConfiguration(
				address.getHost(), currentResourceConfig.getXmppServerPort(), currentResourceConfig.getXmppServerDomain());
		final XMPPConnection connection = new XMPPConnection(configuration);

		try {
			connection.connect();
			if (connection.isConnected()) {
				long end2 = System.currentTimeMillis();
				show(xmppIp, "SOCKET IP连接: " + address.getHost() + " 状态: 良好 时间: " + (end2 - end1) + "ms");
				
				// The probe connection is closed before the host-name probe opens its own.
				connection.disconnect();
				
				// end2 starts the host-name step's timer, so that step is timed on its own.
				this.startConnectXmpp(end2);
			}
		} catch (XMPPException e) {
			show(xmppIp, "SOCKET IP连接: " + address.getHost() + " 状态: 失败 "
					+ e);
			show(loginButton, "测试结束");
		}
	}

	/**
	 * Final link of the chain: connects by the configured host name, reports the time since end2,
	 * and sets the finish text on the button on success or failure.
	 */
	public void startConnectXmpp(long end2) {

		ResourceConfig currentResourceConfig = configManager.getCurrentResourceConfig();
		ConnectionConfiguration configuration = new ConnectionConfiguration(
				currentResourceConfig.getXmppServerHost(), currentResourceConfig.getXmppServerPort(), currentResourceConfig.getXmppServerDomain());
		final XMPPConnection connection = new XMPPConnection(configuration);

		try {
			connection.connect();
			if (connection.isConnected()) {
				long end3 = System.currentTimeMillis();
				show(xmppView, "SOCKET 域名连接状态:: " + currentResourceConfig.getXmppServerHost()
						+ "  良好 时间: " + (end3 - end2) + "ms");
				show(loginButton, "测试结束");
				connection.disconnect();
			}

		} catch (XMPPException e) {
			show(xmppView, "SOCKET 域名连接状态: " + currentResourceConfig.getXmppServerHost()
					+ "  失败 " + e);
			show(loginButton, "测试结束");
		}
	}

	private View.OnClickListener onLoginTestClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// start4 is taken before LoginTask runs, so the reported login time covers both the
			// LoginTask and the XMPP login.
			final long start4 = System.currentTimeMillis();
			// The user name and password are trimmed, so surrounding spaces typed in the fields
			// are not sent.
			LoginTask loginTask = new LoginTask(TestActivity.this,
					new FoxflyCredential(userName.getText().toString().trim(),
							password.getText().toString().trim())) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// The XMPP connect and login block, so they run off the UI thread; the
					// password is read here, on the UI thread.
					final String typedPassword = password.getText().toString().trim();
					new Thread() {
						public void run() {
							ResourceConfig currentResourceConfig = configManager.getCurrentResourceConfig();
							ConnectionConfiguration configuration = new ConnectionConfiguration(
									currentResourceConfig.getXmppServerHost(), currentResourceConfig.getXmppServerPort(), currentResourceConfig.getXmppServerDomain());
							XMPPConnection connection = new XMPPConnection(configuration);

							try {
								connection.connect();
								// The XMPP user name is the numeric user id returned by LoginTask,
								// not the typed user name; the password is the typed one.
								connection.login(String.valueOf(getRoosherInfo()
										.getIdentityInfo().getUserId()), typedPassword);
								// Success is judged by the connection reporting a non-empty user
								// after login.
								if (!TextUtils.isEmpty(connection.getUser())) {
									final long end4 = System.currentTimeMillis();
									show(result, "登录成功" 
											+ currentResourceConfig.getXmppServerHost() + " 时间: " + (end4 - start4) + "ms");
								} else {
									show(result, "登录失败:" + currentResourceConfig.getXmppServerHost());
								}
							} catch (XMPPException e) {
								e.printStackTrace();
								show(result, "登录失败: " + currentResourceConfig.getXmppServerHost() + ", exception:"
										+ e.getMessage());
							}
						}
					}.start();
				}

				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();
					// If LoginTask fails, the XMPP login is never attempted.
					result.setText("登录失败");
				}

			};
			loginTask.execute();
		}
	};
	
	private View.OnClickListener resourceConfigClickListener = new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			startActivity(new Intent(TestActivity.this, ResourceConfigManageActivity.class));
			}
	};
	
	private Button.OnClickListener onSendLogClickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogPacker packer = new LogPacker(TestActivity.this);
			// Logs are sent only when the packer reports it is available; otherwise a toast is
			// shown and nothing is sent.
			if (!packer.isAvailable()) {
				WidgetUtil.ToastMessage(TestActivity.this, "日记收集没有具备条件");
			} else {
				packer.sendCollectedLog();
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		// Each view is looked up and given its listener here. Clicks only arrive after onCreate
		// returns, so configManager, assigned last, is set before any click path reads it.
		loginButton = (Button) findViewById(R.id.button1);
		loginButton.setOnClickListener(onLoginClick);
		networkState = (TextView) findViewById(R.id.username);
		xmppView = (TextView) findViewById(R.id.xmpp);
		ping = (TextView) findViewById(R.id.ping);
		ip = (TextView) findViewById(R.id.ip);
		xmppIp = (TextView) findViewById(R.id.xmpp_ip);
		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		loginTestButton = (Button) findViewById(R.id.login);
		loginTestButton.setOnClickListener(onLoginTestClick);
		result = (TextView) findViewById(R.id.login_result);
		title = (TextView) findViewById(R.id.title);
		title.setText("在这儿IM软件测试界面");
		collectLogButton = (Button) findViewById(R.id.button2);
		collectLogButton.setOnClickListener(onCollectLogClickListener);
		collectLog = (CheckBox) findViewById(R.id.checkBox1);
		collectLog.setOnCheckedChangeListener(onLogCollectClickListener);
		resourceConfigButton = (Button) findViewById(R.id.button_resource_config);
		resourceConfigButton.setOnClickListener(resourceConfigClickListener);
		sendCollectedLogButton = (Button) findViewById(R.id.button_collect_log);
		sendCollectedLogButton.setOnClickListener(onSendLogClickListener);
		this.configManager = ResourceConfigManager.getInstance();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the checkbox with the stored preference on each resume. If the state changes,
		// the listener fires and writes back the value just read.
		collectLog.setChecked(PreferencesUtil.isCollectLog());
	}
}
