package com.application.dakitrack;

import static com.application.dakitrack.Harness.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void withoutSavedLoginTheWalkthroughOpensAfterThreeSeconds() {
		Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(Advertisement_activity.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
		assertTrue(splash.isFinishing());
	}
}
