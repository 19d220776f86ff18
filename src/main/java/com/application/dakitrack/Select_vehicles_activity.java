/*
 * Shows every stored tracker in a checkable grid and opens a map for the checked, subscribed
 * vehicles. getModel parses the "trackers" JSON array from "loginPrefs" into the list field and
 * returns that same list object to the adapter. The select-all box writes the selection flags on
 * those items, and the show-in-map click reads them. With one qualifying vehicle, the
 * single-vehicle map opens with its tracker and vehicle ids; with several, the multi-vehicle map
 * gets only the tracker ids.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.adapters.InteractiveArrayAdapterVehicles;
import com.application.models.vehicle;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_vehicles_activity extends Activity {  
	private List<vehicle> list = new ArrayList<vehicle>();
	 
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.activity_select_vehicles_gridview);
	    
	    
	    /* Footer ActionBar */
        Typeface fontFooter = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        TextView ActionBarTitle=(TextView)findViewById(R.id.ActionBatTitle);
        ActionBarTitle.setText(R.string.select_vehicles);
        ActionBarTitle.setTypeface(fontFooter);   
	    
        /* go back */
        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.relativeLayoutBack);
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
	    
	    
	    final ArrayAdapter<vehicle> adapter = new InteractiveArrayAdapterVehicles(this, getModel());
	    final GridView myListView = (GridView) findViewById(R.id.listViewSelectVehicles);
	    myListView.setAdapter(adapter);
	    
	    RelativeLayout showInmap= (RelativeLayout)findViewById(R.id.relativeLayoutShowMarkInMap);
	    showInmap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only items both selected and subscribed count. For example, three checked
				// vehicles with one unsubscribed give selected_item 2 and open the multi-vehicle
				// screen.
				int selected_item=0;
				ArrayList<String> data = new ArrayList<String>();
		        for (int i = 0; i < list.size(); i++) {
		          if ((list.get(i)).isSelected() && (list.get(i)).isSubscribed()) {
		            data.add((list.get(i)).getIdTracker());
		            selected_item++;
		          }
		        }
		        if(selected_item<1){
				Toast.makeText(getApplicationContext(),R.string.at_least_one, Toast.LENGTH_SHORT).show();
				}else if(selected_item==1){
					Intent intentSingle= new Intent(Select_vehicles_activity.this,Show_single_vehicle_mark_activity.class);
						
					// Rescans for the one match; since selected_item is 1, exactly one item
					// passes, so each extra is written once.
					for (int i = 0; i < list.size(); i++) {
					    if ((list.get(i)).isSelected() && (list.get(i)).isSubscribed()) {
					        intentSingle.putExtra("idTracker",  (list.get(i)).getIdTracker());
					        intentSingle.putExtra("idVehicle",  (list.get(i)).getIdVehicle());
					    }
					}
					
	
					
	        		startActivity(intentSingle);
	        		
				}else{
	                Intent intent = new Intent(Select_vehicles_activity.this, Show_vehicles_mark_activity.class);
	                intent.putExtra("idTrackers", data); 
	                startActivity(intent); 
				}

		          	 
			}
		});		    

	    
	    
		// Sets the flag on every vehicle, subscribed or not, then calls notifyDataSetChanged so
		// the grid redraws from the updated flags.
		CheckBox selectAllCheckBox= (CheckBox)findViewById(R.id.selectAll);
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		   @Override
		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			   for (int i = 0; i < list.size(); i++) {
			   if(isChecked){
				   (list.get(i)).setSelected(true);				   
			   }else{
				   (list.get(i)).setSelected(false);				   
			   } 
			   
			   }
			   adapter.notifyDataSetChanged();
		   }
		});
	    
	}
	/**
	 * Keeps every entry; a JSON-null idAbonnement only marks it unsubscribed. Matricule falls back
	 * to imei when null and is trimmed. A JSONException from an empty or malformed string, or a
	 * missing key, is printed and stops parsing with the entries added so far. Entries are
	 * appended to list, so a repeated call duplicates them.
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
				boolean isSubsribed=true;
				
				if(jsonObject.get("Matricule").equals(null)){
					Matricule=jsonObject.get("imei").toString().trim();
				}else{
					Matricule=jsonObject.get("Matricule").toString().trim();
				}
				
				if(jsonObject.get("idAbonnement").equals(null)){
					isSubsribed=false;
				}
					
				String imei=jsonObject.get("imei").toString();
				String id_vehicle=jsonObject.get("vehicule").toString();
				String id_tracker=jsonObject.get("id_trackeur").toString();
				list.add(get(Matricule,imei,isSubsribed,id_tracker,id_vehicle));
				
				  // Logs the array length once per parsed entry, at error level.
				  Log.e("jsonTrackersArray length",""+jsonTrackersArray.length());
			}

				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		

		 return list;
	} 
	
	private vehicle get(String Matricule, String imei,boolean isSubsribed,String id_tracker,String id_vehicle) {
	    return new vehicle(Matricule, imei,isSubsribed,id_tracker,id_vehicle);
	}
	
    @Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}	
}
