/*
 * Shows the main menu. It loads one font from assets and applies it to the title and item labels,
 * then wires a back area and four menu rows to click handlers. Three rows open other activities on
 * top of this one. The fourth logs out by wiping the "loginPrefs" file that Login_activity fills
 * and then closes the menu. Analytics tracking starts in onStart and stops in onStop.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class Menu_activity extends Activity{
/**************************************************************************
* 
*  Menu Activity
*  
*  This Activity permit the user to navigate through the application
*  and choose between its features
*  
***************************************************************************/

	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_menu);
	    // The font is loaded once and shared by all six text views styled below.
	    Typeface fontFooter = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
	    TextView menuTitle = (TextView) findViewById(R.id.textViewMenuTitle);
	    TextView ActionBarTitle = (TextView) findViewById(R.id.ActionBatTitle);
	    TextView menu1 = (TextView) findViewById(R.id.txt1);
	    TextView menu2 = (TextView) findViewById(R.id.txt2);
	    TextView menu3 = (TextView) findViewById(R.id.txt3);
	    TextView menu4 = (TextView) findViewById(R.id.txt4);
	    ActionBarTitle.setText(R.string.app_name);
	    ActionBarTitle.setTypeface(fontFooter);
		menu1.setTypeface(fontFooter);
		menu2.setTypeface(fontFooter);
		menu3.setTypeface(fontFooter);
		menu4.setTypeface(fontFooter);
		menuTitle.setTypeface(fontFooter);
		
	    RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.relativeLayoutBack);
		RelativeLayout menuItem1 = (RelativeLayout) findViewById(R.id.relativeLayoutMenuItem1);
		RelativeLayout menuItem2 = (RelativeLayout) findViewById(R.id.relativeLayoutMenuItem2);
		RelativeLayout menuItem3 = (RelativeLayout) findViewById(R.id.relativeLayoutMenuItem3);
		RelativeLayout menuItem4 = (RelativeLayout) findViewById(R.id.relativeLayoutMenuItem4);
		
		/* Close this Activity */
	    relativeLayoutBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
	    /* Go to Vehicle select Activity (multiple choice) */
		menuItem1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
	    		// The menu stays on the back stack, so Back from the opened screen returns here.
	    		Intent i = new Intent(getBaseContext(), Select_vehicles_activity.class);
	    		startActivity(i);
			}
		});
		
		/* Go to Vehicle select Activity (single choice) */
		menuItem2.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
	    		Intent i = new Intent(getBaseContext(), Select_vehicle_activity.class);
	    		startActivity(i);
			}
		});
		
		/* Go to Alert list Activity */
		menuItem3.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				startActivity(new Intent(getBaseContext(), List_alerts_activity.class));
			}
		});
		
		/* Log Out */
		menuItem4.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				// Clearing Login info then exiting this activity
				loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		   		loginPrefsEditor = loginPreferences.edit();
		   		loginPrefsEditor.clear();
	    		loginPrefsEditor.commit();
				// finish() only closes the menu; it starts no login screen itself.
				finish();
			}
		});
	}
	@Override
	protected void onStart() {
	    super.onStart();

	    // Start google analytics tracking
	    EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
	  super.onStop();

	  // Stop google analytics tracking
	  EasyTracker.getInstance(this).activityStop(this);
	}

}
