/*
 * Shared base for the Robolectric tests. Before each test it starts a StubServer, points the app
 * at it through the dialer.server system property, saves the alice account in the "MobileDialer"
 * preferences and sets up RootActivity; after the test, the server is stopped. Its static helpers
 * read saved preferences, open menu fragments, launch the activity a screen asked for, and pump
 * the main looper while background threads talk to the server.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.excel_telecom_group_pty_ltd.dialer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Each test starts from RootActivity with alice's account saved and a fresh stub server, always on the
 * port the first one took; and the waits the app's background work needs.
 */
public abstract class TestSupport {
	/**
	 * Port is 0 until the first server binds; after that it holds that server's port for the rest
	 * of the run.
	 */
	private static int port;
	protected StubServer server;
	protected RootActivity root;

	@Before
	public void startServerAndApp() throws Exception {
		// The server and the property come before the activity is set up, so anything the app
		// reads at start already sees the URL.
		server = startServer();
		saveAccount("alice", "secret");
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static StubServer startServer() throws Exception {
		// With port 0 the OS picks a free port; later servers bind that same number, so the URL
		// never changes within a run, and a port still held elsewhere makes the bind throw.
		StubServer server = new StubServer(port);
		port = server.port();
		System.setProperty("dialer.server", "http://127.0.0.1:" + port);
		return server;
	}

	public static void saveAccount(String username, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("username", username).putString("password", password).commit();
	}

	public static String saved(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/** Runs the main looper until the condition holds, while background threads talk to the server. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms of looper time plus 10 ms of real sleep, about 5 s of wall
		// time, before "timed out"; the condition is only checked after an idle step, so even one
		// that holds already runs the looper once.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Opens a "More" fragment from the start's menu. */
	public static Fragment open(RootActivity root, int menuItem) {
		root.findViewById(menuItem).performClick();
		// Applying the pending transactions makes the fragment swap happen now, so the container
		// holds the new fragment, or null if the click added none.
		root.getSupportFragmentManager().executePendingTransactions();
		return root.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The intent is taken off the started-activity queue, so each call matches the next
		// request in order, and a second call for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " but got " + intent);
		}
		// The activity is built with that intent, so the extras it was started with reach it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
