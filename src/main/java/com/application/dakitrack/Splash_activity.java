/*
 * Decides the first screen at launch. Without a connection it opens the no-connectivity screen.
 * With a saved login it checks the stored session on the server and opens the menu or the login
 * screen. Otherwise it waits SPLASH_TIME milliseconds before opening the advertisement screen.
 * Each branch finishes this activity so Back does not return to it.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.CheckConnectivity;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_activity extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME = 3000;

	/**
	 * Read from "loginPrefs"; false when the flag was never saved.
	 */
	private Boolean saveLogin;
	private SharedPreferences loginPreferences;
	
	// internet detector
    private CheckConnectivity ConnexDetect = new CheckConnectivity(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Check internet conntexion if no active intent no connectivity activity
		if (!ConnexDetect.isConnectingToInternet()) {
			Intent i = new Intent(getApplicationContext(), No_connectivity_activity.class);
			startActivity(i);
			finish();
		} else {
			// check data save of log
			loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
			saveLogin = loginPreferences.getBoolean("saveLogin", false);
			// Sends the stored token, username and password, in that order, to the session check.
			if (saveLogin) {
				// check the saved session
				new ConnectToServer()
						.execute(loginPreferences.getString("token", ""), loginPreferences.getString("username", ""), loginPreferences.getString("password", ""));
			} else {
				// Delays the advertisement screen by SPLASH_TIME, 3000 ms, so the splash layout
				// stays on screen for three seconds.
				new Handler().postDelayed(new Runnable() {
					/*
					 * Showing splash screen with a timer.
					 */

					@Override
					public void run() {
						// This method will be executed once the timer is over
						// Start the advertisement activity
						Intent i = new Intent(Splash_activity.this,
								Advertisement_activity.class);
						startActivity(i);

						// close this activity
						finish();
					}
				}, SPLASH_TIME);
			}
		}
	}
	
	// Connect To Server for check current sesion
	private class ConnectToServer extends AsyncTask<String, Integer, Integer> {
		InputStream response;

		@Override
		protected Integer doInBackground(String... value) {

			// Result codes read by onPostExecute: 1 valid session, 0 rejected, 2 unreadable
			// answer.
			Integer success = 0;

			ServerInteraction sv = new ServerInteraction(ServerInteraction.C_CHECK_SESSION);
			response = sv.checkSession(value[0], value[1], value[2]);

			streamToString stream = new streamToString();
			String jsonString = stream.get(response);

			try {
				JSONObject reader = new JSONObject(jsonString);

				// A missing "data" object or "success" flag throws JSONException and so yields 2,
				// the same as malformed text.
				JSONObject data = reader.getJSONObject("data");

				// on success return
				if (data.getBoolean("success")) 
					success = 1;
				else 
					success = 0;
			} catch (JSONException e) {
				// Server error
				success = 2;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each case finishes the splash screen; only a rejected session shows a toast and then
			// opens the login screen.
			switch (result) {
			case 1: // everything is good connect to Menu
				startActivity(new Intent(getBaseContext(), Menu_activity.class));

				finish();
				break;
			case 0: // Error login or password not correct
				Toast.makeText(getApplicationContext(), R.string.login_pass_incorrect, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getBaseContext(), Login_activity.class));
				finish();
				break;
			case 2: // error server
				Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
				// On a server error no next screen is started, so finishing here leaves this
				// activity's task with nothing on screen.
				finish();
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop calls are kept in onStart and onStop so each visible period is
		// counted once.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
