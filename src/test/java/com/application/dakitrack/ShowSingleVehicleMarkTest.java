package com.application.dakitrack;

import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.icon;
import static com.application.dakitrack.Harness.map;
import static com.application.dakitrack.Harness.start;
import static com.application.dakitrack.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: one vehicle and the account's points of interest on a map. */
@RunWith(RobolectricTestRunner.class)
public class ShowSingleVehicleMarkTest {

	@Test
	public void vehicleAndPlacedPoisAreMarkedWithTheirInfoWindows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_single_vehicle_mark_activity.class);
		intent.putExtra("idTracker", "11");
		intent.putExtra("idVehicle", "101");
		Show_single_vehicle_mark_activity activity = start(Show_single_vehicle_mark_activity.class, intent);
		GoogleMap map = map(activity);
		await(() -> map.getMarkers().size() == 2);

		Marker poi = map.getMarkers().get(0);
		assertEquals("poi0", poi.getTitle());
		assertEquals(R.drawable.poi, icon(poi));
		assertEquals(33.565, poi.getPosition().latitude, 1e-9);
		String poiWindow = tap(map, poi);
		assertTrue(poiWindow, poiWindow.contains("Main depot") && poiWindow.contains("1 Depot lane"));
		assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());

		Marker vehicle = map.getMarkers().get(1);
		assertEquals(R.drawable.marker_start, icon(vehicle));
		String window = tap(map, vehicle);
		assertTrue(window, window.contains("12345-A-6") && window.contains("54"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.more).getVisibility());
	}
}
