package com.tortatix.mini.condor;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {
	@Test
	public void catchImageWritesTheEnginesFrameWithItsRowsFlipped() throws Exception {
		GameApp game = Games.startGame();
		new File(GameApp.getAssetsOutDir()).mkdirs(); // the update engine's output folder
		// The GL that the engine's renderer handed over, as large as the screen that the game set
		// (its colour has red equal to blue: the host's Skia may keep ARGB_8888 as BGRA).
		GameApp.catchImage();
		BufferedImage shot = ImageIO.read(new File(GameApp.getAssetsOutDir(), "screen.png"));
		DisplayMetrics dm = new DisplayMetrics();
		game.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(dm.widthPixels, shot.getWidth());
		assertEquals(dm.heightPixels, shot.getHeight());
		assertEquals(Cocos2dxRenderer.FRAME_COLOUR, shot.getRGB(dm.widthPixels / 2, dm.heightPixels / 2));

		// GL rows run bottom up: the bottom quarter green, the rest white
		GameApp.setGl((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			ByteBuffer frame = (ByteBuffer) a[6];
			for (int y = 0; y < (int) a[3]; y++)
				for (int x = 0; x < (int) a[2]; x++)
					frame.putInt(y < (int) a[3] / 4 ? 0x00FF00FF : 0xFFFFFFFF);
			return null;
		}));
		GameApp.setWidth(40);
		GameApp.setHeight(20);
		GameApp.catchImage();
		BufferedImage png = ImageIO.read(new File(GameApp.getAssetsOutDir(), "screen.png"));
		assertEquals(40, png.getWidth());
		assertEquals(20, png.getHeight());
		assertEquals(0xFFFFFFFF, png.getRGB(5, 0));
		assertEquals(0xFFFFFFFF, png.getRGB(5, 14));
		assertEquals(0xFF00FF00, png.getRGB(5, 15));
		assertEquals(0xFF00FF00, png.getRGB(5, 19));
	}
}
