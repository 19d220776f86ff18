/*
 * Shows one vehicle's latest reported position and the points of interest sent with it on a Google
 * map, and refreshes them every thirty seconds. Both onCreate and the repeating timer launch
 * ConnectToServer, which reads the tracker and vehicle ids from the launching Intent and parses
 * the server's JSON off the UI thread. On success it swaps the fetched lists into listTracking and
 * listPoi, and initilizeMap then redraws every marker. Each marker title holds its list index,
 * which the marker click listener parses back to find the model. zoomStat and zoom are shared
 * between the camera listener and the next redraw, so once the camera has moved, later redraws
 * keep its zoom instead of refitting to the markers.
 */
package com.application.dakitrack;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.application.adapters.myInfoWindowAdapter;
import com.application.models.poi;
import com.application.models.tracking;
import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.AdresseUtilities;
import com.torranor.utilities.DateDifference;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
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

public class Show_single_vehicle_mark_activity extends FragmentActivity  implements OnInfoWindowClickListener
{
	private GoogleMap googleMap;
	private ProgressBar progressBar;
	private ImageView imageViewLoading;
	/**
	 * Replaced as a whole by onPostExecute after each successful fetch; vehicle marker titles such
	 * as "0" are indexes into the list that was current when the markers were drawn.
	 */
	private List<tracking> listTracking=new ArrayList<tracking>();
	/**
	 * Holds only POIs whose coordinates contain no "NaN", and marker titles "poi0", "poi1" index
	 * into this same filtered list.
	 */
	private List<poi> listPoi=new ArrayList<poi>();
	private RelativeLayout relativeLayoutBackTitle,relativeLayoutReloadMaps,relativeLayoutTerrainMode,relativeLayoutSatelliteMode,relativeLayoutFollow,relativeLayoutShare;
	InputStream response;
	/**
	 * Set by the camera listener. While false, a redraw fits the camera to all markers; once true,
	 * it only reapplies the saved zoom level.
	 */
	private boolean zoomStat=false;
	private float zoom;
	private LinearLayout moreOptions;
	private Animation slideUp,slideDown;
	
	/**
	 * Used as the timer period in milliseconds.
	 */
	private static final int EXECUTION_DELAY = 30000; // Thirty seconds
	/**
	 * Created by callAsynchronousTask and cancelled in onDestroy.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_vehicles_mark);

		progressBar =(ProgressBar)findViewById(R.id.progressBarShowVehicles);
		imageViewLoading =(ImageView)findViewById(R.id.imageViewLoading);
		imageViewLoading.setVisibility(View.INVISIBLE);

		// Keeps the display awake for as long as this activity's window is shown, so the periodic
		// refresh stays visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// This first fetch draws the map. callAsynchronousTask then repeats the fetch, and its
		// first run has zero delay.
		new ConnectToServer().execute();
		callAsynchronousTask();

		relativeLayoutBackTitle=(RelativeLayout)findViewById(R.id.relativeLayoutBackTitle);
		relativeLayoutReloadMaps=(RelativeLayout)findViewById(R.id.relativeLayoutReloadMap);
		relativeLayoutTerrainMode=(RelativeLayout)findViewById(R.id.RelativeLayoutTerrainMode);
		relativeLayoutSatelliteMode=(RelativeLayout)findViewById(R.id.RelativeLayoutSatelliteMode);
		relativeLayoutFollow=(RelativeLayout)findViewById(R.id.RelativeLayoutFollow);
		relativeLayoutShare=(RelativeLayout)findViewById(R.id.RelativeLayoutShare);

		moreOptions = ( LinearLayout)findViewById(R.id.more);
		// The options panel stays hidden until a vehicle marker is tapped; tapping the map hides
		// it again.
		moreOptions.setVisibility(View.GONE);
		slideUp=AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_up);
		slideDown=AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_down);
		
		relativeLayoutBackTitle.setOnClickListener(new OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		relativeLayoutReloadMaps.setOnClickListener(new OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{

				// A manual reload uses the same path as the timer. If it fails, onPostExecute
				// returns early and the current markers stay.
				new ConnectToServer().execute();
			}
		});



		relativeLayoutTerrainMode.setOnClickListener(new OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				// googleMap stays null until initilizeMap has run once after a successful fetch,
				// so the map type buttons do nothing before then.
				if(googleMap !=null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		});

		relativeLayoutSatelliteMode.setOnClickListener(new OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				if(googleMap !=null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
		});
		
	}

	public void callAsynchronousTask() 
	{
		// The Handler is created on the UI thread in onCreate, so the posted runnable runs there,
		// and AsyncTask has to be executed from the UI thread.
		final Handler handler = new Handler();
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask(){       
			@Override
			public void run() 
			{
				handler.post(new Runnable() 
				{
					public void run() 
					{       
						// Any exception thrown while starting the task is swallowed, so it cannot
						// escape into the Handler and the timer keeps firing.
						try 
						{
							new ConnectToServer().execute();
						} 
						catch (Exception e) 
						{
							
						}
					}
				});
			}
		};
		// The first run happens at once, then every EXECUTION_DELAY ms until onDestroy cancels the
		// timer.
		timer.schedule(doAsynchronousTask, 0, EXECUTION_DELAY);
	}

	/**
	 * Gets the map fragment's map only once, then rebuilds every marker from listPoi and
	 * listTracking, moves the camera and registers the listeners again. parseDouble and
	 * builder.build can throw here, and onPostExecute catches both.
	 */
	private void initilizeMap() 
	{
		if (googleMap == null) 
		{
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapf)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) 
			{
				Toast.makeText(getApplicationContext(), getString(R.string.error_loading_map),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Clearing removes the previous refresh's markers, so old titles can no longer point into
		// the lists that were just swapped in.
		googleMap.clear();
		googleMap.getUiSettings().setRotateGesturesEnabled(false);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// créer les marqueurs des POI et des tracks 
		for(int i=0; i<listPoi.size();i++)
		{
			MarkerOptions marker=new MarkerOptions();
			// The "poi" prefix separates POIs from vehicles in the click listener. For example,
			// "poi2" minus "poi" gives "2", which selects listPoi.get(2).
			marker.title("poi"+i);
			// parseDouble throws NumberFormatException on a non-numeric coordinate, which aborts
			// the whole redraw; getLangtitude supplies the longitude argument.
			marker.position(new LatLng(Double.parseDouble(listPoi.get(i).getLatitude()), Double.parseDouble(listPoi.get(i).getLangtitude())));
			builder.include(marker.getPosition());
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
			googleMap.setInfoWindowAdapter(new myInfoWindowAdapter(getLayoutInflater()));
			googleMap.setOnInfoWindowClickListener(this);
			googleMap.addMarker(marker);
		}
		for(int i=0; i<listTracking.size();i++)
		{

			MarkerOptions marker=new MarkerOptions();
			// A plain index title, for example "0" for the single position the server returns, is
			// read back with Integer.parseInt.
			marker.title(""+i);
			marker.position(new LatLng(Double.parseDouble(listTracking.get(i).getLatitude()), Double.parseDouble(listTracking.get(i).getLangtitude())));
			builder.include(marker.getPosition());
			// An acc value of "Acc stop" or "0" gets the stop icon; any other value, including an
			// empty string, gets the start icon.
			if(listTracking.get(i).getAcc().equals("Acc stop") || listTracking.get(i).getAcc().equals("0"))
			{
				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_stop));
			}
			else
			{
				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));					
			}
			googleMap.setInfoWindowAdapter(new myInfoWindowAdapter(getLayoutInflater()));
			googleMap.setOnInfoWindowClickListener(this);
			googleMap.addMarker(marker);
		}

		// The display size in pixels is passed as the map size to newLatLngBounds.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// build() throws if no point was included, which happens when the answer holds neither a
		// position nor a POI; onPostExecute catches it and the camera is left unchanged.
		LatLngBounds bounds = builder.build();
		int padding = 20;
		googleMap.setPadding(0, 60 , 0, 0);
		// The camera listener sets zoomStat, and the animated fit itself changes the camera. So
		// after the first fit, every refresh only zooms to the stored level and does not recentre
		// on the markers.
		if(zoomStat)
		{
			CameraUpdate cameraUp = CameraUpdateFactory.zoomTo(zoom);
			googleMap.moveCamera(cameraUp);
		    googleMap.animateCamera(cameraUp);
		}
		else
		{
		// Fits every POI and vehicle position, leaving 20 pixels of padding on each side.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
		googleMap.animateCamera(cu);
		}

		googleMap.setOnMapClickListener(new OnMapClickListener() 
		{
			public void onMapClick(LatLng arg0) 
			{
				// The slide-down animation runs only when the panel is actually showing, so a tap
				// on an empty map does not animate a hidden view.
				if(moreOptions.getVisibility()==View.VISIBLE)
				{
					moreOptions.startAnimation(slideDown);
				}
				moreOptions.setVisibility(View.GONE);
			}
		});
		// Returns false so the map's default marker handling still happens, which shows the info
		// window with the snippet set here and centres the camera on the marker.
		googleMap.setOnMarkerClickListener(new OnMarkerClickListener() 
		{

		    	public boolean onMarkerClick(final Marker mrk)
		   	{
		    	    // Vehicle titles are pure digits, so only POI titles contain "poi".
		    	    if (mrk.getTitle().contains("poi")) 
		      	    {
	      	    	    	mrk.setSnippet(getString(R.string.infowindow_poi_title)+listPoi.get(Integer.parseInt(mrk.getTitle().replace("poi", ""))).getTitle()+"\n"
			   			+getString(R.string.infowindow_address)+listPoi.get(Integer.parseInt(mrk.getTitle().replace("poi", ""))).getAdresse()+"\n"
			   			+getString(R.string.infowindow_latitude)+listPoi.get(Integer.parseInt(mrk.getTitle().replace("poi", ""))).getLatitude()+"\n"
			   			+getString(R.string.infowindow_longitude)+listPoi.get(Integer.parseInt(mrk.getTitle().replace("poi", ""))).getLangtitude()+"\n");
		      	    }
		    	    else
		    	    {
				moreOptions.startAnimation(slideUp);
				moreOptions.setVisibility(View.VISIBLE);
				// These button listeners are set again on each vehicle tap, so Follow and Share
				// always act on the most recently tapped marker, mrk.
				relativeLayoutFollow.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						   // Builds a one-day window ending at the current minute. At 14:35 the
						   // dates come from DateDifference.minusDays(1) and minusDays(0), each
						   // joined with "14:35", and both are converted with DateToTimestamp.
						   SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
						   SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm",Locale.getDefault());

						   String dateminus =sdfDate.format(DateDifference.minusDays(1));
						   String datetoday =sdfDate.format(DateDifference.minusDays(0));
						   Date timeNow = new Date();
			    		       String dateNow =sdfTime.format(timeNow);
			    		       Long dt1=DateDifference.DateToTimestamp(dateminus+" "+dateNow);
			    		       Long dt2=DateDifference.DateToTimestamp(datetoday+" "+dateNow);
						Intent i= new Intent(getBaseContext(),Show_vehicle_polyline_activity.class);
						i.putExtra("idTracker", listTracking.get(Integer.parseInt(mrk.getTitle())).getIdTracker());
						i.putExtra("imei", listTracking.get(Integer.parseInt(mrk.getTitle())).getImei());
						i.putExtra("nameVehicle", listTracking.get(Integer.parseInt(mrk.getTitle())).getNameVehicle());
						i.putExtra("idVehicle", listTracking.get(Integer.parseInt(mrk.getTitle())).getIdVehicle());
						i.putExtra("dateStart",dt1);
						i.putExtra("dateFinish",dt2);
						startActivity(i);					
					}
				});

				relativeLayoutShare.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
					   Intent sendIntent = new Intent();
					   sendIntent.setAction(Intent.ACTION_SEND);
					   // Shares the same vehicle summary as the snippet below, without the
					   // address, as plain text through the system chooser for ACTION_SEND.
					   sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.infowindow_vehicle)+listTracking.get(Integer.parseInt(mrk.getTitle())).getNameVehicle()+" \n"
							   +getString(R.string.infowindow_imei)+listTracking.get(Integer.parseInt(mrk.getTitle())).getImei()+" \n"
				    				+getString(R.string.infowindow_speed)+listTracking.get(Integer.parseInt(mrk.getTitle())).getSpeed()+" KM \n"
				    				+getString(R.string.infowindow_date)+listTracking.get(Integer.parseInt(mrk.getTitle())).getDate()+"\n"
							   +getString(R.string.infowindow_latitude)+listTracking.get(Integer.parseInt(mrk.getTitle())).getLatitude()+"\n"
							   +getString(R.string.infowindow_longitude)+listTracking.get(Integer.parseInt(mrk.getTitle())).getLangtitude()+"\n");
					   sendIntent.setType("text/plain");
					   startActivity(sendIntent);
					   
					}
				});

				// The snippet is set before the address lookup, so it still shows the vehicle data
				// when getAdresse returns null.
				mrk.setSnippet(getString(R.string.infowindow_vehicle)+listTracking.get(Integer.parseInt(mrk.getTitle())).getNameVehicle()+" \n"
			   			+getString(R.string.infowindow_imei)+listTracking.get(Integer.parseInt(mrk.getTitle())).getImei()+" \n"
			   			+getString(R.string.infowindow_speed)+listTracking.get(Integer.parseInt(mrk.getTitle())).getSpeed()+" KM \n"
			   			+getString(R.string.infowindow_date)+listTracking.get(Integer.parseInt(mrk.getTitle())).getDate()+"\n"
			   			+getString(R.string.infowindow_latitude)+listTracking.get(Integer.parseInt(mrk.getTitle())).getLatitude()+"\n"
			   			+getString(R.string.infowindow_longitude)+listTracking.get(Integer.parseInt(mrk.getTitle())).getLangtitude()+"\n");

				// The address lookup runs synchronously on the UI thread during the tap. When it
				// returns an array, its first two entries are joined with a space.
				String [] adr=AdresseUtilities.getAdresse(mrk.getPosition().latitude, mrk.getPosition().longitude,getBaseContext());
				if(adr !=null)
				{
				    String address=adr[0]+" "+adr[1];
				    // Both replace calls rewrite either region name to the same text before the
				    // address is appended.
				    address=address.replace("Western Sahara","Sahara maroc");
				    address=address.replace("Sahara occidental","Sahara maroc");
				    mrk.setSnippet(mrk.getSnippet()+getString(R.string.infowindow_address)+address+" \n");
				}
		    	    }
		      	    return false;
		   	}

		});
		googleMap.setOnCameraChangeListener(new OnCameraChangeListener() 
		{
	        @Override
	        public void onCameraChange(CameraPosition pos) 
	        {
	        	// Fires after every camera change, whether it comes from the user or from the
	        	// animations started in initilizeMap.
	        	zoomStat=true;
	        	zoom=pos.zoom;
	        }
	    });
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stops the periodic refresh; a task that is already running can still reach
		// onPostExecute.
		timer.cancel();
	}

	@Override
	public void onInfoWindowClick(Marker marker) 
	{

	}

	/**
	 * Returns 1 when the whole answer was parsed and 0 on a JSONException; the lists are used only
	 * on the UI thread, in onPostExecute.
	 */
	private class ConnectToServer extends AsyncTask<URL, Integer, Integer> 
	{
		InputStream response;
		// Filled off the UI thread; onPostExecute hands them to the map once the whole answer was read.
		private List<tracking> fetchedTracking=new ArrayList<tracking>();
		private List<poi> fetchedPoi=new ArrayList<poi>();


		protected Integer doInBackground(URL... downlodUrls) 
		{

			// The launching Intent must carry idTracker and idVehicle; the request uses the same
			// two ids on every run.
			Bundle extras = getIntent().getExtras();
			String idTracker=extras.getString("idTracker");
			String idVehicle=extras.getString("idVehicle");

			ServerInteraction serverInteraction  = new ServerInteraction(ServerInteraction.C_LAST_TRACKING_SINGLE_VEHICLE);
			response=serverInteraction.getLastTrackingSingleVehicle(idTracker,idVehicle);
			streamToString ss=new streamToString(); 
			String jsonString=ss.get(response);

			JSONObject jsonTrackersObjects;
			try 
			{

				// The answer must be an object holding a "data" object and a "poi" array. A
				// missing key or a malformed value throws JSONException, which makes the result 0.
				jsonTrackersObjects = new JSONObject(jsonString);
				JSONObject jsonObjectData   = jsonTrackersObjects.getJSONObject("data");   
				JSONArray jsonObjectPOI= jsonTrackersObjects.getJSONArray("poi");


				// Acc 0 == acc stop
				fetchedTracking.add(new tracking(jsonObjectData.get("langtitude").toString(),
						jsonObjectData.get("latitude").toString(),
						jsonObjectData.get("speed").toString(),
						jsonObjectData.get("acc").toString(),
						jsonObjectData.get("date_tracking").toString(),
						jsonObjectData.get("adress").toString(),
						jsonObjectData.get("nameVehicle").toString(),
						jsonObjectData.get("imei").toString(),
						jsonObjectData.get("id_tracker").toString(),
						jsonObjectData.get("id_vehicle").toString()
						));



				for(int i=0;i<jsonObjectPOI.length();i++)
				{
					JSONObject jsonObject = jsonObjectPOI.getJSONObject(i);
					// A POI is skipped when either coordinate text contains "NaN", so no marker
					// gets a NaN position.
					if(!jsonObject.get("langitude").toString().contains("NaN") && !jsonObject.get("latitude").toString().contains("NaN") )
					{
						fetchedPoi.add(new poi(jsonObject.get("titre").toString(),
								jsonObject.get("adresse").toString(),
								jsonObject.get("langitude").toString(),
								jsonObject.get("latitude").toString()
								));
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return 0;
			}

			return 1;
		}

		protected void onPreExecute() 
		{
		}

		protected void onPostExecute(Integer result) 
		{
			progressBar.setVisibility(View.INVISIBLE);
			imageViewLoading.setVisibility(View.VISIBLE);
			if(result==0)
			{
				// A failed reload keeps the markers of the last good answer.
				Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
				return;
			}
			// The reference swap happens on the UI thread, so the background thread never changes
			// a list that the marker listeners are indexing.
			listTracking=fetchedTracking;
			listPoi=fetchedPoi;

			try 
			{
				// Catches failures that happen after the swap, such as builder.build with no
				// points or a bad coordinate, so the new lists stay in place even when the redraw
				// fails.
				initilizeMap();	

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}

	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		// activityStart here and activityStop in onStop bracket the visible period of this screen
		// for analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
