package org.cocos2dx.game;

import org.cocos2dx.cpp.AdfModuleManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native movie callbacks. */
@Implements(AdfModuleManager.class)
public class ShadowAdfModuleManager {
	@Implementation
	protected static void resultStartMovie(String sid) {
		Game.receive("resultStartMovie(" + sid + ")");
	}

	@Implementation
	protected static void resultEndMovie(String sid, int result) {
		Game.receive("resultEndMovie(" + sid + ", " + result + ")");
	}
}
