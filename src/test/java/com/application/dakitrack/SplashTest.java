/*
 * Checks where the launcher screen leads. With no saved login it opens the walkthrough after three
 * seconds, and offline it opens the no-connectivity screen. With a saved login it opens the menu
 * when the server accepts the session. It goes to the login screen with a toast when the session
 * is refused, and it closes with a server-error toast when the server doesn't answer.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.SERVER;
import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.start;
import static com.application.dakitrack.Harness.logIn;
import static com.application.dakitrack.Harness.loginPrefs;
import static com.application.dakitrack.Harness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.streamToString;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static Splash_activity splash() {
		return start(Splash_activity.class);
	}

	@Test
	public void withoutSavedLoginTheWalkthroughOpensAfterThreeSeconds() {
		Splash_activity splash = splash();
		// After 2.9 s of main-looper time nothing has started yet; the next 0.1 s reaches 3 s and
		// opens the walkthrough, which pins the delay between the two.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(Advertisement_activity.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineOpensTheNoConnectivityScreen() {
		Harness.offline();
		assertEquals(No_connectivity_activity.class.getName(), className(nextStarted(splash())));
	}

	@Test
	public void savedLoginIsCheckedOnTheServer() throws Exception {
		// Logs in first so that a saved login exists; the screen the login opens is taken off and
		// discarded, so only the splash's next screen is read.
		nextStarted(logIn("demo", "demo123", true));
		assertEquals(Menu_activity.class.getName(), className(nextStarted(splash())));

		// The server keeps sessions under the tokens it issued, so it finds none under this value
		// and refuses the check.
		loginPrefs().edit().putString("token", "expired").commit();
		Splash_activity refused = splash();
		awaitToast(R.string.login_pass_incorrect);
		assertEquals(Login_activity.class.getName(), className(nextStarted(refused)));

		// This check is made while the server is still up, so the instance has given one answer
		// before the failing call below.
		ServerInteraction sv = new ServerInteraction(ServerInteraction.C_CHECK_SESSION);
		new streamToString().get(sv.checkSession("expired", "demo", "demo123"));
		// The server is stopped only inside a try whose finally starts it again, so later tests
		// still find it even if an assertion fails.
		SERVER.stop();
		try {
			Splash_activity unanswered = splash();
			awaitToast(R.string.error_server);
			assertTrue(unanswered.isFinishing());
			// With no answer the splash closes without opening any other screen.
			assertNull(shadowOf(unanswered).getNextStartedActivity());
			// a failed check on a used instance gives no answer, not the earlier one
			assertNull(sv.checkSession("expired", "demo", "demo123"));
		} finally {
			SERVER.start();
		}
	}
}
