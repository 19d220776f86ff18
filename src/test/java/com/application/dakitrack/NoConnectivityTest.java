/*
 * Checks the retry button of the no-connectivity screen. With a network it opens the login screen;
 * without one it stays and shows a failure message.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Retrying the connection. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectivityTest {

	@Test
	public void retryOnlineOpensLogin() {
		No_connectivity_activity activity = start(No_connectivity_activity.class);
		activity.findViewById(R.id.retry).performClick();
		assertEquals(Login_activity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void retryStillOfflineSaysSo() {
		No_connectivity_activity activity = start(No_connectivity_activity.class);
		// The device goes offline only after the screen opens, so only the retry's own check sees
		// no network.
		Harness.offline();
		activity.findViewById(R.id.retry).performClick();
		awaitToast(R.string.try_again_fail);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
