package org.cocos2dx.game;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.prilezo.andc.cocos2dx.AndcCocosAd;

/** Stand-in for the game's native appQuit(): the engine ends the game, so the activity finishes. */
@Implements(AndcCocosAd.class)
public class ShadowAndcCocosAd {
	@Implementation
	protected static void appQuit() {
		Game.receive("appQuit()");
		AppActivity.getAppActivity().finish();
	}
}
