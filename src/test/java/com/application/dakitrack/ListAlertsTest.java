/*
 * Checks the alert list after a real login. Rows are filled from the server, the loading view is
 * hidden, and a tap hands the chosen alert to the details screen. An account without alerts shows
 * the empty view instead.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.logIn;
import static com.application.dakitrack.Harness.nextStarted;
import static com.application.dakitrack.Harness.openLoggedIn;
import static com.application.dakitrack.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's alerts. */
@RunWith(RobolectricTestRunner.class)
public class ListAlertsTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void alertsAreListedAndATapOpensTheirDetails() {
		List_alerts_activity activity = openLoggedIn(List_alerts_activity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.listViewSelectAlert);
		// Rows load in the background, so the test waits for both alerts of the sample account.
		await(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		// Row numbering starts at zero.
		assertEquals("0", text(row, R.id.number_item));
		assertEquals("Speed", text(row, R.id.type));
		assertEquals("12345-A-6", text(row, R.id.matricule_item));
		assertEquals("Geofence", text(list.getChildAt(1), R.id.type));
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Details_alert_activity.class.getName(), className(details));
		// The extras carry the raw values, such as the type in lower case, while the row shows the
		// type capitalised.
		assertEquals("Vehicle left its zone", details.getStringExtra("message"));
		assertEquals("geofence", details.getStringExtra("type"));
		assertEquals("356938035643810", details.getStringExtra("matricule"));
		// The date is passed on exactly as the row shows it.
		assertEquals(text(list.getChildAt(1), R.id.date_item), details.getStringExtra("dateTracking"));
	}

	@Test
	public void alertsAreListedAfterALoginWithoutRememberMe() {
		// Without remember me, the token and trackers are still saved, and that is enough for the
		// list to load.
		nextStarted(logIn("demo", "demo123", false));
		ListView list = (ListView) start(List_alerts_activity.class).findViewById(R.id.listViewSelectAlert);
		await(() -> list.getChildCount() == 2);
		assertEquals("Geofence", text(list.getChildAt(1), R.id.type));
	}

	@Test
	public void anAccountWithoutAlertsShowsTheEmptyView() {
		// This account's alert list comes back empty, so only the empty view shows.
		nextStarted(logIn("solo", "solo456", true));
		List_alerts_activity activity = start(List_alerts_activity.class);
		await(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) activity.findViewById(R.id.listViewSelectAlert)).getChildCount());
	}
}
