/*
 * Launches AppActivity and checks that it registers itself, runs fullscreen, leaves
 * AdfModuleManager resumed, lets AndcCocosAd place a banner in its window, and passes pause, stop
 * and destroy on to AdfModuleManager.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.prilezo.andc.AdBanner;
import jp.co.prilezo.andc.cocos2dx.AndcCocosAd;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startsInitsBridgesAndForwardsLifecycle() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		assertSame(activity, AppActivity.getAppActivity());
		assertEquals("org.cocos2dx.cpp", activity.getPackageName());
		// The fullscreen setting is one bit among the window flags, so it is tested by masking.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(AdfModuleManager.LIFECYCLE_RESUME, AdfModuleManager.getLifeCycle());

		AndcCocosAd.showBanner(1, 50, 320, 101, "start-banner", new int[] {Gravity.BOTTOM}, 0, 0, 0, 0);
		// The banner is looked up only after the tasks queued on the main looper have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getWindow().getDecorView().findViewWithTag(101) instanceof AdBanner);

		controller.pause();
		assertEquals(AdfModuleManager.LIFECYCLE_PAUSE, AdfModuleManager.getLifeCycle());
		controller.stop().destroy();
		assertEquals(AdfModuleManager.LIFECYCLE_DESTROY, AdfModuleManager.getLifeCycle());
	}
}
