/*
 * Checks the vehicle grid after a real login. Every tracker is a row, and an unsubscribed one
 * cannot be ticked. The show-on-map button refuses an empty choice, opens the single-vehicle map
 * for one vehicle and the multi-vehicle map for several, and passes on only subscribed trackers.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.openLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing vehicles for the map. */
@RunWith(RobolectricTestRunner.class)
public class SelectVehiclesTest {
	private Select_vehicles_activity activity;
	private GridView grid;

	@Before
	public void open() {
		activity = openLoggedIn(Select_vehicles_activity.class, null);
		grid = (GridView) activity.findViewById(R.id.listViewSelectVehicles);
		// Runs posted work so that the grid has laid out its rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		return grid.getChildAt(position);
	}

	private Intent showOnMap() {
		activity.findViewById(R.id.relativeLayoutShowMarkInMap).performClick();
		// Returns null when the button started no screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void everyTrackerIsListedAndTheUnsubscribedOneCannotBeTicked() {
		assertEquals(3, grid.getChildCount());
		String[] names = { "12345-A-6", "356938035643810", "67890-B-1" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) row(i).findViewById(R.id.matricule_item)).getText().toString());
			// Only the first two rows have an enabled checkbox; the third tracker is the
			// unsubscribed one.
			assertEquals(i < 2, row(i).findViewById(R.id.checkBox_Item).isEnabled());
		}
		assertEquals("356938035643811", ((TextView) row(2).findViewById(R.id.imei_item)).getText().toString());
	}

	@Test
	public void noneChosenAsksForOne() {
		assertNull(showOnMap());
		awaitToast(R.string.at_least_one);
	}

	@Test
	public void oneChosenOpensTheSingleVehicleMap() {
		// A tap on the row, not on the checkbox itself, ticks it.
		row(0).findViewById(R.id.relativeLayoutItem).performClick();
		assertTrue(((CheckBox) row(0).findViewById(R.id.checkBox_Item)).isChecked());
		Intent intent = showOnMap();
		assertEquals(Show_single_vehicle_mark_activity.class.getName(), className(intent));
		assertEquals("11", intent.getStringExtra("idTracker"));
		assertEquals("101", intent.getStringExtra("idVehicle"));
	}

	@Test
	public void severalChosenOpenTheMultiVehicleMap() {
		row(0).findViewById(R.id.relativeLayoutItem).performClick();
		row(1).findViewById(R.id.relativeLayoutItem).performClick();
		Intent intent = showOnMap();
		assertEquals(Show_vehicles_mark_activity.class.getName(), className(intent));
		// The trackers arrive as a string list, in row order.
		assertEquals(Arrays.asList("11", "12"), intent.getExtras().getStringArrayList("idTrackers"));
	}

	@Test
	public void selectAllTicksEveryRowAndTheMapKeepsTheSubscribed() {
		((CheckBox) activity.findViewById(R.id.selectAll)).setChecked(true);
		// The rows show the new state only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// All three rows are ticked, the disabled third one too, yet the map below receives only
		// trackers 11 and 12.
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) row(i).findViewById(R.id.checkBox_Item)).isChecked());
		}
		assertEquals(Arrays.asList("11", "12"), showOnMap().getExtras().getStringArrayList("idTrackers"));
		((CheckBox) activity.findViewById(R.id.selectAll)).setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		// Unticking select all clears the rows again.
		assertFalse(((CheckBox) row(0).findViewById(R.id.checkBox_Item)).isChecked());
	}
}
