/*
 * Drives the login screen against the server. A remembered login saves the credentials, token and
 * trackers, and refills the form the next time. A login without remember removes the saved
 * credentials. Refused or failed logins show their message and start nothing, and a tap while
 * offline goes to the no-connectivity screen.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.SERVER;
import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.logIn;
import static com.application.dakitrack.Harness.loginPrefs;
import static com.application.dakitrack.Harness.nextStarted;
import static com.application.dakitrack.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.streamToString;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void rememberedLoginSavesTheSessionAndFillsTheForm() throws Exception {
		assertEquals(Menu_activity.class.getName(), className(nextStarted(logIn("demo", "demo123", true))));
		SharedPreferences prefs = loginPrefs();
		assertTrue(prefs.getBoolean("saveLogin", false));
		assertEquals("demo", prefs.getString("username", null));
		assertEquals("demo123", prefs.getString("password", null));
		assertFalse(prefs.getString("token", "").isEmpty());
		// The trackers are stored as the text of a JSON array, three for this account.
		assertEquals(3, new JSONArray(prefs.getString("trackers", "")).length());

		// A fresh login screen reads the saved values back into the form.
		Login_activity again = start(Login_activity.class);
		assertEquals("demo", ((EditText) again.findViewById(R.id.loginText)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.passText)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.RemindeMeCheckbox)).isChecked());
	}

	@Test
	public void loginWithoutRememberKeepsOnlyTokenAndTrackers() throws Exception {
		// A first, remembered login stores credentials, so the second login shows that they are
		// removed, not merely never written.
		nextStarted(logIn("demo", "demo123", true));
		assertEquals(Menu_activity.class.getName(), className(nextStarted(logIn("solo", "solo456", false))));
		SharedPreferences prefs = loginPrefs();
		assertFalse(prefs.getBoolean("saveLogin", false));
		assertNull(prefs.getString("username", null));
		assertNull(prefs.getString("password", null));
		assertFalse(prefs.getString("token", "").isEmpty());
		// The token and trackers now belong to the second account, which has one tracker.
		assertEquals(1, new JSONArray(prefs.getString("trackers", "")).length());
	}

	@Test
	public void refusalsShowTheirMessage() throws Exception {
		Login_activity empty = logIn("demo", "", false);
		// Each refusal is awaited before the next login, so the latest toast belongs to the
		// refusal just made.
		awaitToast(R.string.required_fields);
		Login_activity wrong = logIn("demo", "wrong", false);
		awaitToast(R.string.login_pass_incorrect);
		// This instance answers once while the server is up; the null check below depends on that
		// earlier answer.
		ServerInteraction sv = new ServerInteraction(ServerInteraction.C_LOGIN);
		new streamToString().get(sv.Connect("demo", "demo123"));
		// Stopping the shared server makes the next requests fail, which the app reports as a
		// server error.
		SERVER.stop();
		try {
			logIn("demo", "demo123", false);
			awaitToast(R.string.error_server);
			// a failed login on a used instance gives no answer, not the earlier one
			assertNull(sv.Connect("demo", "demo123"));
		} finally {
			// Restarting in finally keeps the server up for later tests, even when an assertion
			// fails.
			SERVER.start();
		}
		assertNull(shadowOf(empty).getNextStartedActivity());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		// None of the refused logins saved a token.
		assertFalse(loginPrefs().contains("token"));
	}

	@Test
	public void offlineOpensTheNoConnectivityScreen() {
		Login_activity activity = start(Login_activity.class);
		// Drops any screen started while the login screen opened, so the check below sees only
		// what the click caused.
		shadowOf(activity).clearNextStartedActivities();
		// Going offline only after the screen opens means the connectivity check happens on the
		// click.
		Harness.offline();
		((EditText) activity.findViewById(R.id.loginText)).setText("demo");
		((EditText) activity.findViewById(R.id.passText)).setText("demo123");
		activity.findViewById(R.id.btnConnect).performClick();
		assertEquals(No_connectivity_activity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
		assertTrue(activity.isFinishing());
	}
}
