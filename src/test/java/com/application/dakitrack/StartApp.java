/*
 * Prints each next screen it reaches as a manual probe; it asserts nothing, so it passes whatever
 * the app does.
 */
package com.application.dakitrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, against the server that -Ddakitrack.server names: with
 * -Dlogin and -Dpassword it first logs in with "remember me" ticked. It then launches the launcher
 * screen and prints the screen that it reaches. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Polls at most 300 times, each time advancing the main looper by 100 ms and sleeping 20 ms of
	 * real time so that background replies can land. That is about 30 s of looper time in all. If
	 * no screen is started, it names the current screen, marked closed when it is finishing.
	 */
	private static String reached(Activity screen) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				// For a class inside the app package the short name is relative, such as
				// ".Menu_activity".
				return next.getComponent().getShortClassName();
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return screen.getLocalClassName() + (screen.isFinishing() ? " (closed)" : "");
	}

	@Test
	public void start() throws InterruptedException {
		// Logs in only when -Dlogin is set; the password then defaults to empty.
		if (System.getProperty("login") != null) {
			Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
			((EditText) login.findViewById(R.id.loginText)).setText(System.getProperty("login"));
			((EditText) login.findViewById(R.id.passText)).setText(System.getProperty("password", ""));
			((CheckBox) login.findViewById(R.id.RemindeMeCheckbox)).setChecked(true);
			login.findViewById(R.id.btnConnect).performClick();
			System.out.println("Log in reached: " + reached(login));
		}
		System.out.println("Screen reached: " + reached(Robolectric.buildActivity(Splash_activity.class).setup().get()));
	}
}
