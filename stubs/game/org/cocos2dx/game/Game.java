package org.cocos2dx.game;

import java.util.ArrayList;

/** Stand-in for the game's native side: what the game received from the bridge, in order. */
public class Game {
	public static final ArrayList<String> received = new ArrayList<String>();

	static void receive(String call) {
		received.add(call);
		System.out.println("game received " + call);
	}
}
