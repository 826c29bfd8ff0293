/*
 * Checks AndcCocosAd's interstitial, wall, quit and preloaded-interstitial calls on a freshly
 * set-up AppActivity by reading what Robolectric records: the latest dialog and its title, every
 * dialog shown, and the messages logged under the AdController tag. Each call is followed by
 * idling the main looper before anything is asserted.
 */
package jp.co.prilezo.andc.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.game.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Interstitials and walls through a running AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AndcCocosAdInterstitialTest {
	private AppActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestTitle() {
		return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	private static List<String> controllerLogs() {
		// Keeps only the message text, oldest first, so a test can read the last entry or count
		// matches.
		return ShadowLog.getLogsForTag("AdController").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void showInterstitialShowsItForTheLocation() {
		AndcCocosAd.showInterstitial("inter-1");
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Interstitial: inter-1", latestTitle());
	}

	@Test
	public void showWallAndInterstitialWallShowTheirsForTheLocation() {
		AndcCocosAd.showWall("wall-1");
		idle();
		assertEquals("Wall: wall-1", latestTitle());
		AndcCocosAd.showInterstitialWall("wall-2");
		idle();
		assertEquals("Interstitial wall: wall-2", latestTitle());
	}

	@Test
	public void closingQuitInterstitialStopsAllAdsThenQuits() {
		// Game.received is static and survives earlier tests, so it is emptied first.
		Game.received.clear();
		AndcCocosAd.showBanner(1, 50, 320, 301, "quit-banner", new int[] {0}, 0, 0, 0, 0);
		AndcCocosAd.showInterstitialQuit("quit");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Interstitial: quit", latestTitle());
		// Opening the quit interstitial must not yet call appQuit() or finish the activity,
		// because both wait for the dialog to close.
		assertTrue(Game.received.isEmpty());
		assertFalse(activity.isFinishing());

		// Dismissing must lead to every location being stopped, quit-banner included, to appQuit()
		// reaching the game and to the activity finishing.
		dialog.dismiss();
		idle();
		List<String> logs = controllerLogs();
		assertEquals("stop all, running []", logs.get(logs.size() - 1));
		assertEquals(List.of("appQuit()"), Game.received);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void preloadedInterstitialIsMadeOnceAndShownEachTime() {
		AndcCocosAd.preloaderInterstitial("pre-1");
		// Two requests before idling and one after must still log a single create for pre-1.
		AndcCocosAd.preloaderInterstitial("pre-1");
		idle();
		AndcCocosAd.preloaderInterstitial("pre-1");
		idle();
		assertEquals(1, controllerLogs().stream().filter(m -> m.equals("create interstitial pre-1")).count());

		AndcCocosAd.showPreloadedInterstitial("pre-1");
		AndcCocosAd.showPreloadedInterstitial("pre-1");
		idle();
		// Each show opens its own dialog from the one preloaded interstitial, so there are two
		// dialogs but still only one create log.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("Preloaded interstitial: pre-1", latestTitle());
		assertEquals(1, controllerLogs().stream().filter(m -> m.startsWith("create")).count());
	}

	@Test
	public void showPreloadedInterstitialNeverPreloadedDoesNothing() {
		AndcCocosAd.showPreloadedInterstitial("pre-none");
		idle();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
