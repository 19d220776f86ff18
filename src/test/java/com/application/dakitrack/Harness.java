/*
 * Shared helpers for the Robolectric screen tests. Loading this class starts one tracking server
 * for the whole run and writes its address into the system property the app reads, so a static
 * call into Harness must come before any screen reaches the network. Background work posts its
 * results to the main looper, which await drives until a condition holds. The login, screen and
 * map helpers build on await.
 */
package com.application.dakitrack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/**
 * Starts the tracking server stand-in once, on a loopback port, and points the app at it; helps the
 * tests wait for the app's background tasks.
 */
final class Harness {
	/**
	 * The server is static, so it outlives single tests; a test that stops it must start it again
	 * before it ends.
	 */
	static final TrackingServer SERVER = startServer();

	private static TrackingServer startServer() {
		try {
			TrackingServer server = new TrackingServer(0, "stubs/trackingserver/data.json");
			// The loopback address carries whatever port the server reports, so no test depends on
			// a fixed free port.
			System.setProperty("dakitrack.server", "http://127.0.0.1:" + server.getPort());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, where background tasks post their results, until the condition holds. */
	static void await(BooleanSupplier condition) {
		// The wait is capped at fifteen seconds; past that, the assertion fails the test with
		// "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep lets background threads finish their requests between runs of
				// the looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The next screen that the activity starts, once it has started one. */
	static Intent nextStarted(Activity activity) {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Taking the intent removes it from the queue, so a later call sees only screens started
		// after this one.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	static void awaitToast(int text) {
		// With no toast shown yet, the latest text is null and never equals the string, so the
		// wait goes on.
		await(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	static SharedPreferences loginPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
	}

	static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes CheckConnectivity report that there is no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Opens a screen with the intent its caller builds; the app reaches the server from here on. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so it is visible when returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	/** The map stand-in of a map screen, with what the screen drew on it. */
	static GoogleMap map(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapf)).getMap();
	}

	/** The live threads of java.util.Timer, with which the marker maps reload. */
	static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	static int icon(Marker marker) {
		return marker.getIcon().getResourceId();
	}

	/** The text of the info window that a tap on the marker opens. */
	static String tap(GoogleMap map, Marker marker) {
		// The window text comes from myInfoWindowAdapter, which puts the marker's snippet into
		// this view.
		return ((TextView) map.clickMarker(marker).findViewById(R.id.infowindowSpinnet)).getText().toString();
	}

	/** Logs in through the login screen, as the user does. */
	static Login_activity logIn(String login, String password, boolean remember) {
		Login_activity activity = start(Login_activity.class);
		((EditText) activity.findViewById(R.id.loginText)).setText(login);
		((EditText) activity.findViewById(R.id.passText)).setText(password);
		((CheckBox) activity.findViewById(R.id.RemindeMeCheckbox)).setChecked(remember);
		// Returns before the login finishes; callers wait for the outcome with nextStarted or
		// awaitToast.
		activity.findViewById(R.id.btnConnect).performClick();
		return activity;
	}

	/** A real login with the sample account, then the screen opened with that saved session. */
	static <T extends Activity> T openLoggedIn(Class<T> screen, Intent intent) {
		// With remember ticked, the saved session and trackers are in loginPrefs once the menu has
		// started, so the screen opened next finds them.
		nextStarted(logIn("demo", "demo123", true));
		return start(screen, intent);
	}
}
