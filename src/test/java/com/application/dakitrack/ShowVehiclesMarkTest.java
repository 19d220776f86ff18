/*
 * Opens the fleet screen for trackers 11 and 12 before each test and waits until both newest
 * positions are marked. It then checks where those markers sit and which icons they carry, and how
 * the map-type buttons work. It also checks that destroying the screen ends its timer threads, and
 * what a marker tap leads to. That tap flow uses a geocoder that gives one fixed address: the info
 * window, the options panel, following the vehicle into the track screen, sharing it, and a map
 * tap that closes the panel again.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.await;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.icon;
import static com.application.dakitrack.Harness.map;
import static com.application.dakitrack.Harness.start;
import static com.application.dakitrack.Harness.tap;
import static com.application.dakitrack.Harness.timerThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torranor.utilities.DateDifference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Several vehicles on a map. */
@RunWith(RobolectricTestRunner.class)
public class ShowVehiclesMarkTest {
	/**
	 * Set afresh by open() before each test, since JUnit makes a new instance of the class for
	 * every test method.
	 */
	private Show_vehicles_mark_activity activity;
	private GoogleMap map;

	@Before
	public void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_vehicles_mark_activity.class);
		intent.putExtra("idTrackers", new ArrayList<String>(Arrays.asList("11", "12")));
		activity = start(Show_vehicles_mark_activity.class, intent);
		map = map(activity);
		// There is one marker per tracker, because both trackers have a newest point.
		await(() -> map.getMarkers().size() == 2);
	}

	@Test
	public void newestPositionsAreMarkedByAcc() {
		Marker moving = map.getMarkers().get(0);
		assertEquals(33.59, moving.getPosition().latitude, 1e-9);
		assertEquals(-7.58, moving.getPosition().longitude, 1e-9);
		// Index 0 is tracker 11, as the follow step in the tap test confirms. The two trackers'
		// newest points get different icons: start for this one, stop for the other.
		assertEquals(R.drawable.marker_start, icon(moving));
		assertEquals(R.drawable.marker_stop, icon(map.getMarkers().get(1)));

		activity.findViewById(R.id.RelativeLayoutSatelliteMode).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		// The map starts in the normal type, so satellite is set first to show that the terrain
		// button really switches it back.
		activity.findViewById(R.id.RelativeLayoutTerrainMode).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	@Test
	public void leavingTheScreenStopsItsRefresh() {
		// Builds a second instance of the screen with the same intent and takes it through its
		// whole start-up, so that its own timer is running and can be counted.
		ActivityController<Show_vehicles_mark_activity> screen = Robolectric.buildActivity(Show_vehicles_mark_activity.class, activity.getIntent()).setup();
		// The count is taken while this second screen is live, so its destroy must bring the
		// number of timer threads down.
		long running = timerThreads();
		screen.pause().stop().destroy();
		// Waits instead of asserting at once, because a cancelled timer's thread may end a little
		// after destroy returns.
		await(() -> timerThreads() < running);
	}

	/** The geocoding service: one address for any position. */
	@Implements(Geocoder.class)
	public static class ShadowOneAddressGeocoder {
		/**
		 * Every position geocodes to the same line and country; the test below expects both in the
		 * window, joined by a space.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "5 Ring road");
			address.setCountryName("Morocco");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = ShadowOneAddressGeocoder.class)
	public void markerTapShowsTheVehicleAndItsAddressThenFollowAndShare() {
		// Taps tracker 11's marker. Its window must carry the registration, the IMEI and the faked
		// address.
		String window = tap(map, map.getMarkers().get(0));
		assertTrue(window, window.contains("12345-A-6") && window.contains("356938035643809") && window.contains("5 Ring road Morocco"));
		View options = activity.findViewById(R.id.more);
		// The same tap also shows the options panel.
		assertEquals(View.VISIBLE, options.getVisibility());

		activity.findViewById(R.id.RelativeLayoutFollow).performClick();
		Intent follow = shadowOf(activity).getNextStartedActivity();
		assertEquals(Show_vehicle_polyline_activity.class.getName(), className(follow));
		// Following hands the tapped marker's tracker and vehicle ids on to the track screen.
		assertEquals("11", follow.getStringExtra("idTracker"));
		assertEquals("101", follow.getStringExtra("idVehicle"));
		long start = follow.getExtras().getLong("dateStart"), finish = follow.getExtras().getLong("dateFinish");
		// The window handed on must last 24 hours, within one hour either way.
		assertEquals(24 * 3600 * 1000L, finish - start, 3600 * 1000L);
		// now by the clock the app reads; a double delta, since a float rounds such times to about 2 min
		assertEquals(DateDifference.minusDays(0).getTime(), finish, 61 * 1000d);

		activity.findViewById(R.id.RelativeLayoutShare).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12345-A-6"));

		// Any map tap hides the panel again; the point tapped doesn't matter.
		map.clickMap(new LatLng(0, 0));
		assertEquals(View.GONE, options.getVisibility());
	}
}
