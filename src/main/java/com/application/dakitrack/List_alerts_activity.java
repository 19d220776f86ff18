/*
 * Fetches the user's alerts and lists them. onCreate starts a spinner and launches ConnectToServer
 * with the stored token. The task fills the shared list off the main thread and returns 1 or 0.
 * onPostExecute then runs on the main thread and either binds the list to
 * InteractiveArrayAdapterAlert, with a click handler that opens Details_alert_activity, or shows
 * the empty-state layout. The loading container is hidden in both cases.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.adapters.InteractiveArrayAdapterAlert;
import com.application.models.alert;
import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_alerts_activity extends Activity {
	private Context ctx;
	/**
	 * Filled only by the background task, and read by the adapter and click handler only after
	 * onPostExecute. It is therefore never touched by both threads at once.
	 */
	private List<alert> list = new ArrayList<alert>();
	private LinearLayout loadingLayout;
	private LinearLayout emptyTextView;
	private SharedPreferences loginPreferences;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.activity_alerts);

		/********** Action Bar Setup*************/
		Typeface fontFooter = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");

		// ActionBar Set Up
		TextView ActionBarTitle = (TextView) findViewById(R.id.ActionBatTitle);
		ActionBarTitle.setText(R.string.alerts_list);
		ActionBarTitle.setTypeface(fontFooter);

		RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.relativeLayoutBack);
		relativeLayoutBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Loading Image
		ImageView imgLoading = (ImageView) findViewById(R.id.imageLoading);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_360);
		imgLoading.startAnimation(animation);

		// layout
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		emptyTextView = (LinearLayout) findViewById(R.id.empty);
		// Hidden at first, and shown only when no alerts arrive.
		emptyTextView.setVisibility(View.INVISIBLE);
		// Kept for the task's onPostExecute, where "this" would refer to the task rather than the
		// activity.
		ctx = this;
		loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		// Alerts are fetched with the token that every login stores, remembered or not.
		// Falls back to an empty string when no token is stored.
		String token = loginPreferences.getString("token", "");
		new ConnectToServer().execute(token);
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

	private class ConnectToServer extends AsyncTask<String, Integer, Integer> {
		InputStream response;

		@Override
		protected Integer doInBackground(String... params) {
			// Stays 0 in three cases: the response has no "alerts" array, the array is empty, or
			// parsing fails.
			Integer success = 0;
			ServerInteraction sv = new ServerInteraction(ServerInteraction.C_ALERT);
			response = sv.getAlerts(params[0]);
			streamToString st = new streamToString();
			String sr = st.get(response);
			JSONObject oriRoot;
			try {
				oriRoot = new JSONObject(sr);

				JSONArray alerts = oriRoot.getJSONArray("alerts");
				if (alerts.length() > 0) {
					// Set before the elements are parsed. A JSONException on, say, the third of
					// five entries still returns 1, and the first two alerts are listed.
					success = 1;
					for (int i = 0; i < alerts.length(); i++) {
						JSONObject jsonObject = alerts.getJSONObject(i);
						// Each of these five fields is read with getString and trimmed. The final
						// false argument is the same for every alert.
						list.add(new alert(jsonObject.getString("Id_alerte").trim(), jsonObject.getString("Message").trim(), jsonObject.getString("Type").trim(), jsonObject.getString("Matricule").trim(), jsonObject.getString("datetracking").trim(), false));
					}
				}
			}
			catch (JSONException e1) {

			}
			return success;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Hides the loading container, and with it the spinner, whatever the result.
			loadingLayout.setVisibility(View.GONE);
			if (result == 1) {
				ArrayAdapter<alert> adapter = new InteractiveArrayAdapterAlert(ctx, list);
				ListView myListView = (ListView) findViewById(R.id.listViewSelectAlert);
				myListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Intent intent = new Intent(List_alerts_activity.this, Details_alert_activity.class);
						// idAlert is passed along with the fields the detail screen displays.
						intent.putExtra("idAlert", list.get(position).getIdAlert());
						intent.putExtra("message", list.get(position).getMessage());
						intent.putExtra("type", list.get(position).getType());
						intent.putExtra("matricule", list.get(position).getMaticule());
						intent.putExtra("dateTracking", list.get(position).getDate());
						startActivity(intent);
					}
				});
				myListView.setAdapter(adapter);
			}
			else {
				emptyTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
