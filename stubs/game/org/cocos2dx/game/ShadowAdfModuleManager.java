package org.cocos2dx.game;

import org.cocos2dx.cpp.AdfModuleManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native movie callbacks. */
@Implements(AdfModuleManager.class)
public class ShadowAdfModuleManager {
	@Implementation
	protected static void resultStartMovie(String value) {
		Game.receive("resultStartMovie(" + value + ")");
	}

	@Implementation
	protected static void resultEndMovie(String value, int value2) {
		Game.receive("resultEndMovie(" + value + ", " + value2 + ")");
	}
}
