/* Stand-in recorder for the native libraries (libgame, libupdateengine built from stubs/native):
 * each of their JNI functions passes the line it prints here, so tests read what the native game
 * received. */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeLog {
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	public static void received(String line) {
		lines.add(line);
	}
}
