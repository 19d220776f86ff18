/*
 * Shows one vehicle's tracked route for a time window on a Google map, together with points of
 * interest. onCreate fills the vehicle labels from the intent extras, wires the back and map-type
 * buttons, fills three tables of direction icons and then starts ConnectToServer. That task
 * fetches and parses JSON on a background thread into listTracking and listPoi. Back on the main
 * thread it calls initilizeMap, which draws a marker for every point, joins the tracking points
 * into one polyline and moves the camera to fit them all. The icon tables must be filled before
 * initilizeMap reads them, and starting the task last in onCreate ensures this.
 */
package com.application.dakitrack;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.adapters.myInfoWindowAdapter;
import com.application.models.poi;
import com.application.models.tracking;
import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the info-window click listener for every marker added in initilizeMap; the handler
 * below does nothing.
 */
public class Show_vehicle_polyline_activity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener {
/**
 * Stays null until initilizeMap runs, which is why the map-type buttons check it before use.
 */
private GoogleMap googleMap;
InputStream response;

private Bundle extras;
/**
 * Filled by doInBackground and read by initilizeMap only after onPostExecute; list order follows
 * the JSON "data" array and is the order of the polyline's vertices.
 */
private List<tracking> listTracking=new ArrayList<tracking>();
private List<poi> listPoi=new ArrayList<poi>();

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_show_vehicle_polyline);
	// Bundle.getLong returns 0 for a missing key, so absent dates reach the server as 0.
	extras=getIntent().getExtras();

	progressBar=(ProgressBar)findViewById(R.id.progressBarShowVehicles);
	imageViewLoading=(ImageView)findViewById(R.id.imageViewLoading);
	// Shown again in onPostExecute, whether the download succeeded or failed.
	imageViewLoading.setVisibility(View.INVISIBLE);

	TextView nameVehicleTextView=(TextView)findViewById(R.id.nameVehicleTxt);
	nameVehicleTextView.setText(extras.getString("nameVehicle"));

	TextView imeiVehicleTextView=(TextView)findViewById(R.id.imeiVehicleTxt);
	imeiVehicleTextView.setText(extras.getString("imei"));

	relativeLayoutBackTitle=(RelativeLayout)findViewById(R.id.relativeLayoutBackTitle);
	relativeLayoutTerrainMode=(RelativeLayout)findViewById(R.id.RelativeLayoutTerrainMode);
	relativeLayoutSatelliteMode=(RelativeLayout)findViewById(R.id.RelativeLayoutSatelliteMode);

	// set button listener
	
	relativeLayoutBackTitle.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view)
		{
			finish();
		}                    
	}
	);
	// The "terrain" button switches to MAP_TYPE_NORMAL, not MAP_TYPE_TERRAIN.
	relativeLayoutTerrainMode.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view)
			{
			if (googleMap !=null) {googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);}
			}                    
		}
	);
	relativeLayoutSatelliteMode.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view)
		{
			if (googleMap !=null) {googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);}				
		}                    
	}
	);
	
	// direction icons

	imageArrow[0] = R.drawable.fleche0;
	// All three tables are indexed by Math.round(bearing / 45): bearing 100 gives 2.22, so slot 2;
	// bearing 22.5 gives 0.5, which rounds up to slot 1; bearings 0 and 360 land in slots 0 and 8.
	imageArrow[1] = R.drawable.fleche1;
	imageArrow[2] = R.drawable.fleche2;
	imageArrow[3] = R.drawable.fleche3;
	imageArrow[4] = R.drawable.fleche4;
	imageArrow[5] = R.drawable.fleche5;
	imageArrow[6] = R.drawable.fleche6;
	imageArrow[7] = R.drawable.fleche7;
	imageArrow[8] = R.drawable.fleche8;

	// Used for points whose acc value is "Acc stop" or "0".
	imageArrowA[0] = R.drawable.fleche_a_0;
	imageArrowA[1] = R.drawable.fleche_a_1;
	imageArrowA[2] = R.drawable.fleche_a_2;
	imageArrowA[3] = R.drawable.fleche_a_3;
	imageArrowA[4] = R.drawable.fleche_a_4;
	imageArrowA[5] = R.drawable.fleche_a_5;
	imageArrowA[6] = R.drawable.fleche_a_6;
	imageArrowA[7] = R.drawable.fleche_a_7;
	imageArrowA[8] = R.drawable.fleche_a_8;

	// Used for points whose acc value is "Acc start" or "1" and whose speed is at most 1.
	imageArrowC[0] = R.drawable.fleche_c_0;
	imageArrowC[1] = R.drawable.fleche_c_1;
	imageArrowC[2] = R.drawable.fleche_c_2;
	imageArrowC[3] = R.drawable.fleche_c_3;
	imageArrowC[4] = R.drawable.fleche_c_4;
	imageArrowC[5] = R.drawable.fleche_c_5;
	imageArrowC[6] = R.drawable.fleche_c_6;
	imageArrowC[7] = R.drawable.fleche_c_7;
	imageArrowC[8] = R.drawable.fleche_c_8;
	
	// Called with no URLs; doInBackground reads everything it needs from extras.
	new ConnectToServer().execute();
}

/**
 * Any exception thrown here is caught and printed by onPostExecute, so a bad coordinate string
 * leaves the markers drawn so far on the map. With no points at all, LatLngBounds.Builder.build
 * throws IllegalStateException and the camera does not move.
 */
private void initilizeMap()
{
	if (googleMap == null) {
	googleMap=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapf)).getMap();

		// check if map is created successfully or not
		if (googleMap == null) {Toast.makeText(getApplicationContext(),getString(R.string.error_loading_map), Toast.LENGTH_SHORT).show();}
	}
	googleMap.getUiSettings().setRotateGesturesEnabled(false);
	// Removes earlier markers and polylines before the lists are redrawn.
	googleMap.clear();
	LatLngBounds.Builder boundsBuilder=new LatLngBounds.Builder();	// set bounds
	PolylineOptions rectOptions=new PolylineOptions();// create polyline
	// add poi into map if exists
	for (int i=0;i<listPoi.size();i++)
		{
		MarkerOptions options=new MarkerOptions();
		// Coordinates arrive as strings and are parsed here; a non-numeric value throws
		// NumberFormatException.
		options.position(new LatLng(Double.parseDouble(listPoi.get(i).getLatitude()),Double.parseDouble(listPoi.get(i).getLangtitude())));
		options.snippet(""+getString(R.string.infowindow_title)+listPoi.get(i).getTitle()+"\n"+getString(R.string.infowindow_address)+listPoi.get(i).getAdresse()+"\n"+getString(R.string.infowindow_latitude)+listPoi.get(i).getLatitude()+"\n"+getString(R.string.infowindow_longitude)+listPoi.get(i).getLangtitude()+"\n");
		boundsBuilder.include(options.getPosition());
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
		// Set again on every iteration; each call replaces the previous adapter and listener.
		googleMap.setInfoWindowAdapter(new myInfoWindowAdapter(getLayoutInflater())); // change the layout of infowindow
		googleMap.setOnInfoWindowClickListener(this); // listener on click infowindow
		googleMap.addMarker(options);// add marker in to map
		}
	// add marker for each coordinate in to map
	for (int i=0;i<listTracking.size();i++)
		{
		// polyline points
		rectOptions.add(new LatLng((Double.parseDouble(listTracking.get(i).getLatitude())),Double.parseDouble(listTracking.get(i).getLangtitude())));
		MarkerOptions options=new MarkerOptions();
		options.position(new LatLng(Double.parseDouble(listTracking.get(i).getLatitude()),Double.parseDouble(listTracking.get(i).getLangtitude())));
		options.snippet(""+getString(R.string.infowindow_speed)+listTracking.get(i).getSpeed()+" KM \n"+getString(R.string.infowindow_date)+listTracking.get(i).getDate()+"\n"+getString(R.string.infowindow_temperature)+listTracking.get(i).getTemperature()+"\n"+getString(R.string.infowindow_latitude)+listTracking.get(i).getLatitude()+"\n"+getString(R.string.infowindow_longitude)+listTracking.get(i).getLangtitude()+"\n");
		// add bounds
		boundsBuilder.include(options.getPosition());
		// get the index of arrow in array of images 
		long bearingPosition=Math.round((Double.parseDouble(listTracking.get(i).getBearing())/45));	
		// set image with commande or acc or speed
		if (listTracking.get(i).getCommand().equalsIgnoreCase("ACCStart")) {options.icon(BitmapDescriptorFactory.fromResource(R.drawable.acc_start));}
		else
			{
			if (listTracking.get(i).getCommand().equalsIgnoreCase("battery")) {options.icon(BitmapDescriptorFactory.fromResource(R.drawable.battery));}
			else
				{
				if ((listTracking.get(i).getAcc().equalsIgnoreCase("Acc stop"))||(listTracking.get(i).getAcc().equalsIgnoreCase("0")))	{options.icon(BitmapDescriptorFactory.fromResource(imageArrowA[(int) bearingPosition]));}	
				else
					{
					if (((listTracking.get(i).getAcc().equalsIgnoreCase("Acc start"))||(listTracking.get(i).getAcc().equalsIgnoreCase("1"))))
						{
						// For example, acc "1" with speed "0.5" gives imageArrowC, while speed
						// "12" gives imageArrow.
						if (Double.parseDouble(listTracking.get(i).getSpeed())<=1)	{options.icon(BitmapDescriptorFactory.fromResource(imageArrowC[(int) bearingPosition]));}
						else	{options.icon(BitmapDescriptorFactory.fromResource(imageArrow[(int) bearingPosition]));}
						}
					else	{options.icon(BitmapDescriptorFactory.fromResource(imageArrow[(int) bearingPosition]));}
					}
				}
 			}
			googleMap.setInfoWindowAdapter(new myInfoWindowAdapter(getLayoutInflater())); // change the layout of infowindow
			googleMap.setOnInfoWindowClickListener(this); // listener on click infowindow
			googleMap.addMarker(options); // add marker in map
		}
	// draw polyline
	Polyline pol=googleMap.addPolyline(rectOptions); 
	// A 32-bit ARGB colour, with the alpha in the top byte.
	pol.setColor(0x8081D100);
	// screen size
	Display display=getWindowManager().getDefaultDisplay();
	// The full screen size is passed to newLatLngBounds, so the camera update does not depend on
	// the map view having been laid out.
	int width=display.getWidth();
	int height=display.getHeight();
	// build bounds of marker
	LatLngBounds bounds=boundsBuilder.build();
	// moving camera to fit all markers
	int padding=20;
	// Fits every POI and tracking point, keeping a 20-pixel margin on each side.
	CameraUpdate cu=CameraUpdateFactory.newLatLngBounds(bounds,width,height,padding);
	// map padding
	googleMap.setPadding(0,60,0,0);
	// disable rotating gesture
	googleMap.getUiSettings().setRotateGesturesEnabled(false);
	// animating camera
	googleMap.animateCamera(cu);
}

// menu bar

private RelativeLayout relativeLayoutBackTitle;
private RelativeLayout relativeLayoutTerrainMode;
private RelativeLayout relativeLayoutSatelliteMode;

// image loading
private ProgressBar progressBar;
private ImageView imageViewLoading;

// direction icons.
private int imageArrow[]=new int[9];
private int imageArrowA[]=new int[9];
private int imageArrowC[]=new int[9];

@Override
protected void onResume()
{
	super.onResume();
}

@Override
public void onInfoWindowClick(Marker marker)
{
}

/**
 * Returns 1 when both JSON arrays were read and 0 on JSONException; onPostExecute branches on that
 * value.
 */
private class ConnectToServer extends AsyncTask<URL,Integer,Integer>
{
	InputStream response;
	@Override
	protected Integer doInBackground(URL...aparams)
	{
		// retrieve information from extras
		String idTracker=extras.getString("idTracker");
		String idVehicle=extras.getString("idVehicle");
		Long dateStart=extras.getLong("dateStart");
		Long dateFinish=extras.getLong("dateFinish");
		Log.i("ID tracker",""+idTracker);
		Log.i("ID vehicule",""+idVehicle);
		Log.i("Date start",""+dateStart);
		Log.i("Date finish",""+dateFinish);
		
		// reteive polyline
		
		ServerInteraction serverInteraction=new ServerInteraction(ServerInteraction.C_POLYLINE);
		// The server request runs here, off the main thread.
		response=serverInteraction.getPolylineTracking(idTracker, idVehicle, dateStart,dateFinish);
		streamToString stream=new streamToString();
		String jsonString=stream.get(response);
		try
		{
			// retrieve data from json
			JSONObject jsonTrackersObjects=new JSONObject(jsonString);
			// Both "data" and "poi" are read before either loop, so if either key is missing,
			// nothing is added and 0 is returned.
			JSONArray jsonObjectData=jsonTrackersObjects.getJSONArray("data");
			// retrieve poi from json
			JSONArray jsonObjectPOI=jsonTrackersObjects.getJSONArray("poi");
			
			
			for (int i=0;i<jsonObjectData.length();i++)
			{
				JSONObject jsonObject=jsonObjectData.getJSONObject(i);
				// Every field is stored as its string form; the sixth constructor argument is
				// always an empty string.
				listTracking.add(new tracking(jsonObject.get("langtitude").toString(),jsonObject.get("latitude").toString(),jsonObject.get("speed").toString(),jsonObject.get("acc").toString(),jsonObject.get("datetracking").toString(),"",jsonObject.get("commande").toString(),jsonObject.get("bearing").toString(),jsonObject.get("temperature").toString())) ;
			}
			for (int i=0;i<jsonObjectPOI.length();i++)
			{
				JSONObject jsonObject=jsonObjectPOI.getJSONObject(i);
				listPoi.add(new poi(jsonObject.get("titre").toString(),jsonObject.get("adresse").toString(),jsonObject.get("langitude").toString(),jsonObject.get("latitude").toString()));
			}
		}
		catch (JSONException e)	{e.printStackTrace(); return 0;}
		return 1;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Runs on the main thread after doInBackground, for both results.
		progressBar.setVisibility(View.INVISIBLE);
		imageViewLoading.setVisibility(View.VISIBLE);
		// On failure the method returns before initilizeMap, so the map keeps its default view.
		if (result==0) {Toast.makeText(getApplicationContext(),R.string.error_server,Toast.LENGTH_SHORT).show(); return;}
		try	{initilizeMap();}	catch (Exception e)	{e.printStackTrace();}		
	}
}

@Override
protected void onStart()
	{
	super.onStart();
	// Paired with activityStop in onStop so that the analytics tracker sees each visible period of
	// this screen.
	EasyTracker.getInstance(this).activityStart(this);
	}

@Override
public void onStop()
	{
	super.onStop();
	EasyTracker.getInstance(this).activityStop(this);
	}
}
