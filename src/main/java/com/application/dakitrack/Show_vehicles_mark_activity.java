/*
 * Shows the latest known position of each tracker passed in the "idTrackers" extra as a marker on
 * a Google map, and refreshes the positions every 30 seconds and when the reload button is tapped.
 * Each refresh runs a ConnectToServer task: it fetches and parses the server's JSON on a
 * background thread, then onPostExecute swaps the shared list and calls initilizeMap to redraw
 * every marker. Each marker's title is its index in that list. The click listeners use that index
 * to build the info snippet, the share text and the one-day route request. The zoom and zoomStat
 * fields carry the user's zoom level across redraws, so a refresh does not refit the camera.
 */
package com.application.dakitrack;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.application.adapters.myInfoWindowAdapter;
import com.application.models.tracking;
import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.AdresseUtilities;
import com.torranor.utilities.DateDifference;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Show_vehicles_mark_activity extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener {
	/**
	 * Stays null until initilizeMap gets a map from the fragment, which is why the map-type
	 * buttons test for null.
	 */
	private GoogleMap googleMap;
	private LinearLayout moreOptions;
	private Animation slideDown, slideUp;
	private RelativeLayout relativeLayoutBackTitle, relativeLayoutShare,
			relativeLayoutFollow, relativeLayoutTerrainMode,
			relativeLayoutSatelliteMode, relativeLayoutReloadMaps;
	InputStream response;
	private ProgressBar progressBar;
	private ImageView imageViewLoading;
	/**
	 * The snapshot behind the markers on screen; marker titles are indexes into it, and it is only
	 * replaced as a whole in onPostExecute.
	 */
	private List<tracking> list = new ArrayList<tracking>();
	/**
	 * Last zoom level reported by the camera listener; used only once zoomStat is true.
	 */
	private float zoom;
	private boolean zoomStat = false;
	/**
	 * Refresh period in milliseconds, so 30000 means one server fetch every 30 seconds.
	 */
	private static final int EXECUTION_DELAY = 30000;
	/**
	 * Must be cancelled in onDestroy, or its thread keeps posting fetches for a finished activity.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_vehicles_mark);

		progressBar = (ProgressBar) findViewById(R.id.progressBarShowVehicles);
		imageViewLoading = (ImageView) findViewById(R.id.imageViewLoading);
		// The loading image stays hidden until the first answer arrives, when onPostExecute shows
		// it and hides the progress bar.
		imageViewLoading.setVisibility(View.INVISIBLE);

		// Keeps the display awake so the periodic refresh stays visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// start connect to server
		new ConnectToServer().execute();

		// Start AsyncTask
		callAsynchronousTask();

		// Bouton back
		relativeLayoutBackTitle = (RelativeLayout) findViewById(R.id.relativeLayoutBackTitle);

		// Bouton reload map
		relativeLayoutReloadMaps = (RelativeLayout) findViewById(R.id.relativeLayoutReloadMap);

		// relative layouts for set type map (terrain, satellite)
		relativeLayoutTerrainMode = (RelativeLayout) findViewById(R.id.RelativeLayoutTerrainMode);
		relativeLayoutSatelliteMode = (RelativeLayout) findViewById(R.id.RelativeLayoutSatelliteMode);

		// relative layouts for set feature (follow, share)
		relativeLayoutFollow = (RelativeLayout) findViewById(R.id.RelativeLayoutFollow);
		relativeLayoutShare = (RelativeLayout) findViewById(R.id.RelativeLayoutShare);

		// Linear layout more option hiden
		moreOptions = (LinearLayout) findViewById(R.id.more);
		// The option banner is shown only after a marker tap and hidden again by a tap on the map.
		moreOptions.setVisibility(View.GONE);

		// load the banner up animation
		slideUp = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.slide_up);

		// load the banner down animation
		slideDown = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.slide_down);

		// start back on touch listener
		relativeLayoutBackTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// reload maps on touch listener
		relativeLayoutReloadMaps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connect to server for upload new information
				new ConnectToServer().execute();

			}
		});

		// start change map type on touch listener
		relativeLayoutTerrainMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}

			}
		});

		// start satellite change map type on touch listener
		relativeLayoutSatelliteMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}

			}
		});

	}

	/**
	 * The Timer runs on its own thread, which may not start an AsyncTask or touch views, so each
	 * tick posts the fetch to a Handler bound to the UI thread. With a first delay of 0, a second
	 * fetch starts right after the one started in onCreate.
	 */
	public void callAsynchronousTask() {

		final Handler handler = new Handler();
		timer = new Timer();

		TimerTask doAsynchronousTask = new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							new ConnectToServer().execute();
						} catch (Exception e) {
						}
					}
				});

			}
		};
		timer.schedule(doAsynchronousTask, 0, EXECUTION_DELAY);

	}

	/**
	 * Gets the map on first use, then redraws all markers from list and moves the camera; if the
	 * fragment gives no map it shows a toast and draws nothing.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapf)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_loading_map),
						Toast.LENGTH_SHORT).show();
				return;
			}

		}

		// Set rotate gesture to false for the map
		googleMap.getUiSettings().setRotateGesturesEnabled(false);

		// Old markers are removed first, so marker titles always match indexes in the list that
		// was just swapped in.
		googleMap.clear();
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (int i = 0; i < list.size(); i++) {

			// create marker, its title is the index in the list
			MarkerOptions marker = new MarkerOptions();
			// Stores the index as text, e.g. the fourth tracker gets title "3", which the click
			// handlers turn back into list.get(3).
			marker.title("" + i);
			marker.position(new LatLng(Double
					.parseDouble(list.get(i).getLatitude()), Double
					.parseDouble(list.get(i).getLangtitude())));

			// Every position goes into the bounds. With an empty list the builder holds no point,
			// and build() throws IllegalStateException, which the catch in onPostExecute absorbs.
			b.include(marker.getPosition());
			// adding marker
			if (list.get(i).getAcc().equals("Acc stop")
					|| list.get(i).getAcc().equals("0")) {
				// cle is off, stop marker is shown
				marker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_stop));
			} else { // else cle is on, start marker shown
				// Any acc value other than exactly "Acc stop" or "0" gets the start icon.
				marker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_start));
			}
			// Set again on each pass with an identical adapter and listener, so the result does
			// not depend on the marker count.
			googleMap.setInfoWindowAdapter(new myInfoWindowAdapter(
					getLayoutInflater()));
			googleMap.setOnInfoWindowClickListener(this);
			googleMap.addMarker(marker);

		}

		// Get screen size
		Display display = getWindowManager().getDefaultDisplay();
		// Screen size in pixels, passed as the map size to the bounds update below.
		int width = display.getWidth();
		int height = display.getHeight();
		LatLngBounds bounds = b.build();
		int padding = 20; // offset from edges of the map in pixels

		// Set padding here
		googleMap.setPadding(0, 60, 0, 0);

		// After the first camera move the listener sets zoomStat, so later refreshes only restore
		// the zoom level and keep the current center, and never refit to the markers again.
		if (zoomStat == true) {
			CameraUpdate cameraUp = CameraUpdateFactory.zoomTo(zoom);
			googleMap.moveCamera(cameraUp);
			googleMap.animateCamera(cameraUp);

		} else {
			// Fits all markers on screen with 20 pixels of padding from the screen edges.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					width, height, padding);
			googleMap.animateCamera(cu);

		}

		// The slide-down animation plays only if the banner is visible, but the banner is set to
		// GONE either way.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				if (moreOptions.getVisibility() == View.VISIBLE) {
					// start the animation
					moreOptions.startAnimation(slideDown);
				}
				// hide the banner
				moreOptions.setVisibility(View.GONE);

			}
		});

		// Each tap rebinds the follow and share buttons to the tapped marker, so they act on the
		// most recently tapped vehicle. The snippet is rebuilt on every tap from the current list
		// entry.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			// Display more function here
			@Override
			public boolean onMarkerClick(final Marker clickedMarker) {
				// start the animation
				moreOptions.startAnimation(slideUp);

				// now set the visibility to visible
				moreOptions.setVisibility(View.VISIBLE);

				// set info features window here with click listener
				relativeLayoutFollow
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Both dates are formatted in the device locale and then joined
								// with the current time, so DateDifference.DateToTimestamp is
								// given strings like "dd-MM-yyyy HH:mm".
								SimpleDateFormat df = new SimpleDateFormat(
										"dd-MM-yyyy", Locale.getDefault());
								SimpleDateFormat tf = new SimpleDateFormat(
										"HH:mm", Locale.getDefault());

								String yesterday = df.format(DateDifference
										.minusDays(1));
								String today = df.format(DateDifference
										.minusDays(0));
								String time = tf.format(new Date());

								// The window spans exactly one day ending now; at 14:30 it runs
								// from yesterday 14:30 to today 14:30.
								Long dt1 = DateDifference
										.DateToTimestamp(yesterday
												+ " " + time);
								Long dt2 = DateDifference.DateToTimestamp(today
										+ " " + time);

								// show the route of the last day
								Intent i = new Intent(getBaseContext(),
										Show_vehicle_polyline_activity.class);
								// The route screen receives the tracker, IMEI, vehicle name and
								// vehicle ids of the list entry whose index is the marker title.
								i.putExtra("idTracker", list.get(
										Integer.parseInt(clickedMarker.getTitle()))
										.getIdTracker());
								i.putExtra("imei",
										list.get(
												Integer.parseInt(clickedMarker
														.getTitle())).getImei());
								i.putExtra(
										"nameVehicle",
										list.get(
												Integer.parseInt(clickedMarker
														.getTitle()))
												.getNameVehicle());
								i.putExtra(
										"idVehicle",
										list.get(
												Integer.parseInt(clickedMarker
														.getTitle()))
												.getIdVehicle());

								i.putExtra("dateStart", dt1);
								i.putExtra("dateFinish", dt2);
								startActivity(i);
							}
						});

				// Builds the same text as the info snippet, minus the address, and offers it to
				// any app that accepts plain text.
				relativeLayoutShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										getString(R.string.infowindow_vehicle)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getNameVehicle()
												+ " \n"
												+ getString(R.string.infowindow_imei)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getImei()
												+ " \n"

												+ getString(R.string.infowindow_speed)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getSpeed()
												+ " KM \n"

												+ getString(R.string.infowindow_date)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getDate()
												+ "\n"

												+ getString(R.string.infowindow_latitude)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getLatitude()
												+ "\n"

												+ getString(R.string.infowindow_longitude)
												+ list.get(
														Integer.parseInt(clickedMarker
																.getTitle()))
														.getLangtitude() + "\n"

								);
						sendIntent.setType("text/plain");
						startActivity(sendIntent);
					}
				});

				// Add information for info window on click
				clickedMarker.setSnippet(getString(R.string.infowindow_vehicle)
						+ list.get(Integer.parseInt(clickedMarker.getTitle()))
								.getNameVehicle()
						+ " \n"
						+ getString(R.string.infowindow_imei)
						+ list.get(Integer.parseInt(clickedMarker.getTitle())).getImei()
						+ " \n"
						+ getString(R.string.infowindow_speed)
						+ list.get(Integer.parseInt(clickedMarker.getTitle())).getSpeed()
						+ " KM \n"
						+ getString(R.string.infowindow_date)
						+ list.get(Integer.parseInt(clickedMarker.getTitle())).getDate()
						+ "\n"
						+ getString(R.string.infowindow_latitude)
						+ list.get(Integer.parseInt(clickedMarker.getTitle()))
								.getLatitude()
						+ "\n"
						+ getString(R.string.infowindow_longitude)
						+ list.get(Integer.parseInt(clickedMarker.getTitle()))
								.getLangtitude() + "\n");

				// Add address for infor window on click

				String[] adr = AdresseUtilities.getAdresse(clickedMarker.getPosition().latitude, clickedMarker.getPosition().longitude, getBaseContext());

				// The lookup may return null, and then the snippet has no address line; otherwise
				// the first two entries are joined with a space.
				if (adr != null) {
					String address = adr[0] + " " + adr[1];
					// Rewrites matching region names in the joined address text before it is
					// appended.
					address = address.replace("Western Sahara", "Sahara maroc"); 
                    address = address.replace("Sahara occidental", "Sahara maroc"); 
                    
                    clickedMarker.setSnippet(clickedMarker.getSnippet() + getString(R.string.infowindow_address)
							+ address + " \n"); 
				}
				
				// Returning false leaves the default marker tap behavior to the map, which opens
				// the info window that shows the snippet just set.
				return false;
			}
		});

		// Also fires after the camera moves for the first bounds fit, so zoomStat becomes true
		// after the first draw.
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onCameraChange(CameraPosition pos) {
				// change zoom
				zoomStat = true;
				zoom = pos.zoom;

			}
		});

	}

	// Class Connect To Server
	private class ConnectToServer extends
			AsyncTask<URL, Integer, Integer> {
		/**
		 * Holds the server's raw stream for this one run; each refresh creates a new task.
		 */
		InputStream response;
		// Filled off the UI thread; onPostExecute hands it to the map once the whole answer was read.
		private List<tracking> fetched = new ArrayList<tracking>();

		public ConnectToServer() {

		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Reads the tracker ids from the launching intent, sends them as a JSON array, and parses
		 * the answer into fetched. Returns 1 on success and 0 on a JSON error; fetched is private
		 * to this task, so a half-parsed answer never reaches the map.
		 */
		@Override
		protected Integer doInBackground(URL... params) {

			// get JSON response with the last tracking of the trackers
			ArrayList<String> idTrackers = getIntent()
					.getExtras().getStringArrayList("idTrackers");

			// Copies the ids one by one into the JSON array sent to the server.
			JSONArray listIdTrackers = new JSONArray();
			for (int i = 0; i < idTrackers.size(); i++) {
				listIdTrackers.put(idTrackers.get(i));
			}

			ServerInteraction serverInteraction = new ServerInteraction(
					ServerInteraction.C_LAST_TRACKING);
			response = serverInteraction.getLastTracking(listIdTrackers);

			streamToString stream = new streamToString();
			String jsonString = stream.get(response);

			JSONObject jsonObject;

			try {

				JSONArray jsonTrackersArray = new JSONArray(jsonString);

				for (int i = 0; i < jsonTrackersArray.length(); i++) {

					jsonObject = jsonTrackersArray.getJSONObject(i);

					// The tracking constructor gets longitude first, then latitude, then speed,
					// acc, date, address, name, IMEI, tracker id and vehicle id, all as strings.
					fetched.add(new tracking(jsonObject.get("langtitude")
							.toString(), jsonObject.get("latitude").toString(),
							jsonObject.get("speed").toString(), jsonObject
									.get("acc").toString(), jsonObject.get(
									"date_tracking").toString(), jsonObject
									.get("adress").toString(), jsonObject.get(
									"nameVehicle").toString(), jsonObject.get(
									"imei").toString(), jsonObject.get(
									"id_tracker").toString(), jsonObject.get(
									"id_vehicle").toString()));

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Abandons the whole answer if any object lacks a field or the text is not a JSON
				// array.
				return 0;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread for every answer, good or bad, so the first result always ends
			// the loading state.
			progressBar.setVisibility(View.INVISIBLE);
			imageViewLoading.setVisibility(View.VISIBLE);
			if (result == 0) {
				// The markers of the last good answer stay.
				Toast.makeText(getApplicationContext(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The map is redrawn only from a fully parsed answer.
			list = fetched;
			// Loading map
			try {
				// Exceptions from drawing, such as a coordinate that does not parse or an empty
				// bounds builder, are printed and leave the map as it stands after clear().
				initilizeMap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks; a fetch already posted can still finish afterwards.
		timer.cancel();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports screen start and stop to Analytics, paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
