/*
 * Checks under Robolectric, with an AppServer started before each test and stopped after, that a
 * first launch of IndextActivity shows a splash with 福袋, then GuideActivity, whose start button
 * opens LoginActivity; a second launch skips the guide.
 */
package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvoto.other.LoginActivity;
import com.velvoto.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void freshInstallShowsSplashThenGuideThenLogin() throws Exception {
		Activity splash = Host.start(IndextActivity.class);
		assertTrue(Host.texts(splash).contains("福袋"));
		// waitForNext is needed because the guide follows the splash without any tap.
		Activity guide = Host.waitForNext();
		assertEquals(GuideActivity.class, guide.getClass());
		Host.click(Host.root(guide), R.id.guide_start);
		assertEquals(LoginActivity.class, Host.next().getClass());

		// the next start skips the guide and, with no login kept, opens the login screen
		Host.start(IndextActivity.class);
		Host.idle(1200);
		assertEquals(LoginActivity.class, Host.next().getClass());
	}
}
