/*
 * Displays one alert's message, type, matricule and tracking date. All four are read from the
 * intent extras that the alert list puts when a row is tapped, and tapping the back area closes
 * the screen.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class Details_alert_activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_alert);

		// The font is loaded from assets on each creation and applied only to the title.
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

		Intent intent = getIntent();
		final String message = intent.getStringExtra("message");
		// The type extra must be present and non-empty, because its first character is uppercased
		// with substring below.
		final String type = intent.getStringExtra("type");
		final String matricule = intent.getStringExtra("matricule");
		final String dateTracking = intent.getStringExtra("dateTracking");

		TextView messageTxt = (TextView) findViewById(R.id.MessageTxt);
		TextView typeTxt = (TextView) findViewById(R.id.typeAlertTxt);
		TextView matriculeTxt = (TextView) findViewById(R.id.matriculeTxt);
		TextView dateTrackingTxt = (TextView) findViewById(R.id.dateTrackingTxt);

		messageTxt.setText(message);
		// Capitalizes only the first letter, so "overspeed" is shown as "Overspeed".
		typeTxt.setText(type.substring(0, 1).toUpperCase(Locale.getDefault()) + type.substring(1));
		matriculeTxt.setText(matricule);
		dateTrackingTxt.setText(dateTracking);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts and stops analytics tracking in step with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
