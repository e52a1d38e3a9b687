/* Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxRenderer: the game's renderer, which
 * knows whether the game is in the background (the GL view paused) and, once its surface is made,
 * hands GameApp the GL10 of the frame that it draws: here one colour (SolidFrameGL10). */
package org.cocos2dx.lib;

import com.tortatix.mini.condor.GameApp;

public class Cocos2dxRenderer {
	/** The colour of the frame that this renderer draws. */
	public static final int FRAME_COLOUR = 0xFF3C8C3C;
	private static boolean sInBackground = false;

	void onSurfaceCreated() {
		GameApp.setGl(SolidFrameGL10.create(FRAME_COLOUR));
	}

	static void setInBackground(boolean inBackground) {
		sInBackground = inBackground;
	}

	public static boolean IsInBackground() {
		return sInBackground;
	}
}
