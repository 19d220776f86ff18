/*
 * Runs the sign-in screen. It restores saved credentials into the form and checks that both fields
 * are filled and that the device is online. It then sends the credentials on a background
 * AsyncTask and parses the JSON reply. On success it writes the token and the trackers array into
 * the "loginPrefs" preferences, adds the credentials when the remember box is ticked, and hands
 * over to Menu_activity. Without connectivity, either in onStart or when the button is pressed, it
 * opens No_connectivity_activity and finishes itself.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.CheckConnectivity;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_activity extends Activity implements View.OnClickListener{
/**************************************************************************
* 
*  Login Activity
*  
*  This Activity permit the user to connect to his account uses credentials.
*  
***************************************************************************/
	private Button btnConnect;
	private EditText loginTxt;
	private EditText passTxt;
	private CheckBox remindeMe;
	private Intent intentNoConnectivity;
	/**
	 * Both intents are built once here and reused for every navigation from this screen.
	 */
	private Intent intentMenu;
	private SharedPreferences loginPreferences;
	/**
	 * One editor is kept for the activity's lifetime; every write in onPostExecute goes through it
	 * and is persisted by commit().
	 */
	private SharedPreferences.Editor loginPrefsEditor;
	private CheckConnectivity ConnexDetect= new CheckConnectivity(this);
	private RelativeLayout LoadingLayout;
	/**
	 * username and password are filled by onClick before the task starts. token and trackerJson
	 * are filled by doInBackground and read in onPostExecute once it finishes.
	 */
	private String username;
	private String password;
	private Boolean saveLogin;
	private String token;
	private String trackerJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_login);
	    
	    // Start rotate Image anymation on loading
	    ImageView imgLoading = (ImageView) findViewById(R.id.imageLoading);
	    imgLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_360));
	    
	    // Allow the registration link to be clickable
	    TextView link = (TextView) findViewById(R.id.linkToRegistration);
	    link.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    // View connect button in order to add an action on it
	    btnConnect= (Button) findViewById(R.id.btnConnect);
	    btnConnect.setOnClickListener(this);
	    
	    // Get Login and Password fields
	    loginTxt = (EditText) findViewById(R.id.loginText);
	    passTxt = (EditText) findViewById(R.id.passText);
	    remindeMe = (CheckBox) findViewById(R.id.RemindeMeCheckbox);
	    
	    intentNoConnectivity= new Intent(getApplicationContext(), No_connectivity_activity.class);
	    intentMenu= new Intent(getApplicationContext(), Menu_activity.class);
	    // This is the same preferences file that Menu_activity clears on log out.
	    loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginPrefsEditor = loginPreferences.edit();
		LoadingLayout = (RelativeLayout) findViewById(R.id.loadingComp);
		LoadingLayout.setVisibility(View.GONE);
		
		// Get saved login if "Remindme" has been checked previously
		saveLogin = loginPreferences.getBoolean("saveLogin", false);
		// The form is pre-filled only when an earlier successful login was saved with the box
		// ticked.
		if (saveLogin == true) {
			loginTxt.setText(loginPreferences.getString("username", ""));
			passTxt.setText(loginPreferences.getString("password", ""));
			remindeMe.setChecked(true);
		}
	}
	@Override
	public void onClick(View Myview) {
		if (Myview==btnConnect){
			// Hide soft keyboard after user input
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(loginTxt.getWindowToken(), 0);
		    
		    // Get values from EditText fields
		    username= loginTxt.getText().toString();
		    password= passTxt.getText().toString();
		    
		    // Check for required fields
		    if (username.matches("") || password.matches("")){
				Toast.makeText(getBaseContext(),R.string.required_fields, Toast.LENGTH_SHORT).show();
		    }else{
		    	// Check for Internet connectivity before logging in
		    	if(ConnexDetect.isConnectingToInternet()){ 
		    		// A new task is created on every click because an AsyncTask instance can
		    		// execute only once.
		    		new ConnectToServer().execute();
					
				}
				else{ 
					startActivity(intentNoConnectivity);
					finish();
				}
		    }
		}
	}
	@Override
	protected void onStart() {
	    super.onStart();

	    // Check for Internet connexion
	    if(!ConnexDetect.isConnectingToInternet()){
			startActivity(intentNoConnectivity);
			finish();
		}
	    
	    // Start google analytics tracking
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	  super.onStop();

	  // Stop google analytics tracking
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	// Async task to connect to server
	private class ConnectToServer extends AsyncTask<URL, Integer, Integer> {
		InputStream response;
		@Override
        protected Integer doInBackground(URL... arg0) {
            // value of doInBackground is passed to onPostExecute
			Integer success=0;
			ServerInteraction sv= new ServerInteraction(ServerInteraction.C_LOGIN);
	    	response=sv.Connect(username, password);
	    	streamToString stream = new streamToString();
	    	String jsonString= stream.get(response);
			try {
				// The reply is expected to look like
				// {"data":{"success":true,"token":...,"trackers":[...]}}. A missing key or
				// non-JSON text throws JSONException and yields 2.
				JSONObject json = new JSONObject(jsonString);
				JSONObject data = json.getJSONObject("data");

	    		/* Checks if user connection successfull value is true */
		        if (data.getBoolean("success") == true) {

	        		// Keep token and trackers for the menu
	            	token=data.getString("token");
	            	// The array is turned back into a JSON string so it fits in a preferences
	            	// string entry.
	            	trackerJson = data.getJSONArray("trackers").toString();
	        		success=1;
		        }
			}catch (JSONException e) {
				success=2;
				Log.e("Error message : ", ""+e.getMessage());
			 }
			Log.e("Success Value = ", ""+success);
			return success;
        }

        @Override
        protected void onPreExecute() {
        	 LoadingLayout.setVisibility(View.VISIBLE);
             // Because the visible overlay is clickable, it consumes taps, so the form beneath
             // cannot be pressed again while the request runs.
             LoadingLayout.setClickable(true);
        }
	
		@Override
        protected void onPostExecute(Integer result) {
			LoadingLayout.setVisibility(View.INVISIBLE);
			switch (result) {
			case 0:
				// username and password do not match
				Toast.makeText(getApplicationContext(),R.string.login_pass_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// clear() removes every key, including any earlier token, so it must run before
				// the token is written below. Example: if the box is unticked on a later login,
				// the saved username, password and saveLogin flag are wiped, and only token and
				// trackers remain.
				if(remindeMe.isChecked()){
					loginPrefsEditor.putBoolean("saveLogin", true);
		     		loginPrefsEditor.putString("username", username);
		     		loginPrefsEditor.putString("password", password);
		    		loginPrefsEditor.commit();
	        	}
	        	else{
	        		loginPrefsEditor.clear();
	        		loginPrefsEditor.commit();
	        	}
				// Store token and trackers info for the menu activity
	        	loginPrefsEditor.putString("token", token);
	    		loginPrefsEditor.putString("trackers", trackerJson);
	    		loginPrefsEditor.commit();
				// Finishing here means Back from the menu does not return to this form.
				startActivity(intentMenu);
				finish();
				break;
			case 2:
				// Json or server error
				Toast.makeText(getApplicationContext(),R.string.error_server, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
        }
	}

}
