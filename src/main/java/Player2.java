/*
 * Holds one playable character's sprite frame tables, combat stats and skill levels, and draws
 * that character and the bottom HUD through GameCanvas. The constructor registers the object in
 * the static instance field and picks the boy or girl sheets from GameCanvas.altMode, which also
 * selects the frame tables in getStat, getValue and drawFrame. Many methods act on
 * GameCanvas.instance.player and GameCanvas.instance.altPlayer rather than on this object, so
 * levelling, damage, restore and the 49-slot save snapshot update both party members together.
 * Skill levels and the floating-text tick counters are static and shared by every instance, and
 * the timed text methods advance one step per call, clearing their GameCanvas flag when their
 * count runs out.
 */
import javax.microedition.lcdui.Image;

public class Player2 implements Engine {
	/**
	 * Set by the constructor to the object built most recently, so building a second Player2
	 * replaces the reference.
	 */
	public static Player2 instance;
	public Image playerImage;
	public Image townImage;

	/**
	 * Battle frames for the boy, indexed [animation][frame], each row {source x, source y, width,
	 * height, x offset, y offset}. The offsets are added to the anchor point, so a y offset equal
	 * to minus the height puts the frame's bottom edge on the anchor. Animation 8 is the
	 * four-frame sequence that updateHurt runs through getStat.
	 */
	public int[][][] boyFrames = { { { 0, 0, 27, 35, -11, -35 }, { 27, 0, 27, 35, -11, -35 } },
			{ { 54, 0, 22, 36, -9, -36 }, { 76, 0, 27, 37, -9, -37 }, { 103, 0, 28, 33, -11, -34 },
					{ 131, 0, 24, 35, -9, -35 }, { 155, 0, 21, 36, -8, -36 }, { 176, 0, 25, 37, -8, -37 },
					{ 201, 1, 27, 34, -11, -33 }, { 228, 1, 24, 35, -11, -35 } },
			{ { 53, 51, 27, 30, -13, -30 }, { 80, 50, 28, 38, -12, -38 }, { 108, 56, 27, 26, -9, -28 },
					{ 135, 51, 26, 33, -11, -33 }, { 161, 60, 25, 16, -11, -24 }, { 186, 59, 26, 18, -12, -27 },
					{ 212, 53, 27, 30, -11, -31 } },
			{ { 80, 50, 28, 38, -12, -38 }, { 80, 50, 28, 38, -12, -38 }, { 80, 50, 28, 38, -12, -38 },
					{ 80, 50, 28, 38, -12, -38 } },
			{ { 80, 50, 28, 38, -12, -38 } },
			{ { 0, 93, 22, 35, -10, -35 }, { 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 },
					{ 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 }, { 61, 91, 46, 37, -9, -37 } },
			{ { 253, 6, 32, 31, -14, -30 }, { 285, 7, 40, 30, -19, -29 }, { 285, 7, 40, 30, -19, -29 },
					{ 285, 7, 40, 30, -19, -29 }, { 285, 7, 40, 30, -19, -29 }, { 285, 7, 40, 30, -19, -29 },
					{ 285, 7, 40, 30, -19, -29 }, { 325, 0, 49, 37, -14, -36 }, { 325, 0, 49, 37, -14, -36 } },
			{ { 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 },
					{ 61, 91, 46, 37, -9, -37 }, { 236, 95, 39, 32, -13, -32 }, { 276, 91, 41, 36, -13, -35 },
					{ 112, 96, 26, 32, -10, -32 }, { 138, 94, 36, 34, -8, -33 }, { 138, 94, 36, 34, -8, -33 },
					{ 175, 94, 58, 34, -9, -33 }, { 175, 94, 58, 34, -9, -33 } },
			{ { 0, 135, 23, 32, -13, -32 }, { 23, 135, 24, 32, -13, -32 }, { 23, 135, 24, 32, -13, -32 },
					{ 23, 135, 24, 32, -13, -32 } },
			{ { 0, 0, 27, 35, -11, -35 }, { 27, 0, 27, 35, -11, -35 } },
			{ { 0, 0, 27, 35, -11, -35 }, { 27, 0, 27, 35, -11, -35 } },
			{ { 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 },
					{ 61, 91, 46, 37, -9, -37 } },
			{ { 0, 0, 27, 35, -11, -35 }, { 27, 0, 27, 35, -11, -35 } },
			{ { 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 },
					{ 61, 91, 46, 37, -9, -37 }, { 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 },
					{ 61, 91, 46, 37, -9, -37 }, { 61, 91, 46, 37, -9, -37 }, { 0, 93, 22, 35, -10, -35 },
					{ 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 }, { 61, 91, 46, 37, -9, -37 },
					{ 0, 93, 22, 35, -10, -35 }, { 22, 94, 38, 34, -9, -34 }, { 61, 91, 46, 37, -9, -37 },
					{ 61, 91, 46, 37, -9, -37 } },
			{ { 80, 142, 31, 14, -11, -14 }, { 80, 142, 31, 14, -11, -14 } } };
	/**
	 * Town frames: entries 0–3 are single standing frames and entries 4–7 the matching four-frame
	 * walk cycles, which is why getValue and drawFrame add 4 for movement; the entry inside each
	 * group is chosen by state5 in drawFrame.
	 */
	public int[][][] boyTownFrames = { { { 16, 0, 16, 26, -7, -26 } }, { { 64, 0, 18, 26, -9, -26 } },
			{ { 114, 0, 12, 26, -4, -26 } }, { { 159, 0, 12, 26, -6, -26 } },
			{ { 16, 0, 16, 26, -7, -26 }, { 0, 0, 16, 26, -7, -26 }, { 16, 0, 16, 26, -7, -26 },
					{ 32, 0, 15, 26, -6, -26 } },
			{ { 64, 0, 18, 26, -9, -26 }, { 47, 0, 17, 26, -9, -26 }, { 64, 0, 18, 26, -9, -26 },
					{ 82, 0, 18, 26, -9, -26 } },
			{ { 114, 0, 12, 26, -4, -26 }, { 100, 1, 14, 25, -6, -25 }, { 114, 0, 12, 26, -4, -26 },
					{ 127, 1, 15, 25, -6, -25 } },
			{ { 159, 0, 12, 26, -6, -26 }, { 143, 1, 15, 25, -7, -25 }, { 159, 0, 12, 26, -6, -26 },
					{ 172, 1, 14, 25, -6, -25 } } };

	/**
	 * Same row layout as boyFrames, used whenever GameCanvas.altMode is true; its animation 8 also
	 * has four frames, so the hurt animation in updateHurt is the same length for both characters.
	 */
	public int[][][] girlFrames = { { { 3, 0, 25, 32, -13, -32 }, { 29, 1, 25, 31, -13, -31 } },
			{ { 54, 0, 21, 32, -9, -32 }, { 76, 1, 20, 31, -8, -31 }, { 96, 1, 25, 31, -10, -31 },
					{ 76, 1, 20, 31, -8, -31 } },
			{ { 1, 72, 25, 37, -12, -37 }, { 86, 109, 30, 30, -12, -37 }, { 86, 109, 30, 30, -12, -37 },
					{ 118, 109, 28, 27, -9, -37 }, { 149, 110, 24, 27, -6, -37 }, { 173, 109, 30, 30, -12, -37 },
					{ 173, 109, 30, 30, -12, -37 }, { 205, 109, 28, 27, -9, -37 }, { 234, 110, 26, 29, -8, -37 } },
			{ { 234, 71, 24, 37, -11, -37 }, { 203, 0, 22, 33, -11, -33 }, { 234, 71, 24, 37, -11, -37 },
					{ 203, 0, 22, 33, -11, -33 } },
			{ { 203, 0, 22, 33, -11, -33 } },
			{ { 1, 37, 24, 32, -8, -32 }, { 26, 37, 24, 32, -8, -32 }, { 51, 37, 26, 32, -9, -32 },
					{ 78, 37, 27, 32, -11, -32 }, { 107, 37, 26, 32, -10, -32 } },
			{ { 122, 1, 39, 27, -19, -27 }, { 162, 1, 40, 27, -20, -27 }, { 162, 1, 40, 27, -20, -27 },
					{ 162, 1, 40, 27, -20, -27 }, { 162, 1, 40, 27, -20, -27 }, { 162, 1, 40, 27, -20, -27 },
					{ 122, 1, 39, 27, -19, -27 } },
			{ { 134, 38, 29, 32, -22, -32 }, { 134, 38, 29, 32, -22, -32 }, { 164, 32, 52, 32, -9, -32 },
					{ 217, 35, 43, 32, -15, -32 } },
			{ { 0, 110, 23, 31, -13, -31 }, { 24, 110, 22, 31, -12, -31 }, { 24, 110, 22, 31, -12, -31 },
					{ 24, 110, 22, 31, -12, -31 } },
			{ { 1, 37, 24, 33, -12, -33 }, { 26, 37, 24, 33, -12, -33 }, { 51, 37, 26, 33, -13, -33 },
					{ 107, 37, 26, 33, -14, -33 }, { 1, 37, 24, 33, -12, -33 }, { 26, 37, 24, 33, -12, -33 },
					{ 51, 37, 26, 33, -13, -33 }, { 107, 37, 26, 33, -14, -33 }, { 1, 37, 24, 33, -12, -33 },
					{ 26, 37, 24, 33, -12, -33 }, { 51, 37, 26, 33, -13, -33 }, { 107, 37, 26, 33, -14, -33 },
					{ 1, 37, 24, 33, -12, -33 }, { 26, 37, 24, 33, -12, -33 }, { 51, 37, 26, 33, -13, -33 },
					{ 107, 37, 26, 33, -14, -33 } },
			{ { 1, 37, 24, 33, -12, -33 }, { 26, 37, 24, 33, -12, -33 }, { 51, 37, 26, 33, -13, -33 },
					{ 78, 37, 27, 33, -15, -33 }, { 107, 37, 26, 33, -14, -33 } },
			{ { 3, 0, 25, 32, -13, -32 }, { 85, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 },
					{ 133, 71, 23, 31, -8, -31 } },
			{ { 3, 0, 25, 32, -13, -32 }, { 85, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 },
					{ 109, 71, 23, 31, -8, -31 }, { 133, 71, 23, 31, -8, -31 }, { 3, 0, 25, 32, -13, -32 },
					{ 85, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 },
					{ 133, 71, 23, 31, -8, -31 }, { 3, 0, 25, 32, -13, -32 }, { 85, 71, 23, 31, -8, -31 },
					{ 109, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 }, { 133, 71, 23, 31, -8, -31 },
					{ 3, 0, 25, 32, -13, -32 }, { 85, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 },
					{ 109, 71, 23, 31, -8, -31 }, { 133, 71, 23, 31, -8, -31 } },
			{ { 3, 0, 25, 32, -13, -32 }, { 85, 71, 23, 31, -8, -31 }, { 109, 71, 23, 31, -8, -31 },
					{ 133, 71, 23, 31, -8, -31 } },
			{ { 48, 124, 35, 16, -20, -15 }, { 48, 124, 35, 16, -20, -15 } },
			{ { 1, 72, 25, 37, -12, -37 }, { 86, 109, 30, 30, -12, -37 }, { 173, 109, 30, 30, -12, -37 },
					{ 173, 109, 30, 30, -12, -37 }, { 205, 109, 28, 27, -9, -37 }, { 234, 110, 26, 29, -8, -37 } } };

	// 少女 [动画ID]{[帧数据]{x,y,w,h,偏移x,偏移y}}
	public int[][][] girlTownFrames = { { { 69, 0, 17, 24, -8, -24 } }, { { 18, 0, 17, 24, -8, -24 } },
			{ { 117, 1, 12, 23, -5, -23 } }, { { 157, 1, 12, 23, -6, -23 } },
			{ { 52, 0, 17, 24, -8, -24 }, { 69, 0, 17, 24, -8, -24 }, { 86, 0, 17, 24, -8, -24 },
					{ 69, 0, 17, 24, -8, -24 } },
			{ { 0, 0, 18, 24, -9, -24 }, { 18, 0, 17, 24, -8, -24 }, { 35, 0, 17, 24, -8, -24 },
					{ 18, 0, 17, 24, -8, -24 } },
			{ { 103, 1, 14, 22, -6, -22 }, { 117, 1, 12, 23, -5, -23 }, { 129, 2, 14, 22, -7, -22 },
					{ 117, 1, 12, 23, -5, -23 } },
			{ { 169, 1, 14, 22, -7, -22 }, { 157, 1, 12, 23, -6, -23 }, { 143, 2, 14, 22, -6, -22 },
					{ 157, 1, 12, 23, -6, -23 } } };
	// ==================== 主角玩家（含同伴成员）
	// ====================
	// 主角角色名
	public String[] getNames() {
		// Returns the GameCanvas menuItems array itself, not a copy, so writes by the caller
		// change that shared array.
		return GameCanvas.instance.menuItems;
	}

	// 设置角色名
	public void setProperty(String name, String questName) {
		// Only slots 0 and 1 of the shared array are written; any other entries keep their values.
		GameCanvas.instance.menuItems[0] = name;
		GameCanvas.instance.menuItems[1] = questName;
	}

	/**
	 * Frame count of a battle animation for the current character; updateHurt uses it as the wrap
	 * length and end point for GameCanvas.frameCounter.
	 */
	public int getStat(byte index) {
		if (!GameCanvas.altMode)
			return boyFrames[index].length;
		return girlFrames[index].length;
	}

	// 某组的帧数
	public int getValue(byte index, byte range) {
		// Index 0 asks for a standing entry (0–3) and any other index for the walk entry 4 +
		// range; each standing entry has one frame and each walk entry four.
		if (index == 0) {
			if (!GameCanvas.altMode)
				return boyTownFrames[range].length;
			return girlTownFrames[range].length;
		}
		if (!GameCanvas.altMode)
			return boyTownFrames[4 + range].length;
		return girlTownFrames[4 + range].length;
	}

	/**
	 * Draws frame state of animation index with its anchor at (state3, state4). In town
	 * (collisionOn) state5 picks the row inside the standing or walking group and index only
	 * chooses between them; outside town index is the animation and state5 selects plain or
	 * mirrored drawing.
	 */
	public void drawFrame(int index, int state, int state3, int state4, byte state5) {
		int[][][] array;
		if (GameCanvas.collisionOn) {
			if (!GameCanvas.altMode)
				array = boyTownFrames;
			else
				array = girlTownFrames;
			if (index == 0)
				index = state5;
			else
				index = 4 + state5;
		} else {
			if (!GameCanvas.altMode)
				array = boyFrames;
			else
				array = girlFrames;
		}
		// n2,n3 is the on-screen top-left of the frame, the anchor plus the stored offsets; n6,n7
		// shift the whole sheet so its source rectangle lands there. Example: frame
		// {54,0,22,36,-9,-36} at anchor (100,200) gives a 22×36 box at (91,164) and draws the
		// sheet from (37,164).
		int n2 = state3 + array[index][state][4];
		int n3 = state4 + array[index][state][5];
		int n4 = array[index][state][2];
		int n5 = array[index][state][3];
		int n6 = n2 - array[index][state][0];
		int n7 = n3 - array[index][state][1];
		if (GameCanvas.collisionOn) {
			// The clip limits the full-sheet draw to the frame box; it is reset to the whole
			// screen afterwards so later draws are not clipped to this frame.
			GameCanvas.instance.setClip(n2, n3, n4, n5);
			GameCanvas.instance.drawImage(this.townImage, n6, n7, 0);
			GameCanvas.instance.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else if (state5 == 1) {
			// Outside town, state5 == 1 draws the frame unmirrored; any other value takes the
			// flipped branch below.
			GameCanvas.instance.setClip(n2, n3, n4, n5);
			GameCanvas.instance.drawImage(this.playerImage, n6, n7, 0);
			GameCanvas.instance.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else {
			// The mirrored frame keeps the same anchor by negating the x offset and subtracting
			// the width: for {0,0,27,35,-11,-35} at x 100 the plain box spans 89–116 and the
			// flipped one 84–111, a reflection about x 100.
			int n8 = array[index][state][0];
			int n9 = array[index][state][1];
			int n10 = state3 - array[index][state][4] - n4;
			int n11 = state4 + array[index][state][5];
			GameCanvas.instance.drawSpriteFlipped(this.playerImage, n8, n9, n4, n5, n10, n11, 0);
		}
	}

	/**
	 * Skill levels are static, so reads and writes through player or altPlayer reach the same
	 * values; saveStats and loadStats go through those references. hardSkillLevel feeds
	 * applyDamage and battleAuraLevel sets the buff length in drawAttText.
	 */
	static int swordTrainingLevel;
	static int weaponTrainingLevel;
	static int healSkillLevel;
	static int hardSkillLevel;
	static int bladeSlashLevel;
	static int constitutionLevel;
	static int swordQiLevel;
	static int heavyStrikeLevel;
	static int battleAuraLevel;
	static int bladeComboLevel;
	static int archeryLevel;
	static int multiShotLevel;
	static int waveArrowLevel;
	static int manaTrainingLevel;
	static int fireballLevel;
	static int flameLevel;
	static int iceArrowLevel;
	static int iceArrowBoostLevel;
	static int fireBoostLevel;
	static int spiritTrainingLevel;
	static int bleedValue;
	static int slowValue;
	static int haste;
	static int curseValue;
	/**
	 * Length of the recently obtained list kept by updateTargets; obtainedNames and slotData are
	 * sized from it in the constructor, so raising it afterwards would make the loops in
	 * updateTargets index past those arrays.
	 */
	public int slotCount;
	public String[] obtainedNames;
	public int selectedSlot;
	public int slotTimer;
	public int obtainedTimer;

	public int bonusPoints;
	/**
	 * Result of the last isInRange call.
	 */
	public boolean inRange = false;
	public int maxStamina = 15;

	/**
	 * Base values written by resetPlayer and resetCompanion; maxHp, attack, defense and accuracy
	 * start as copies of them and then grow on level-up.
	 */
	public int baseAttack, baseDefense, baseAccuracy;
	public int skillPointsBonus;
	public int maxHpBase, maxMpBase;

	public int level;
	/**
	 * Recomputed as level × level × 50 at the start of each addExp call, e.g. 200 at level 2.
	 */
	public int nextLevelExp;
	public int exp;

	public int maxHp;
	public int hp;
	public int maxMp;
	public int mp;
	public int attack;
	public int defense;
	public int accuracy;

	/**
	 * Set to (level + 1) × 100 / 125 on reset and moved by the difference of that formula on each
	 * level-up.
	 */
	public int critChance;
	public int spellCost;
	public int skillPoints;

	public int maxLevel;

	/**
	 * Damage from the last applyDamage call; updateHurt shows it as the floating number, and it is
	 * 0 in scenes 38 and 39.
	 */
	public int lastDamage;

	public int turnCount = 0;

	public boolean isActive;
	public boolean isLocked;
	// 存档用的 49 项数据
	public int[] statsSnapshot;

	/**
	 * Per-call counter for drawHardText; the text ends when it reaches animLength × 10.
	 */
	static int hardTicks;
	/**
	 * Base tick unit: the rise phases of the floating texts last animLength × 2 calls,
	 * invulnerability after a hit lasts animLength × 4, and the skill cooldown overlay is scaled
	 * against animLength × 2.
	 */
	static int animLength = 6;
	public static Image hardImage;
	static int attTicks;
	static int attFrame;
	public static Image attImage;
	/**
	 * Multiplier of animLength for the attack buff display, set from battleAuraLevel in
	 * drawAttText.
	 */
	static int attMaxTicks;
	static int thornValue;

	/**
	 * Pixel width of the full HP bar in drawStatus; mpBarWidth below is the MP counterpart.
	 */
	int hpBarWidth;

	public int shopLevel = 0;

	final int menuRange;

	public int gold;
	/**
	 * Attack added by the buff; drawAttText subtracts player.buffValue from player.attack when the
	 * buff display ends, so it must still hold the amount that was added.
	 */
	public int buffValue;

	public int speed;
	/**
	 * HP added per regenHp call and drawn beside the text in drawLifeText.
	 */
	public int hpRegen;

	int lastX;
	int lastY;

	/**
	 * HUD images filled by loadHud; drawStatus reads indices 0–6.
	 */
	Image[] hudImages;
	/**
	 * Copied from GameCanvas at the start of drawStatus; drawItemIcon and the four slot-icon
	 * methods read it, so called before the first drawStatus they compute their y from 0.
	 */
	int screenHeight;

	int mpBarWidth;
	/**
	 * Reset to 0 by addExp on every level-up and advanced once per drawLevelUpText call.
	 */
	static int levelUpTicks;
	static int lifeTextTicks;

	/**
	 * effects has five slots, but updateHurt caps effectIndex at 2, so only slots 0–2 are written.
	 */
	public int maxFxSlots = 5;
	SelectionState[] effects = new SelectionState[maxFxSlots];
	public int effectIndex = 0, comboLimit = 4, maxSkillLevel = 6, selectedIndex = 0;
	public int shakeTimer = 0;

	public final int maxGold;
	int partnerCount;
	int hitRange;
	Player2[] partners;

	/**
	 * MP added per regenMana call; addBonusStat raises it.
	 */
	public int manaRegen;
	public int defaultShopLevel;

	public int healCost = 15;

	// ==================== 构造函数 ====================
	public Player2() {
		this.maxGold = 9999999;
		this.partnerCount = 2;
		this.hitRange = 0;
		this.partners = new Player2[partnerCount];
		this.screenHeight = 0;
		this.hpBarWidth = 57;
		this.mpBarWidth = 42;
		this.lastX = 0;
		this.lastY = 0;
		this.slotCount = 4;

		this.obtainedNames = new String[slotCount];
		this.selectedSlot = 0;
		this.menuRange = 30;
		this.obtainedTimer = 0;
		// One pair of ints per obtained-list entry, shifted along with obtainedNames in
		// updateTargets.
		this.slotData = new int[slotCount][2];
		this.isActive = false;
		this.isLocked = false;
		// 49 slots matching indices 0–48 written by saveStats and read by loadStats.
		this.statsSnapshot = new int[49];
		instance = this;
		// The image pair is chosen once here from altMode, while drawFrame reads altMode on every
		// call to pick frame tables; if altMode changes without building a new Player2, the other
		// character's frame rectangles are cut from these images.
		if (GameCanvas.altMode) {
			this.playerImage = GameUtil.loadPngImage("girl");
			this.townImage = GameUtil.createPngImage("xiaogirl");
		} else {
			this.playerImage = GameUtil.loadPngImage("boy");
			this.townImage = GameUtil.createPngImage("playerZ");
		}
		this.loadHud();
	}

	/**
	 * Raises only the cap; current hp is not changed here, and a negative amount lowers the cap.
	 */
	public void addMaxHp(int amount) {
		this.maxHp += amount;
	}

	public void addMaxMp(int amount) {
		this.maxMp += amount;
	}

	public void addGold(int amount) {
		this.gold += amount;
	}

	public void addAttack(int amount) {
		this.attack += amount;
	}

	public void addDefense(int amount) {
		this.defense += amount;
	}

	public void addAccuracy(int amount) {
		this.accuracy += amount;
	}

	/**
	 * Accuracy against an opponent of the given level: the player's level lead added to this
	 * object's baseAccuracy, clamped to 30–98. Example: player level 10, level 15 opponent and
	 * base 70 give 65; a lead of 40 levels gives 98.
	 */
	public void updateAccuracy(int level) {
		int acc = (GameCanvas.instance.player.level - level) + this.baseAccuracy;
		if (acc > 98)
			acc = 98;
		else if (acc < 30)
			acc = 30;
		this.accuracy = acc;
	}

	public void addCritChance(int amount) {
		this.critChance += amount;
	}

	public void addSpeed(int amount) {
		this.speed += amount;
	}

	/**
	 * Clamped at maxMp only; a negative amount can take mp below zero.
	 */
	public void restoreMp(int amount) {
		this.mp += amount;
		if (this.mp > this.maxMp) {
			this.mp = this.maxMp;
		}
	}

	/**
	 * Queued amounts that applyHeal and applyMana add and then zero.
	 */
	public int pendingHeal;
	public int pendingMana;

	/**
	 * Adds the queued heal, clamps to maxHp and clears the queue so the same heal is not applied
	 * on a later call.
	 */
	public void applyHeal() {
		this.hp += this.pendingHeal;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
		this.pendingHeal = 0;
	}

	/**
	 * Goes through restoreMp for the maxMp clamp, then clears the queue.
	 */
	public void applyMana() {
		restoreMp(this.pendingMana);
		this.pendingMana = 0;
	}

	// 魔力手镯: MP regen bonus used by regenMana
	public void addBonusStat(int amount) {
		this.manaRegen += amount;
	}

	// 主角与同伴的 HP/MP 全部回满
	public void fullRestore() {
		// Refills both party members from GameCanvas, whichever object this is called on.
		GameCanvas.instance.player.hp = GameCanvas.instance.player.maxHp;
		GameCanvas.instance.player.mp = GameCanvas.instance.player.maxMp;
		GameCanvas.instance.altPlayer.hp = GameCanvas.instance.altPlayer.maxHp;
		GameCanvas.instance.altPlayer.mp = GameCanvas.instance.altPlayer.maxMp;
	}

	/**
	 * Levels up at most once per call: if exp plus amount reaches level × level × 50, level rises
	 * by one and the overflow stays as exp, and any excess beyond that level waits for later
	 * calls. Example: at level 2 the threshold is 200, so exp 180 plus 50 reaches level 3 with exp
	 * 30.
	 */
	public void addExp(int amount) {
		// Level 45 and above gains no experience at all.
		if (GameCanvas.instance.player.level >= 45)
			return;
		// 确保升级需要的经验值基于当前等级
		GameCanvas.instance.player.nextLevelExp = GameCanvas.instance.player.level * GameCanvas.instance.player.level * 50;

		if (GameCanvas.instance.player.exp + amount >= GameCanvas.instance.player.nextLevelExp) {
			GameCanvas.instance.player.level++;
			GameCanvas.instance.lastLevel = GameCanvas.instance.player.level;
			// The player's new level decides both skill points: the player gets one below level 31
			// and the companion one below level 34.
			if (GameCanvas.instance.player.level < 31)
				GameCanvas.instance.player.skillPoints++;
			if (GameCanvas.instance.player.level < 34)
				GameCanvas.instance.altPlayer.skillPoints++;
			GameCanvas.instance.showLevelUp = true;
			// 主角属性成长
			GameCanvas.instance.player.addMaxHp(60);
			GameCanvas.instance.player.addMaxMp(30);
			GameCanvas.instance.player.level = GameCanvas.instance.player.level;
			// HP and MP are refilled after raising the maxima so the refill uses the new caps.
			GameCanvas.instance.player.hp = GameCanvas.instance.player.maxHp;
			GameCanvas.instance.player.mp = GameCanvas.instance.player.maxMp;
			GameCanvas.instance.player.addAttack(2);
			GameCanvas.instance.player.addDefense(1);
			GameCanvas.instance.player.addAccuracy(0);
			// The two crit calls together add (level + 1) × 100 / 125 − level × 100 / 125, using
			// this object's level field; with integer division that is 0 or 1, e.g. level 6 gives
			// 5 − 4 = +1 and level 5 gives 4 − 4 = 0.
			GameCanvas.instance.player.addCritChance(-level * 100 / 125);
			GameCanvas.instance.player.addCritChance((level + 1) * 100 / 125);
			// 同伴属性成长
			GameCanvas.instance.altPlayer.addMaxHp(30);
			GameCanvas.instance.altPlayer.addMaxMp(60);
			// The companion's level is copied from the player's rather than counted on its own.
			GameCanvas.instance.altPlayer.level = GameCanvas.instance.player.level;
			GameCanvas.instance.altPlayer.hp = GameCanvas.instance.altPlayer.maxHp;
			GameCanvas.instance.altPlayer.mp = GameCanvas.instance.altPlayer.maxMp;
			GameCanvas.instance.altPlayer.addAttack(3);
			GameCanvas.instance.altPlayer.addDefense(1);
			GameCanvas.instance.altPlayer.addAccuracy(0);
			GameCanvas.instance.altPlayer.addCritChance(-level * 100 / 125);
			GameCanvas.instance.altPlayer.addCritChance((level + 1) * 100 / 125);

			// The threshold test above reads GameCanvas.instance.player.exp while this carry-over
			// writes this.exp, so the two refer to the same field only when called on the player
			// object.
			this.exp += amount - this.nextLevelExp;
			GameCanvas.instance.soundPlayer.play(5);
			// Restarts the floating level-up text from its first tick.
			levelUpTicks = 0;
		} else {
			this.exp += amount;
		}
	}

	// 按怪物等级与主角等级之差换算经验
	public void addScaledExp(int baseExp) {
		// diff works out to base − playerLevel + 7. From 3 to 10 the award is diff × base, from 11
		// to 14 it falls as (16 − diff) × base, and outside 3–14 it is just base. Example at
		// player level 10: base 10 gives diff 7 and 70 exp, base 15 gives diff 12 and 60, base 2
		// gives diff −1 and 2.
		int base = baseExp;
		int diff = 10 + (base - (GameCanvas.instance.player.level + 3));
		if (diff >= 3 && 14 >= diff) {
			if (diff <= 10) {
				addExp(diff * base);
			} else {
				addExp((16 - diff) * base);
			}
		} else {
			addExp(1 * base);
		}
	}

	// 检查MP是否足够释放法术
	public boolean hasEnoughMana() {
		// Zero MP fails even when spellCost is 0.
		if (this.mp <= 0 || this.mp < this.spellCost)
			return false;
		return true;
	}

	// 扣除法术MP消耗
	public void spendMana() {
		// Call only after hasEnoughMana returns true; this subtracts without a floor, so mp can go
		// negative.
		this.mp -= this.spellCost;
	}

	// 回合恢复MP
	public void regenMana() {
		this.mp += this.manaRegen;
		if (this.mp > this.maxMp) {
			this.mp = this.maxMp;
		}
	}

	// 增加技能点
	public void incrementTurn() {
		this.skillPoints++;
	}

	public void regenHp() {
		// Returns without regenerating when GameCanvas2.isTampered1() reports true; the same guard
		// opens drawStatus, loadStats and refresh.
		if (GameCanvas2.isTampered1())
			return;
		this.hp += this.hpRegen;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
	}

	// ============================================================
	// 碰撞检测与反击侦听
	// ============================================================

	public void checkEnemyAttack(SpriteState sprite) {
		if (GameCanvas2.isTampered0())
			return;
		int attackDir = sprite.attackDir;
		// The player's box is a fixed 30×30 square at the absolute position raised by 2 pixels;
		// the attack box comes from the sprite.
		int px = GameCanvas.instance.getAbsX();
		int py = GameCanvas.instance.getAbsY() - 2;
		int pw = 30;
		int ph = 30;
		int height = sprite.attackHeight;
		int width = sprite.attackWidth;
		int tx = sprite.attackX;
		int ty = sprite.attackY;
		// A hit needs the boxes to overlap and the player on one side of attackX: direction 0
		// requires the player left of it and sets facing 1, direction 1 requires the player right
		// of it and sets facing 0. Any other direction never hits.
		if (attackDir == 0) {
			if (GameCanvas2.instance.isOverlappingPadded(px, py, pw, ph, tx, ty, width, height)) {
				if (px < tx) {
					GameCanvas.instance.setFacing(1);
					GameCanvas.instance.markHurt();
					applyDamage(sprite.posX);
				}
			}
		} else if (attackDir == 1) {
			if (GameCanvas2.instance.isOverlappingPadded(px, py, pw, ph, tx, ty, width, height)) {
				if (px > tx) {
					GameCanvas.instance.setFacing(0);
					GameCanvas.instance.markHurt();
					applyDamage(sprite.posX);
				}
			}
		}
	}

	/**
	 * Scenes 38 and 39 take no damage; elsewhere bonusEnabled doubles the incoming value before
	 * defence is subtracted.
	 */
	public void applyDamage(int damage) {
		this.lastDamage = 0;
		// 战斗中：伤害为负时记为1
		if (GameCanvas.instance.sceneId != 38 && GameCanvas.instance.sceneId != 39) {
			int finalDamage;
			if (GameCanvas.instance.bonusEnabled) {
				finalDamage = damage * 2;
			} else {
				finalDamage = damage;
			}

			// In boy mode the player's defence is subtracted, then hardSkillLevel cuts the rest:
			// 20% at level 1 or 40% at level 2 only while hardActive, 80% at level 3 whether or
			// not it is active. Example: 50 damage against defence 10 leaves 40; level 2 with
			// hardActive gives 40 − 16 = 24, level 3 gives 40 − 32 = 8.
			if (!GameCanvas.altMode) {
				this.lastDamage = finalDamage - GameCanvas.instance.player.defense;
				if (GameCanvas.instance.hardActive) {
					if (hardSkillLevel == 1)
						this.lastDamage -= 2 * this.lastDamage / 10;
					else if (hardSkillLevel == 2)
						this.lastDamage -= 4 * this.lastDamage / 10;
				}
				if (hardSkillLevel == 3)
					this.lastDamage -= 8 * this.lastDamage / 10;
				// Negative results become 1, but an exact 0 stays 0, so damage equal to defence
				// removes no HP.
				if (this.lastDamage < 0)
					this.lastDamage = 1;
				GameCanvas.instance.player.hp -= this.lastDamage;
			} else {
				// In girl mode the companion takes the hit with defence only and no hard-skill
				// cut.
				this.lastDamage = finalDamage - GameCanvas.instance.altPlayer.defense;
				if (this.lastDamage < 0)
					this.lastDamage = 1;
				GameCanvas.instance.altPlayer.hp -= this.lastDamage;
			}
			// Both members are checked after each hit; if both are at or below 0 HP, showDeathMenu
			// is called twice.
			if (GameCanvas.instance.player.hp <= 0)
				GameCanvas.instance.showDeathMenu();
			if (GameCanvas.instance.altPlayer.hp <= 0)
				GameCanvas.instance.showDeathMenu();
		} else {
			this.lastDamage = 0;
		}
	}

	// ============================================================
	// 战斗数据重置
	// ============================================================
	public void resetByType(int type) {
		// Type 0 resets the player and 1 the companion; any other value resets nothing but still
		// runs refresh.
		switch (type) {
			case 0:
				resetPlayer();
				break;
			case 1:
				resetCompanion();
				break;
		}
		refresh();
	}

	// 初始化主角属性
	public void resetPlayer() {
		GameCanvas.instance.player.maxLevel = 99;
		GameCanvas.instance.player.level = 1;
		GameCanvas.instance.player.nextLevelExp = GameCanvas.instance.player.level * GameCanvas.instance.player.level * 50;
		GameCanvas.instance.player.exp = 0;
		GameCanvas.instance.player.speed = 0;
		GameCanvas.instance.player.maxHpBase = 450;
		GameCanvas.instance.player.maxMpBase = 100;
		GameCanvas.instance.player.baseAttack = 6;
		GameCanvas.instance.player.baseDefense = 5;
		GameCanvas.instance.player.baseAccuracy = 70;
		GameCanvas.instance.player.maxHpBase = GameCanvas.instance.player.maxHpBase;
		GameCanvas.instance.player.maxMpBase = GameCanvas.instance.player.maxMpBase;
		GameCanvas.instance.player.baseDefense = GameCanvas.instance.player.baseDefense;
		GameCanvas.instance.player.maxHp = GameCanvas.instance.player.maxHpBase;
		GameCanvas.instance.player.maxMp = GameCanvas.instance.player.maxMpBase;
		GameCanvas.instance.player.hp = GameCanvas.instance.player.maxHp;
		GameCanvas.instance.player.mp = GameCanvas.instance.player.maxMp;
		GameCanvas.instance.player.attack = GameCanvas.instance.player.baseAttack;
		GameCanvas.instance.player.defense = GameCanvas.instance.player.baseDefense;
		GameCanvas.instance.player.accuracy = GameCanvas.instance.player.baseAccuracy;
		// At level 1 this is 200 / 125 = 1.
		GameCanvas.instance.player.critChance = (GameCanvas.instance.player.level + 1) * 100 / 125;
		// cheatGold starts with 5,000,000 gold and 30 skill points instead of 100 and 1; gold is
		// written to this object, not to player.
		if (GameCanvas.instance.cheatGold) {
			gold = 5000000;
			GameCanvas.instance.player.skillPoints = 30;
		} else {
			gold = 100;
			GameCanvas.instance.player.skillPoints = 1;
		}
	}

	// 初始化同伴属性
	public void resetCompanion() {
		GameCanvas.instance.altPlayer.maxLevel = 99;
		GameCanvas.instance.altPlayer.level = 1;
		GameCanvas.instance.altPlayer.nextLevelExp = GameCanvas.instance.altPlayer.level * GameCanvas.instance.altPlayer.level * 50;
		GameCanvas.instance.altPlayer.exp = 0;
		GameCanvas.instance.altPlayer.speed = 5;
		GameCanvas.instance.altPlayer.maxHpBase = 200;
		GameCanvas.instance.altPlayer.maxMpBase = 250;
		GameCanvas.instance.altPlayer.baseAttack = 5;
		GameCanvas.instance.altPlayer.baseDefense = 1;
		GameCanvas.instance.altPlayer.baseAccuracy = 70;
		GameCanvas.instance.altPlayer.maxHpBase = GameCanvas.instance.altPlayer.maxHpBase;
		GameCanvas.instance.altPlayer.maxMpBase = GameCanvas.instance.altPlayer.maxMpBase;
		GameCanvas.instance.altPlayer.baseDefense = GameCanvas.instance.altPlayer.baseDefense;
		GameCanvas.instance.altPlayer.maxHp = GameCanvas.instance.altPlayer.maxHpBase;
		GameCanvas.instance.altPlayer.maxMp = GameCanvas.instance.altPlayer.maxMpBase;
		GameCanvas.instance.altPlayer.hp = GameCanvas.instance.altPlayer.maxHp;
		GameCanvas.instance.altPlayer.mp = GameCanvas.instance.altPlayer.maxMp;
		GameCanvas.instance.altPlayer.attack = GameCanvas.instance.altPlayer.baseAttack;
		GameCanvas.instance.altPlayer.defense = GameCanvas.instance.altPlayer.baseDefense;
		GameCanvas.instance.altPlayer.accuracy = GameCanvas.instance.altPlayer.baseAccuracy;
		// Crit is taken from the player's level, so it equals the fresh value 1 only when
		// resetPlayer has run first.
		GameCanvas.instance.altPlayer.critChance = (GameCanvas.instance.player.level + 1) * 100 / 125;
		// Writes this object's gold just as resetPlayer does, so resetting both through one object
		// keeps the value from the later call.
		if (GameCanvas.instance.cheatGold) {
			gold = 5000000;
			GameCanvas.instance.altPlayer.skillPoints = 30;
		} else {
			gold = 100;
			GameCanvas.instance.altPlayer.skillPoints = 1;
		}
	}

	// 绘制角色Hitbox
	public void drawHitbox(SpriteState sprite) {
		// Outlines the enemy attack box in screen space by subtracting the map scroll: direction 0
		// draws it extending left and up from (attackX, attackY), other directions right and up,
		// with a second rectangle one pixel larger around it.
		int attackDir = sprite.attackDir;
		int height = sprite.attackHeight;
		int width = sprite.attackWidth;
		int sx = GameCanvas.instance.getAbsX() - GameCanvas.instance.map.getScrollX();
		int sy = GameCanvas.instance.getAbsY() - GameCanvas.instance.map.getScrollY() - 2;
		int tx = sprite.attackX - GameCanvas.instance.map.getScrollX();
		int ty = sprite.attackY - GameCanvas.instance.map.getScrollY();
		if (attackDir == 0) {
			GameCanvas.instance.setColor(43520);
			GameCanvas.instance.graphics.drawRect(tx - width, ty - height, width, height);
			GameCanvas.instance.setColor(43775);
			GameCanvas.instance.graphics.drawRect(tx - width - 1, ty - height - 1, width + 1, height + 1);
		}
		else {
			GameCanvas.instance.setColor(43520);
			GameCanvas.instance.graphics.drawRect(tx, ty - height, width, height);
			GameCanvas.instance.setColor(43775);
			GameCanvas.instance.graphics.drawRect(tx - 1, ty - height - 1, width + 1, height + 1);
		}
	}

	public void updateHurt() {

		// Mode 8 is the hurt animation: each call wraps frameCounter at the frame count of
		// animation 8 and then advances it, so it runs 1 to n and returns to standing when it
		// reaches n.
		if (GameCanvas.currentMode == 8) {
			GameCanvas.frameCounter %= GameCanvas.instance.player.getStat(GameCanvas.currentMode);
			GameCanvas.frameCounter++;
			// Knockback probes the tile 16 pixels away, +16 in x when heroFacing is not 1 and −16
			// when it is, at row absY − 1; tile values 1 and 2 set the push to 0.
			int offset = -16;
			int tile = GameCanvas.instance.map.tileAt(3, (GameCanvas.instance.getAbsX() + (GameCanvas.heroFacing != 1 ? -offset : offset)),
					GameCanvas.instance.getAbsY() - 1);
			if (tile == 2 || tile == 1) {
				offset = 0;
			}
			switch (GameCanvas.frameCounter) {
				case 1:
					// The push is applied once, on frame 1 of the animation.
					GameCanvas.instance.moveEntity((GameCanvas.heroFacing != 1 ? -offset : offset), 0);
					break;
			}
			if (GameCanvas.frameCounter == GameCanvas.instance.player.getStat(GameCanvas.currentMode)) {
				GameCanvas.instance.resetToStand();
			}

		} else {
			// A hit outside invulnerability enters mode 8 from frame 0, sets invulnTimer to
			// animLength × 4 = 24 and plays sound 7 for the boy or 12 for the girl.
			if (!GameCanvas.instance.invulnerable) {
				GameCanvas.currentMode = 8;
				GameCanvas.frameCounter = 0;
				GameCanvas.instance.invulnerable = true;
				GameCanvas.instance.invulnTimer = animLength * 4;
				if (!GameCanvas.altMode)
					GameCanvas.instance.soundPlayer.play(7);
				else
					GameCanvas.instance.soundPlayer.play(12);
			}

			// A floating number using lastDamage is queued on every call outside mode 8, even
			// while invulnerable; effectIndex stops at 2, so from the third number on slot 2 is
			// overwritten each time.
			effects[effectIndex] = new SelectionState();
			effects[effectIndex].set(true, GameCanvas.instance.posX, GameCanvas.instance.posY - 18, 0, 0, lastDamage);
			effectIndex++;
			if (effectIndex >= 2) {
				effectIndex = 2;
			}
		}
	}

	// 加载HUD
	void loadHud() {
		this.hudImages = new Image[22];
		GameUtil.loadMpngFrames(this.hudImages, 0, "ui", 0, 6);
	}

	void drawStatus(Player2 ps) {
		if (GameCanvas2.isTampered1())
			return;
		this.screenHeight = GameCanvas.instance.screenHeight;
		GameCanvas.instance.drawImage(this.hudImages[0], 8, this.screenHeight - 15 - 15, 0);
		// Negative HP and MP are clamped to 0 on ps itself, not only for display, so the bars
		// never get a negative column count.
		if (ps.hp < 0) {
			ps.hp = 0;
		}
		if (ps.mp < 0) {
			ps.mp = 0;
		}
		// Bar length is proportional: 225 of 450 HP gives 225 × 57 / 450 = 28 columns. maxHp and
		// maxMp must be non-zero, or this integer division throws ArithmeticException.
		int hpBar = ps.hp * this.hpBarWidth / ps.maxHp;
		int mpBar = ps.mp * this.mpBarWidth / ps.maxMp;

		for (int i = 0; i < hpBar; ++i) {
			// Each column draws a 3×6 slice of hudImages[2] one pixel further right; the HP bar
			// takes source x 3 and the MP bar source x 0.
			this.drawSprite(this.hudImages[2], 12 + i * 1, this.screenHeight - 15 - 15 + 4, 3, 0, 3, 6, 0);
		}
		GameCanvas.instance.drawImage(this.hudImages[1], 8, this.screenHeight - 1 - 14, 0);
		for (int j = 0; j < mpBar; ++j) {
			this.drawSprite(this.hudImages[2], 12 + j * 1, this.screenHeight - 1 - 14 + 4, 0, 0, 3, 6, 0);
		}
		// The level shown is always the player's, while the HP and MP numbers come from ps.
		SkillMenuRenderer.drawImageDigits(this.hudImages[4], GameCanvas.instance.player.level, 10,
				this.screenHeight - 15 - 15);
		SkillMenuRenderer.drawImageDigits(this.hudImages[4], ps.hp, 80, this.screenHeight - 15 - 15);
		SkillMenuRenderer.drawImageDigits(this.hudImages[4], ps.mp, 80, this.screenHeight - 1 - 14);
		// Three icon frames sit at x 162, 188 and 214: the equipped slot-6 item, then skill slots
		// A and B for the boy or C and D for the girl.
		GameCanvas.instance.drawImage(this.hudImages[3], 162, this.screenHeight - 3 - 22, 0);
		drawItemIcon();
		// 8×8 glyphs from hudImages[5] under each frame, taken at source x 56, 72 and 0.
		this.drawSprite(this.hudImages[5], 169, this.screenHeight - 1 - 8, 56, 0, 8, 8, 0);
		GameCanvas.instance.drawImage(this.hudImages[3], 188, this.screenHeight - 3 - 22, 0);
		if (!GameCanvas.altMode)
			drawExpBar();
		else
			drawMpBar();
		// Cooldown overlay height is 24 × skillCooldown / 12, e.g. 6 ticks left covers 12 pixels;
		// the same overlay is drawn again over the third frame below.
		if (GameCanvas.instance.skillCooldown > 0)
			this.drawSprite(this.hudImages[6], 187, this.screenHeight - 3 - 22, 0, 0, 24,
					24 * GameCanvas.instance.skillCooldown / (animLength * 2), 0);
		this.drawSprite(this.hudImages[5], 195, this.screenHeight - 1 - 8, 72, 0, 8, 8, 0);
		GameCanvas.instance.drawImage(this.hudImages[3], 214, this.screenHeight - 3 - 22, 0);
		if (!GameCanvas.altMode)
			drawAttackBar();
		else
			drawDefenseBar();
		this.drawSprite(this.hudImages[5], 221, this.screenHeight - 1 - 8, 0, 0, 8, 8, 0);
		if (GameCanvas.instance.skillCooldown > 0)
			this.drawSprite(this.hudImages[6], 213, this.screenHeight - 3 - 22, 0, 0, 24,
					24 * GameCanvas.instance.skillCooldown / (animLength * 2), 0);
	}

	/**
	 * Equipment slot 6 drives the first frame; the item's stat columns 2–5 fill the positions that
	 * the skill icon calls use for the 22×22 size and the source offsets. The sheet is fetched by
	 * createPngImage on every draw, unlike the skill sheets cached in SkillMenuRenderer.
	 */
	public void drawItemIcon() {
		if (InventoryMenu.instance.equipped[6] != null) {
			GameUtil.drawClipImage(GameUtil.createPngImage("imgItem_003"), 162, this.screenHeight - 3 - 22,
					InventoryMenu.instance.itemStats[InventoryMenu.instance.equipped[6].category][InventoryMenu.instance.equipped[6].type][2],
					InventoryMenu.instance.itemStats[InventoryMenu.instance.equipped[6].category][InventoryMenu.instance.equipped[6].type][3],
					InventoryMenu.instance.itemStats[InventoryMenu.instance.equipped[6].category][InventoryMenu.instance.equipped[6].type][4],
					InventoryMenu.instance.itemStats[InventoryMenu.instance.equipped[6].category][InventoryMenu.instance.equipped[6].type][5], 0);
		}
	}

	/**
	 * Draws the skill icon for equipSlotA as a 22×22 cell of the bg_007 sheet, loaded once into
	 * SkillMenuRenderer.swordSkillIcons; slot 2 starts at source x 44, and a negative slot draws
	 * nothing.
	 */
	public void drawExpBar() {
		int x0 = 188;
		int y0 = this.screenHeight - 3 - 22;
		int w = 22;
		int h = 22;
		if (InventoryMenu.instance.equipSlotA >= 0) {
			if (SkillMenuRenderer.swordSkillIcons == null)
				SkillMenuRenderer.swordSkillIcons = GameUtil.createPngImage("bg_007");
			GameUtil.drawClipImage(SkillMenuRenderer.swordSkillIcons, x0, y0, w, h, w * InventoryMenu.instance.equipSlotA, 0, 0);
		}
	}

	/**
	 * Same as drawExpBar for equipSlotC, using the bg_008 sheet cached in
	 * SkillMenuRenderer.bowSkillIcons.
	 */
	public void drawMpBar() {
		int x0 = 188;
		int y0 = this.screenHeight - 3 - 22;
		int w = 22;
		int h = 22;
		if (InventoryMenu.instance.equipSlotC >= 0) {
			if (SkillMenuRenderer.bowSkillIcons == null)
				SkillMenuRenderer.bowSkillIcons = GameUtil.createPngImage("bg_008");
			GameUtil.drawClipImage(SkillMenuRenderer.bowSkillIcons, x0, y0, w, h, w * InventoryMenu.instance.equipSlotC, 0, 0);
		}
	}

	/**
	 * Icon for equipSlotB from the bg_007 sheet, placed in the third frame at x 214.
	 */
	public void drawAttackBar() {
		int x0 = 214;
		int y0 = this.screenHeight - 3 - 22;
		int w = 22;
		int h = 22;
		if (InventoryMenu.instance.equipSlotB >= 0) {
			if (SkillMenuRenderer.swordSkillIcons == null)
				SkillMenuRenderer.swordSkillIcons = GameUtil.createPngImage("bg_007");
			GameUtil.drawClipImage(SkillMenuRenderer.swordSkillIcons, x0, y0, w, h, w * InventoryMenu.instance.equipSlotB, 0, 0);
		}
	}

	/**
	 * Icon for equipSlotD from the bg_008 sheet, placed in the third frame at x 214.
	 */
	public void drawDefenseBar() {
		int x0 = 214;
		int y0 = this.screenHeight - 3 - 22;
		int w = 22;
		int h = 22;
		if (InventoryMenu.instance.equipSlotD >= 0) {
			if (SkillMenuRenderer.bowSkillIcons == null)
				SkillMenuRenderer.bowSkillIcons = GameUtil.createPngImage("bg_008");
			GameUtil.drawClipImage(SkillMenuRenderer.bowSkillIcons, x0, y0, w, h, w * InventoryMenu.instance.equipSlotD, 0, 0);
		}
	}

	// 按位绘制数字，digits 为最高位的指数
	public void drawNumber(Image image, int value, int x, int y, int digits) {
		int remaining = value;
		int divisor = 1;
		// Walks exponents from digits down to 0, taking each decimal digit by dividing by 10 to
		// that power and keeping the remainder; divisor is reset to 1 each pass because the inner
		// loop rebuilds the power from scratch. Example: 305 with digits 2 draws 3, 0 and 5 at x,
		// x + 11 and x + 22.
		for (int pos = digits; pos >= 0; pos--) {
			byte digit;
			if (pos == 0) {
				digit = (byte) remaining;
			} else {
				for (int k = 1; k <= pos; ++k) {
					divisor *= 10;
				}
				// The value needs at most digits + 1 decimal digits; a larger value gives a
				// leading quotient above 9 here.
				digit = (byte) (remaining / divisor);
				remaining %= divisor;
			}
			divisor = 1;
			// Digit glyphs are 10×11 cells laid 10 pixels apart in the image and drawn 11 pixels
			// apart on screen.
			this.drawSprite(image, x + (digits - pos) * 11, y, 0 + digit * 10, 0, 10, 11, 0);
		}
	}

	/**
	 * Draws the w×h region at (srcX, srcY) by clipping to the target box and drawing the whole
	 * image shifted; anchor 0 treats (x, y) as top-left, 5 as the centre, and any other anchor
	 * draws nothing.
	 */
	void drawSprite(final Image image, final int x, final int y, final int srcX, final int srcY, final int w,
			final int h, final int anchor) {
		if (anchor == 0) {
			GameUtil.setClip(x, y, w, h);
			GameCanvas.instance.drawImage(image, x - srcX, y - srcY, 0);
		} else if (anchor == 5) {
			GameUtil.setClip(x - w / 2, y - h / 2, w, h);
			GameCanvas.instance.drawImage(image, x - srcX - w / 2, y - srcY - h / 2, 0);
		}
		// The clip is reset to the full screen on every path, including an unsupported anchor.
		GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public static void drawLevelUpText(boolean show, int cx, int cy) {
		if (!show) {
			return;
		}
		String msg = "等级提升";
		int px = cx - GameCanvas.instance.font.stringWidth(msg) / 2;
		int py = cy;

		// For the first animLength × 2 = 12 calls the text rises 3 pixels per call, ending 46
		// pixels above cy; on the call where the counter is already 12 it is drawn back at cy and
		// showLevelUp is cleared.
		if (levelUpTicks < animLength * 2) {
			levelUpTicks++;
			py = cy - 10 - (levelUpTicks * 3);
		} else if (levelUpTicks == animLength * 2) {
			GameCanvas.instance.showLevelUp = false;
		}

		// Both colours are derived from the tick count, so the text changes colour on every call.
		int outlineColor = 0 + levelUpTicks * 0xA0A0A0;
		int fillColor = 0xAAAA00 + levelUpTicks * 0x101010;

		drawOutlinedText(outlineColor, fillColor, msg, px, py, 0);
	}

	public static void drawLifeText(boolean show, int cx, int cy) {
		if (!show) {
			return;
		}
		String msg = "生命";
		int px = cx - GameCanvas.instance.font.stringWidth(msg) / 2;
		int py = cy;

		if (lifeTextTicks < animLength * 2) {
			lifeTextTicks++;
			py = cy - 10 - (lifeTextTicks * 3);
		} else if (lifeTextTicks == animLength * 2) {
			// Unlike the level-up text, the last step also advances the counter to 13 and keeps
			// rising, so the final frame is drawn 49 pixels above cy before showLifeText is
			// cleared.
			lifeTextTicks++;
			py = cy - 10 - (lifeTextTicks * 3);
			GameCanvas.instance.showLifeText = false;
		}

		int outlineColor = 0 + lifeTextTicks * 0xA0A0A0;
		int fillColor = 0xAAAA00 + lifeTextTicks * 0x101010;

		drawOutlinedText(outlineColor, fillColor, msg, px, py, 0);
		// The player's hpRegen is drawn immediately to the right of the text.
		SkillMenuRenderer.drawHurtNumberSmall(GameCanvas.instance.player.hpRegen,
				px + GameCanvas.instance.font.stringWidth(msg), py);
	}

	public static void drawHardText(boolean show, int cx, int cy) {
		if (!show) {
			return;
		}
		if (hardImage == null) {
			hardImage = GameUtil.createPngImage("hard");
		}
		int ix = cx - hardImage.getWidth() / 2;
		int iy = cy;

		// Three phases: 12 calls rising 3 pixels each to 46 above cy, 6 calls at 37 plus the
		// counter above cy (50 to 55), then holding 52 above until the counter reaches animLength
		// × 10 = 60.
		if (hardTicks < animLength * 2) {
			hardTicks++;
			iy = cy - 10 - (hardTicks * 3);
		} else if (hardTicks < animLength * 3) {
			hardTicks++;
			iy = cy - 10 - 27 - (hardTicks * 1);
		} else if (hardTicks < animLength * 10) {
			hardTicks++;
			iy = cy - 10 - 27 - 15;
		}

		GameCanvas.instance.graphics.drawImage(hardImage, ix, iy, 0);

		// At 60 the hard state ends: clearing hardActive also ends the level 1 and 2 damage cut in
		// applyDamage, and the image is dropped so the next display loads it again.
		if (hardTicks == animLength * 10) {
			GameCanvas.instance.hardActive = false;
			hardImage = null;
		}
	}

	public static void drawAttText(boolean show, int cx, int cy) {
		if (!show) {
			return;
		}
		// battleAuraLevel 1, 2 or 3 sets the display length to 10, 12 or 15 × animLength, i.e. 60,
		// 72 or 90 calls; other levels keep the previous attMaxTicks, and if it is still 0 while
		// attTicks is 0 the first call ends the buff.
		switch (battleAuraLevel) {
			case 1:
				attMaxTicks = 10;
				break;
			case 2:
				attMaxTicks = 12;
				break;
			case 3:
				attMaxTicks = 15;
				break;
		}
		if (attImage == null) {
			attImage = GameUtil.createPngImage("Att");
		}

		int ix = cx - 28;
		int iy = cy;

		// While the count runs the image sits 52 pixels above cy.
		if (attTicks < animLength * attMaxTicks) {
			attTicks++;
			iy = cy - 10 - 27 - 15;
		}

		int fw = 65;
		int fh = attImage.getHeight();
		// attFrame cycles 0, 1, 2 on each call, picking a 65-pixel-wide column of the Att strip.
		attFrame++;
		attFrame %= 3; // 3帧

		GameUtil.drawClipImage(attImage, ix - 4, iy - 4, fw, fh, fw * attFrame, 0, 0);

		// At the end the buff is removed by subtracting player.buffValue from player.attack;
		// attTicks stays at its final value.
		if (attTicks == animLength * attMaxTicks) {
			GameCanvas.instance.player.addAttack(-GameCanvas.instance.player.buffValue);
			GameCanvas.instance.attBuffActive = false;
			attImage = null;
			attFrame = 0;
		}
	}

	/**
	 * Draws the text at the eight one-pixel neighbours in the outline colour, then once in the
	 * fill colour; the fill must be drawn last to stay on top, giving a 1-pixel outline.
	 */
	public static void drawOutlinedText(int outlineColor, int fillColor, String text, int px, int py, int anchor) {
		GameCanvas.instance.drawText(outlineColor, text, px - 1, py - 1, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px - 1, py, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px + 1, py - 1, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px + 1, py, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px - 1, py + 1, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px, py - 1, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px + 1, py + 1, anchor);
		GameCanvas.instance.drawText(outlineColor, text, px, py + 1, anchor);
		GameCanvas.instance.drawText(fillColor, text, px, py, anchor);
	}

	int[][] slotData;

	// 新条目放入首位，其余依次后移
	public void updateTargets(ItemStats item) {
		// Copies are taken first because shifting in place would overwrite each entry before it
		// moves down; the last entry drops off the list.
		String[] savedNames = new String[this.slotCount];
		int[][] savedData = new int[this.slotCount][2];
		for (int i = 0; i < this.slotCount; i++) {
			savedNames[i] = this.obtainedNames[i];
			savedData[i][0] = this.slotData[i][0];
			savedData[i][1] = this.slotData[i][1];
		}
		for (int i = 0; i < this.slotCount; i++) {
			// Only the name of entry 0 is replaced; slotData[0] keeps its old pair, which is also
			// copied into slot 1.
			if (i == 0) {
				this.obtainedNames[0] = InventoryMenu.instance.getItemName(item);
			} else {
				this.obtainedNames[i] = savedNames[i - 1];
				this.slotData[i][0] = savedData[i - 1][0];
				this.slotData[i][1] = savedData[i - 1][1];
			}
		}
		// obtainedTimer restarts at 30 for every new item.
		this.obtainedTimer = 30;
	}

	// 判断玩家和NPC距离
	public boolean isInRange(ItemStats item, int pSceneWidth, int pSceneHeight) {
		// Strict box test around (pSceneWidth, pSceneHeight) with half-size item.maxStack: with
		// maxStack 20 and a centre of (100, 50), absX 81–119 and absY 31–69 count as in range. A
		// null item is out of range.
		if (item == null
				|| GameCanvas.instance.getAbsX() <= pSceneWidth - item.maxStack
				|| GameCanvas.instance.getAbsX() >= pSceneWidth + item.maxStack
				|| GameCanvas.instance.getAbsY() <= pSceneHeight - item.maxStack
				|| GameCanvas.instance.getAbsY() >= pSceneHeight + item.maxStack) {
			this.inRange = false;
		} else {
			this.inRange = true;
		}
		return this.inRange;
	}

	// 保存49项数据
	public void saveStats() {
		// Slot layout: 0–12 player stats, 13–21 companion stats (no level or exp), 22 gold, 23–24
		// skill points, 25–34 and 35–44 the twenty static skill levels, 45–48 equip slots A to D.
		// loadStats reads the same indices, so both methods must change together.
		statsSnapshot[0] = GameCanvas.instance.player.maxLevel;
		statsSnapshot[1] = GameCanvas.instance.player.level;
		statsSnapshot[2] = GameCanvas.instance.player.nextLevelExp;
		statsSnapshot[3] = GameCanvas.instance.player.exp;
		statsSnapshot[4] = GameCanvas.instance.player.maxHp;
		statsSnapshot[5] = GameCanvas.instance.player.maxMp;
		statsSnapshot[6] = GameCanvas.instance.player.hp;
		statsSnapshot[7] = GameCanvas.instance.player.mp;
		statsSnapshot[8] = GameCanvas.instance.player.attack;
		statsSnapshot[9] = GameCanvas.instance.player.defense;
		statsSnapshot[10] = GameCanvas.instance.player.accuracy;
		statsSnapshot[11] = GameCanvas.instance.player.critChance;
		statsSnapshot[12] = GameCanvas.instance.player.speed;
		statsSnapshot[13] = GameCanvas.instance.altPlayer.maxHp;
		statsSnapshot[14] = GameCanvas.instance.altPlayer.maxMp;
		statsSnapshot[15] = GameCanvas.instance.altPlayer.hp;
		statsSnapshot[16] = GameCanvas.instance.altPlayer.mp;
		statsSnapshot[17] = GameCanvas.instance.altPlayer.attack;
		statsSnapshot[18] = GameCanvas.instance.altPlayer.defense;
		statsSnapshot[19] = GameCanvas.instance.altPlayer.accuracy;
		statsSnapshot[20] = GameCanvas.instance.altPlayer.critChance;
		statsSnapshot[21] = GameCanvas.instance.altPlayer.speed;
		// Gold is taken from this object, not from player.
		statsSnapshot[22] = gold;
		statsSnapshot[23] = GameCanvas.instance.player.skillPoints;
		statsSnapshot[24] = GameCanvas.instance.altPlayer.skillPoints;
		statsSnapshot[25] = GameCanvas.instance.player.swordTrainingLevel;
		statsSnapshot[26] = GameCanvas.instance.player.weaponTrainingLevel;
		statsSnapshot[27] = GameCanvas.instance.player.healSkillLevel;
		statsSnapshot[28] = GameCanvas.instance.player.hardSkillLevel;
		statsSnapshot[29] = GameCanvas.instance.player.bladeSlashLevel;
		statsSnapshot[30] = GameCanvas.instance.player.constitutionLevel;
		statsSnapshot[31] = GameCanvas.instance.player.swordQiLevel;
		statsSnapshot[32] = GameCanvas.instance.player.heavyStrikeLevel;
		statsSnapshot[33] = GameCanvas.instance.player.battleAuraLevel;
		statsSnapshot[34] = GameCanvas.instance.player.bladeComboLevel;
		statsSnapshot[35] = GameCanvas.instance.altPlayer.archeryLevel;
		statsSnapshot[36] = GameCanvas.instance.altPlayer.multiShotLevel;
		statsSnapshot[37] = GameCanvas.instance.altPlayer.waveArrowLevel;
		statsSnapshot[38] = GameCanvas.instance.altPlayer.manaTrainingLevel;
		statsSnapshot[39] = GameCanvas.instance.altPlayer.fireballLevel;
		statsSnapshot[40] = GameCanvas.instance.altPlayer.flameLevel;
		statsSnapshot[41] = GameCanvas.instance.altPlayer.iceArrowLevel;
		statsSnapshot[42] = GameCanvas.instance.altPlayer.iceArrowBoostLevel;
		statsSnapshot[43] = GameCanvas.instance.altPlayer.fireBoostLevel;
		statsSnapshot[44] = GameCanvas.instance.altPlayer.spiritTrainingLevel;
		statsSnapshot[45] = InventoryMenu.instance.equipSlotA;
		statsSnapshot[46] = InventoryMenu.instance.equipSlotB;
		statsSnapshot[47] = InventoryMenu.instance.equipSlotC;
		statsSnapshot[48] = InventoryMenu.instance.equipSlotD;
	}

	// 恢复49项数据
	public void loadStats() {
		// Returns without restoring when isTampered1 reports true, leaving the live stats
		// unchanged.
		if (GameCanvas2.isTampered1())
			return;
		GameCanvas.instance.player.maxLevel = statsSnapshot[0];
		GameCanvas.instance.player.level = statsSnapshot[1];
		GameCanvas.instance.player.nextLevelExp = statsSnapshot[2];
		GameCanvas.instance.player.exp = statsSnapshot[3];
		GameCanvas.instance.player.maxHp = statsSnapshot[4];
		GameCanvas.instance.player.maxMp = statsSnapshot[5];
		GameCanvas.instance.player.hp = statsSnapshot[6];
		GameCanvas.instance.player.mp = statsSnapshot[7];
		GameCanvas.instance.player.attack = statsSnapshot[8];
		GameCanvas.instance.player.defense = statsSnapshot[9];
		GameCanvas.instance.player.accuracy = statsSnapshot[10];
		GameCanvas.instance.player.critChance = statsSnapshot[11];
		GameCanvas.instance.player.speed = statsSnapshot[12];
		// The companion's level is not in the snapshot; it keeps its current value until addExp
		// copies the player's level into it on a level-up.
		GameCanvas.instance.altPlayer.maxHp = statsSnapshot[13];
		GameCanvas.instance.altPlayer.maxMp = statsSnapshot[14];
		GameCanvas.instance.altPlayer.hp = statsSnapshot[15];
		GameCanvas.instance.altPlayer.mp = statsSnapshot[16];
		GameCanvas.instance.altPlayer.attack = statsSnapshot[17];
		GameCanvas.instance.altPlayer.defense = statsSnapshot[18];
		GameCanvas.instance.altPlayer.accuracy = statsSnapshot[19];
		GameCanvas.instance.altPlayer.critChance = statsSnapshot[20];
		GameCanvas.instance.altPlayer.speed = statsSnapshot[21];
		gold = statsSnapshot[22];
		GameCanvas.instance.player.skillPoints = statsSnapshot[23];
		GameCanvas.instance.altPlayer.skillPoints = statsSnapshot[24];
		GameCanvas.instance.player.swordTrainingLevel = statsSnapshot[25];
		GameCanvas.instance.player.weaponTrainingLevel = statsSnapshot[26];
		GameCanvas.instance.player.healSkillLevel = statsSnapshot[27];
		GameCanvas.instance.player.hardSkillLevel = statsSnapshot[28];
		GameCanvas.instance.player.bladeSlashLevel = statsSnapshot[29];
		GameCanvas.instance.player.constitutionLevel = statsSnapshot[30];
		GameCanvas.instance.player.swordQiLevel = statsSnapshot[31];
		GameCanvas.instance.player.heavyStrikeLevel = statsSnapshot[32];
		GameCanvas.instance.player.battleAuraLevel = statsSnapshot[33];
		GameCanvas.instance.player.bladeComboLevel = statsSnapshot[34];
		GameCanvas.instance.altPlayer.archeryLevel = statsSnapshot[35];
		GameCanvas.instance.altPlayer.multiShotLevel = statsSnapshot[36];
		GameCanvas.instance.altPlayer.waveArrowLevel = statsSnapshot[37];
		GameCanvas.instance.altPlayer.manaTrainingLevel = statsSnapshot[38];
		GameCanvas.instance.altPlayer.fireballLevel = statsSnapshot[39];
		GameCanvas.instance.altPlayer.flameLevel = statsSnapshot[40];
		GameCanvas.instance.altPlayer.iceArrowLevel = statsSnapshot[41];
		GameCanvas.instance.altPlayer.iceArrowBoostLevel = statsSnapshot[42];
		GameCanvas.instance.altPlayer.fireBoostLevel = statsSnapshot[43];
		GameCanvas.instance.altPlayer.spiritTrainingLevel = statsSnapshot[44];
		InventoryMenu.instance.equipSlotA = statsSnapshot[45];
		InventoryMenu.instance.equipSlotB = statsSnapshot[46];
		InventoryMenu.instance.equipSlotC = statsSnapshot[47];
		InventoryMenu.instance.equipSlotD = statsSnapshot[48];
	}

	// 面板刷新
	public void refresh() {
		if (GameCanvas2.isTampered1())
			return;
		// Only when loadingSave is 1 are hero, item-use, item-box and flag data reloaded, in that
		// order; otherwise refresh does nothing.
		if (GameCanvas.instance.loadingSave == 1) {
			GameCanvas.instance.loadHeroInfo();
			GameCanvas.instance.loadItemUsedInfo();
			GameCanvas.instance.loadItemBoxData();
			GameCanvas.instance.loadFlags();
		}
	}
}
