/*
 * Opens the menu after a remembered login and checks its items. Three of them open their screens,
 * log out clears the saved session and closes the menu, and back closes it.
 */
package com.application.dakitrack;

import static com.application.dakitrack.Harness.className;
import static com.application.dakitrack.Harness.loginPrefs;
import static com.application.dakitrack.Harness.openLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void logOutClearsTheSavedLoginAndCloses() {
		Menu_activity menu = openLoggedIn(Menu_activity.class, null);
		// The remembered login must be saved first, so that its removal below means something.
		assertTrue(loginPrefs().getBoolean("saveLogin", false));
		menu.findViewById(R.id.relativeLayoutMenuItem4).performClick();
		assertFalse(loginPrefs().contains("saveLogin"));
		assertFalse(loginPrefs().contains("token"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void itemsOpenTheirScreensAndBackCloses() {
		Menu_activity menu = openLoggedIn(Menu_activity.class, null);
		int[] items = { R.id.relativeLayoutMenuItem1, R.id.relativeLayoutMenuItem2, R.id.relativeLayoutMenuItem3 };
		Class<?>[] screens = { Select_vehicles_activity.class, Select_vehicle_activity.class, List_alerts_activity.class };
		// Items and screens are paired by index. Each started intent is taken off the queue, so
		// every pass checks only its own click.
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), className(shadowOf(menu).getNextStartedActivity()));
		}
		menu.findViewById(R.id.relativeLayoutBack).performClick();
		assertTrue(menu.isFinishing());
	}
}
