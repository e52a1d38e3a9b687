/* Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView: the game's GL view.
 * There is no GL thread here: the renderer's surface is made as soon as the view gets it, queueEvent
 * runs the event at once, on the caller's thread; pause and resume only move the renderer to and
 * from the background. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mRenderer;
	private Cocos2dxEditText mTextField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
		mRenderer.onSurfaceCreated();
	}

	public void setTextField(Cocos2dxEditText textField) {
		mTextField = textField;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}

	@Override
	public void onPause() {
		Cocos2dxRenderer.setInBackground(true);
	}

	@Override
	public void onResume() {
		Cocos2dxRenderer.setInBackground(false);
	}
}
