/* Stand-in for the renderer's GL10 (javax.microedition.khronos.opengles.GL10) that the engine hands
 * to GameApp.setGl: its frame is filled with one colour, which glReadPixels reads back as RGBA
 * bytes. It answers no other GL call. */
package org.cocos2dx.lib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SolidFrameGL10 {
	/** A GL10 whose frame is all the colour 0xAARRGGBB. */
	public static GL10 create(final int argb) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						if (!method.getName().equals("glReadPixels")) {
							throw new UnsupportedOperationException(method.getName());
						}
						// glReadPixels(x, y, width, height, format, type, pixels), RGBA bytes
						int pixels = (Integer) args[2] * (Integer) args[3];
						ByteBuffer buffer = (ByteBuffer) args[6];
						for (int i = 0; i < pixels; i++) {
							buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb)
									.put((byte) (argb >>> 24));
						}
						buffer.position(0);
						return null;
					}
				});
	}
}
