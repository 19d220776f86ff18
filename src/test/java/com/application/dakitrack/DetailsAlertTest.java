/*
 * Opens the alert details screen directly, with the four extras the alert list passes, and checks
 * that each one lands in its text view. The type, sent in lower case, must be shown with a capital
 * first letter.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One alert's details. */
@RunWith(RobolectricTestRunner.class)
public class DetailsAlertTest {

	@Test
	public void showsTheFourFieldsWithTheTypeCapitalised() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details_alert_activity.class);
		intent.putExtra("message", "Speed over 120 km/h");
		intent.putExtra("type", "speed");
		intent.putExtra("matricule", "12345-A-6");
		intent.putExtra("dateTracking", "2026-12-16 04:34:29");
		Details_alert_activity activity = start(Details_alert_activity.class, intent);
		// View ids and expected texts are paired by index, so both arrays must keep the same order
		// and length.
		int[] views = { R.id.MessageTxt, R.id.typeAlertTxt, R.id.matriculeTxt, R.id.dateTrackingTxt };
		String[] texts = { "Speed over 120 km/h", "Speed", "12345-A-6", "2026-12-16 04:34:29" };
		for (int i = 0; i < views.length; i++) {
			assertEquals(texts[i], ((TextView) activity.findViewById(views[i])).getText().toString());
		}
	}
}
