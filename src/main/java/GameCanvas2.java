/*
 * Shows a black "Loading..." screen while the MIDlet sets up. It compares the suite's MIDlet-Name
 * and MIDlet-Vendor properties with fixed values and reports the result through two static
 * getters. It also holds the shared ground-item array, the combo counters and a box-overlap test.
 * The constructor stores the static instance. start then makes this canvas current and forces one
 * paint before it calls the MIDlet's setup and showDisplay.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * 启动画面：校验程序包，然后交给 GameCanvas；并保存掉落物与连击数
 */
public class GameCanvas2 extends Canvas {
	public static GameCanvas2 instance;
	public static EnemyManager enemyManager = new EnemyManager();
	/** 本游戏程序包的名称与发行商 */
	static final String SUITE_NAME = "Fight";
	static final String SUITE_VENDOR = "Fight";
	/**
	 * Starts as true, so the game reads as tampered until a constructor has run the property
	 * check.
	 */
	static boolean tampered = true;

	FightMIDlet midlet;
	public int dropCapacity = 20;
	/**
	 * Sized once from dropCapacity when the object is built; changing dropCapacity later does not
	 * resize this array.
	 */
	public ItemStats[] groundItems = new ItemStats[dropCapacity];
	public int effectSlotCount = 5;
	public int comboCount;
	public int comboTimer;
	public int comboDuration = 10;

	public GameCanvas2(FightMIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		setFullScreenMode(true);
		// A missing property gives null, and equals(null) is false, so an absent name or vendor
		// also counts as tampered.
		tampered = !SUITE_NAME.equals(midlet.getAppProperty("MIDlet-Name"))
				|| !SUITE_VENDOR.equals(midlet.getAppProperty("MIDlet-Vendor"));
	}

	public void start() {
		Display.getDisplay(midlet).setCurrent(this);
		// repaint followed by serviceRepaints blocks until the loading text is painted, so it
		// shows before setup starts.
		repaint();
		serviceRepaints();
		midlet.setup();
		midlet.showDisplay();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		// Anchor 17 is HCENTER | TOP, so the text is centred horizontally with its top at
		// mid-height.
		g.drawString("Loading...", getWidth() / 2, getHeight() / 2, 17);
	}

	public static InputStream openResource(Class cls, String name) {
		return cls.getResourceAsStream(name);
	}

	public static boolean isTampered0() {
		return tampered;
	}

	public static boolean isTampered1() {
		return tampered;
	}

	/** A 以 (ax, ay) 为脚下中点；B 从 (bx, by) 向左右各展开 bw */
	public boolean isOverlappingPadded(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		// Example: A at (100, 200) with width 20 and height 40 spans x 90..110 and y 160..200. B
		// at (115, 200) with bw 10 and bh 30 spans x 105..125 and y 170..200. All four tests pass,
		// so they overlap. The comparisons are strict, so boxes that only touch do not count.
		return ax + aw / 2 > bx - bw && ax - aw / 2 < bx + bw && ay > by - bh && ay - ah < by;
	}
}
