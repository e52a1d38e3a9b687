/* Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxRenderer: the game's renderer, which
 * knows whether the game is in the background (the GL view paused). */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	private static boolean sInBackground = false;

	static void setInBackground(boolean inBackground) {
		sInBackground = inBackground;
	}

	public static boolean IsInBackground() {
		return sInBackground;
	}
}
