/*
 * Runs the game on a canvas: a thread calls tick and repaints about every 80 ms, and tick, paint
 * and keyPressed each dispatch on the integer state (0 title, 1 help, 7 camera sequence, 61 field,
 * 35 death menu, 20 to 23 menus and shops, 28 paid offer). These three are synchronized so logic,
 * drawing and input never interleave. In the field, the hero's position is kept as screen
 * coordinates plus the map scroll; combat goes through EnemyManager and hitMonster, and doors and
 * NPCs start ScriptRunner scripts. While a script runs, normal play freezes and scriptTick feeds
 * it commands, waiting on dialogs, walks and camera pans. Progress goes to several RMS records
 * that newGame and continueGame read back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布：帧循环、按键、标题菜单、场景与主角
 */
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Set by the constructor; the run loop ends once this no longer points to the running canvas,
	 * as when the title menu's quit option sets it to null.
	 */
	public static GameCanvas instance;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	/**
	 * The Graphics of the current paint call; every drawing helper below uses it, so they only
	 * work during paint.
	 */
	public static Graphics graphics;
	public static boolean altMode;
	public static boolean collisionOn;
	public static boolean keyLatched;
	public static int frameCounter;
	/**
	 * Hero animation mode as used below: 0 stand, 1 walk, 2 in the air, 5 attack, 8 hurt.
	 */
	public static byte currentMode;
	/**
	 * 1 faces right (positive x), 0 faces left.
	 */
	public static int heroFacing = 1;

	FightMIDlet midlet;
	public Font font;
	public int lineHeight;
	public int cjkCharWidth;

	public int state;
	public int titleIndex;
	public int helpPage;
	public int sceneId;
	public int lastStage;
	/**
	 * loadLevel sets it to 1 so the stage music starts on the first field tick after the new map
	 * is in place.
	 */
	public int delayFrames;
	public int shopKind;
	public boolean busy;
	public boolean paused;
	public boolean flashStarted;
	public boolean commandPending;
	/**
	 * Only Boolean.TRUE makes scriptTick walk the hero toward targetX/targetY; null and FALSE both
	 * mean no scripted walk.
	 */
	public Boolean walkingToTarget;

	public Player2 player;
	public Player2 altPlayer;
	public GameMap map;
	public SoundManager soundPlayer;
	public EnemyManager enemies;
	public Camera camera = new Camera();
	public ScriptRunner script;

	/**
	 * Screen coordinates; the absolute map position is map.scrollX + posX and map.scrollY + posY.
	 */
	public int posX;
	public int posY;
	/**
	 * townTick tests the point this far ahead of the hero's centre in the direction of movement.
	 */
	public int hitHalfWidth = 8;
	/**
	 * Counts down in fieldTick and clears invulnerable when it reaches zero.
	 */
	public int invulnTimer;
	/**
	 * Set by castSkill to twice Player2.animLength and lowered once per field tick; no skill can
	 * be cast while it is above zero.
	 */
	public int skillCooldown;
	public int animFrame;
	public boolean invulnerable;
	public boolean showLevelUp;
	public boolean hardActive;
	public boolean showLifeText;
	public boolean attBuffActive;
	public int jumpSpeed;
	public boolean hurtPending;

	public int doorNum;
	public int animStage;
	public int battleFlag;
	public int dsxNum;
	public int wjqlNum;
	public int questState;
	public int eventCounter;
	public int enemyLevel = 1;

	public boolean bonusEnabled = true;
	/**
	 * Saved inverted, as an activation flag, in the settings record; the paid activation clears
	 * it.
	 */
	public boolean limitedMode = true;
	public boolean cheatGold = false;
	public int soundSetting;
	public int betLevel;
	public byte returnScene;
	public int lastLevel;
	public int loadingSave;
	public String[] menuItems = new String[2];

	public boolean weaponChanged;
	public boolean armorChanged;
	public boolean accessoryChanged;
	public int weaponSlot;
	public int armorSlot;
	public int accessorySlot;

	String[] titleOptions = { "新游戏", "继续游戏", "帮助说明", "退出游戏" };

	public GameCanvas(FightMIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		setFullScreenMode(true);
		// lineHeight spaces all wrapped and listed text; cjkCharWidth is the width of one CJK
		// character in this font.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		cjkCharWidth = font.charWidth('\u4e2d');
		// Shares the manager with GameCanvas2, so both classes work on the same monster and arrow
		// lists.
		enemies = GameCanvas2.enemyManager;
		// Settings are read before the frame thread starts, so the first frames already see them.
		loadSettings();
		new Thread(this).start();
	}

	public void run() {
		while (instance == this) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			// serviceRepaints waits for paint to finish, so the measured frame time includes
			// drawing.
			serviceRepaints();
			// Each frame aims for 80 ms: if tick and paint took 50 ms the thread sleeps 30, but it
			// always sleeps at least 10, so a 75 ms frame still sleeps 10.
			long left = 80 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 10 ? left : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** 每帧的逻辑 */
	public synchronized void tick() {
		switch (state) {
		case 7:
			camera.update();
			// Once the camera sequence stops playing, the game switches to the field.
			if (!camera.playing) {
				state = 61;
			}
			break;
		case 61:
			// A pause freezes all field logic, including the music countdown.
			if (paused) {
				break;
			}
			// Pre-decrement: a value of 1 becomes 0 on the first tick and starts the track once,
			// while 0 is left alone.
			if (delayFrames > 0 && --delayFrames == 0) {
				soundPlayer.play(stageTrack());
			}
			fieldTick();
			break;
		default:
			break;
		}
	}

	protected synchronized void paint(Graphics g) {
		graphics = g;
		g.setFont(font);
		// The clip is reset on every paint because drawing code in between may narrow it.
		setClip(0, 0, screenWidth, screenHeight);
		switch (state) {
		case 0:
			drawTitle();
			break;
		case 1:
			drawHelp();
			break;
		case 7:
			drawField();
			// Explosion frame from the camera timer: timer 20 gives 20 / 6 = 3, and 3 % 7 = 3, so
			// the seven frames cycle every 42 timer steps.
			map.drawBoom(camera.timer / 6 % 7);
			break;
		case 61:
			drawField();
			break;
		case 35:
			drawField();
			SkillMenuRenderer.drawPopupMenu(35, deathIndex);
			break;
		case 20:
			InventoryMenu.instance.paint();
			SkillMenuRenderer.drawSavedNotice();
			SkillMenuRenderer.drawUnavailableNotice();
			SkillMenuRenderer.drawNoArchiveNotice();
			SkillMenuRenderer.drawNewTaskNotice();
			break;
		case 21:
			drawField();
			SkillMenuRenderer.drawPopupMenu(talkGroup, popupIndex);
			break;
		case 22:
			MenuScreen.instance.paint();
			break;
		case 23:
			SkillMenuScreen.instance.paint();
			break;
		case 28:
			drawOffer();
			SkillMenuRenderer.drawUnavailableNotice();
			break;
		default:
			break;
		}
	}

	protected synchronized void keyPressed(int key) {
		switch (state) {
		case 0:
			titleKey(key);
			break;
		case 1:
			// In help, -5 or 53 moves forward three entries, while -7 goes straight back to the
			// title, as does paging past the last entry.
			if (key == -7 || key == -5 || key == 53) {
				helpPage += 3;
				// Example: with 7 entries the pages start at 0, 3 and 6; pressing on page 6 gives
				// 9, which is at least 7, so the title returns.
				if (key == -7 || helpPage >= SkillMenuRenderer.titleHelpText.length) {
					helpPage = 0;
					state = 0;
				}
			}
			break;
		case 61:
			fieldKey(key);
			break;
		case 35:
			deathKey(key);
			break;
		case 20:
			InventoryMenu.instance.handleKey(key);
			break;
		case 21:
			popupKey(key);
			break;
		case 22:
			MenuScreen.instance.handleInput(key);
			break;
		case 23:
			SkillMenuScreen.instance.handleInput(key);
			break;
		case 28:
			offerKey(key);
			break;
		default:
			break;
		}
	}

	/**
	 * heldKey is cleared only when the released key is the one held, so releasing some other key
	 * leaves the hero walking.
	 */
	protected void keyReleased(int key) {
		keyLatched = false;
		if (key == heldKey) {
			heldKey = 0;
		}
	}

	void titleKey(int key) {
		switch (key) {
		case -1:
		case 50:
			// Adds length - 1 instead of subtracting 1 so the modulo never sees a negative value:
			// index 0 becomes (0 + 3) % 4 = 3, the last option.
			titleIndex = (titleIndex + titleOptions.length - 1) % titleOptions.length;
			break;
		case -2:
		case 56:
			titleIndex = (titleIndex + 1) % titleOptions.length;
			break;
		case -5:
		case 53:
		case -6:
			switch (titleIndex) {
			case 0:
				newGame();
				break;
			case 1:
				continueGame();
				break;
			case 2:
				helpPage = 0;
				state = 1;
				break;
			case 3:
				// Clearing instance ends the frame loop before the MIDlet quits.
				instance = null;
				FightMIDlet.quit();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	void drawTitle() {
		fillArea(0x102040, 0, 0, screenWidth, screenHeight, 2);
		drawText(0xffcc00, "长风传说", screenWidth / 2, 60, 17);
		for (int i = 0; i < titleOptions.length; i++) {
			// Rows start at y = 140, lineHeight + 12 apart; the highlight frame is drawn before
			// the text so the text lies on top of it.
			int y = 140 + i * (lineHeight + 12);
			if (i == titleIndex) {
				SkillMenuRenderer.drawRoundFrame(13421721, 6710835, screenWidth / 2 - 50, y - 4, 100, lineHeight + 8);
			}
			drawText(i == titleIndex ? 0xffffff : 0x8899aa, titleOptions[i], screenWidth / 2, y, 17);
		}
		SkillMenuRenderer.drawNoArchiveNotice();
	}

	void drawHelp() {
		fillArea(0x102040, 0, 0, screenWidth, screenHeight, 2);
		int y = 20;
		// Shows up to three entries from helpPage, each moving y down by as many lines as
		// drawWrappedText reports.
		for (int i = helpPage; i < helpPage + 3 && i < SkillMenuRenderer.titleHelpText.length; i++) {
			y += drawWrappedText(0xffffff, SkillMenuRenderer.titleHelpText[i], 10, y, screenWidth - 10, 0) * lineHeight;
		}
		// Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the text is centred on x.
		drawText(0x8899aa, "5键翻页  右软键返回", screenWidth / 2, screenHeight - lineHeight - 4, 17);
	}

	// ==================== 绘图工具 ====================
	public void setColor(int color) {
		graphics.setColor(color);
	}

	public void setClip(int x, int y, int w, int h) {
		graphics.setClip(x, y, w, h);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img != null) {
			graphics.drawImage(img, x, y, anchor);
		}
	}

	public void drawMapImage(Image img, int x, int y, int anchor) {
		// Turns map coordinates into screen coordinates by subtracting the current scroll.
		drawImage(img, x - map.getScrollX(), y - map.getScrollY(), anchor);
	}

	public static void drawImageRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (img != null) {
			graphics.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
		}
	}

	public void drawSpriteFlipped(Image img, int sx, int sy, int w, int h, int x, int y, int anchor) {
		// Transform 2 is Sprite.TRANS_MIRROR, which flips the region left to right.
		drawImageRegion(img, sx, sy, w, h, 2, x, y, anchor);
	}

	public void drawShape(int color, int x, int y, int w, int h, int mode) {
		setColor(color);
		// Mode 2 fills the rectangle; any other mode only outlines it.
		if (mode == 2) {
			graphics.fillRect(x, y, w, h);
		} else {
			graphics.drawRect(x, y, w, h);
		}
	}

	public void fillArea(int color, int x, int y, int w, int h, int mode) {
		drawShape(color, x, y, w, h, mode);
	}

	public void drawText(int color, String s, int x, int y, int anchor) {
		setColor(color);
		// Anchor 0 is replaced by 20, Graphics.TOP | Graphics.LEFT.
		graphics.drawString(s, x, y, anchor == 0 ? 20 : anchor);
	}

	/** 按 '$' 断行，超出 rightX 自动换行；返回行数 */
	public int drawWrappedText(int color, String text, int x, int y, int rightX, int anchor) {
		int lines = 0;
		int width = rightX - x;
		String rest = text;
		while (rest != null) {
			// Each '$' starts a new line; the text before it is wrapped on its own.
			int cut = rest.indexOf('$');
			String line = cut == -1 ? rest : rest.substring(0, cut);
			rest = cut == -1 ? null : rest.substring(cut + 1);
			// While the line is too wide, n grows until the first n + 1 characters reach the
			// width, and n characters are printed. Example: width 100 and 12 px characters give n
			// = 8 (96 px), because 9 characters make 108 px. n starts at 1, so even a too-wide
			// single character is printed and the loop always makes progress.
			while (font.stringWidth(line) > width) {
				int n = 1;
				while (font.substringWidth(line, 0, n + 1) < width) {
					n++;
				}
				drawText(color, line.substring(0, n), x, y + lines * lineHeight, anchor);
				lines++;
				line = line.substring(n);
			}
			drawText(color, line, x, y + lines * lineHeight, anchor);
			lines++;
			// A trailing '$' leaves an empty remainder, which ends the text without an extra blank
			// line; "a$b$" gives 2 lines, but "a$$b" gives 3, with an empty middle line.
			if (rest != null && rest.length() == 0) {
				rest = null;
			}
		}
		return lines;
	}

	public void drawPanel2(int x, int y, int w, int h) {
		// Black fill first, then the rounded frame on top.
		drawShape(0, x, y, w, h, 2);
		SkillMenuRenderer.drawRoundFrame(13421721, 6710835, x, y, w, h);
	}

	// ==================== 新游戏与场景 ====================
	int heldKey;
	/**
	 * Set on arrival so the door the hero appears on does not fire at once; fieldTick clears it
	 * only after the hero stands on no door.
	 */
	boolean doorLock;
	/**
	 * -1, 0 or 1; each tick in the air moves the hero 5 px times this value.
	 */
	int jumpDir;
	/**
	 * Facing on top-down maps, using the same 0 to 3 codes as heldDir.
	 */
	int walkDir;

	public void newGame() {
		altMode = false;
		// One sound manager is created and then reused by every later game.
		if (soundPlayer == null) {
			soundPlayer = new SoundManager();
		}
		player = new Player2();
		altPlayer = new Player2();
		Player2.instance = player;
		new InventoryMenu();
		// The two shop screens are built only while MenuScreen.instance is still null, so later
		// games reuse them.
		if (MenuScreen.instance == null) {
			new SkillMenuScreen();
			new MenuScreen();
		}
		// 一份空白的 49 项数据：清掉上一局学过的技能，快捷栏为空
		for (int i = 45; i < player.statsSnapshot.length; i++) {
			player.statsSnapshot[i] = -1;
		}
		player.loadStats();
		// A fresh 500-entry event table with every entry 0, so every trigger NPC and door script
		// counts as unvisited again.
		ScriptRunner.eventState = new int[500];
		doorNum = animStage = battleFlag = dsxNum = wjqlNum = questState = animFrame = 0;
		script = new ScriptRunner(this);
		InventoryMenu.instance.giveStarterItem();
		player.resetByType(0);
		altPlayer.resetByType(1);
		// State 7 plays the camera sequence before control starts; continueGame overrides this.
		state = 7;
		StatBlock start = new StatBlock();
		// A synthetic door, built the same way continueGame builds one from the save, sends the
		// hero through loadLevel as if he had used a door.
		start.assign(0, 0, 0, 0, 0, 1, 3, "100", -1, 0, 1);
		loadLevel(start);
	}

	/** 进入某道门的目标关卡，主角站在到达门处 */
	public void loadLevel(StatBlock door) {
		// Monsters, arrows and ground drops are all cleared so nothing carries over into the new
		// map.
		enemies.clear();
		for (int i = 0; i < GameCanvas2.instance.dropCapacity; i++) {
			GameCanvas2.instance.groundItems[i] = null;
		}
		sceneId = door.targetStage;
		enemyLevel = player.level;
		map = new GameMap(door.targetStage);
		// The arrival door is looked up by id in the new map; if it is missing, the hero appears
		// at screen centre x, 16 px above the bottom of the map.
		StatBlock arrive = map.findDoorById(door.arrivalDoorId);
		if (arrive != null) {
			setPosition(arrive.x, arrive.y);
		} else {
			setPosition(screenWidth / 2, map.mapPixelHeight - 16);
		}
		// On top-down maps (collisionOn) facing is held in walkDir, and on side-view maps in
		// heroFacing.
		if (collisionOn) {
			walkDir = door.arrivalFacing;
		} else {
			setFacing(door.arrivalFacing);
		}
		currentMode = 0;
		frameCounter = 0;
		jumpSpeed = 0;
		doorLock = true;
		soundPlayer.stopAll();
		// Sound is stopped now, and the stage track starts one tick later through delayFrames.
		delayFrames = 1;
	}

	int stageTrack() {
		// Track 1 for scene 3 and scenes 30 to 35, track 3 for every other scene.
		return sceneId == 3 || (sceneId >= 30 && sceneId <= 35) ? 1 : 3;
	}

	// ==================== 主角位置与移动 ====================
	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public int getAbsX() {
		return map.scrollX + posX;
	}

	public int getAbsY() {
		return map.scrollY + posY;
	}

	/** 地图坐标；地图滚动使主角尽量居中 */
	public void setPosition(int x, int y) {
		// Centres the view on the hero, clamped between 0 and the map size minus the view size.
		// Example with a 240 px view on an 800 px map: x = 100 gives -20, clamped to 0, so posX =
		// 100; x = 500 gives scroll 380 and posX = 120. A map narrower than the view always
		// scrolls to 0.
		map.scrollX = Math.max(0, Math.min(x - screenWidth / 2, map.mapPixelWidth - map.viewWidth));
		map.scrollY = Math.max(0, Math.min(y - screenHeight / 2, map.mapPixelHeight - map.viewHeight));
		posX = x - map.scrollX;
		posY = y - map.scrollY;
	}

	public void moveEntity(int dx, int dy) {
		if (dx != 0) {
			// The hero moves on screen until he reaches the screen middle, and from there the map
			// scrolls instead. When scrollHorizontal returns 1 the step is taken by the scroll and
			// the hero stays put on screen; otherwise his screen x moves by the clamped step.
			if ((dx > 0 && posX >= screenWidth / 2 || dx < 0 && posX <= screenWidth / 2) && map.scrollHorizontal(dx) == 1) {
				dx = 0;
			}
			posX += map.clampHorizontalStep(dx);
		}
		if (dy != 0) {
			if ((dy > 0 && posY >= screenHeight / 2 || dy < 0 && posY <= screenHeight / 2) && map.scrollVertical(dy) == 1) {
				// If the vertical step is taken by scrolling the method returns at once, and the
				// landing check below is skipped for that tick.
				return;
			}
			int step = map.clampVerticalStep(dy);
			posY += step;
			// A downward step shortened by the clamp means the hero hit something below: falling
			// with dy 12 but only 5 allowed ends the jump and he stands.
			if (dy > 0 && step < dy) {
				resetToStand();
			}
		}
	}

	/** 落地或受伤结束：回到站立 */
	public void resetToStand() {
		currentMode = 0;
		frameCounter = 0;
		jumpSpeed = 0;
	}

	public void setFacing(int facing) {
		heroFacing = facing;
	}

	/** 被击中：在伤害算出后播放受伤动画 */
	public void markHurt() {
		hurtPending = true;
	}

	boolean onGround() {
		// Reads the tile under the hero's feet in absolute coordinates; 1 or 2 counts as ground,
		// as in EnemyManager.standsOn.
		int tile = map.tileAt(3, getAbsX(), getAbsY());
		return tile == 1 || tile == 2;
	}

	void fieldTick() {
		camera.update();
		// While a script runs only the camera and the script advance; timers, regeneration, drops
		// and doors wait.
		if (script.running) {
			scriptTick();
			return;
		}
		// Pre-decrement, so invulnerability ends on the tick the timer reaches zero.
		if (invulnTimer > 0 && --invulnTimer == 0) {
			invulnerable = false;
		}
		if (hurtPending) {
			hurtPending = false;
			// The hurt animation only plays if the last hit actually did damage.
			if (player.lastDamage > 0) {
				player.updateHurt();
			}
		}
		if (skillCooldown > 0) {
			skillCooldown--;
		}
		// Every 36 field ticks, about 2.9 s at 80 ms per frame, both heroes regenerate HP and MP.
		if (++regenTimer % 36 == 0) {
			player.regenHp();
			player.regenMana();
			altPlayer.regenHp();
			altPlayer.regenMana();
		}
		pickUpDrops();
		if (weaponChanged || armorChanged || accessoryChanged) {
			weaponChanged = armorChanged = accessoryChanged = false;
			// After any equipment change, HP and MP are capped to the possibly lower maxima.
			player.hp = Math.min(player.hp, player.maxHp);
			player.mp = Math.min(player.mp, player.maxMp);
			altPlayer.hp = Math.min(altPlayer.hp, altPlayer.maxHp);
			altPlayer.mp = Math.min(altPlayer.mp, altPlayer.maxMp);
		}
		// Top-down maps always use townTick; on side-view maps the hurt and attack modes take over
		// from normal movement.
		if (collisionOn) {
			townTick();
		} else if (currentMode == 8) {
			player.updateHurt();
		} else if (currentMode == 5) {
			attackTick();
		} else {
			sideTick();
		}
		// Doors are checked one pixel above the feet; the facing passed is walkDir on top-down
		// maps and always 1 on side-view maps.
		StatBlock door = map.findDoorAt(getAbsX(), getAbsY() - 1, collisionOn ? walkDir : 1);
		if (door == null) {
			doorLock = false;
		} else if (!doorLock && door.eventId.equals("100")) {
			loadLevel(door);
		} else if (!doorLock) {
			doorLock = true;
			pendingDoor = door;
			runScript(Integer.parseInt(door.eventId), 0);
		}
		// Trigger NPCs (kind 0) whose event entry is still 0 start their script when the hero
		// walks into their area; the loop stops as soon as a script runs, so at most one starts
		// per tick.
		for (int i = 0; i < map.npcCount && !script.running; i++) {
			SpriteSpec npc = map.npcs[i];
			if (npc != null && npc.kind == 0 && ScriptRunner.eventState[npc.group] == 0 && isInsideArea(npc)) {
				runScript(npc.group, 0);
			}
		}
	}

	void sideTick() {
		int dir = heldDir();
		// In the air the hero moves 5 px sideways per tick and the vertical speed grows by 2 up to
		// 12. A jump from -14 rises 14 + 12 + ... + 2 = 56 px over seven ticks, then falls.
		if (currentMode == 2) {
			moveEntity(jumpDir * 5, 0);
			moveEntity(0, jumpSpeed);
			if (jumpSpeed < 12) {
				jumpSpeed += 2;
			}
			// The air frame stops at the last frame of mode 2 instead of wrapping.
			frameCounter = Math.min(frameCounter + 1, player.getStat((byte) 2) - 1);
			return;
		}
		if (dir == 2 || dir == 3) {
			setFacing(dir == 3 ? 1 : 0);
			moveEntity(dir == 3 ? 5 : -5, 0);
			currentMode = 1;
		} else {
			currentMode = 0;
		}
		// Wraps within the frame count that getStat gives for the current mode.
		frameCounter = (frameCounter + 1) % player.getStat(currentMode);
		// Walking off a ledge starts a fall with no sideways drift and zero starting speed.
		if (!onGround()) {
			startJump(0, 0);
		}
	}

	void startJump(int dir, int speed) {
		currentMode = 2;
		frameCounter = 0;
		jumpDir = dir;
		jumpSpeed = speed;
	}

	void townTick() {
		int dir = heldDir();
		currentMode = 0;
		if (dir >= 0) {
			walkDir = dir;
			int dx = dir == 2 ? -4 : dir == 3 ? 4 : 0;
			int dy = dir == 0 ? -4 : dir == 1 ? 4 : 0;
			// Probes the leading edge: moving right by 4 tests x + 4 + hitHalfWidth, and moving up
			// also tests 10 px above the feet.
			if (map.isWalkable(getAbsX() + dx + (dx > 0 ? hitHalfWidth : dx < 0 ? -hitHalfWidth : 0), getAbsY() + dy - (dy < 0 ? 10 : 0))) {
				moveEntity(dx, dy);
			}
			// The mode becomes walking even when the step is blocked, so the walk animation still
			// plays against a wall.
			currentMode = 1;
		}
		frameCounter = (frameCounter + 1) % 4;
	}

	/** 按住的方向：0 上 1 下 2 左 3 右，无则 -1 */
	int heldDir() {
		// Keys -1 to -4 and the digit codes 50, 56, 52 and 54 ('2', '8', '4', '6') both map to the
		// four directions.
		switch (heldKey) {
		case -1:
		case 50:
			return 0;
		case -2:
		case 56:
			return 1;
		case -3:
		case 52:
			return 2;
		case -4:
		case 54:
			return 3;
		default:
			return -1;
		}
	}

	void fieldKey(int key) {
		// While a script runs, keys only go to scriptKey.
		if (script.running) {
			scriptKey(key);
			return;
		}
		// Key -7 toggles the pause and still works while paused; every other key is ignored until
		// the pause ends.
		if (key == -7) {
			paused = !paused;
			return;
		}
		if (paused) {
			return;
		}
		if (key == -6) {
			openMenu(0);
			return;
		}
		// Every key is stored, so a direction key keeps steering through heldDir until it is
		// released.
		heldKey = key;
		switch (key) {
		case 49:
		case 51:
			// '1' and '3' (49, 51) jump left or right with starting speed -14; not on top-down
			// maps, not in the air and not while hurt.
			if (!collisionOn && currentMode != 2 && currentMode != 8) {
				setFacing(key == 51 ? 1 : 0);
				startJump(key == 51 ? 1 : -1, -14);
			}
			break;
		case 42:
			switchHero();
			break;
		case -5:
		case 53:
			SpriteSpec npc = nearNpc();
			// Talking takes priority: if the NPC's event entry is 0 its group script runs,
			// otherwise script 400 + group. With no NPC near, the key attacks, but only when
			// standing or walking on a side-view map.
			if (npc != null) {
				runScript(ScriptRunner.eventState[npc.group] == 0 ? npc.group : 400 + npc.group, npc.group);
			} else if (!collisionOn && (currentMode == 0 || currentMode == 1)) {
				currentMode = 5;
				frameCounter = 0;
				soundPlayer.play(altMode ? 9 : 8);
			}
			break;
		case 55:
			if (InventoryMenu.instance.equipped[6] != null) {
				// Uses the consumable in equipped slot 6 on whichever hero is active.
				InventoryMenu.instance.useEquippedConsumable(InventoryMenu.instance.equipped[6], altMode ? altPlayer : player);
			}
			break;
		case 57:
		case 48:
			if (!collisionOn) {
				// Keys '9' and '0' cast from slots A and B for the first hero and from slots C and
				// D when altMode is on.
				castSkill(altMode ? (key == 57 ? InventoryMenu.instance.equipSlotC : InventoryMenu.instance.equipSlotD)
						: (key == 57 ? InventoryMenu.instance.equipSlotA : InventoryMenu.instance.equipSlotB));
			}
			break;
		default:
			break;
		}
	}

	/** '*' 换人：长风 / 小爱 */
	void switchHero() {
		altMode = !altMode;
		// Only the player object's images are swapped; altPlayer keeps the second hero's stats,
		// which hitMonster and castSkill pick by altMode, while drawing always goes through
		// player.
		player.playerImage = GameUtil.loadPngImage(altMode ? "girl" : "boy");
		player.townImage = GameUtil.createPngImage(altMode ? "xiaogirl" : "playerZ");
		currentMode = 0;
		frameCounter = 0;
	}

	// ==================== 绘制场景 ====================
	void drawField() {
		// Draw order is back to front: world, monsters, arrows, NPCs behind, ground drops, hero,
		// NPCs in front, overlay, then the status texts. Monster and arrow logic runs inside these
		// draw calls, so it advances once per paint.
		map.drawWorld();
		enemies.updateSprites();
		enemies.updateGroup(1);
		map.drawNpcsBehindHero();
		SkillMenuRenderer.updateGroundItems(0);
		drawHero();
		map.drawNpcsInFrontOfHero();
		map.drawOverlay();
		setClip(0, 0, screenWidth, screenHeight);
		Player2.instance.drawStatus(altMode ? altPlayer : player);
		Player2.drawLevelUpText(showLevelUp, posX, posY - 40);
		Player2.drawLifeText(showLifeText, posX, posY - 40);
		Player2.drawHardText(hardActive, posX, posY - 40);
		Player2.drawAttText(attBuffActive, posX, posY - 40);
		SkillMenuRenderer.drawObtainedItems(Player2.instance.obtainedNames);
		SkillMenuRenderer.drawAttackEffects(Player2.instance.effects);
		SkillMenuRenderer.drawWordsEffect();
		SkillMenuRenderer.drawNewTaskNotice();
		SkillMenuRenderer.drawPauseNotice();
		drawTalk();
	}

	/** 绘制主角 */
	public void drawHero() {
		if (collisionOn) {
			// On top-down maps mode 0 shows the standing frame, and any other mode cycles the four
			// walking frames in walkDir.
			player.drawFrame(currentMode == 0 ? 0 : 1, currentMode == 0 ? 0 : frameCounter % 4, posX, posY, (byte) walkDir);
		} else {
			player.drawFrame(currentMode, frameCounter % player.getStat(currentMode), posX, posY, (byte) heroFacing);
		}
		setClip(0, 0, screenWidth, screenHeight);
	}

	public boolean isInsideArea(SpriteSpec npc) {
		// Inside means within the NPC's width plus 16 px horizontally and under 40 px vertically
		// of its origin.
		return Math.abs(npc.originX - getAbsX()) < npc.width + 16 && Math.abs(npc.originY - getAbsY()) < 40;
	}

	// ==================== 战斗 ====================
	int regenTimer;
	int deathIndex;

	/** 普通攻击：长风在第 2 帧挥剑，小爱射出一支箭 */
	void attackTick() {
		// The hit lands when the counter reaches exactly 2, so each attack strikes once; the
		// attack ends when the counter reaches the frame count from getStat(5).
		if (++frameCounter == 2) {
			if (altMode) {
				// The second hero fires one arrow from her feet with no bonus.
				enemies.shoot(getAbsX(), getAbsY(), heroFacing, 0);
			} else {
				heroAttack(40, 0);
			}
		}
		if (frameCounter >= player.getStat((byte) 5)) {
			resetToStand();
		}
	}

	/** 击中面前 reach 之内的每个怪物 */
	void heroAttack(int reach, int bonus) {
		for (int i = enemies.monsters.size() - 1; i >= 0; i--) {
			SpriteState m = (SpriteState) enemies.monsters.elementAt(i);
			// dx is mirrored so that positive always means in front. Example: facing left at x
			// 200, a monster at 170 gives (-30) x (-1) = 30, which is within reach 40. Monsters up
			// to their own width behind the hero are hit too.
			int dx = (m.posX - getAbsX()) * (heroFacing == 1 ? 1 : -1);
			if (dx >= -m.width && dx <= reach && Math.abs(m.posY - getAbsY()) < 40) {
				hitMonster(m, bonus);
			}
		}
	}

	/** 命中率由 updateAccuracy 算出；伤害 = 攻击 + 技能加成 - 防御，暴击加倍 */
	public void hitMonster(SpriteState m, int bonus) {
		// Stats come from whichever hero is active.
		Player2 hero = altMode ? altPlayer : player;
		hero.updateAccuracy(m.level);
		int x = m.posX - map.scrollX;
		int y = m.posY - map.scrollY - m.height;
		// A roll not below the hero's accuracy misses: it shows effect kind 3 with no damage and
		// no sound.
		if (GameUtil.random(100) >= hero.accuracy) {
			addEffect(x, y, 3, 0);
			return;
		}
		// Example: attack 30, bonus 10 and defense 5 give 35 damage, or 70 on a critical hit; the
		// minimum is 1.
		int damage = hero.attack + bonus - m.defense;
		if (damage < 1) {
			damage = 1;
		}
		int kind = 0;
		if (GameUtil.random(100) < hero.critChance) {
			damage *= 2;
			kind = 1;
		}
		m.healthPoints -= damage;
		addEffect(x, y, kind, damage);
		soundPlayer.play(10);
		// Every hit raises the combo and restarts its timer.
		GameCanvas2.instance.comboCount++;
		GameCanvas2.instance.comboTimer = GameCanvas2.instance.comboDuration;
		// Only the first hero knocks monsters back 16 px, with a chance that grows with
		// heavyStrikeLevel.
		if (!altMode && GameUtil.random(10) < Player2.heavyStrikeLevel) {
			m.posX += heroFacing == 1 ? 16 : -16;
		}
		if (m.healthPoints <= 0) {
			killMonster(m);
		}
	}

	void addEffect(int x, int y, int kind, int value) {
		SelectionState[] effects = Player2.instance.effects;
		// The effect takes the first empty or inactive slot; if all are busy it is dropped.
		for (int i = 0; i < GameCanvas2.instance.effectSlotCount; i++) {
			if (effects[i] == null || !effects[i].active) {
				effects[i] = new SelectionState();
				effects[i].set(true, x, y, 0, kind, value);
				return;
			}
		}
	}

	/** 怪物死亡：经验、掉落物落在地上 */
	void killMonster(SpriteState m) {
		soundPlayer.play(11);
		// Callers that walk the monster list backwards, such as heroAttack, are not disturbed by
		// this removal.
		enemies.monsters.removeElement(m);
		enemies.activeCount--;
		if (m.type >= 13) {
			enemies.running = false;
		}
		Player2.instance.addScaledExp(m.exp);
		// The loot is used without a null check, so rollLoot has to return an item for every kill.
		ItemStats drop = InventoryMenu.instance.rollLoot(m);
		drop.x = m.posX;
		drop.y = m.posY;
		drop.timer = drop.lifetime;
		// If every ground slot is taken the drop is lost.
		for (int i = 0; i < GameCanvas2.instance.dropCapacity; i++) {
			if (GameCanvas2.instance.groundItems[i] == null) {
				GameCanvas2.instance.groundItems[i] = drop;
				return;
			}
		}
	}

	/** 走到掉落物上：放进背包，记入“获得” */
	void pickUpDrops() {
		ItemStats[] drops = GameCanvas2.instance.groundItems;
		for (int i = 0; i < GameCanvas2.instance.dropCapacity; i++) {
			// Items in state 2 are collected when the hero is in range; items in state 3 are
			// simply removed.
			if (drops[i] != null && drops[i].state == 2 && Player2.instance.isInRange(drops[i], drops[i].x, drops[i].y)) {
				InventoryMenu.instance.addToBag(drops[i]);
				Player2.instance.updateTargets(drops[i]);
				drops[i] = null;
			} else if (drops[i] != null && drops[i].state == 3) {
				drops[i] = null;
			}
		}
	}

	/**
	 * Maps a skill number to its level for the active hero; any number not listed falls to the
	 * default skill's level.
	 */
	int skillLevel(int skill) {
		if (!altMode) {
			switch (skill) {
			case 2:
				return Player2.healSkillLevel;
			case 3:
				return Player2.hardSkillLevel;
			case 4:
				return Player2.bladeSlashLevel;
			case 8:
				return Player2.battleAuraLevel;
			default:
				return Player2.bladeComboLevel;
			}
		}
		switch (skill) {
		case 1:
			return Player2.multiShotLevel;
		case 2:
			return Player2.waveArrowLevel;
		case 4:
			return Player2.fireballLevel;
		case 5:
			return Player2.flameLevel;
		default:
			return Player2.iceArrowLevel;
		}
	}

	/** '9' / '0'：施放快捷栏上的技能 */
	public void castSkill(int skill) {
		Player2 hero = altMode ? altPlayer : player;
		// Nothing is spent when the skill id is negative, the cooldown is running or the hero is
		// hurt.
		if (skill < 0 || skillCooldown > 0 || currentMode == 8) {
			return;
		}
		int level = skillLevel(skill);
		// Cost is 10 + 5 x level: level 3 costs 25 MP.
		hero.spellCost = 10 + level * 5;
		if (!hero.hasEnoughMana()) {
			return;
		}
		hero.spendMana();
		skillCooldown = 2 * Player2.animLength;
		soundPlayer.play(altMode ? 13 : 8);
		if (!altMode) {
			switch (skill) {
			case 2:
				// Heal sets the regeneration amount to 40 x level (80 at level 2) and applies it
				// at once.
				hero.hpRegen = 40 * level;
				hero.regenHp();
				Player2.lifeTextTicks = 0;
				showLifeText = true;
				break;
			case 3:
				Player2.hardTicks = 0;
				hardActive = true;
				break;
			case 4:
				// The blade attack reaches 96 px with a 10 x level bonus; the default skill
				// reaches 160 px with 15 x level.
				heroAttack(96, 10 * level);
				break;
			case 8:
				hero.buffValue = 5 * level;
				hero.addAttack(hero.buffValue);
				Player2.attTicks = 0;
				attBuffActive = true;
				break;
			default:
				heroAttack(160, 15 * level);
				break;
			}
			return;
		}
		switch (skill) {
		case 1:
			for (int i = 0; i < 3; i++) {
				// Three arrows 24 px apart, each placed further behind the hero than the last, all
				// flying the same way.
				enemies.shoot(getAbsX() - i * 24 * (heroFacing == 1 ? 1 : -1), getAbsY(), heroFacing, 5 * level);
			}
			break;
		case 2:
			enemies.shoot(getAbsX(), getAbsY(), heroFacing, 10 * level);
			break;
		case 4:
			heroAttack(120, 12 * level + 5 * Player2.fireBoostLevel);
			break;
		case 5:
			heroAttack(100, 10 * level + 5 * Player2.fireBoostLevel);
			// The flame hits in front, flips to hit behind, then flips back so the facing is
			// unchanged.
			setFacing(1 - heroFacing);
			heroAttack(100, 10 * level + 5 * Player2.fireBoostLevel);
			setFacing(1 - heroFacing);
			break;
		default:
			enemies.shoot(getAbsX(), getAbsY(), heroFacing, 12 * level + 5 * Player2.iceArrowBoostLevel);
			break;
		}
	}

	/** 当前主角的生命降到 0：死亡菜单 */
	public void showDeathMenu() {
		// Only reacts in the field, so a second call while the menu is open changes nothing.
		if (state == 61) {
			state = 35;
			deathIndex = 0;
			heldKey = 0;
			soundPlayer.play(4);
		}
	}

	void deathKey(int key) {
		// Two entries when bonusEnabled (revival offer and quit), otherwise only quit.
		int count = bonusEnabled ? 2 : 1;
		switch (key) {
		case -1:
		case 50:
		case -2:
		case 56:
			// Up and down both step forward, since the list has at most two entries.
			deathIndex = (deathIndex + 1) % count;
			break;
		case -5:
		case 53:
			if (count == 2 && deathIndex == 0) {
				offerRevival();
			} else {
				returnToTitle(61, 2, true, true);
			}
			break;
		default:
			break;
		}
	}

	void offerRevival() {
		// betLevel 35 selects the revival text, and returnScene 35 sends a cancel back to the
		// death menu.
		betLevel = 35;
		returnScene = 35;
		state = 28;
	}

	// ==================== 返回标题菜单 ====================

	/** 返回标题菜单 */
	public void returnToTitle(int next, int a, boolean b, boolean c) {
		soundPlayer.stopAll();
		paused = false;
		titleIndex = 0;
		state = 0;
	}

	// ==================== 被动技能：每学一级加一次 ====================
	/** 剑术修炼：命中增加 */
	public void applySwordTraining() {
		player.baseAccuracy += 3;
	}

	/** 武器修炼：伤害增加 */
	public void applyWeaponTraining() {
		player.addAttack(3);
	}

	/** 体质修炼：生命上限增加，命中增加 */
	public void applyConstitutionTraining() {
		player.addMaxHp(50);
		player.baseAccuracy += 2;
	}

	/** 剑气修炼：伤害增加 */
	public void applySwordQiTraining() {
		player.addAttack(5);
	}

	/** 重击：击退几率由 hitMonster 按 Player2.heavyStrikeLevel 计算 */
	public void applyHeavyStrike() {
	}

	/** 弓术修炼：命中增加 */
	public void applyArcheryTraining() {
		altPlayer.baseAccuracy += 3;
	}

	/** 魔力修炼：MP 恢复加快 */
	public void applyManaTraining() {
		altPlayer.manaRegen += 2;
	}

	/** 冰箭增效：冰箭术的加成由 castSkill 按 Player2.iceArrowBoostLevel 计算 */
	public void applyIceArrowBoost() {
	}

	/** 火焰增效：火焰术、火球术的加成由 castSkill 按 Player2.fireBoostLevel 计算 */
	public void applyFireBoost() {
	}

	/** 灵力修炼：MP 上限增加 */
	public void applySpiritTraining() {
		altPlayer.addMaxMp(30);
	}

	// ==================== 事件脚本 ====================
	StatBlock pendingDoor;
	int talkGroup;
	String talkName;
	String talkText;
	Image effImage;
	int effX;
	int effY;
	int targetX;
	int targetY;
	int targetSpeed;
	boolean panning;

	/** 与之对话的人：附近的非事件 NPC */
	SpriteSpec nearNpc() {
		for (int i = 0; i < map.npcCount; i++) {
			SpriteSpec npc = map.npcs[i];
			if (npc != null && npc.kind != 0 && isInsideArea(npc)) {
				return npc;
			}
		}
		return null;
	}

	void runScript(int id, int group) {
		// talkGroup tells scriptEnded and popupKey which shop or inn menu to offer.
		talkGroup = group;
		// Clearing heldKey stops the hero from walking on once the script ends.
		heldKey = 0;
		script.commandIndex = 0;
		script.startScript(id);
	}

	/** 脚本运行时游戏冻结；等待的命令在对话框关闭或移动结束后继续 */
	void scriptTick() {
		if (walkingToTarget != null && walkingToTarget.booleanValue()) {
			// Walks at most step px per tick toward the target, vertically only on top-down maps,
			// and advances the script when both gaps are within one step. Example: 6 px away with
			// step 4 moves 4, then moves the last 2 and finishes.
			int dx = targetX - getAbsX();
			int dy = collisionOn ? targetY - getAbsY() : 0;
			int step = targetSpeed > 0 ? targetSpeed : 4;
			currentMode = 1;
			moveEntity(Math.max(-step, Math.min(step, dx)), Math.max(-step, Math.min(step, dy)));
			if (Math.abs(dx) <= step && Math.abs(dy) <= step) {
				walkingToTarget = Boolean.FALSE;
				currentMode = 0;
				script.commandIndex++;
			}
			return;
		}
		if (panning) {
			// Pans the map up to 8 px per tick; posX and posY move the other way so the hero keeps
			// his map position, and the pan command ends on the first tick with no movement.
			int dx = Math.max(-8, Math.min(8, targetX - map.scrollX));
			int dy = Math.max(-8, Math.min(8, targetY - map.scrollY));
			map.scrollX += dx;
			map.scrollY += dy;
			posX -= dx;
			posY -= dy;
			if (dx == 0 && dy == 0) {
				panning = false;
				script.commandIndex++;
			}
			return;
		}
		// An open dialog or effect image holds the script until scriptKey closes it.
		if (talkText != null || effImage != null) {
			return;
		}
		script.executeCommand();
		if (!script.running) {
			// Re-centres the view on the hero's absolute position after any scripted walking or
			// panning.
			setPosition(getAbsX(), getAbsY());
			scriptEnded();
		}
	}

	/** 对话框与效果图：按 5 / OK 继续 */
	void scriptKey(int key) {
		if ((key == -5 || key == 53) && (talkText != null || effImage != null)) {
			talkText = null;
			effImage = null;
			script.commandIndex++;
		}
	}

	/** 商人、客栈老板说完话后弹出菜单 */
	void scriptEnded() {
		// Groups 3, 4, 6, 10 and 28 open the shop or inn popup once their talk ends.
		if (talkGroup == 3 || talkGroup == 4 || talkGroup == 6 || talkGroup == 10 || talkGroup == 28) {
			popupIndex = 0;
			state = 21;
		}
	}

	// ==================== 游戏菜单与商店 ====================
	int popupIndex;

	/** 左软键：游戏菜单（shopKind 3 为商店的卖出） */
	void openMenu(int action) {
		shopKind = action;
		heldKey = 0;
		player.isActive = true;
		InventoryMenu.instance.enter();
		InventoryMenu.instance.menuMode = 0;
		// Action 3 opens the bag on the sell view.
		if (action == 3) {
			InventoryMenu.instance.tabState = 1;
			InventoryMenu.instance.menuMode = 2;
			InventoryMenu.instance.resetCursor(2);
		}
		state = 20;
	}

	/** 离开菜单回到场景 */
	public void resumeField() {
		heldKey = 0;
		currentMode = 0;
		frameCounter = 0;
	}

	void popupKey(int key) {
		// Group 28 offers two choices (restore, leave) and the other groups three (buy, sell,
		// leave); the last entry always only closes.
		int count = talkGroup == 28 ? 2 : 3;
		switch (key) {
		case -1:
		case 50:
			popupIndex = (popupIndex + count - 1) % count;
			break;
		case -2:
		case 56:
			popupIndex = (popupIndex + 1) % count;
			break;
		case -5:
		case 53:
			// The field state is set first, and openMenu or openShop then replace it when chosen.
			state = 61;
			if (popupIndex == count - 1) {
				break;
			} else if (talkGroup == 28) {
				Player2.instance.fullRestore();
			} else if (popupIndex == 1) {
				openMenu(3);
			} else if (talkGroup == 10) {
				openShop(0);
			} else {
				// Group 4 opens shop 4, group 3 opens shop 5, and any other group opens shop 6.
				openShop(talkGroup == 4 ? 4 : talkGroup == 3 ? 5 : 6);
			}
			break;
		case -7:
			state = 61;
			break;
		default:
			break;
		}
	}

	/** 装备店（shopKind 4 武器 5 防具 6 饰品）或药店（0） */
	void openShop(int action) {
		shopKind = action;
		InventoryMenu.instance.pageNumber = 1;
		if (action == 0) {
			SkillMenuScreen.instance.load();
			// Page count rounds up at six items per page: 13 items give 3 pages, and 0 items give
			// 0.
			InventoryMenu.instance.pageTotal = (SkillMenuScreen.instance.itemCount + 5) / 6;
			state = 23;
		} else {
			MenuScreen.instance.load();
			InventoryMenu.instance.pageTotal = (MenuScreen.instance.itemCount + 5) / 6;
			state = 22;
		}
	}

	public void gotoDoor(int door) {
		// A negative id uses the door that started the current script.
		StatBlock target = door < 0 ? pendingDoor : map.findDoorById(door);
		if (target != null) {
			loadLevel(target);
		}
	}

	public void setText(int npcId, String name, String text) {
		talkName = name;
		talkText = text;
	}

	public void showEffectImage(String image, int x, int y) {
		effImage = GameUtil.createPngImage(image);
		effX = x;
		effY = y;
	}

	public void setTarget(int x, int y, int speed) {
		targetX = x;
		targetY = y;
		targetSpeed = speed;
	}

	public void setViewport(int x, int y) {
		// Uses the same clamping as setPosition; scriptTick then pans toward this scroll.
		targetX = Math.max(0, Math.min(x - screenWidth / 2, map.mapPixelWidth - map.viewWidth));
		targetY = Math.max(0, Math.min(y - screenHeight / 2, map.mapPixelHeight - map.viewHeight));
		panning = true;
	}

	void drawTalk() {
		if (effImage != null) {
			drawImage(effImage, effX, effY, 0);
		}
		if (talkText != null) {
			// The talk box is five lines high and sits near the bottom, with the name on the first
			// line.
			int top = screenHeight - 5 * lineHeight - 36;
			drawPanel2(4, top, screenWidth - 8, 5 * lineHeight + 8);
			drawText(0xffcc00, talkName, 10, top + 4, 0);
			drawWrappedText(0xffffff, talkText, 10, top + 4 + lineHeight, screenWidth - 10, 0);
		}
	}

	// ==================== 存档（RMS） ====================
	ByteArrayOutputStream record;

	DataOutputStream beginRecord() {
		// Each save starts a new buffer, and writeRecord stores whatever was written to the latest
		// one, so every beginRecord must be followed by its writeRecord.
		record = new ByteArrayOutputStream();
		return new DataOutputStream(record);
	}

	/** 写入失败时以“不可用”代替“已保存” */
	void writeRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			byte[] data = record.toByteArray();
			// Each store holds one record: the first save adds it as record 1 and later saves
			// overwrite record 1.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the saved notice is cleared and the unavailable notice shown instead.
			SkillMenuRenderer.savedTimer = 0;
			SkillMenuRenderer.unavailableTimer = SkillMenuRenderer.unavailableNoticeFrames;
		} finally {
			closeRecord(store);
		}
	}

	static void closeRecord(RecordStore store) {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/** 读出一条记录；没有则为 null */
	static DataInputStream readRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			// Always reads record 1; a missing store or any other failure returns null.
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		} catch (Exception e) {
			return null;
		} finally {
			closeRecord(store);
		}
	}

	/** 声音设置与正版激活 */
	public void saveSettings() {
		try {
			DataOutputStream out = beginRecord();
			out.writeInt(soundSetting);
			// Written as an activation flag and inverted again by loadSettings.
			out.writeBoolean(!limitedMode);
			writeRecord("settings");
		} catch (IOException e) {
		}
	}

	void loadSettings() {
		DataInputStream in = readRecord("settings");
		try {
			// With no settings record in is null, the first read throws, and the catch keeps the
			// defaults, so limitedMode stays true.
			soundSetting = in.readInt();
			limitedMode = !in.readBoolean();
		} catch (Exception e) {
		}
	}

	public void applySoundSetting() {
		saveSettings();
	}

	/** 两位主角的 49 项数据（Player2.saveStats） */
	public void saveProgress() {
		try {
			DataOutputStream out = beginRecord();
			// loadHeroInfo reads the same values in the same order.
			for (int i = 0; i < Player2.instance.statsSnapshot.length; i++) {
				out.writeInt(Player2.instance.statsSnapshot[i]);
			}
			writeRecord("hero");
		} catch (IOException e) {
		}
	}

	public void saveMap() {
		try {
			DataOutputStream out = beginRecord();
			out.writeInt(sceneId);
			out.writeInt(getAbsX());
			out.writeInt(getAbsY());
			out.writeBoolean(altMode);
			writeRecord("map");
		} catch (IOException e) {
		}
	}

	/** 事件、任务与关卡变化 */
	public void saveFlags() {
		try {
			DataOutputStream out = beginRecord();
			for (int i = 0; i < ScriptRunner.eventState.length; i++) {
				out.writeInt(ScriptRunner.eventState[i]);
			}
			// Eight values follow the event table, in the order loadFlags reads them back.
			int[] flags = { InventoryMenu.instance.currentQuest, doorNum, animStage, battleFlag, dsxNum, wjqlNum, questState, animFrame };
			for (int i = 0; i < flags.length; i++) {
				out.writeInt(flags[i]);
			}
			writeRecord("flags");
		} catch (IOException e) {
		}
	}

	void writeItem(DataOutputStream out, ItemStats item) throws IOException {
		out.writeBoolean(item != null);
		if (item != null) {
			// A presence flag, then seven ints; readItem passes the first six to configure and
			// reads the seventh as count, so the two orders must match.
			int[] fields = { item.quality, item.bonusType, item.frameIndex, item.category, item.type, item.extraFlag, item.count };
			for (int i = 0; i < fields.length; i++) {
				out.writeInt(fields[i]);
			}
		}
	}

	static ItemStats readItem(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		ItemStats item = new ItemStats();
		item.configure(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), 4);
		item.count = in.readInt();
		return item;
	}

	/** 背包（items）与身上的装备、快捷栏物品（used） */
	public void saveItems() {
		try {
			DataOutputStream out = beginRecord();
			InventoryMenu menu = InventoryMenu.instance;
			// The whole grid is written, empty slots included, so every item returns to its own
			// slot.
			for (int c = 0; c < menu.bagGrid.length; c++) {
				for (int i = 0; i < menu.bagSize; i++) {
					writeItem(out, menu.bagGrid[c][i]);
				}
			}
			writeRecord("items");
			// A new buffer is started for the second record.
			out = beginRecord();
			for (int i = 0; i < menu.equipped.length; i++) {
				writeItem(out, menu.equipped[i]);
			}
			writeRecord("used");
		} catch (IOException e) {
		}
	}

	public void loadHeroInfo() {
		DataInputStream in = readRecord("hero");
		try {
			for (int i = 0; i < Player2.instance.statsSnapshot.length; i++) {
				Player2.instance.statsSnapshot[i] = in.readInt();
			}
			Player2.instance.loadStats();
		} catch (Exception e) {
		}
	}

	public void loadItemBoxData() {
		DataInputStream in = readRecord("items");
		try {
			InventoryMenu menu = InventoryMenu.instance;
			for (int c = 0; c < menu.bagGrid.length; c++) {
				for (int i = 0; i < menu.bagSize; i++) {
					menu.bagGrid[c][i] = readItem(in);
				}
			}
		} catch (Exception e) {
		}
	}

	public void loadItemUsedInfo() {
		DataInputStream in = readRecord("used");
		try {
			InventoryMenu menu = InventoryMenu.instance;
			for (int i = 0; i < menu.equipped.length; i++) {
				menu.equipped[i] = readItem(in);
			}
		} catch (Exception e) {
		}
	}

	/** 事件、任务与关卡变化读回 */
	public void loadFlags() {
		DataInputStream in = readRecord("flags");
		try {
			for (int i = 0; i < ScriptRunner.eventState.length; i++) {
				ScriptRunner.eventState[i] = in.readInt();
			}
			InventoryMenu.instance.currentQuest = in.readInt();
			doorNum = in.readInt();
			animStage = in.readInt();
			battleFlag = in.readInt();
			dsxNum = in.readInt();
			wjqlNum = in.readInt();
			questState = in.readInt();
			animFrame = in.readInt();
		} catch (Exception e) {
		}
	}

	/** 继续游戏：没有存档时显示“无存档” */
	void continueGame() {
		DataInputStream in = readRecord("map");
		if (in == null) {
			SkillMenuRenderer.emptyArchiveTimer = SkillMenuRenderer.noArchiveNoticeFrames;
			return;
		}
		// loadingSave is 1 only while this newGame call runs.
		loadingSave = 1;
		newGame();
		loadingSave = 0;
		// Stopping the camera and forcing state 61 below skips the camera sequence that newGame
		// sets up.
		camera.playing = false;
		try {
			StatBlock place = new StatBlock();
			// The saved scene id goes into a synthetic door; the saved x and y are applied after
			// loadLevel so they replace the arrival door position.
			place.assign(0, 0, 0, 0, 0, 1, in.readInt(), "100", -1, 0, 1);
			int x = in.readInt();
			int y = in.readInt();
			// newGame leaves altMode false, so a saved true is restored by switching once.
			if (in.readBoolean()) {
				switchHero();
			}
			state = 61;
			loadLevel(place);
			setPosition(x, y);
		} catch (IOException e) {
		}
	}

	// ==================== 付费项目（state 28） ====================
	/** betLevel：0 正版激活，7 购买金币，35 本关复活 */
	String offerText() {
		switch (betLevel) {
		case 0:
			return "正版激活：解除试玩限制，$可以储存游戏。$价格：4元";
		case 7:
			return "购买金币：获得50000金币。$价格：2元";
		default:
			return "本关复活：生命与魔法全满，$在本关继续。$价格：1元";
		}
	}

	void drawOffer() {
		fillArea(0x102040, 0, 0, screenWidth, screenHeight, 2);
		drawPanel2(10, 60, screenWidth - 20, 8 * lineHeight);
		drawWrappedText(0xffffff, offerText(), 20, 70, screenWidth - 20, 0);
		drawText(0xffcc00, "5键确认  右软键取消", screenWidth / 2, 60 + 6 * lineHeight, 17);
	}

	void offerKey(int key) {
		if (key == -5 || key == 53) {
			// When the request succeeds the purchase is applied; otherwise the unavailable notice
			// shows and the screen returns to returnScene.
			if (Billing.request(betLevel)) {
				offerPaid();
				return;
			}
			SkillMenuRenderer.unavailableTimer = SkillMenuRenderer.unavailableNoticeFrames;
		} else if (key != -7) {
			return;
		}
		state = returnScene;
	}

	void offerPaid() {
		state = returnScene;
		switch (betLevel) {
		case 0:
			limitedMode = false;
			saveSettings();
			break;
		case 7:
			Player2.instance.addGold(50000);
			break;
		default:
			Player2.instance.fullRestore();
			// Revival goes straight to the field instead of back to the death menu named by
			// returnScene.
			state = 61;
			break;
		}
	}
}
