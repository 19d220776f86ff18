/*
 * Opens the track screen for tracker 11 over the last 24 hours and waits until the map holds its
 * one polyline. It then checks the name and IMEI header texts, the marker icons, the points the
 * line joins, and one marker's info window. The screen is started, its map is read and taps are
 * played through the static helpers of Harness, against the test server's data.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.icon;
import static com.application.dakitrack.Harness.map;
import static com.application.dakitrack.Harness.start;
import static com.application.dakitrack.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vehicle's track over a window. */
@RunWith(RobolectricTestRunner.class)
public class ShowVehiclePolylineTest {

	@Test
	public void pointsOfTheWindowAreMarkedAndJoined() {
		// the server's point times count back from its start on this same clock; the newest is 30 min old
		long now = System.currentTimeMillis();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_vehicle_polyline_activity.class);
		intent.putExtra("idTracker", "11");
		intent.putExtra("idVehicle", "101");
		intent.putExtra("nameVehicle", "12345-A-6");
		intent.putExtra("imei", "356938035643809");
		// The window ends now and starts exactly one day earlier, so the last day's points, the
		// newest being 30 minutes old, all fall inside it.
		intent.putExtra("dateStart", now - 24 * 3600 * 1000L);
		intent.putExtra("dateFinish", now);
		Show_vehicle_polyline_activity activity = start(Show_vehicle_polyline_activity.class, intent);
		GoogleMap map = map(activity);
		// Nothing is asserted until the track is drawn, because the server's answer reaches the
		// screen asynchronously.
		await(() -> map.getPolylines().size() == 1);

		assertEquals("12345-A-6", ((TextView) activity.findViewById(R.id.nameVehicleTxt)).getText().toString());
		assertEquals("356938035643809", ((TextView) activity.findViewById(R.id.imeiVehicleTxt)).getText().toString());
		// the account's two POIs, then the five points of the last day, oldest first
		assertEquals(7, map.getMarkers().size());
		// The POIs come first, so index 0 is a POI and the track's five markers take indices 2 to
		// 6.
		assertEquals(R.drawable.poi, icon(map.getMarkers().get(0)));
		int[] icons = { R.drawable.acc_start, R.drawable.battery, R.drawable.fleche_a_2, R.drawable.fleche_c_4, R.drawable.fleche7 };
		for (int i = 0; i < icons.length; i++) {
			// Each point gets its own icon, in the order the points were sent, oldest first; the
			// message names the point that failed.
			assertEquals("point " + i, icons[i], icon(map.getMarkers().get(2 + i)));
		}
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		// Index 4 is the newest point, since the line keeps the same oldest-first order as the
		// markers.
		assertEquals(33.59, map.getPolylines().get(0).getPoints().get(4).latitude, 1e-9);
		// Taps the newest point's marker, index 6, and reads its info window; on failure the whole
		// window text is shown.
		String window = tap(map, map.getMarkers().get(6));
		assertTrue(window, window.contains("54") && window.contains("24"));
	}
}
