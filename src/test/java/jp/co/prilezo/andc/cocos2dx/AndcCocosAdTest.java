/*
 * Checks AndcCocosAd's display-ad calls on a set-up AppActivity at xhdpi, where the density is 2,
 * by finding each ad view in the window by its tag and reading its class, visibility and
 * FrameLayout parameters, and by reading the AdController log. Sizes and margins go in as dp and
 * are expected in px, at twice the argument.
 */
package jp.co.prilezo.andc.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import jp.co.prilezo.andc.AdBanner;
import jp.co.prilezo.andc.AdBigBanner;
import jp.co.prilezo.andc.AdIcon;
import jp.co.prilezo.andc.AdIconTitle;
import jp.co.prilezo.andc.AdLead;
import jp.co.prilezo.andc.AdRectangleBanner;

/** Display ads through a running AppActivity, at density 2 (xhdpi). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AndcCocosAdTest {
	private static final int[] BOTTOM_CENTER = {Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL};
	private View root;

	@Before
	public void launch() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		root = activity.getWindow().getDecorView();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The int is boxed to an Integer and findViewWithTag matches by equals, so this finds the view
	 * given that tag number, or null when none is in the window.
	 */
	private View view(int tag) {
		return root.findViewWithTag(tag);
	}

	private static FrameLayout.LayoutParams params(View view) {
		return (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	private static void assertMargins(View view, int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams p = params(view);
		assertEquals(List.of(left, top, right, bottom), List.of(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
	}

	private static void assertLayout(View view, int width, int height, int gravity) {
		FrameLayout.LayoutParams p = params(view);
		assertEquals(List.of(width, height, gravity), List.of(p.width, p.height, p.gravity));
	}

	private static String lastControllerLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdController");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void showBannerAddsEachTypeWithScaledSizeGravityAndMargins() {
		AndcCocosAd.showBanner(1, 50, 320, 201, "banner-1", BOTTOM_CENTER, 1, 2, 3, 4);
		AndcCocosAd.showBanner(2, 100, 320, 202, "banner-2", BOTTOM_CENTER, 1, 2, 3, 4);
		AndcCocosAd.showBanner(3, 250, 300, 203, "banner-3", BOTTOM_CENTER, 1, 2, 3, 4);
		idle();
		assertSame(AdBanner.class, view(201).getClass());
		assertSame(AdBigBanner.class, view(202).getClass());
		assertSame(AdRectangleBanner.class, view(203).getClass());
		// Type 3 was given height 250 and width 300 dp, so the view is 600 px wide and 500 px
		// high.
		assertLayout(view(203), 600, 500, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The four margin arguments run top, bottom, left, right: 1, 2, 3, 4 dp become left 3
		// times 2 = 6, top 2, right 8 and bottom 4 px.
		assertMargins(view(203), 6, 2, 8, 4);
		// AdController keeps running locations in a TreeSet, so they print sorted.
		assertEquals("start all, running [banner-1, banner-2, banner-3]", lastControllerLog());
	}

	@Test
	public void unknownBannerTypeAddsAndRegistersNothing() {
		AndcCocosAd.showBanner(4, 50, 320, 211, "banner-unknown", BOTTOM_CENTER, 0, 0, 0, 0);
		idle();
		assertNull(view(211));
		// Type 4 adds no view, and no log line names the location, not even an add.
		assertTrue(ShadowLog.getLogsForTag("AdController").stream().noneMatch(l -> l.msg.contains("banner-unknown")));

		// Nothing was registered, so a valid type for the same location adds its view.
		AndcCocosAd.showBanner(1, 50, 320, 211, "banner-unknown", BOTTOM_CENTER, 0, 0, 0, 0);
		idle();
		assertSame(AdBanner.class, view(211).getClass());
	}

	@Test
	public void showBannerAgainShowsSameViewWithNewScaledMarginsAndRestartsLocation() {
		AndcCocosAd.showBanner(1, 50, 320, 221, "banner-again", BOTTOM_CENTER, 0, 0, 0, 0);
		idle();
		View banner = view(221);
		AndcCocosAd.setVisibilty("banner-again", View.GONE);
		AndcCocosAd.stopAll();
		idle();

		AndcCocosAd.showBanner(2, 100, 100, 222, "banner-again", BOTTOM_CENTER, 10, 20, 30, 40);
		idle();
		// A second show for an already shown location reuses its view: the new tag 222 and type 2
		// make nothing new, the view is visible again, and it takes the new margins, 10, 20, 30,
		// 40 dp giving left 60, top 20, right 80, bottom 40 px.
		assertNull(view(222));
		assertSame(banner, view(221));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertMargins(banner, 60, 20, 80, 40);
		assertEquals("start banner-again, running [banner-again]", lastControllerLog());
	}

	@Test
	public void showIconsAddsEachIconFromItsIndexAndAgainOnlyShows() {
		int[][] gravitys = {{Gravity.TOP}, {Gravity.TOP, Gravity.RIGHT}};
		// Icon i takes element i of each array. The first array is heights and the second widths,
		// so icon 1 is 70 by 60 dp, which is 140 by 120 px, and its margins 5, 6, 7, 8 in top,
		// bottom, left, right order give 14, 10, 16, 12.
		AndcCocosAd.showIcons(new int[] {50, 60}, new int[] {40, 70}, new int[] {231, 232}, "icons", gravitys,
				new int[] {1, 5}, new int[] {2, 6}, new int[] {3, 7}, new int[] {4, 8}, 2);
		idle();
		assertSame(AdIcon.class, view(231).getClass());
		assertLayout(view(232), 140, 120, Gravity.TOP | Gravity.RIGHT);
		assertMargins(view(232), 14, 10, 16, 12);
		assertMargins(view(231), 6, 2, 8, 4);

		AndcCocosAd.setVisibilty("icons", View.INVISIBLE);
		AndcCocosAd.showIcons(new int[] {9}, new int[] {9}, new int[] {233}, "icons", new int[][] {{0}},
				new int[] {9}, new int[] {9}, new int[] {9}, new int[] {9}, 1);
		idle();
		// Showing the same location again only makes its views visible: tag 233 is never added and
		// the margins keep their first values, unlike a banner shown again.
		assertNull(view(233));
		assertEquals(View.VISIBLE, view(232).getVisibility());
		assertMargins(view(232), 14, 10, 16, 12);
	}

	@Test
	public void showIconTextSetsFontColourAndSizeOnEachIcon() {
		AndcCocosAd.showIconText(new int[] {60, 60}, new int[] {50, 50}, new int[] {241, 242}, "icon-text",
				new int[][] {{Gravity.LEFT}, {Gravity.RIGHT}}, new int[] {0, 0}, new int[] {0, 0}, new int[] {0, 0},
				new int[] {0, 0}, 2, "#FF0000", 12);
		idle();
		for (int tag : new int[] {241, 242}) {
			AdIconTitle icon = (AdIconTitle) view(tag);
			assertEquals(Color.RED, icon.getCurrentTextColor());
			// Size 12 is set as text size in sp, which is 24 px at xhdpi with the default font
			// scale.
			assertEquals(24f, icon.getTextSize(), 0.01f);
			assertEquals(120, params(icon).height);
		}
		assertEquals(Gravity.RIGHT, params(view(242)).gravity);
	}

	@Test
	public void showLeadScalesSizeAndMargins() {
		// showLead takes height then width, so 200 and 300 dp give a view 600 px wide and 400 px
		// high.
		AndcCocosAd.showLead(200, 300, 251, "lead", new int[] {Gravity.CENTER}, 10, 20, 30, 40);
		idle();
		assertSame(AdLead.class, view(251).getClass());
		assertEquals(600, params(view(251)).width);
		assertEquals(400, params(view(251)).height);
		assertMargins(view(251), 60, 20, 80, 40);
		assertTrue(ShadowLog.getLogsForTag("AdController").stream().anyMatch(l -> l.msg.equals("add AdLeadLocation lead")));
	}

	@Test
	public void setVisibiltyHidesAndShowsAndParamsMovesEveryView() {
		AndcCocosAd.showIcons(new int[] {50, 50}, new int[] {50, 50}, new int[] {261, 262}, "move", new int[][] {{0}, {0}},
				new int[] {0, 0}, new int[] {0, 0}, new int[] {0, 0}, new int[] {0, 0}, 2);
		AndcCocosAd.setVisibilty("move", View.GONE);
		idle();
		assertEquals(View.GONE, view(261).getVisibility());
		assertEquals(View.GONE, view(262).getVisibility());

		// Unlike the show calls, these margins are in left, top, right, bottom order, still
		// scaled: 1, 2, 3, 4 dp give 2, 4, 6, 8 px.
		AndcCocosAd.setVisibiltyAndParams("move", View.VISIBLE, 1, 2, 3, 4);
		idle();
		for (int tag : new int[] {261, 262}) {
			assertEquals(View.VISIBLE, view(tag).getVisibility());
			assertMargins(view(tag), 2, 4, 6, 8);
		}
	}

	@Test
	public void destroyAdHidesAndStopsAndLaterShowReusesViews() {
		AndcCocosAd.showLead(50, 50, 271, "destroy", new int[] {0}, 0, 0, 0, 0);
		idle();
		View lead = view(271);
		AndcCocosAd.destroyAd("destroy");
		// The stop is logged before the looper is idled, while hiding the view waits for the idle.
		assertEquals("stop destroy, running []", lastControllerLog());
		idle();
		assertEquals(View.GONE, lead.getVisibility());

		AndcCocosAd.showLead(50, 50, 272, "destroy", new int[] {0}, 0, 0, 0, 0);
		idle();
		// A later show reuses the hidden view, making it visible and restarting only this
		// location.
		assertNull(view(272));
		assertSame(lead, view(271));
		assertEquals(View.VISIBLE, lead.getVisibility());
		assertEquals("start destroy, running [destroy]", lastControllerLog());
	}

	@Test
	public void startAllAndStopAllReachEveryLocation() {
		AndcCocosAd.showBanner(1, 50, 320, 281, "all-1", BOTTOM_CENTER, 0, 0, 0, 0);
		AndcCocosAd.showLead(50, 50, 282, "all-2", new int[] {0}, 0, 0, 0, 0);
		AndcCocosAd.stopAll();
		idle();
		assertEquals("stop all, running []", lastControllerLog());
		AndcCocosAd.startAll();
		idle();
		assertEquals("start all, running [all-1, all-2]", lastControllerLog());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void densityHelpersAnswerForTheDisplay() {
		assertEquals(1.5f, AndcCocosAd.getDeviceDensity(), 0f);
		// At a density of 1.5, 5 dp is 7.5 px and comes back as 7, so the fraction is dropped; 10
		// dp is exactly 15.
		assertEquals(7, AndcCocosAd.convertDpToPixel(5, AppActivity.getAppActivity()));
		assertEquals(15, AndcCocosAd.convertDpToPixel(10, AppActivity.getAppActivity()));
	}
}
