/*
 * Lets the user pick one subscribed vehicle and a start and finish date and time, then opens
 * Show_vehicle_polyline_activity with them. getModel parses the tracker JSON array stored under
 * "trackers" in "loginPrefs" into the list behind the spinner. A spinner selection copies that
 * vehicle's ids into fields, and the picker methods write into the four date and time text views.
 * The show-in-map click reads both and launches only if the range is positive and no longer than
 * three days.
 */
package com.application.dakitrack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.adapters.SpinnerAdapter;
import com.application.models.vehicle;
import com.torranor.utilities.DateDifference;
import com.torranor.utilities.DatePickerFragment;
import com.torranor.utilities.TimePickerFragment;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_vehicle_activity extends FragmentActivity {
	private List<vehicle> spinnerList = new ArrayList<vehicle>();
	Spinner spinner;	
	public  RelativeLayout dateStartBtn,dateFinishBtn,timeStartBtn,timeFinishBtn;
	/**
	 * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259200000.
	 */
	public static final long TIMESTAMP_3_DAYS = 259200000;
	public TextView dateStartTxt,dateFinishTxt,timeStartTxt,timeFinishTxt; 
	/**
	 * Ids of the spinner's current vehicle; they stay null until onItemSelected runs and are
	 * passed as extras as they are.
	 */
	private String idTracker,imei,nameVehicle,idVehicle;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        
        /* Footer ActionBar */
        Typeface fontFooter = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");        
        TextView ActionBarTitle=(TextView)findViewById(R.id.ActionBatTitle);
        ActionBarTitle.setText(R.string.select_vehicle);
        ActionBarTitle.setTypeface(fontFooter);      
 
        /* go back */
        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.relativeLayoutBack);
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
      
	    spinner = (Spinner) findViewById(R.id.spinner1);
	    // getModel fills spinnerList before the adapter is built; an empty or unreadable
	    // preference gives an empty spinner.
	    ArrayAdapter<vehicle> adapter = new SpinnerAdapter(this, getModel());
	    spinner.setAdapter(adapter);
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	      @Override
	      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        // The four fields are overwritten on each selection, so they follow the latest choice.
	        vehicle _vehicle= (vehicle) spinner.getSelectedItem();
	        idTracker=_vehicle.getIdTracker();
            imei=_vehicle.getImei();
            nameVehicle=_vehicle.getName();
            idVehicle=_vehicle.getIdVehicle();

	      }

	      @Override
	      public void onNothingSelected(AdapterView<?> parent) {
	      }
	    });	    
			
		
		dateStartTxt=(TextView)findViewById(R.id.dateStartTxt);
		dateFinishTxt=(TextView)findViewById(R.id.dateFinishTxt);
		timeStartTxt=(TextView)findViewById(R.id.timeStartTxt);
		timeFinishTxt=(TextView)findViewById(R.id.timeFinishTxt);
		
		// The click handler joins these texts as "dd-MM-yyyy HH:mm" strings for
		// DateDifference.DateToTimestamp, so changing a pattern changes what it receives.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
		
		// Defaults: start date is the formatted minusDays(1) result, finish date minusDays(0), and
		// both times are the current time.
		String minusDay=dateFormat.format(DateDifference.minusDays(1));
		String currentDay=dateFormat.format(DateDifference.minusDays(0));	
		String currentTime=timeFormat.format(new Date());
		
		dateStartTxt.setText(minusDay);
		dateFinishTxt.setText(currentDay);

		dateStartBtn=(RelativeLayout)findViewById(R.id.dateStartBtn);
		dateFinishBtn=(RelativeLayout)findViewById(R.id.dateFinishBtn);
		timeStartBtn=(RelativeLayout)findViewById(R.id.timeStartBtn);
		timeFinishBtn=(RelativeLayout)findViewById(R.id.timeFinishBtn);
			
		timeStartTxt.setText(currentTime);
		timeFinishTxt.setText(currentTime);	

		
		RelativeLayout showInMapRl= (RelativeLayout)findViewById(R.id.relativeLayoutShowPolylineInMap);
		showInMapRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Long dt1,dt2; 

				// Timestamps are rebuilt from the visible text at click time, so picker changes
				// are included.
				dt1=DateDifference.DateToTimestamp(dateStartTxt.getText()+" "+timeStartTxt.getText());
				dt2=DateDifference.DateToTimestamp(dateFinishTxt.getText()+" "+timeFinishTxt.getText());

				
				// A finish equal to or before the start is rejected. A difference of exactly
				// TIMESTAMP_3_DAYS passes because the upper check is strictly greater: 10:00 to
				// 10:00 three days later launches, but 10:01 on the finish is refused.
				if((dt2 - dt1)<=0){
					Toast.makeText(getBaseContext(), R.string.error_date_time, Toast.LENGTH_SHORT).show();
				}else if((dt2 - dt1)>TIMESTAMP_3_DAYS){
					Toast.makeText(getBaseContext(), "Max 3 days ", Toast.LENGTH_SHORT).show();
				}else{
				 	Intent i=new Intent(getBaseContext() ,Show_vehicle_polyline_activity.class);
					i.putExtra("idTracker", idTracker);
					i.putExtra("imei", imei);
					i.putExtra("nameVehicle", nameVehicle);
					i.putExtra("idVehicle", idVehicle);
					i.putExtra("dateStart", dt1);
					i.putExtra("dateFinish", dt2);
					 	startActivity(i);
				}
				
			}
		});	
		
    }	
    
	/**
	 * Adds a vehicle only for entries whose idAbonnement is not JSON null, all marked subscribed,
	 * with Matricule falling back to imei when null. org.json gives JSONObject.NULL for null
	 * values, and JSONObject.NULL.equals(null) is true. An empty or malformed string, or a missing
	 * key, throws JSONException, which is printed and ends parsing with the entries added so far.
	 */
	private List<vehicle> getModel() {
		
		/*
		 * get the trackersJsonArray that has been saved in sharedPreferences
		 * */	
		SharedPreferences sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		String trackersJsonArray=sharedPreferences.getString("trackers", "");

		try {    	    		    	 
			JSONArray jsonTrackersArray = new JSONArray(trackersJsonArray); 
			
			for (int i = 0; i < jsonTrackersArray.length(); i++) {
				JSONObject jsonObject = jsonTrackersArray.getJSONObject(i);
				String Matricule;
				
				
				if(!jsonObject.get("idAbonnement").equals(null)){
					
					if(jsonObject.get("Matricule").equals(null)){
						Matricule=jsonObject.get("imei").toString();
					}else{
						Matricule=jsonObject.get("Matricule").toString();
					}
					
					String id_vehicle=jsonObject.get("vehicule").toString();
					String imei=jsonObject.get("imei").toString();
					String id_tracker=jsonObject.get("id_trackeur").toString();
					boolean isSubsribed=true;
					
					spinnerList.add(new vehicle(Matricule, imei, isSubsribed,id_tracker,id_vehicle));
				 }	
		
			}

				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
        return spinnerList;

	} 
 
	
    
    /**
     * Points the date picker at the text view for the tapped button; for any other view it opens
     * with no target set.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();

        if (v == dateFinishBtn) {
        	((DatePickerFragment) newFragment).setDateToTextView(dateFinishTxt);
        }else if(v == dateStartBtn){
        	((DatePickerFragment) newFragment).setDateToTextView(dateStartTxt);
        }

        newFragment.show(getSupportFragmentManager(), "datePicker1");

    }
    
    
    /**
     * Does the same as showDatePickerDialog for the two time text views.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        
        if (v == timeFinishBtn) {
        	((TimePickerFragment) newFragment).setTimeToTextView(timeFinishTxt);
        }else if(v == timeStartBtn){
        	((TimePickerFragment) newFragment).setTimeToTextView(timeStartTxt);
        }

        newFragment.show(getSupportFragmentManager(), "timePicker1");
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Reports start and stop to EasyTracker; the calls in onStart and onStop are paired.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}    

}
