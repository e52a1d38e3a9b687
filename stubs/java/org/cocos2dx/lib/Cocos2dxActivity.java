/* Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity: the game activity's base,
 * an Activity that is told the APK's package name. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static String sPackageName;

	protected void setPackageName(String packageName) {
		sPackageName = packageName;
		Log.d("Cocos2dxActivity", "package name: " + sPackageName);
	}
}
