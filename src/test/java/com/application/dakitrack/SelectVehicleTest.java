/*
 * Checks the track-window screen after a real login. The spinner lists the vehicles, and a valid
 * window opens the track screen with the chosen vehicle and the window in milliseconds. Empty or
 * over-long windows are refused with a toast, and the date and time pickers write into their
 * boxes.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.openLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.models.vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a vehicle and a time window for its track. */
@RunWith(RobolectricTestRunner.class)
public class SelectVehicleTest {
	private Select_vehicle_activity activity;

	@Before
	public void open() {
		activity = openLoggedIn(Select_vehicle_activity.class, null);
		// Lets the spinner and other posted work settle before each test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each argument is in "dd-MM-yyyy HH:mm" form. The first ten characters are the date, and the
	 * text after the space, from index 11, is the time.
	 */
	private void window(String start, String finish) {
		((TextView) activity.findViewById(R.id.dateStartTxt)).setText(start.substring(0, 10));
		((TextView) activity.findViewById(R.id.timeStartTxt)).setText(start.substring(11));
		((TextView) activity.findViewById(R.id.dateFinishTxt)).setText(finish.substring(0, 10));
		((TextView) activity.findViewById(R.id.timeFinishTxt)).setText(finish.substring(11));
		activity.findViewById(R.id.relativeLayoutShowPolylineInMap).performClick();
	}

	private DialogFragment picker(int box, String tag) {
		activity.findViewById(box).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The main looper runs first so that the dialog fragment has been added before it is
		// looked up by tag.
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void validWindowOpensTheTrackOfTheChosenVehicle() {
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
		// Only two of the account's three trackers appear in the spinner.
		assertEquals(2, spinner.getCount());
		assertEquals("12345-A-6", ((vehicle) spinner.getItemAtPosition(0)).getName());
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		window("01-03-2026 08:00", "03-03-2026 20:30");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Show_vehicle_polyline_activity.class.getName(), className(intent));
		assertEquals("12", intent.getStringExtra("idTracker"));
		assertEquals("102", intent.getStringExtra("idVehicle"));
		assertEquals("356938035643810", intent.getStringExtra("nameVehicle"));
		assertEquals("356938035643810", intent.getStringExtra("imei"));
		// The start equals what DateDifference gives for the same text, so the screen reads the
		// boxes in that format and time zone.
		assertEquals(com.torranor.utilities.DateDifference.DateToTimestamp("01-03-2026 08:00"), (Long) intent.getExtras().getLong("dateStart"));
		// From 08:00 on the first day to 20:30 two days later is 60 hours 30 minutes, or
		// 217,800,000 milliseconds.
		assertEquals((2 * 24 + 12) * 3600 * 1000L + 30 * 60 * 1000L, intent.getExtras().getLong("dateFinish") - intent.getExtras().getLong("dateStart"));
	}

	@Test
	public void defaultWindowIsTheLastDay() {
		activity.findViewById(R.id.relativeLayoutShowPolylineInMap).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Untouched boxes give a window of one day, checked to within one hour, for the first
		// vehicle.
		assertEquals(24 * 3600 * 1000L, intent.getExtras().getLong("dateFinish") - intent.getExtras().getLong("dateStart"), 3600 * 1000L);
		assertEquals("11", intent.getStringExtra("idTracker"));
	}

	@Test
	public void windowsThatAreEmptyOrLongerThanThreeDaysAreRefused() {
		window("02-03-2026 10:00", "02-03-2026 10:00");
		// A start equal to the finish counts as an empty window.
		awaitToast(R.string.error_date_time);
		window("01-03-2026 10:00", "04-03-2026 10:01");
		// Three days and one minute is over the limit. This message is literal text, trailing
		// space included, not a string resource, so awaitToast cannot wait for it.
		await(() -> "Max 3 days ".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickersWriteIntoTheirBoxes() {
		DatePickerDialog date = (DatePickerDialog) picker(R.id.dateStartBtn, "datePicker1").getDialog();
		// Month 1 is February, because DatePickerFragment passes months to Calendar zero-based.
		date.updateDate(2026, 1, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07-02-2026", text(R.id.dateStartTxt));

		TimePickerDialog time = (TimePickerDialog) picker(R.id.timeFinishBtn, "timePicker1").getDialog();
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:05", text(R.id.timeFinishTxt));
	}
}
