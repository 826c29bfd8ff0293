/*
 * Checks AdfModuleManager's movie-reward flow on set-up AppActivity instances: preloading per sid,
 * readiness, the results sent to the game, and which lifecycle calls each SDK object gets. Results
 * are read from Game.received, which is emptied before every test, and SDK calls from the
 * AdfurikunMovieReward log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.game.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Movie-reward ads through a running AppActivity; each test has its own sids. */
@RunWith(RobolectricTestRunner.class)
public class AdfModuleManagerTest {
	@Before
	public void clearReceived() {
		Game.received.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lifecycle calls that the SDK object of this sid received. */
	private static List<String> sdkCalls(String sid) {
		// Keeps messages that begin with the sid and a space, then strips that prefix, so "life-1
		// onStart" becomes "onStart"; the space keeps life-1 from matching a longer sid.
		return ShadowLog.getLogsForTag("AdfurikunMovieReward").stream().map(l -> l.msg)
				.filter(m -> m.startsWith(sid + " ")).map(m -> m.substring(sid.length() + 1)).collect(Collectors.toList());
	}

	@Test
	public void preloadMakesOneModulePerSidReadyOnceLoaded() {
		Robolectric.buildActivity(AppActivity.class).setup();
		assertFalse(AdfModuleManager.isReady("movie-unknown"));
		AdfModuleManager.preloadMovie("movie-ready");
		// AdfurikunMovieReward readies the movie on a task posted in onResume, so the movie is not
		// ready until the looper is idled.
		assertFalse(AdfModuleManager.isReady("movie-ready"));
		idle();
		assertTrue(AdfModuleManager.isReady("movie-ready"));

		// A repeat keeps the loaded module instead of making a new one.
		AdfModuleManager.preLoad("movie-ready");
		assertTrue(AdfModuleManager.isModuleReady("movie-ready"));
		// The SDK object still shows a single onStart and onResume, so the repeat made no second
		// object.
		assertEquals(List.of("onStart", "onResume"), sdkCalls("movie-ready"));
	}

	@Test
	public void showMovieReportsStartThenEndWithResultOne() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AdfModuleManager.preloadMovie("movie-show");
		idle();
		AdfModuleManager.showMovie("movie-show");
		idle();
		assertEquals(List.of("resultStartMovie(movie-show)", "resultEndMovie(movie-show, 1)"), Game.received);
		// Playing uses the loaded movie up, so readiness is false afterwards.
		assertFalse(AdfModuleManager.isReady("movie-show"));
	}

	@Test
	public void failedPlaybackEndsWithResultZero() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AdfModuleManager.preloadMovie("movie-fail");
		idle();
		controller.pause();
		// While the activity is paused, play fails, so the game gets only an end result of 0 and
		// no start.
		AdfModuleManager.show("movie-fail");
		idle();
		assertEquals(List.of("resultEndMovie(movie-fail, 0)"), Game.received);
	}

	@Test
	public void movieNotReadyOrUnknownPlaysNothing() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AdfModuleManager.preloadMovie("movie-not-ready");
		AdfModuleManager.showMovie("movie-not-ready");
		// The first call comes before the looper has readied the movie, and the second names a sid
		// never preloaded; neither plays.
		AdfModuleManager.showMovie("movie-never-preloaded");
		idle();
		assertTrue(Game.received.isEmpty());
	}

	@Test
	public void lifecycleReachesEverySdkObject() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AdfModuleManager.preloadMovie("life-1");
		AdfModuleManager.preloadMovie("life-2");
		controller.pause().stop().destroy();
		assertEquals(AdfModuleManager.LIFECYCLE_DESTROY, AdfModuleManager.getLifeCycle());
		Robolectric.buildActivity(AppActivity.class).setup();
		// A new activity brings the stored state back to resumed.
		assertEquals(AdfModuleManager.LIFECYCLE_RESUME, AdfModuleManager.getLifeCycle());
		List<String> expected = List.of("onStart", "onResume", "onPause", "onStop", "onDestroy");
		assertEquals(expected, sdkCalls("life-1"));
		assertEquals(expected, sdkCalls("life-2"));

		// The recreated activity gets a new module for a sid preloaded again, and it plays.
		AdfModuleManager.preloadMovie("life-1");
		idle();
		AdfModuleManager.showMovie("life-1");
		idle();
		// The second onStart and onResume come from a new object for life-1, made after the old
		// one was destroyed.
		assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy", "onStart", "onResume"), sdkCalls("life-1"));
		assertEquals(List.of("resultStartMovie(life-1)", "resultEndMovie(life-1, 1)"), Game.received);
	}

	@Test
	public void preloadReplaysOnlyStartAndResume() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start();
		AdfModuleManager.preloadMovie("replay-start");
		// A module made after start but before resume is given only the onStart already passed.
		assertEquals(List.of("onStart"), sdkCalls("replay-start"));

		controller.resume();
		AdfModuleManager.preloadMovie("replay-resume");
		assertEquals(List.of("onStart", "onResume"), sdkCalls("replay-resume"));
		idle();
		assertTrue(AdfModuleManager.isReady("replay-resume"));

		controller.pause();
		AdfModuleManager.preloadMovie("replay-pause");
		idle();
		// Once the activity is paused, a new module gets no call at all, not even onStart, and so
		// never loads.
		assertEquals(List.of(), sdkCalls("replay-pause"));
		assertFalse(AdfModuleManager.isReady("replay-pause"));
	}
}
