/*
 * Checks the single-vehicle map. The vehicle and the account's placed points of interest become
 * markers, each with its own icon and info window. A failed reload keeps the markers already drawn
 * and shows the server error. The follow button opens the track screen, and destroying the screen
 * stops its refresh timer.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.SERVER;
import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.icon;
import static com.application.dakitrack.Harness.map;
import static com.application.dakitrack.Harness.start;
import static com.application.dakitrack.Harness.tap;
import static com.application.dakitrack.Harness.timerThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.streamToString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One vehicle and the account's points of interest on a map. */
@RunWith(RobolectricTestRunner.class)
public class ShowSingleVehicleMarkTest {

	/**
	 * The first tracker of the sample account, the same one the vehicle grid lists first.
	 */
	private static Intent vehicle11() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_single_vehicle_mark_activity.class);
		intent.putExtra("idTracker", "11");
		intent.putExtra("idVehicle", "101");
		return intent;
	}

	@Test
	public void vehicleAndPlacedPoisAreMarkedWithTheirInfoWindows() {
		Show_single_vehicle_mark_activity activity = start(Show_single_vehicle_mark_activity.class, vehicle11());
		GoogleMap map = map(activity);
		// Markers arrive from background requests; two markers means one point of interest plus
		// the vehicle.
		await(() -> map.getMarkers().size() == 2);

		// Points of interest are added before the vehicle, which fixes the indexes used here.
		Marker poi = map.getMarkers().get(0);
		assertEquals("poi0", poi.getTitle());
		assertEquals(R.drawable.poi, icon(poi));
		assertEquals(33.565, poi.getPosition().latitude, 1e-9);
		String poiWindow = tap(map, poi);
		assertTrue(poiWindow, poiWindow.contains("Main depot") && poiWindow.contains("1 Depot lane"));
		// The extra details view stays hidden for a point of interest and shows only once the
		// vehicle's window has been opened.
		assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());

		Marker vehicle = map.getMarkers().get(1);
		assertEquals(R.drawable.marker_start, icon(vehicle));
		String window = tap(map, vehicle);
		assertTrue(window, window.contains("12345-A-6") && window.contains("54"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void failedReloadKeepsTheMarkersAndLeavingStopsTheRefresh() throws Exception {
		// Touching SERVER loads Harness, which starts the server and sets its address before the
		// screen is built directly through Robolectric.
		SERVER.getPort();
		// The controller is kept so that the screen can be taken through pause, stop and destroy
		// at the end.
		ActivityController<Show_single_vehicle_mark_activity> screen = Robolectric.buildActivity(Show_single_vehicle_mark_activity.class, vehicle11()).setup();
		Show_single_vehicle_mark_activity activity = screen.get();
		GoogleMap map = map(activity);
		await(() -> map.getMarkers().size() == 2);
		tap(map, map.getMarkers().get(1));
		ServerInteraction sv = new ServerInteraction(ServerInteraction.C_LAST_TRACKING_SINGLE_VEHICLE);
		new streamToString().get(sv.getLastTrackingSingleVehicle("11", "101"));
		// This instance answered once while the server was up, so the null below comes from the
		// stopped server.
		SERVER.stop();
		try {
			assertNull(sv.getLastTrackingSingleVehicle("11", "101"));
			activity.findViewById(R.id.relativeLayoutReloadMap).performClick();
			awaitToast(R.string.error_server);
		} finally {
			SERVER.start();
		}
		// The markers drawn before the failed reload stay on the map.
		assertEquals(2, map.getMarkers().size());
		activity.findViewById(R.id.RelativeLayoutFollow).performClick();
		assertEquals(Show_vehicle_polyline_activity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));

		// Timer threads are counted while the screen is running, so a lower count after destroy
		// shows that its timer has ended.
		long running = timerThreads();
		screen.pause().stop().destroy();
		await(() -> timerThreads() < running);
	}
}
