/*
 * Drives the message-center service against an in-process push server and a stub API host under
 * Robolectric. The tests check that pushed messages become notifications, stored announcements,
 * dropped messages or suppressed duplicates, that boot starts the service, and that a lost
 * connection waits for a network broadcast before reconnecting. Each test starts both hosts in
 * setUp and mostly calls startService, which builds the service and waits for its one client
 * connection. It then pushes JSON built by message and polls with await, which runs the main
 * looper between checks so posted work completes. Tests that stop the server put a fresh one in
 * the field, so tearDown always has one to stop.
 */
package com.qihoo.gamehome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qihoo.common.AppConstants;
import com.qihoo.gamehome.push.client.PushClient;
import com.qihoo.gamehome.push.server.PushServer;
import com.solravia.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterServiceTest {
	private PushServer server;
	/**
	 * Stays null in tests that never call startService, such as the boot test, which is why
	 * tearDown checks it.
	 */
	private ServiceController<MsgCenterService> service;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before each test, because the receipt check in the first test reads the stub
		// host's request log.
		ApiHost.start();
		app = RuntimeEnvironment.getApplication();
		server = new PushServer();
		server.start();
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		server.stop();
	}

	private void startService() throws Exception {
		// startCommand(0, 1) passes no flags and start id 1. The connection happens on its own, so
		// the helper waits up to ten seconds for the server to count one client before anything is
		// pushed.
		service = Robolectric.buildService(MsgCenterService.class).create().startCommand(0, 1);
		assertTrue("service did not connect", server.awaitClients(1, 10000));
	}

	/** A push message as PushMsgParser reads it: data and notification_content are JSON strings. */
	private static String message(int msgType, String pkg, String title, String url, int urlType) throws Exception {
		// For example, message(1, pkg, "Ours", url, 2) yields min_version 1, msg_type 1, for_pkg
		// pkg, url_open 2, both titles "Ours" and notification_text "text of Ours". The click
		// object is serialized into data, which is serialized into the outer object.
		JSONObject click = new JSONObject().put("click_url", url).put("url_open", urlType)
				.put("notification_title", title).put("notification_spread_title", title)
				.put("notification_text", "text of " + title);
		JSONObject data = new JSONObject().put("for_pkg", pkg).put("need_notification", true)
				.put("notification_content", click.toString());
		return new JSONObject().put("min_version", 1).put("msg_type", msgType).put("data", data.toString()).toString();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about ten seconds, and returns the first value that
	 * is neither null nor Boolean.FALSE. A Callable<Boolean> returning false therefore keeps
	 * polling, and a timeout yields null, which callers assert against with assertNotNull.
	 */
	private static <T> T await(Callable<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
			// Idling the main looper lets work posted from the service's threads run, so
			// notifications and stored preferences can appear.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	private List<Notification> notifications() {
		// The shadow notification manager lists every notification posted so far in this test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification awaitNotification(final String title) throws Exception {
		return await(new Callable<Notification>() {
			public Notification call() {
				// Matches on the title extra and returns null otherwise, so await keeps polling
				// until a notification with that title appears.
				for (Notification n : notifications())
					if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
						return n;
				return null;
			}
		});
	}

	@Test
	public void messageBecomesNotificationOpeningMainActivity() throws Exception {
		// The granted permission and a fixed device id give the service a known identity, so the
		// user id it registers with can be compared exactly.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123456789012345");
		startService();
		// userIds().get(0) is the id sent by the first client that connected.
		assertEquals("com.youxibang.gameemulator+58b9b9268acaef64ac6a80b0543357e6@strategy", server.userIds().get(0));

		// Type 1, addressed to this package, with url_open 1, is the case expected to raise a
		// notification.
		server.push(1001, message(1, app.getPackageName(), "New game", "http://apps.example/gonglue/", 1));
		Notification n = awaitNotification("New game");
		assertNotNull("no notification", n);
		// The saved intent behind the content PendingIntent shows where a tap leads: the main
		// activity, with the click URL as data and url_open copied into the url_type extra.
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
		assertEquals("http://apps.example/gonglue/", click.getDataString());
		assertEquals(1, click.getIntExtra("url_type", 0));
		// The receipt is a request to the stub host whose query carries t=strategy and the pushed
		// id 1001 as p.
		assertNotNull("receipt not reported", await(new Callable<Boolean>() {
			public Boolean call() {
				for (String q : ApiHost.log())
					if (q.contains("t=strategy&p=1001&"))
						return true;
				return false;
			}
		}));
	}

	@Test
	public void announcementIsStored() throws Exception {
		startService();
		// Type 2 is the announcement case: the raw JSON is expected unchanged in the announcement
		// preferences, and no notification should follow.
		final String json = message(2, app.getPackageName(), "Notice", "http://apps.example/mnq/", 1);
		server.push(1101, json);
		assertNotNull("announcement not stored", await(new Callable<Boolean>() {
			public Boolean call() {
				return json.equals(app.getSharedPreferences("com.qihoo.gamehome.model.pushmsg.announcement", Context.MODE_PRIVATE)
						.getString("com.qihoo.gamehome.model.pushmsg.announcement_content", null));
			}
		}));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void messageForAnotherPackageIsDropped() throws Exception {
		startService();
		// Pushed first and for another package. Once the later "Ours" shows, a total count of one
		// shows that 1201 produced nothing.
		server.push(1201, message(1, "com.other.app", "Not ours", "http://apps.example/mnq/", 2));
		server.push(1202, message(1, app.getPackageName(), "Ours", "http://apps.example/mnq/", 2));
		assertNotNull(awaitNotification("Ours"));
		assertEquals(1, notifications().size());
	}

	@Test
	public void sameIdIsNotShownTwice() throws Exception {
		startService();
		server.push(1301, message(1, app.getPackageName(), "First", "http://apps.example/mnq/", 2));
		assertNotNull(awaitNotification("First"));
		// A marker file named after the push id, under the push cache root, records that 1301 was
		// handled.
		File marker = new File(AppConstants.PUSH_CACHE_ROOT + 1301);
		assertTrue("no marker file", marker.exists());
		server.push(1302, message(1, app.getPackageName(), "Second", "http://apps.example/mnq/", 2));
		assertNotNull(awaitNotification("Second"));
		// Re-sending id 1301 with a new title must not notify. 1303 follows it so that waiting for
		// "Third" gives the duplicate time to be handled, and the count stays at three.
		server.push(1301, message(1, app.getPackageName(), "First again", "http://apps.example/mnq/", 2));
		server.push(1303, message(1, app.getPackageName(), "Third", "http://apps.example/mnq/", 2));
		assertNotNull(awaitNotification("Third"));
		assertEquals(3, notifications().size());
		// Advancing the main looper's clock by five minutes runs delayed work due in that span,
		// after which the marker is expected gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertFalse("marker file kept after five minutes", marker.exists());
	}

	@Test
	public void bootStartsService() {
		// Robolectric records the service start caused by the boot broadcast instead of running
		// the service, so the next started service can be read back.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MsgCenterService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void lostConnectionWaitsForNetworkAndReconnects() throws Exception {
		startService();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network info can be restored later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network and the connection dropped, the client must not reconnect within
		// a second.
		server.dropClients();
		assertFalse("reconnected without network", server.awaitClients(1, 1000));
		// network back while the push server is down: the retry fails and waits again
		server.stop();
		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		// The new server only listens after the failed attempt, about half a second later. No
		// connection within 500 ms shows that the client waits for the next broadcast rather than
		// retrying on its own.
		server = new PushServer();
		server.start();
		assertFalse("retried without waiting", server.awaitClients(1, 500));
		// This second connectivity broadcast is what should trigger the successful reconnect.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("did not reconnect", server.awaitClients(1, 10000));
		server.push(1401, message(1, app.getPackageName(), "After reconnect", "http://apps.example/mnq/", 2));
		assertNotNull(awaitNotification("After reconnect"));
	}

	/** The reconnect after a lost connection holds no lock, so a push server slow to answer holds up no network broadcast. */
	@Test
	public void slowReconnectHoldsUpNoNetworkBroadcast() throws Exception {
		startService();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		Thread.sleep(300); // the listening socket is let go once its accept thread wakes
		// The address is host:port, taken from the system property or the client's default.
		// Splitting at the last colon keeps the host part whole.
		String address = System.getProperty(PushClient.SERVER_PROPERTY, PushClient.DEFAULT_SERVER);
		int colon = address.lastIndexOf(':');
		// A backlog of 50 lets connects complete with no accept call, so the client connects and
		// then blocks waiting for a reply.
		ServerSocket silent = new ServerSocket(Integer.parseInt(address.substring(colon + 1)), 50,
				InetAddress.getByName(address.substring(0, colon))); // accepts, never answers
		try {
			shadowOf(cm).setActiveNetworkInfo(network);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500); // the client now waits for the server's answer
			// Only the second broadcast is timed, sent while the first reconnect is still blocked;
			// it must return within a second.
			long start = System.currentTimeMillis();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("network broadcast held up", System.currentTimeMillis() - start < 1000);
		} finally {
			// Closed in finally so the port is free for the fresh server below.
			silent.close();
		}
		// Replaces the stopped server so tearDown has one to stop.
		server = new PushServer();
		server.start();
	}
}
