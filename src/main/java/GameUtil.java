/*
 * Loads PNG resources by name and falls back to a 1x1 blank image when loading fails. It draws
 * part of an image by clipping the shared canvas graphics, and it returns non-negative random ints
 * below a bound.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * 图片加载、裁剪绘制、随机数
 */
public class GameUtil {
	public static boolean debugLog = false;
	static Random rand = new Random();

	public static Image createPngImage(String name) {
		try {
			// A name such as "title" becomes the resource path "/title.png".
			return Image.createImage("/" + name + ".png");
		} catch (Exception e) {
			if (debugLog) {
				System.out.println("no image " + name);
			}
			return Image.createImage(1, 1);
		}
	}

	public static Image loadPngImage(String name) {
		return createPngImage(name);
	}

	public static void loadMpngFrames(Image[] dst, int start, String name, int first, int last) {
		for (int i = first; i <= last; i++) {
			// With name "f", first 1, last 3 and start 5, images f1 to f3 fill dst[5] to dst[7].
			dst[start + i - first] = createPngImage(name + i);
		}
	}

	public static void drawClipImage(Image img, int x, int y, int w, int h, int srcX, int srcY, int anchor) {
		setClip(x, y, w, h);
		// Shifting by srcX and srcY puts the wanted region at x,y. The clip is then reset to the
		// full screen.
		GameCanvas.instance.drawImage(img, x - srcX, y - srcY, anchor);
		setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public static void setClip(int x, int y, int w, int h) {
		GameCanvas.graphics.setClip(x, y, w, h);
	}

	/** [0, n) */
	public static int random(int n) {
		// Shifting right by one clears the sign bit, so the modulo is never negative. An n of zero
		// or less returns 0.
		return n <= 0 ? 0 : (rand.nextInt() >>> 1) % n;
	}

	public static void requestGc() {
		System.gc();
	}
}
