/*
 * Opens the walkthrough before each test and drives its pager. A valid e-mail is posted to the
 * test server and moves the pager to page one, while an invalid address or an offline phone posts
 * nothing. The test also checks that the step image follows the page and that the two buttons open
 * a web page or the login screen.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.SERVER;
import static com.application.dakitrack.Harness.awaitToast;
import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The walkthrough and its e-mail sign-up. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {
	private Advertisement_activity activity;
	private ViewPager pager;

	@Before
	public void open() {
		activity = start(Advertisement_activity.class);
		pager = (ViewPager) activity.findViewById(R.id.view_pager);
	}

	/**
	 * The field and the button are looked up through the pager, which holds the page views, and
	 * the send starts from the first page.
	 */
	private void send(String address) {
		((EditText) pager.findViewById(R.id.email_first)).setText(address);
		pager.findViewById(R.id.button_first).performClick();
	}

	@Test
	public void validAddressIsSentAndPageOneConfirms() {
		send("new.client@example.com");
		assertEquals(1, pager.getCurrentItem());
		awaitToast(R.string.success_email);
		assertEquals(View.VISIBLE, pager.findViewById(R.id.relativeLayoutSuccessEmail).getVisibility());
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.relativeLayoutStep).getVisibility());
		// The server appends every sign-up, so the last entry is this one; it must also carry a
		// language.
		assertEquals("new.client@example.com", SERVER.emails.get(SERVER.emails.size() - 1).get("email"));
		assertTrue(SERVER.emails.get(SERVER.emails.size() - 1).containsKey("language"));
	}

	@Test
	public void invalidAddressOrOfflineSendsNothing() {
		// Counted first, because the server's list can already hold sign-ups from earlier tests.
		int sent = SERVER.emails.size();
		send("not an address");
		awaitToast(R.string.invalid_email);
		// The phone goes offline only after the invalid try, so the second send fails for want of
		// a network and not because of the address.
		Harness.offline();
		send("new.client@example.com");
		awaitToast(R.string.try_again_fail);
		// Neither failure moves the pager off page zero.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(sent, SERVER.emails.size());
	}

	@Test
	public void indicatorFollowsThePage() {
		ImageView indicator = (ImageView) activity.findViewById(R.id.indice);
		pager.setCurrentItem(2);
		// The indicator is matched by the drawable resource it was made from: page index n shows
		// the image for step n+1.
		assertEquals(R.drawable.step_3, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.step_2, shadowOf(indicator.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void buttonsOpenLoginAndTheBrowser() {
		activity.findViewById(R.id.seeMore).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getData().getScheme().startsWith("http"));
		activity.findViewById(R.id.alreadyClient).performClick();
		assertEquals(Login_activity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
		// Opening the login screen also finishes the walkthrough.
		assertTrue(activity.isFinishing());
	}
}
