/*
 * Shows a three-page walkthrough with a step indicator, plus buttons that open the login screen or
 * an external page. The pager adapter builds each page on demand: page 0 holds an email form, and
 * pages 1 and 2 hold a title, subtitle and image. Submitting a valid email while online starts the
 * sendEmail task and advances to page 1. When the server answers with success, the task swaps page
 * 0's form for its success layout through the stepLayout and successEmailLayout fields, which the
 * adapter sets each time it builds page 0.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torranor.serverInteraction.ServerInteraction;
import com.torranor.utilities.CheckConnectivity;
import com.torranor.utilities.EmailValidator;
import com.torranor.utilities.streamToString;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement_activity extends Activity {
	ViewPager mViewPager;
	ImageView imageIndicator;
	/**
	 * The adapter reports this page count. onPageSelected and instantiateItem each handle only
	 * positions 0 to 2, so changing this value needs new cases there.
	 */
	private static final int MAX_VIEWS = 3;
	RelativeLayout stepLayout;
	RelativeLayout successEmailLayout;
	/**
	 * Consulted before each email submission so that no request is made while offline.
	 */
	private CheckConnectivity ConnexDetect = new CheckConnectivity(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advertisement);
		imageIndicator = (ImageView) findViewById(R.id.indice);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new WalkthroughPagerAdapter());
		mViewPager.setOnPageChangeListener(new WalkthroughPageChangeListener());
		Button alreadyClient = (Button) findViewById(R.id.alreadyClient);
		Button seeMore = (Button) findViewById(R.id.seeMore);
		alreadyClient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), Login_activity.class);
				startActivity(i);
				// finish removes the walkthrough from the back stack, so pressing Back on the
				// login screen does not return here.
				finish();
			}
		});

		seeMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tracker-vendor.example/fr/mobile-app-tracking-gps-family")));
			}
		});
	}

	class WalkthroughPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				imageIndicator.setImageResource(R.drawable.step_1);
				break;
			case 1:
				imageIndicator.setImageResource(R.drawable.step_2);
				break;
			case 2:
				imageIndicator.setImageResource(R.drawable.step_3);
				break;
			}
		}

	}

	class WalkthroughPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return MAX_VIEWS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View imageViewContainer = inflater.inflate(R.layout.walkthrough_single_view, null);

			View imageViewWithEmailContainer = inflater.inflate(R.layout.walkthrough_first_view, null);
			TextView subTitleWalkFirst = (TextView) imageViewWithEmailContainer.findViewById(R.id.advertissementSubTitle_first);
			ImageView imageViewFirst = (ImageView) imageViewWithEmailContainer.findViewById(R.id.image_view_first);

			final Button nextStep = (Button) imageViewWithEmailContainer.findViewById(R.id.button_first);
			final EditText emailEditText = (EditText) imageViewWithEmailContainer.findViewById(R.id.email_first);

			nextStep.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// When offline, a tap only shows a toast, and no validation or request
					// happens.
					if (!ConnexDetect.isConnectingToInternet()) {
						Toast.makeText(getApplicationContext(), R.string.try_again_fail, Toast.LENGTH_SHORT).show();
					}
					else {
						EmailValidator emailValidation = new EmailValidator();
						boolean emailResult = emailValidation.validates(emailEditText.getText().toString());
						if (emailResult) {
							new sendEmail().execute(emailEditText.getText().toString());
							// Moves to page 1 right away, without waiting for the server reply
							// that sendEmail delivers later.
							mViewPager.setCurrentItem(1, true);
						}
						else {
							Toast.makeText(getApplicationContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			ImageView imageView = (ImageView) imageViewContainer.findViewById(R.id.image_view);
			TextView titleWalk = (TextView) imageViewContainer.findViewById(R.id.advertissementTitle);
			TextView subTitleWalk = (TextView) imageViewContainer.findViewById(R.id.advertissementSubTitle);
			switch (position) {
			case 0:
				((ViewPager) container).addView(imageViewWithEmailContainer, 0);
				// Set from the attached page 0 only, so sendEmail's result toggles the layouts shown.
				stepLayout = (RelativeLayout) imageViewWithEmailContainer.findViewById(R.id.relativeLayoutStep);
				successEmailLayout = (RelativeLayout) imageViewWithEmailContainer.findViewById(R.id.relativeLayoutSuccessEmail);
				titleWalk.setText(R.string.step_1_title);
				subTitleWalkFirst.setText(R.string.step_1_subtitle);
				imageViewFirst.setImageResource(R.drawable.step1);
				break;
			case 1:
				((ViewPager) container).addView(imageViewContainer, 0);
				titleWalk.setText(R.string.step_2_title);
				subTitleWalk.setText(R.string.step_2_subtitle);
				imageView.setImageResource(R.drawable.step2);
				break;
			case 2:
				((ViewPager) container).addView(imageViewContainer, 0);
				titleWalk.setText(R.string.step_3_title);
				subTitleWalk.setText(R.string.step_3_subtitle);
				imageView.setImageResource(R.drawable.step3);
				break;

			}
			// The returned view must be the one attached above, so that isViewFromObject and
			// destroyItem match it.
			return position == 0 ? imageViewWithEmailContainer : imageViewContainer;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the root view returned by instantiateItem, so removing it detaches the
			// whole page.
			container.removeView((View) object);
		}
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

	/**
	 * Runs the email submission off the main thread and reports whether the server accepted it.
	 */
	private class sendEmail extends AsyncTask<String, Integer, Boolean> {
		InputStream response;

		@Override
		protected Boolean doInBackground(String... val) {
			ServerInteraction svInteraction = new ServerInteraction(ServerInteraction.C_EMAIL);
			// Sends the device configuration's country code alongside the default locale's
			// language, for example "FR" and "fr" on a device set to French in France.
			String locale = getBaseContext().getResources().getConfiguration().locale.getCountry();
			String language = Locale.getDefault().getLanguage();

			response = svInteraction.saveEmail(val[0], locale, language);
			streamToString st = new streamToString();
			String sr = st.get(response);
			boolean isSuccess = false;
			JSONObject oriRoot;
			try {
				// Expects a body shaped like {"data": {"success": true}}. A JSON parse failure or
				// a missing key leaves the result false.
				oriRoot = new JSONObject(sr);
				JSONObject ori = oriRoot.getJSONObject("data");
				isSuccess = ori.getBoolean("success");
			}
			catch (JSONException e1) {
			}

			return isSuccess;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, hides page 0's form and shows its success layout, using the layouts from
			// the most recently built page 0.
			if (result) {
				stepLayout.setVisibility(View.INVISIBLE);
				successEmailLayout.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), R.string.success_email, Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(getApplicationContext(), "Message erreur", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
