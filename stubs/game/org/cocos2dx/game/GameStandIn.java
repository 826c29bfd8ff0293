package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AdfModuleManager;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.prilezo.andc.AdView;
import jp.co.prilezo.andc.cocos2dx.AndcCocosAd;

/**
 * Stand-in for the game, the start: launches AppActivity, shows a banner, preloads and shows a
 * movie, prints the ad views in the window and what the game received, then ends the activity.
 * Run with: mvn -B -q test -Dtest=GameStandIn
 */
@RunWith(RobolectricTestRunner.class)
public class GameStandIn {
	@Test
	public void run() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		System.out.println("started " + AppActivity.getAppActivity());

		AndcCocosAd.showBanner(1, 50, 320, 1001, "game-banner", new int[] {Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL}, 0, 8, 0, 0);
		AdfModuleManager.preloadMovie("game-movie");
		shadowOf(Looper.getMainLooper()).idle();
		printAds(controller.get().getWindow().getDecorView());

		System.out.println("movie ready: " + AdfModuleManager.isReady("game-movie"));
		AdfModuleManager.showMovie("game-movie");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("game received: " + Game.received);

		controller.pause().stop().destroy();
		System.out.println("activity destroyed: " + controller.get().isDestroyed());
	}

	private static void printAds(View view) {
		if (view instanceof AdView) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
			System.out.println("in the window: " + view.getClass().getSimpleName() + " tag " + view.getTag()
					+ ", " + p.width + "x" + p.height + " px, gravity 0x" + Integer.toHexString(p.gravity)
					+ ", margins " + p.leftMargin + "," + p.topMargin + "," + p.rightMargin + "," + p.bottomMargin
					+ (view.getVisibility() == View.VISIBLE ? ", visible" : ", hidden"));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printAds(group.getChildAt(i));
			}
		}
	}
}
