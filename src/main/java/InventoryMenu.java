/*
 * Runs the in-game pause menu: a five-tab bar whose key input handleKey sends to one handler per
 * menuMode value, and whose drawing paint picks by tabState. The tabs are a character status view,
 * the bag, the skill tree, the quest log and the system menu. The bag is a 5×48 grid of ItemStats
 * keyed by category, plus a nine-slot equipped array. Equip, use, sell and discard all act on
 * bagGrid[tabIndex][slotIndex], so those two cursors must name a filled cell before such an action
 * runs. Player2.instance.isLocked chooses which of two characters (GameCanvas player or altPlayer)
 * keys, equipment and skill points apply to. Loot, chest and reward methods build ItemStats values
 * from random rolls and tables.
 */
import javax.microedition.lcdui.Image;

public class InventoryMenu {
	/**
	 * Holds the most recently constructed menu; the constructor assigns it as its very last step,
	 * so it stays null until one InventoryMenu has been built.
	 */
	public static InventoryMenu instance;

	/**
	 * Captured from Player2.instance when the menu is constructed; if Player2 has not been created
	 * by then this stays null, because it is not refreshed later.
	 */
	public Player2 playerData;

	/**
	 * One-based page shown in the current list. The bag, skill and quest handlers recompute it
	 * from their cursor after every key, while handleLevelKey steps it directly and clamps it to
	 * 1..pageTotal.
	 */
	public int pageNumber;

	/**
	 * Page count for the current list, set by resetCursor: 5 for the bag slots, 4 for skills, 2
	 * for quests and 3 for mode 9. It also bounds cursor movement, for example the bag cursor
	 * stops at slot 3 * 5 - 1 = 14.
	 */
	public int pageTotal;

	public int sectionIndex;

	/**
	 * Bag category tab, 0 to 4, and the first index into bagGrid; left and right wrap it modulo 5
	 * in handleBagTabKey, so 0 minus one becomes 4.
	 */
	public int tabIndex;

	/**
	 * Index into bagGrid[tabIndex]; -1 means no slot is focused. Entering slot mode sets it to 0,
	 * and every bag action reads the cell it points at, so it must be valid before modes 4 or 14
	 * are entered.
	 */
	public int slotIndex;

	/**
	 * Highlighted equipment position for mode 11, 0 to 5 when shown and -1 when hidden;
	 * drawEquipped uses it to index its positions table.
	 */
	public int gridCursor;

	/**
	 * Row of the three-row item action popup (mode 4): 0 equip or use, 1 use or discard, 2 cancel.
	 */
	public int actionIndex;

	/**
	 * Row of the skill action popup (mode 15): 0 sends a skill to a quick slot, 1 spends points, 2
	 * cancels. Wraps modulo 3.
	 */
	public int focusIndex;

	/**
	 * Which of the two quick slots (0 or 1) the skill is being assigned to in mode 16.
	 */
	public int skillSlotCursor;

	public int secondaryIndex;

	/**
	 * Index into the message list drawn by drawMessage when menuMode is 18; the handlers only
	 * write values 0 to 4.
	 */
	public int resultCode;

	/**
	 * Page of the skill description text in mode 19, kept between 0 and the page count minus one.
	 */
	public int scrollOffset;

	/**
	 * Page of the quest text in mode 7, kept between 0 and the page count minus one.
	 */
	public int scrollRow;

	/**
	 * Skill list cursor, 0 to 9 while the skill tab is open and -1 after leaving it; the same
	 * value picks the skill that mode 17 levels and mode 16 places into a slot.
	 */
	public int itemIndex;

	/**
	 * Quick slots A and B receive skill indices for the character used while isLocked is false,
	 * and C and D for the other one; each holds -1 until a learned skill is placed.
	 */
	public int equipSlotA;

	public int equipSlotB;

	public int equipSlotC;

	public int equipSlotD;

	public int pendingIndex;

	/**
	 * Cursor in the quest list (mode 6), also handed to the quest text measure and draw calls; -1
	 * outside the quest tab.
	 */
	public int equipIndex;

	/**
	 * Passed to the quest text routines as the quest to show; nothing in this class writes it
	 * after the constructor sets -1.
	 */
	public int currentQuest;

	/**
	 * Row of the system menu (mode 10), 0 to 4, and -1 whenever the tab bar has focus.
	 */
	public int menuIndex;

	/**
	 * Chooses which handler handleKey calls. Values used: 0 tab bar, 1 status, 2 bag tabs, 3 bag
	 * slots, 4 item actions, 5 skill list, 6 quest list, 7 quest text, 9 level pages, 10 system,
	 * 11 equipment cursor, 12 help, 13 sound, 14 price view, 15 skill actions, 16 slot pick, 17
	 * point assignment, 18 message, 19 skill description.
	 */
	public byte menuMode;

	/**
	 * Constant copies of the menuMode values 0 to 19, filled in by the constructor; the switch
	 * statements in this class spell the numbers out directly rather than reading these fields.
	 */
	private final byte modeNone;

	private final byte modeOne;

	public final byte modeTwo;

	private final byte modeThree;

	private final byte modeFour;

	private final byte modeFive;

	private final byte modeFifteen;

	private final byte modeSixteen;

	private final byte modeSeventeen;

	private final byte modeEighteen;

	private final byte modeNineteen;

	private final byte modeSix;

	private final byte modeSeven;

	private final byte modeEight;

	private final byte modeNine;

	private final byte modeTen;

	private final byte modeEleven;

	private final byte modeTwelve;

	private final byte modeThirteen;

	private final byte modeFourteen;

	/**
	 * Tab highlighted on the bar, 0 to 4; paint draws the page for this value, and switchMode maps
	 * it to the first menuMode of that tab.
	 */
	public byte tabState;

	private final byte subTabState;

	public final byte stateOne;

	private final byte stateTwo;

	private final byte stateThree;

	private final byte stateFour;

	private final byte stateFive;

	/**
	 * True while the shop quantity picker is open; only consulted when
	 * GameCanvas.instance.shopKind is 3.
	 */
	public boolean itemSelected;

	/**
	 * Number of units to sell, kept within 1..sellMax by handleSellKey; sellMax is copied from the
	 * stack count when the picker opens.
	 */
	public int sellCount;

	public int sellMax;

	/**
	 * Set by paint while menuMode is 17 and cleared when the assignment or message view is left.
	 */
	public boolean assigningPoints;

	/**
	 * Item sheets indexed by item category; loadItemImages fills indices 0 to 4 and
	 * releaseItemImages clears them.
	 */
	private Image[] itemImages;

	/**
	 * Key currently being dispatched by handleKey; it is 0 outside a dispatch, which the latch
	 * checks in the sub-handlers rely on.
	 */
	int pendingKey;

	int magicValue;

	/**
	 * Set by useFirstItem to tell whether it found and consumed an item on the last call.
	 */
	public boolean needsRedraw;

	/**
	 * Scratch values shared by rollLoot, the pickLoot helpers and rollChestItem; each roll resets
	 * them before use, so they carry no meaning between rolls.
	 */
	ItemStats lootItem;

	/**
	 * Cells per category row in bagGrid; every bag loop runs to this bound.
	 */
	int bagSize;

	int bagCount;

	/**
	 * Bag storage as [category][slot], 5 × 48 cells. Rows 0 to 4 hold weapons, armor, accessories,
	 * consumables and quest items by how equipItem, useConsumable and removeQuestItems treat them;
	 * a null cell is empty.
	 */
	public ItemStats[][] bagGrid;

	/**
	 * Worn items: 0 to 2 weapon, armor and accessory of the unlocked character, 3 to 5 the same
	 * for the other character, and 6 a consumable slot used by useEquippedConsumable.
	 */
	public ItemStats[] equipped;

	int lootKind;

	int lootValue;

	int lootSubKind;

	int lootSubValue;

	int lootTier;

	int lootSecondTier;

	int lootExtra;

	int rollValue;

	int lootStackLimit;

	/**
	 * Page of SkillMenuRenderer.menuHelpPages shown in mode 12, wrapped over that array's length.
	 */
	int helpPageIndex;

	/**
	 * First equipped index that drawEquipped draws; recomputed on every draw from the tab and the
	 * isLocked flag.
	 */
	int equipPageOffset;

	int textModeFlag;

	int rollCounter;

	int pendingType;

	int pendingSlot;

	int pendingCount;

	int skillIndex;

	int skillLevel;

	int menuOffsetA;

	int menuOffsetB;

	int menuOffsetC;

	int magicCost;

	/**
	 * Reset to cursorDelayMax whenever a bag or equipment cursor moves; this class only ever
	 * writes it.
	 */
	int cursorDelay;

	final int cursorDelayMax;

	Image bgImageA;

	Image bgImageB;

	/**
	 * Seven quality prefixes indexed by ItemStats.quality, with an empty string at index 0 for no
	 * prefix.
	 */
	String[] qualityNames;

	/**
	 * Eight bonus prefixes indexed by bonus type; rollLoot and rollChestItem draw a bonus index
	 * uniformly over this array's length.
	 */
	String[] bonusNames;

	/**
	 * Item names as [category][type]: 22 weapons, 12 armors, 12 accessories, 14 consumables, 7
	 * quest items and one gold entry. The gold row is last, so itemNames.length - 1 (5) is the
	 * value the roll methods compare against to spot gold.
	 */
	String[][] itemNames;

	/**
	 * Sprite clip data as [category][type][6]; drawEquipped passes columns 2 to 5 to
	 * GameUtil.drawClipImage. Column 4 steps by 22 per type within a row, for example consumable
	 * type 3 gives 66. Only categories 0 to 4 have rows.
	 */
	int[][][] itemStats;

	public InventoryMenu() {
		// Must run after Player2.instance exists, because the reference is read here once.
		this.playerData = Player2.instance;
		this.pageNumber = 1;
		this.pageTotal = 0;
		this.sectionIndex = 0;
		this.tabIndex = 0;
		// Cursors start at -1, meaning nothing is selected, until the matching resetCursor or
		// handler assigns a real index.
		this.slotIndex = -1;
		this.gridCursor = -1;
		this.actionIndex = 0;
		this.focusIndex = 0;
		this.skillSlotCursor = 0;
		this.secondaryIndex = 0;
		this.resultCode = 0;
		this.scrollOffset = 0;
		this.scrollRow = 0;
		this.itemIndex = -1;
		this.equipSlotA = -1;
		this.equipSlotB = -1;
		this.equipSlotC = -1;
		this.equipSlotD = -1;
		this.pendingIndex = -1;
		this.equipIndex = -1;
		this.currentQuest = -1;
		this.menuIndex = -1;
		this.menuMode = 0;
		this.modeNone = 0;
		this.modeOne = 1;
		this.modeTwo = 2;
		this.modeThree = 3;
		this.modeFour = 4;
		this.modeFive = 5;
		this.modeFifteen = 15;
		this.modeSixteen = 16;
		this.modeSeventeen = 17;
		this.modeEighteen = 18;
		this.modeNineteen = 19;
		this.modeSix = 6;
		this.modeSeven = 7;
		this.modeEight = 8;
		this.modeNine = 9;
		this.modeTen = 10;
		this.modeEleven = 11;
		this.modeTwelve = 12;
		this.modeThirteen = 13;
		this.modeFourteen = 14;
		this.tabState = 0;
		this.subTabState = 0;
		this.stateOne = 1;
		this.stateTwo = 2;
		this.stateThree = 3;
		this.stateFour = 4;
		this.stateFive = 5;
		this.itemSelected = false;
		this.sellCount = 1;
		this.sellMax = 0;
		this.assigningPoints = false;
		this.itemImages = new Image[8];
		this.pendingKey = 0;
		this.magicValue = 0;
		this.needsRedraw = false;
		// The bag size must be set before bagGrid is allocated on the next lines, because the row
		// length is read from it.
		this.bagSize = 48;
		this.bagCount = 0;
		// Allocates 5 category rows of 48 cells each, 240 cells in all, every one starting empty
		// (null).
		this.bagGrid = new ItemStats[5][this.bagSize];
		this.equipped = new ItemStats[9];
		this.lootStackLimit = 0;
		this.helpPageIndex = 0;
		this.equipPageOffset = 3;
		this.textModeFlag = 0;
		this.rollCounter = 0;
		this.pendingType = 0;
		this.pendingSlot = 0;
		this.pendingCount = 0;
		this.skillIndex = 0;
		this.skillLevel = -1;
		this.menuOffsetA = 61;
		this.menuOffsetB = 278;
		this.menuOffsetC = 164;
		this.magicCost = 27;
		// Delay starts at 61 + 164 = 225 and cursorDelayMax keeps that value as the reset target.
		this.cursorDelay = this.menuOffsetA + this.menuOffsetC;
		this.cursorDelayMax = this.cursorDelay;
		this.qualityNames = new String[] {"", "\u7834\u635f\u7684", "\u9648\u65e7\u7684", "\u4f18\u79c0\u7684", "\u7cbe\u826f\u7684",
				"\u5b8c\u7f8e\u7684", "\u4f20\u8bf4\u7684"};
		this.bonusNames = new String[] {"", "\u529b\u91cf\u4e4b", "\u4f53\u9b44\u4e4b", "\u667a\u529b\u4e4b", "\u7075\u5de7\u4e4b",
				"\u654f\u6377\u4e4b", "\u66b4\u51fb\u4e4b", "\u547d\u4e2d\u4e4b"};
		this.itemNames = new String[][] {
				{"\u6843\u6728\u5251", "\u94dc\u5251", "\u94c1\u5251", "\u957f\u5251", "\u6b66\u58eb\u5200",
						"\u767d\u8679\u5251", "\u98de\u9f99\u5251", "\u7384\u94c1\u5251", "\u6df7\u6c8c\u4e4b\u5251",
						"\u571f\u4e4b\u5251", "\u706b\u4e4b\u5251", "\u77ed\u5f13", "\u786c\u77ed\u5f13", "\u957f\u5f13",
						"\u6218\u6597\u957f\u5f13", "\u5f3a\u5f13", "\u6218\u6597\u5f3a\u5f29",
						"\u9547\u5357\u5c06\u519b\u4e4b\u5f13", "\u4e0a\u53e4\u9aa8\u5f13", "\u708e\u4e4b\u5f13",
						"\u51b0\u4e4b\u5f13", "\u96f7\u4e4b\u5f13"},
				{"\u5e03\u8863", "\u9053\u670d", "\u6218\u6597\u670d", "\u76ae\u7532", "\u94dc\u7532", "\u94c1\u7532",
						"\u6076\u9b54\u4e4b\u888d", "\u5408\u91d1\u94e0\u7532", "\u6c34\u4e4b\u80f8\u7532",
						"\u571f\u7075\u4e4b\u888d", "\u706b\u9f99\u80f8\u7532", "\u5e7b\u4e4b\u4e1d\u7ef8"},
				{"\u62a4\u8eab\u7b26", "\u6c34\u6676\u8033\u73af", "\u9ab7\u9ac5\u6212\u6307",
						"\u6b66\u58eb\u6307\u73af", "\u52c7\u8005\u6307\u73af", "\u53d1\u5939", "\u8840\u4e4b\u6cea",
						"\u5fc3\u5f62\u540a\u5760", "\u5e78\u8fd0\u6307\u73af", "\u9b54\u529b\u624b\u956f",
						"\u91d1\u6212\u6307", "\u9b54\u738b\u4e4b\u6212"},
				{"\u6062\u590d\u836f\u5242(\u5c0f)", "\u6062\u590d\u836f\u5242(\u4e2d)",
						"\u6062\u590d\u836f\u5242(\u5927)", "\u7075\u529b\u836f\u6c34(\u5c0f)",
						"\u7075\u529b\u836f\u6c34(\u4e2d)", "\u7075\u529b\u836f\u6c34(\u5927)", "\u8611\u83c7", "\u7cef\u7c73",
						"\u9e21\u817f", "\u8349\u8393", "\u82f9\u679c", "\u6843\u5b50", "\u5929\u5730\u6811\u82bd",
						"\u795e\u4e39"},
				{"\u9053\u7b26", "\u94dc\u955c", "\u9999\u7089", "\u8f6e\u56de\u955c", "\u4fe1",
						"\u5929\u5730\u6811\u679c\u5b9e", "\u7d2b\u7535\u5251"},
				{"\u91d1\u5e01"}};
		this.itemStats = new int[][][] {

				{ { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 22, 0 },
						{ 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 44, 0 },
						{ 0, 0, 22, 22, 66, 0 }, { 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 110, 0 },
						{ 0, 0, 22, 22, 132, 0 }, { 0, 0, 22, 22, 132, 0 }, { 0, 0, 22, 22, 132, 0 },
						{ 0, 0, 22, 22, 154, 0 }, { 0, 0, 22, 22, 154, 0 }, { 0, 0, 22, 22, 154, 0 },
						{ 0, 0, 22, 22, 154, 0 }, { 0, 0, 22, 22, 176, 0 }, { 0, 0, 22, 22, 198, 0 },
						{ 0, 0, 22, 22, 220, 0 }, { 0, 0, 22, 22, 242, 0 } },

				{ { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 22, 0 },
						{ 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 66, 0 },
						{ 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 44, 0 }, { 0, 0, 22, 22, 66, 0 },
						{ 0, 0, 22, 22, 110, 0 }, { 0, 0, 22, 22, 66, 0 } },

				{ { 0, 0, 22, 22, 66, 0 }, { 0, 0, 22, 22, 66, 0 }, { 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 22, 0 },
						{ 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 44, 0 },
						{ 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 110, 0 },
						{ 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 88, 0 } },

				{ { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 44, 0 }, { 0, 0, 22, 22, 66, 0 },
						{ 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 110, 0 }, { 0, 0, 22, 22, 132, 0 },
						{ 0, 0, 22, 22, 154, 0 }, { 0, 0, 22, 22, 176, 0 }, { 0, 0, 22, 22, 198, 0 },
						{ 0, 0, 22, 22, 220, 0 }, { 0, 0, 22, 22, 242, 0 }, { 0, 0, 22, 22, 264, 0 },
						{ 0, 0, 22, 22, 286, 0 } },

				{ { 0, 0, 22, 22, 0, 0 }, { 0, 0, 22, 22, 22, 0 }, { 0, 0, 22, 22, 44, 0 }, { 0, 0, 22, 22, 66, 0 },
						{ 0, 0, 22, 22, 88, 0 }, { 0, 0, 22, 22, 110, 0 }, { 0, 0, 22, 22, 132, 0 } },

		};
		// Published last so that other code reading InventoryMenu.instance only sees a fully
		// initialised menu.
		instance = this;
	}

	public void enter() {
		// Opening the menu always highlights the first tab; menuMode is not touched here, so the
		// handler last in use stays in force.
		tabState = 0;

		SkillMenuRenderer.loadBackgrounds();
		loadItemImages();

	}

	public void giveStarterItem() {
		// Builds one item and stores it through the normal bag path.
		ItemStats item = new ItemStats();

		// By the argument order used in addToBag's copy (quality, bonus, frame, category, type,
		// extra flag, state), this is category 4, type 6, with no quality or bonus.
		item.configure(0, 0, 6, 4, 6, 0, 2);
		addToBag(item);
	}

	public void loadItemImages() {
		// Loads the sheets imgItem_000 to imgItem_004; a non-null entry is kept, so calling this
		// again after enter does not reload anything.
		for (int i = 0; i < 5; i++) {
			if (itemImages[i] == null) {
				itemImages[i] = GameUtil.createPngImage(new StringBuffer().append("imgItem_00").append(i)
						.toString());
			}
		}

	}

	/**
	 * Drops the five sheet references and asks for garbage collection, freeing the images when the
	 * menu closes; loadItemImages must run again before the next draw.
	 */
	public void releaseItemImages() {
		for (int i = 0; i < 5; i++) {
			if (itemImages[i] != null) {
				itemImages[i] = null;
			}
		}

		GameUtil.requestGc();
	}

	public void handleKey(int key) {
		// Input is ignored while a screen flash runs, while the previous key is still latched, and
		// while the save notice timer counts down.
		if (GameCanvas.instance.flashStarted) {
			return;
		}

		if (GameCanvas.keyLatched) {
			return;
		}

		if (SkillMenuRenderer.savedTimer > 0) {
			return;
		}

		pendingKey = key;
		// A zero key code means no key, so nothing is dispatched and nothing is latched.
		if (pendingKey == 0) {
			return;
		}

		switch (menuMode) {
		case 0:
			handleTabBarKey(pendingKey);
			break;
		case 1:
			handleStatusKey(pendingKey);
			break;
		case 2:
			handleBagTabKey(pendingKey);
			break;
		case 3:
			// Each key in bag slot mode first resets the page to 1 and the total to 5;
			// handleBagSlotKey then recomputes pageNumber from slotIndex, so the page shown still
			// follows the cursor.
			resetCursor(3);
			handleBagSlotKey(pendingKey);
			break;
		case 4:
			handleItemActionKey(pendingKey);
			break;
		case 5:
			handleSkillListKey(pendingKey);
			break;
		case 6:
			handleQuestListKey(pendingKey);
			break;
		case 7:
			handleQuestTextKey(pendingKey);
			break;
		case 9:
			handleLevelKey(pendingKey);
			break;
		case 10:
			handleSystemKey(pendingKey);
			break;
		case 11:
			handleSlotKey(pendingKey);
			break;
		case 12:
			handleHelpKey(pendingKey);
			break;
		case 13:
			handleSoundKey(pendingKey);
			break;
		case 14:
			// The price view only reacts to the key -7, which returns to the slot list.
			if (pendingKey == -7) {
				menuMode = 3;
			}
			break;
		case 15:
			handleSkillActionKey(pendingKey);
			break;
		case 16:
			handleSkillSlotKey(pendingKey);
			break;
		case 17:
			handleAssignKey(pendingKey);
			break;
		case 18:
			handleMessageKey(pendingKey);
			break;
		case 19:
			handleScrollKey(pendingKey);
			break;
		default:
			break;
		}

		// Latches the key after the dispatch so that later calls return at the top check until the
		// latch is cleared, giving one action per press.
		if ((key != 0) && !GameCanvas.keyLatched) {
			GameCanvas.keyLatched = true;
		}
		pendingKey = 0;
	}

	/**
	 * Tab bar: the key -7 leaves the menu for the field, the confirm keys open the highlighted tab
	 * through switchMode, the left and right keys move between the five tabs, and '*' (KEY_STAR,
	 * 42) switches the active character.
	 */
	public void handleTabBarKey(int key) {
		int count = 5;
		switch (key) {
		case -7:
			// Leaving deactivates the player, resumes the field and sets canvas state 61 before
			// music is chosen.
			GameCanvas.instance.player.isActive = false;
			GameCanvas.instance.resumeField();
			GameCanvas canvas = GameCanvas.instance;
			canvas.state = 61;

			// Scene 3 and scenes 30 to 35 start sound 1 at once with no delay; every other scene
			// stops all sound and waits 50 frames.
			if (GameCanvas.instance.sceneId == 3) {
				GameCanvas.instance.soundPlayer.play(1);
				GameCanvas.instance.delayFrames = 0;
			} else if ((GameCanvas.instance.sceneId != 30) && (GameCanvas.instance.sceneId != 31) && (GameCanvas.instance.sceneId != 32) && (GameCanvas.instance.sceneId != 33) && (GameCanvas.instance.sceneId != 34)
					&& (GameCanvas.instance.sceneId != 35)) {
				GameCanvas.instance.soundPlayer.stopAll();
				GameCanvas.instance.delayFrames = 50;
			} else {
				GameCanvas.instance.soundPlayer.play(1);
				GameCanvas.instance.delayFrames = 0;
			}
			// close frees the menu backgrounds and item sheets, so enter must run again before the
			// menu is drawn.
			close();
			break;
		case -2:
		case -5:
		case 53:
		case 56:
			switchMode(tabState);
			break;
		case -3:
		case 52:
			tabState--;
			// Adding count before the modulo keeps the result non-negative: from tab 0, 0 - 1 + 5
			// = 4, so moving left wraps to the last tab.
			tabState = (byte) ((tabState + count) % count);
			break;
		case -4:
		case 54:
			tabState++;
			tabState = (byte) ((tabState + count) % count);
			break;
		case 42:
			// Flips which character the menu acts on; the else-if is reached only when the flag is
			// already set.
			if (!Player2.instance.isLocked) {
				Player2.instance.isLocked = true;
			} else if (Player2.instance.isLocked) {
				Player2.instance.isLocked = false;
			}

			break;
		default:
			break;
		}

		// Repeats the key latch here, because this handler is called from handleKey with
		// pendingKey still set.
		if (pendingKey != 0 && !GameCanvas.keyLatched) {
			GameCanvas.keyLatched = true;
		}
	}

	/**
	 * Maps a tab to its first menuMode and resets that mode's cursor: 0 to 1, 1 to 2, 2 to 5, 3 to
	 * 6 and 4 to 10. Any other value leaves the mode unchanged.
	 */
	public void switchMode(int tab) {
		switch (tab) {
			case 0:
				menuMode = 1;
				resetCursor(1);
				break;
			case 1:
				menuMode = 2;
				resetCursor(2);
				break;
			case 2:
				menuMode = 5;
				resetCursor(5);
				break;
			case 3:
				menuMode = 6;
				resetCursor(6);
				break;
			case 4:
				menuMode = 10;
				resetCursor(10);
				break;
			default:
				break;
		}
	}

	/**
	 * Status view only reads keys to go back; -1, '2' (50) and -7 all return to the tab bar, and
	 * '*' switches characters.
	 */
	public void handleStatusKey(int key) {
		int count = 5;
		switch (key) {
		case -1:
			resetCursor(1);
			menuMode = 0;
			break;
		case 42:
			if (!Player2.instance.isLocked) {
				Player2.instance.isLocked = true;
			} else if (Player2.instance.isLocked) {
				Player2.instance.isLocked = false;
			}

			break;
		case 50:
			resetCursor(1);
			menuMode = 0;
			break;
		case -7:
			resetCursor(1);
			menuMode = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Bag tab row: back keys return to the tab bar, confirm keys enter the slot list at slot 0,
	 * and left or right change the category.
	 */
	public void handleBagTabKey(int key) {
		int count = 5;
		switch (key) {
		case -1:
			// When the bag was opened as shop kind 3, leaving also ends the shop, clears the sell
			// picker and returns to the field at state 61 instead of stopping at the tab bar.
			if (GameCanvas.instance.shopKind == 3) {
				GameCanvas.instance.shopKind = 0;
				itemSelected = false;
				resetCursor(2);
				menuMode = 0;
				GameCanvas.instance.player.isActive = false;
				GameCanvas.instance.resumeField();
				GameCanvas canvas = GameCanvas.instance;
				canvas.state = 61;
			} else {
				resetCursor(2);
				menuMode = 0;
			}

			break;
		case 50:
			if (GameCanvas.instance.shopKind == 3) {
				GameCanvas.instance.shopKind = 0;
				itemSelected = false;
				resetCursor(2);
				menuMode = 0;
				GameCanvas.instance.player.isActive = false;
				GameCanvas.instance.resumeField();
				GameCanvas canvas = GameCanvas.instance;
				canvas.state = 61;
			} else {
				resetCursor(2);
				menuMode = 0;
			}

			break;
		case -7:
			if (GameCanvas.instance.shopKind == 3) {
				GameCanvas.instance.shopKind = 0;
				itemSelected = false;
				resetCursor(2);
				menuMode = 0;
				GameCanvas.instance.player.isActive = false;
				GameCanvas.instance.resumeField();
				GameCanvas canvas = GameCanvas.instance;
				canvas.state = 61;
			} else {
				resetCursor(2);
				menuMode = 0;
			}

			break;
		case -6:
		case -5:
		case -2:
		case 53:
		case 56:
			resetCursor(3);
			menuMode = 3;
			// Slot mode always starts on slot 0, so the cell read by later actions is in range
			// even if the category is empty.
			slotIndex = 0;
			break;
		case -3:
		case 52:
			tabIndex--;
			// Wraps the category over five tabs and resets the page, so a new category starts at
			// page 1 of 5.
			tabIndex = (tabIndex + count) % count;
			resetCursor(3);
			break;
		case -4:
		case 54:
			tabIndex++;
			tabIndex = (tabIndex + count) % count;
			resetCursor(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the equipment highlight over six positions and wraps at both ends: from 5, (5 + 1 + 6)
	 * % 6 = 0. Key -7 hides the highlight and goes back to the bag tabs.
	 */
	public void handleSlotKey(int key) {
		int count = 6;
		switch (key) {
		case -7:
			menuMode = 2;
			gridCursor = -1;
			break;
		case -4:
		case 54:
			gridCursor++;
			gridCursor = (gridCursor + count) % count;
			cursorDelay = cursorDelayMax;
			break;
		case -3:
		case 52:
			gridCursor--;
			gridCursor = (gridCursor + count) % count;
			cursorDelay = cursorDelayMax;
			break;
		default:
			break;
		}
	}

	/**
	 * Spends one skill point on the skill at itemIndex for the active character. Each skill has a
	 * level cap (3 for most, 5 for two, 2 for one) and may require another skill's level. A level
	 * below the cap with its requirement met rises by one and costs a point; at the cap resultCode
	 * 3 is shown, otherwise resultCode 4.
	 */
	public void handleAssignKey(int key) {
		int count = 2;
		switch (key) {
		// Backing out returns to the skill list and clears the assignment flag.
		case -7:
			menuMode = 5;
			assigningPoints = false;
			break;
		case -6:
		case -5:
		case 53:
			// The unlocked character spends from GameCanvas player's points; the block ends in a
			// break, so the altPlayer section below runs only while isLocked is true.
			if (!Player2.instance.isLocked) {
				// With no points left, message 1 is shown and no level changes.
				if (GameCanvas.instance.player.skillPoints <= 0) {
					resultCode = 1;
					resetCursor(18);
					menuMode = 18;
					break;
				}
				switch (itemIndex) {
				case 0:
					// Example: at level 2 with 1 point, the level becomes 3, points become 0, and
					// applySwordTraining pushes the new level into the character's stats.
					if (Player2.swordTrainingLevel < 3) {
						Player2.swordTrainingLevel++;
						GameCanvas.instance.player.skillPoints--;
						GameCanvas.instance.applySwordTraining();
					} else if (Player2.swordTrainingLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 1:
					if (Player2.weaponTrainingLevel < 3) {
						Player2.weaponTrainingLevel++;
						GameCanvas.instance.player.skillPoints--;
						GameCanvas.instance.applyWeaponTraining();
					} else if (Player2.weaponTrainingLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 2:
					if (Player2.healSkillLevel < 3) {
						Player2.healSkillLevel++;
						GameCanvas.instance.player.skillPoints--;
					} else if (Player2.healSkillLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 3:
					// This level can only rise once the skill at index 2 is at its cap of 3;
					// otherwise it falls through to message 3 or 4.
					if ((Player2.hardSkillLevel < 3) && (Player2.healSkillLevel == 3)) {
						Player2.hardSkillLevel++;
						GameCanvas.instance.player.skillPoints--;
					} else if (Player2.hardSkillLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 4:
					if ((Player2.bladeSlashLevel < 3) && (Player2.weaponTrainingLevel == 3)) {
						Player2.bladeSlashLevel++;
						GameCanvas.instance.player.skillPoints--;
					} else if (Player2.bladeSlashLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 5:
					if (Player2.constitutionLevel < 5) {
						Player2.constitutionLevel++;
						GameCanvas.instance.player.skillPoints--;
						GameCanvas.instance.applyConstitutionTraining();
					} else if (Player2.constitutionLevel == 5) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 6:
					// Capped at 2 rather than 3, and needs the skill at index 4 to be at least
					// level 1. Example: bladeSlashLevel 1 and swordQiLevel 0 gives swordQiLevel 1
					// and one point spent.
					if ((Player2.swordQiLevel < 2) && (Player2.bladeSlashLevel >= 1)) {
						Player2.swordQiLevel++;
						GameCanvas.instance.player.skillPoints--;
						GameCanvas.instance.applySwordQiTraining();
					} else if (Player2.swordQiLevel == 2) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 7:
					if ((Player2.heavyStrikeLevel < 3) && (Player2.bladeSlashLevel == 3)) {
						Player2.heavyStrikeLevel++;
						GameCanvas.instance.player.skillPoints--;
						GameCanvas.instance.applyHeavyStrike();
					} else if (Player2.heavyStrikeLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 8:
					// Needs constitutionLevel at its cap of 5 before it can be raised.
					if ((Player2.battleAuraLevel < 3) && (Player2.constitutionLevel == 5)) {
						Player2.battleAuraLevel++;
						GameCanvas.instance.player.skillPoints--;
					} else if (Player2.battleAuraLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 9:
					// Unlocks once swordQiLevel reaches its cap of 2.
					if ((Player2.bladeComboLevel < 3) && (Player2.swordQiLevel >= 2)) {
						Player2.bladeComboLevel++;
						GameCanvas.instance.player.skillPoints--;
					} else if (Player2.bladeComboLevel == 3) {
						resultCode = 3;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 4;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				default:
					break;
				}

				break;
			}

			// From here on the second character's tree is used, with points taken from altPlayer.
			if (GameCanvas.instance.altPlayer.skillPoints <= 0) {
				resultCode = 1;
				resetCursor(18);
				menuMode = 18;
				break;
			}
			switch (itemIndex) {
			case 0:
				if (Player2.archeryLevel < 3) {
					Player2.archeryLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
					GameCanvas.instance.applyArcheryTraining();
				} else if (Player2.archeryLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 1:
				if ((Player2.multiShotLevel < 3) && (Player2.archeryLevel == 3)) {
					Player2.multiShotLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
				} else if (Player2.archeryLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 2:
				if ((Player2.waveArrowLevel < 3) && (Player2.archeryLevel == 3)) {
					Player2.waveArrowLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
				} else if (Player2.waveArrowLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 3:
				// Capped at 5, with applyManaTraining run after each level so the stat change
				// happens at once.
				if (Player2.manaTrainingLevel < 5) {
					Player2.manaTrainingLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
					GameCanvas.instance.applyManaTraining();
				} else if (Player2.manaTrainingLevel == 5) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 4:
				if (Player2.fireballLevel < 3) {
					Player2.fireballLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
				} else if (Player2.fireballLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 5:
				if ((Player2.flameLevel < 3) && (Player2.fireballLevel == 3)) {
					Player2.flameLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
				} else if (Player2.flameLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 6:
				if (Player2.iceArrowLevel < 3) {
					Player2.iceArrowLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
				} else if (Player2.iceArrowLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 7:
				if ((Player2.iceArrowBoostLevel < 3) && (Player2.iceArrowLevel == 3)) {
					Player2.iceArrowBoostLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
					GameCanvas.instance.applyIceArrowBoost();
				} else if (Player2.iceArrowBoostLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 8:
				if ((Player2.fireBoostLevel < 3) && (Player2.flameLevel == 3)) {
					Player2.fireBoostLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
					GameCanvas.instance.applyFireBoost();
				} else if (Player2.fireBoostLevel == 3) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			case 9:
				// The last skill needs two prerequisites at their cap, iceArrowBoostLevel 3 and
				// fireBoostLevel 3, and itself goes up to 5.
				if ((Player2.spiritTrainingLevel < 5) && (Player2.iceArrowBoostLevel == 3) && (Player2.fireBoostLevel == 3)) {
					Player2.spiritTrainingLevel++;
					GameCanvas.instance.altPlayer.skillPoints--;
					GameCanvas.instance.applySpiritTraining();
				} else if (Player2.spiritTrainingLevel == 5) {
					resultCode = 3;
					resetCursor(18);
					menuMode = 18;
				} else {
					resultCode = 4;
					resetCursor(18);
					menuMode = 18;
				}

				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Places the skill at itemIndex into quick slot 0 or 1 of the active character. Only some
	 * skills can be placed; a learned one is stored and the list (mode 5) returns, an unlearned
	 * one shows message 0, and any other skill index does nothing and leaves mode 16 open.
	 */
	public void handleSkillSlotKey(int key) {
		int count = 2;
		switch (key) {
		case -7:
			menuMode = 5;
			break;
		case -6:
		case -5:
		case 53:
			// The unlocked character uses slots A and B and can place skills 2, 3, 4, 8 and 9; the
			// break at the end keeps the other character's block from running.
			if (!Player2.instance.isLocked) {
				switch (skillSlotCursor) {
				case 0:
					switch (itemIndex) {
					case 2:
						if (Player2.healSkillLevel > 0) {
							// Stores the list index itself, not a level, so the slot remembers
							// which skill it holds.
							equipSlotA = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 3:
						if (Player2.hardSkillLevel > 0) {
							equipSlotA = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 4:
						if (Player2.bladeSlashLevel > 0) {
							equipSlotA = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 8:
						if (Player2.battleAuraLevel > 0) {
							equipSlotA = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 9:
						if (Player2.bladeComboLevel > 0) {
							equipSlotA = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					default:
						break;
					}

					break;
				case 1:
					switch (itemIndex) {
					case 2:
						if (Player2.healSkillLevel > 0) {
							equipSlotB = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 3:
						if (Player2.hardSkillLevel > 0) {
							equipSlotB = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 4:
						if (Player2.bladeSlashLevel > 0) {
							equipSlotB = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 8:
						if (Player2.battleAuraLevel > 0) {
							equipSlotB = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 9:
						if (Player2.bladeComboLevel > 0) {
							equipSlotB = itemIndex;
							menuMode = 5;
						} else {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					default:
						break;
					}

					break;
				default:
					break;
				}

				break;
			}

			// The second character uses slots C and D and can place skills 1, 2, 4, 5 and 6.
			switch (skillSlotCursor) {
			case 0:
				switch (itemIndex) {
				case 1:
					if (Player2.multiShotLevel > 0) {
						equipSlotC = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 2:
					if (Player2.waveArrowLevel > 0) {
						equipSlotC = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 4:
					if (Player2.fireballLevel > 0) {
						equipSlotC = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 5:
					if (Player2.flameLevel > 0) {
						equipSlotC = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 6:
					if (Player2.iceArrowLevel > 0) {
						equipSlotC = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				default:
					break;
				}

				break;
			case 1:
				switch (itemIndex) {
				case 1:
					if (Player2.multiShotLevel > 0) {
						equipSlotD = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 2:
					if (Player2.waveArrowLevel > 0) {
						equipSlotD = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 4:
					if (Player2.fireballLevel > 0) {
						equipSlotD = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 5:
					if (Player2.flameLevel > 0) {
						equipSlotD = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 6:
					if (Player2.iceArrowLevel > 0) {
						equipSlotD = itemIndex;
						menuMode = 5;
					} else {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				default:
					break;
				}

				break;
			default:
				break;
			}

			break;
		case -4:
		case 54:
			skillSlotCursor++;
			// Two slots, so stepping either way toggles between 0 and 1.
			skillSlotCursor = (skillSlotCursor + count) % count;
			break;
		case -3:
		case 52:
			skillSlotCursor--;
			skillSlotCursor = (skillSlotCursor + count) % count;
			break;
		default:
			break;
		}
	}

	/**
	 * Skill action popup: row 0 opens slot placement for skills that can be placed, or shows
	 * message 2 for the others; row 1 opens point assignment when points remain; row 2 returns to
	 * the list. An unlearned skill on row 0 always shows message 0.
	 */
	public void handleSkillActionKey(int key) {
		int count = 3;
		switch (key) {
		case -7:
			menuMode = 5;
			break;
		case -6:
		case -5:
		case 53:
			if (!Player2.instance.isLocked) {
				switch (focusIndex) {
				case 0:
					switch (itemIndex) {
					case 0:
						// A level of 0 or below counts as not learned and shows message 0; a
						// learned skill of this kind cannot be placed, which message 2 reports.
						if (Player2.swordTrainingLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resultCode = 2;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 1:
						if (Player2.weaponTrainingLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resultCode = 2;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 2:
						if (Player2.healSkillLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							// Skills that can be placed go to mode 16 with its cursor reset to the
							// first slot.
							resetCursor(16);
							menuMode = 16;
						}

						break;
					case 3:
						if (Player2.hardSkillLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resetCursor(16);
							menuMode = 16;
						}

						break;
					case 4:
						if (Player2.bladeSlashLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resetCursor(16);
							menuMode = 16;
						}

						break;
					case 5:
						if (Player2.constitutionLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resultCode = 2;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 6:
						if (Player2.swordQiLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resultCode = 2;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 7:
						if (Player2.heavyStrikeLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resultCode = 2;
							resetCursor(18);
							menuMode = 18;
						}

						break;
					case 8:
						if (Player2.battleAuraLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resetCursor(16);
							menuMode = 16;
						}

						break;
					case 9:
						if (Player2.bladeComboLevel <= 0) {
							resultCode = 0;
							resetCursor(18);
							menuMode = 18;
						} else {
							resetCursor(16);
							menuMode = 16;
						}

						break;
					default:
						break;
					}

					break;
				case 1:
					// Point assignment opens only when the unlocked character has points;
					// otherwise message 1 is shown.
					if (GameCanvas.instance.player.skillPoints <= 0) {
						resultCode = 1;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(17);
						menuMode = 17;
					}

					break;
				case 2:
					menuMode = 5;
					break;
				default:
					break;
				}

				break;
			}

			// Same popup for the second character, reached only while isLocked is true because the
			// first block ends in a break.
			switch (focusIndex) {
			case 0:
				switch (itemIndex) {
				case 0:
					if (Player2.archeryLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 2;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 1:
					if (Player2.multiShotLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(16);
						menuMode = 16;
					}

					break;
				case 2:
					if (Player2.waveArrowLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(16);
						menuMode = 16;
					}

					break;
				case 3:
					if (Player2.manaTrainingLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 2;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 4:
					if (Player2.fireballLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(16);
						menuMode = 16;
					}

					break;
				case 5:
					if (Player2.flameLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(16);
						menuMode = 16;
					}

					break;
				case 6:
					if (Player2.iceArrowLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resetCursor(16);
						menuMode = 16;
					}

					break;
				case 7:
					if (Player2.iceArrowBoostLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 2;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 8:
					if (Player2.fireBoostLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 2;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				case 9:
					if (Player2.spiritTrainingLevel <= 0) {
						resultCode = 0;
						resetCursor(18);
						menuMode = 18;
					} else {
						resultCode = 2;
						resetCursor(18);
						menuMode = 18;
					}

					break;
				default:
					break;
				}

				break;
			case 1:
				// Points for the second character come from altPlayer instead.
				if (GameCanvas.instance.altPlayer.skillPoints <= 0) {
					resultCode = 1;
					resetCursor(18);
					menuMode = 18;
				} else {
					resetCursor(17);
					menuMode = 17;
				}

				break;
			case 2:
				menuMode = 5;
				break;
			default:
				break;
			}

			break;
		case -2:
		case 56:
			focusIndex++;
			// Three rows, so stepping down from row 2 gives (2 + 1 + 3) % 3 = 0 and wraps to the
			// top.
			focusIndex = (focusIndex + count) % count;
			break;
		case -1:
		case 50:
			focusIndex--;
			focusIndex = (focusIndex + count) % count;
			break;
		default:
			break;
		}
	}

	/**
	 * Pages through the description of the selected skill. Lines per page is 120 divided by the
	 * line height plus 8, and the page count rounds the line count up. Example: line height 12
	 * gives 120 / 20 = 6 lines per page, so 13 lines make 3 pages and scrollOffset runs 0 to 2.
	 */
	public void handleScrollKey(int key) {
		int lineCount = SkillMenuRenderer.measureDescLines(itemIndex);
		int lineHeight = GameCanvas.instance.lineHeight + 8;
		int panelHeight = 124;
		int linesPerPage = (128 - 8) / lineHeight;
		int lastPage = lineCount / linesPerPage + 1;
		int pageCount;
		if (lineCount % linesPerPage == 0) {
			pageCount = lineCount / linesPerPage;
		} else {
			pageCount = lineCount / linesPerPage + 1;
		}
		switch (key) {
		case -7:
		case -6:
		case -5:
		case 53:
			// Any confirm or back key closes the description and returns to the skill list at page
			// 0.
			scrollOffset = 0;
			menuMode = 5;
			break;
		case -4:
		case -2:
		case 54:
		case 56:
			// Forward keys stop on the last page rather than wrapping.
			if (scrollOffset < pageCount - 1) {
				scrollOffset++;
			}
			break;
		case -3:
		case -1:
		case 50:
		case 52:
			if (scrollOffset > 0) {
				scrollOffset--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the message popup: any confirm or back key returns to the skill list and ends
	 * point assignment.
	 */
	public void handleMessageKey(int key) {
		int count = 1;
		switch (key) {
		case -7:
		case -6:
		case -5:
		case 53:
			menuMode = 5;
			assigningPoints = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Item action popup: row 0 equips, row 1 uses a consumable (category 3 tab) or discards, row 2
	 * closes. The item is always read at bagGrid[tabIndex][slotIndex].
	 */
	public void handleItemActionKey(int key) {
		int count = 3;
		switch (key) {
		case -7:
			menuMode = 3;
			break;
		case -6:
		case -5:
		case 53:
			switch (actionIndex) {
			case 0:
				// equipItem ends by setting slot mode, so the popup closes whether or not anything
				// was equipped.
				equipItem(bagGrid[tabIndex][slotIndex]);
				break;
			case 1:
				// On the consumable tab, row 1 uses the item on the active character; on other
				// tabs it discards.
				if (tabIndex == 3) {
					if (bagGrid[tabIndex][slotIndex] != null) {
						if (!Player2.instance.isLocked) {
							useConsumable(bagGrid[tabIndex][slotIndex], GameCanvas.instance.player);
						} else {
							useConsumable(bagGrid[tabIndex][slotIndex], GameCanvas.instance.altPlayer);
						}
					}
					// After a use, control stays in this popup unless the stack ran out, in which
					// case discardItem switches back to slot mode.
					break;
				}
				discardItem(bagGrid[tabIndex][slotIndex]);
				break;
			case 2:
				menuMode = 3;
				break;
			default:
				break;
			}
			break;
		case -2:
		case 56:
			actionIndex++;
			actionIndex = (actionIndex + count) % count;
			break;
		case -1:
		case 50:
			actionIndex--;
			actionIndex = (actionIndex + count) % count;
			break;
		default:
			break;
		}
	}

	// Swaps the selected bag item with the matching equipment slot; slots 3-5 belong to the second character.
	public void equipItem(ItemStats item) {
		// A null item leaves everything unchanged and only returns to slot mode.
		if (item != null) {
			switch (item.category) {
			case 0:
				if (!Player2.instance.isLocked) {
					// The unlocked character only takes weapon types below 11; any other type is
					// silently ignored.
					if (item.type < 11) {
						// Stats move before the swap because applyEquipStats needs the item being
						// taken off; swapping first would subtract the new item instead.
						applyEquipStats(equipped[0], bagGrid[tabIndex][slotIndex], GameCanvas.instance.player);
						GameCanvas.instance.weaponChanged = true;
						GameCanvas.instance.weaponSlot = slotIndex;
						// Swap: the worn item goes back into the bag cell (null empties it) and
						// the bag item becomes worn, so no item is lost.
						ItemStats previous = equipped[0];
						equipped[0] = bagGrid[tabIndex][slotIndex];
						bagGrid[tabIndex][slotIndex] = previous;
					}
					break;
				}
				// The second character only takes weapon types 11 to 21 and wears them in slot 3.
				if (11 <= item.type && item.type <= 21) {
					applyEquipStats(equipped[3], bagGrid[tabIndex][slotIndex], GameCanvas.instance.altPlayer);
					GameCanvas.instance.weaponChanged = true;
					GameCanvas.instance.weaponSlot = slotIndex;
					ItemStats previous = equipped[3];
					equipped[3] = bagGrid[tabIndex][slotIndex];
					bagGrid[tabIndex][slotIndex] = previous;
				}
				break;
			case 1: {
				if (!Player2.instance.isLocked) {
					applyEquipStats(equipped[1], bagGrid[tabIndex][slotIndex], GameCanvas.instance.player);
					GameCanvas.instance.armorChanged = true;
					GameCanvas.instance.armorSlot = slotIndex;
					ItemStats previous = equipped[1];
					equipped[1] = bagGrid[tabIndex][slotIndex];
					bagGrid[tabIndex][slotIndex] = previous;
					break;
				}
				applyEquipStats(equipped[4], bagGrid[tabIndex][slotIndex], GameCanvas.instance.altPlayer);
				GameCanvas.instance.armorChanged = true;
				GameCanvas.instance.armorSlot = slotIndex;
				ItemStats previous = equipped[4];
				equipped[4] = bagGrid[tabIndex][slotIndex];
				bagGrid[tabIndex][slotIndex] = previous;
				break;
			}
			case 2: {
				if (!Player2.instance.isLocked) {
					applyEquipStats(equipped[2], bagGrid[tabIndex][slotIndex], GameCanvas.instance.player);
					GameCanvas.instance.accessoryChanged = true;
					GameCanvas.instance.accessorySlot = slotIndex;
					ItemStats previous = equipped[2];
					equipped[2] = bagGrid[tabIndex][slotIndex];
					bagGrid[tabIndex][slotIndex] = previous;
					break;
				}
				applyEquipStats(equipped[5], bagGrid[tabIndex][slotIndex], GameCanvas.instance.altPlayer);
				GameCanvas.instance.accessoryChanged = true;
				GameCanvas.instance.accessorySlot = slotIndex;
				ItemStats previous = equipped[5];
				equipped[5] = bagGrid[tabIndex][slotIndex];
				bagGrid[tabIndex][slotIndex] = previous;
				break;
			}
			case 3: {
				// Category 3 always goes into slot 6 and its stats are applied to GameCanvas
				// player whichever character is active; it sets the armor change flag and slot.
				applyEquipStats(equipped[6], bagGrid[tabIndex][slotIndex], GameCanvas.instance.player);
				GameCanvas.instance.armorChanged = true;
				GameCanvas.instance.armorSlot = slotIndex;
				ItemStats previous = equipped[6];
				equipped[6] = bagGrid[tabIndex][slotIndex];
				bagGrid[tabIndex][slotIndex] = previous;
				break;
			}
			default:
				break;
			}
		}
		menuMode = 3;
	}

	// Removes the stats of the currently worn item (if any) and adds those of the new one.
	public void applyEquipStats(ItemStats current, ItemStats replacement, Player2 target) {
		// With nothing worn, only the new item's stats are added. Index 0 and 1 (powerStat,
		// vigorStat) have no case and are never applied.
		if (current == null) {
			int[] stats = {replacement.powerStat, replacement.vigorStat, replacement.wisdomStat, replacement.maxHpBonus,
					replacement.maxMpBonus, replacement.durability, replacement.defenseBonus, replacement.hitBonus,
					replacement.critBonus};
			for (int i = 0; i < stats.length; i++) {
				switch (i) {
				case 2:
					target.addBonusStat(stats[i]);
					break;
				case 3:
					target.addMaxHp(stats[i]);
					break;
				case 4:
					target.addMaxMp(stats[i]);
					break;
				case 5:
					target.addAttack(stats[i]);
					break;
				case 6:
					target.addDefense(stats[i]);
					break;
				case 7:
					target.addAccuracy(stats[i]);
					break;
				case 8:
					target.addCritChance(stats[i]);
					break;
				default:
					break;
				}
			}
		} else {
			// Removes the old item's stats first, then adds the new ones, so the target ends up
			// with only the new bonuses. Example: old durability 10, new 14 gives addAttack(-10)
			// then addAttack(14), a net +4.
			int[] stats = {current.powerStat, current.vigorStat, current.wisdomStat, current.maxHpBonus,
					current.maxMpBonus, current.durability, current.defenseBonus, current.hitBonus, current.critBonus};
			for (int i = 0; i < stats.length; i++) {
				switch (i) {
				case 2:
					target.addBonusStat(-stats[i]);
					break;
				case 3:
					target.addMaxHp(-stats[i]);
					break;
				case 4:
					target.addMaxMp(-stats[i]);
					break;
				case 5:
					target.addAttack(-stats[i]);
					break;
				case 6:
					target.addDefense(-stats[i]);
					break;
				case 7:
					target.addAccuracy(-stats[i]);
					break;
				case 8:
					target.addCritChance(-stats[i]);
					break;
				default:
					break;
				}
			}
			int[] newStats = {replacement.powerStat, replacement.vigorStat, replacement.wisdomStat,
					replacement.maxHpBonus, replacement.maxMpBonus, replacement.durability, replacement.defenseBonus,
					replacement.hitBonus, replacement.critBonus};
			for (int i = 0; i < newStats.length; i++) {
				switch (i) {
				case 2:
					target.addBonusStat(newStats[i]);
					break;
				case 3:
					target.addMaxHp(newStats[i]);
					break;
				case 4:
					target.addMaxMp(newStats[i]);
					break;
				case 5:
					target.addAttack(newStats[i]);
					break;
				case 6:
					target.addDefense(newStats[i]);
					break;
				case 7:
					target.addAccuracy(newStats[i]);
					break;
				case 8:
					target.addCritChance(newStats[i]);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Applies one unit of a consumable to target and removes the bag cell when the stack runs out.
	 * Types 0-2 and 6-8 restore HP, types 3-5 and 9-11 restore MP, type 12 restores both and type
	 * 13 restores fully; any other type does nothing and uses nothing.
	 */
	public void useConsumable(ItemStats item, Player2 target) {
		switch (item.type) {
		case 0:
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
			// The amount is staged on the target and then applied by applyHeal, so the two calls
			// must stay in this order.
			target.pendingHeal = item.hpRestore;
			target.applyHeal();
			item.count--;
			// Example: a stack of 1 drops to 0 and the current bag cell is cleared, which also
			// sends the menu back to slot mode.
			if (item.count <= 0) {
				discardItem(bagGrid[tabIndex][slotIndex]);
			}
			break;
		case 3:
		case 4:
		case 5:
		case 9:
		case 10:
		case 11:
			target.pendingMana = item.mpRestore;
			target.applyMana();
			item.count--;
			if (item.count <= 0) {
				discardItem(bagGrid[tabIndex][slotIndex]);
			}
			break;
		case 12:
			target.pendingHeal = item.hpRestore;
			target.applyHeal();
			target.pendingMana = item.mpRestore;
			target.applyMana();
			item.count--;
			if (item.count <= 0) {
				discardItem(bagGrid[tabIndex][slotIndex]);
			}
			break;
		case 13:
			target.fullRestore();
			item.count--;
			if (item.count <= 0) {
				discardItem(bagGrid[tabIndex][slotIndex]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same effects as useConsumable for the item in equipped slot 6; when its count reaches 0 that
	 * slot is cleared instead of a bag cell.
	 */
	public void useEquippedConsumable(ItemStats item, Player2 target) {
		switch (item.type) {
		case 0:
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
			target.pendingHeal = item.hpRestore;
			target.applyHeal();
			item.count--;
			if (item.count <= 0) {
				clearEquippedConsumable(equipped[6]);
			}
			break;
		case 3:
		case 4:
		case 5:
		case 9:
		case 10:
		case 11:
			target.pendingMana = item.mpRestore;
			target.applyMana();
			item.count--;
			if (item.count <= 0) {
				clearEquippedConsumable(equipped[6]);
			}
			break;
		case 12:
			target.pendingHeal = item.hpRestore;
			target.applyHeal();
			target.pendingMana = item.mpRestore;
			target.applyMana();
			item.count--;
			if (item.count <= 0) {
				clearEquippedConsumable(equipped[6]);
			}
			break;
		case 13:
			target.fullRestore();
			item.count--;
			if (item.count <= 0) {
				clearEquippedConsumable(equipped[6]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the cell at the current tab and slot whenever the argument is non-null, whatever item
	 * was passed, and always returns to slot mode.
	 */
	public void discardItem(ItemStats item) {
		if (item != null) {
			bagGrid[tabIndex][slotIndex] = null;
		}
		menuMode = 3;
	}

	/**
	 * Empties equipped slot 6 when the passed item is non-null; the argument is only checked for
	 * null.
	 */
	public void clearEquippedConsumable(ItemStats item) {
		if (item != null) {
			equipped[6] = null;
		}
	}

	/**
	 * Bag slot list, one column of 3 visible rows. In shop kind 3 it opens a sell quantity picker;
	 * otherwise it moves the cursor, opens the action popup or price view, or leaves. pageNumber
	 * is recomputed from slotIndex at the end of every key.
	 */
	public void handleBagSlotKey(int key) {
		// While the sell picker is open, all keys go to handleSellKey.
		if (GameCanvas.instance.shopKind == 3 && itemSelected) {
			handleSellKey(key);
			return;
		}
		int rows = 3;
		int cols = 1;
		switch (key) {
		case -7:
			resetCursor(3);
			// Back resets the page and clears the slot cursor before returning to the tab row.
			slotIndex = -1;
			menuMode = 2;
			break;
		case -6:
		case -5:
		case 53:
			// In the shop, confirming a filled cell opens the picker with up to the whole stack
			// available, starting at 1 unit; an empty cell does nothing.
			if (GameCanvas.instance.shopKind == 3 && !itemSelected) {
				if (bagGrid[tabIndex][slotIndex] != null) {
					itemSelected = true;
					sellMax = bagGrid[tabIndex][slotIndex].count;
					sellCount = 1;
				}
				break;
			}
			// The action popup opens only for a filled cell on tabs 0 to 3; quest items (tab 4)
			// have no actions.
			if (bagGrid[tabIndex][slotIndex] != null && tabIndex < 4) {
				resetCursor(4);
				menuMode = 4;
			}
			break;
		case -2:
		case 56:
			// The cursor may reach slot rows * cols * pageTotal - 1; with 5 pages that is 3 * 1 *
			// 5 - 1 = 14.
			if (slotIndex < rows * cols * pageTotal - cols) {
				slotIndex += cols;
				cursorDelay = cursorDelayMax;
			}
			break;
		case -1:
		case 50:
			// Moving up from slot 0 leaves the list instead of stopping.
			if (cols - 1 < slotIndex) {
				slotIndex -= cols;
				cursorDelay = cursorDelayMax;
				break;
			}
			resetCursor(3);
			slotIndex = -1;
			menuMode = 2;
			break;
		// '#' (KEY_POUND, 35) opens the price view for a filled cell on tabs 0 to 3.
		case 35:
			if (bagGrid[tabIndex][slotIndex] != null && tabIndex < 4) {
				resetCursor(14);
				menuMode = 14;
			}
			break;
		case 42:
			if (!Player2.instance.isLocked) {
				Player2.instance.isLocked = true;
			} else if (Player2.instance.isLocked) {
				Player2.instance.isLocked = false;
			}
			break;
		default:
			break;
		}
		// Example: slot 7 gives page 1 + 7 / 3 = 3. After leaving, slotIndex -1 gives -1 / 3 = 0
		// under Java's truncating division, so the page is 1.
		pageNumber = 1 + slotIndex / (rows * cols);
	}

	// Shop mode: sells sellCount pieces of the selected item.
	public void handleSellKey(int key) {
		// Key -7 closes the picker, left and right change the quantity within 1..sellMax, and
		// confirm sells. Each unit pays price / 10 gold, or a flat 10 when the item's category
		// equals qualityNames.length - 1 (6).
		switch (key) {
		case -7:
			itemSelected = false;
			break;
		case -6:
		case -5:
		case 53:
			if (tabIndex < 4) {
				// Example: price 250 and sellCount 3 pay 25 three times, 75 gold. Once the stack
				// empties the cell becomes null, so later passes of the loop pay nothing.
				for (int n = 0; n < sellCount; n++) {
					if (bagGrid[tabIndex][slotIndex] != null) {
						if (bagGrid[tabIndex][slotIndex].category == qualityNames.length - 1) {
							Player2.instance.addGold(10);
						} else {
							Player2.instance.addGold(bagGrid[tabIndex][slotIndex].price / 10);
						}
						bagGrid[tabIndex][slotIndex].count--;
						if (bagGrid[tabIndex][slotIndex].count <= 0) {
							bagGrid[tabIndex][slotIndex] = null;
							itemSelected = false;
						}
					}
				}
			}
			// The picker always closes after a sale, including on tab 4 where nothing is sold.
			itemSelected = false;
			break;
		case -4:
		case 54:
			if (sellCount < sellMax) {
				sellCount++;
			}
			break;
		case -3:
		case 52:
			if (1 < sellCount) {
				sellCount--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sums count over every stack of the given type in one category row, so split stacks count
	 * together. Example: stacks of 5 and 3 with required 7 give 8 and return true.
	 */
	public boolean hasItemCount(int category, int type, int required) {
		int total = 0;
		for (int n = 0; n < bagSize; n++) {
			if (bagGrid[category][n] != null && bagGrid[category][n].type == type) {
				total += bagGrid[category][n].count;
			}
		}
		if (total >= required) {
			return true;
		}
		return false;
	}

	// Consumes one piece of the first item found in the given category.
	public void useFirstItem(int category) {
		// Takes one unit of the first filled cell in the row. Types 0-2 and 6-8 stage that item's
		// HP restore and any other type its MP restore on Player2.instance without applying it;
		// setting n to bagSize ends the loop after one item. needsRedraw stays false when the row
		// is empty.
		needsRedraw = false;
		for (int n = 0; n < bagSize; n++) {
			if (bagGrid[category][n] != null) {
				int type = bagGrid[category][n].type;
				if (type != 0 && type != 1 && type != 2 && type != 6 && type != 7 && type != 8) {
					needsRedraw = true;
					Player2.instance.pendingMana = bagGrid[category][n].mpRestore;
					bagGrid[category][n].count--;
					if (bagGrid[category][n].count <= 0) {
						bagGrid[category][n] = null;
					}
					n = bagSize;
				} else {
					needsRedraw = true;
					Player2.instance.pendingHeal = bagGrid[category][n].hpRestore;
					bagGrid[category][n].count--;
					if (bagGrid[category][n].count <= 0) {
						bagGrid[category][n] = null;
					}
					n = bagSize;
				}
			}
		}
	}

	/**
	 * Takes amount units of quest item type from bag row 4, whole stacks first and then part of
	 * one. Example: amount 7 with stacks of 5 and 4 clears the first (2 left) and leaves the
	 * second at 2.
	 */
	public void removeQuestItems(int type, int amount) {
		int remaining = amount;
		for (int n = 0; n < bagSize && remaining >= 0; n++) {
			if (bagGrid[4][n] != null && bagGrid[4][n].type == type) {
				if (remaining >= bagGrid[4][n].count) {
					remaining -= bagGrid[4][n].count;
					bagGrid[4][n] = null;
				} else {
					bagGrid[4][n].count -= remaining;
					remaining = 0;
				}
			}
		}
	}

	/**
	 * Builds the reward for an event and choice. Item rewards are configured as category 4 or 3
	 * entries by argument position; experience rewards are added to Player2 at once, and then,
	 * like unknown events, the returned ItemStats is left as freshly constructed.
	 */
	public ItemStats createReward(int eventId, int rewardIndex) {
		ItemStats item = new ItemStats();
		switch (eventId) {
		case 1:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 6, 3, 6, 0, 2);
				break;
			case 1:
				item.configure(0, 0, 9, 3, 9, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 6, 4, 6, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(3000);
				break;
			case 1:
				item.configure(0, 0, 7, 3, 7, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 8:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 1, 4, 1, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 9:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 0, 4, 0, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 10:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 2, 4, 2, 0, 2);
				break;
			case 1:
				item.configure(0, 0, 4, 4, 4, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 13:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(1000);
				break;
			case 1:
				Player2.instance.addExp(5000);
				break;
			default:
				break;
			}
			break;
		case 25:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(300);
				break;
			default:
				break;
			}
			break;
		case 26:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 1, 3, 1, 0, 2);
				break;
			case 1:
				item.configure(0, 0, 4, 3, 4, 0, 2);
				break;
			case 2:
				Player2.instance.addExp(1000);
				break;
			default:
				break;
			}
			break;
		case 29:
			switch (rewardIndex) {
			case 0:
				item.configure(0, 0, 5, 4, 5, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 205:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(6000);
				break;
			case 1:
				item.configure(0, 0, 3, 4, 3, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 209:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(3000);
				break;
			default:
				break;
			}
			break;
		case 300:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(1000);
				break;
			case 1:
				item.configure(0, 0, 2, 0, 2, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 301:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(2500);
				break;
			case 1:
				item.configure(0, 0, 9, 1, 9, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 302:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(5000);
				break;
			case 1:
				item.configure(0, 0, 10, 0, 10, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 303:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(8000);
				break;
			case 1:
				item.configure(0, 0, 11, 1, 11, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 304:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(10000);
				break;
			case 1:
				item.configure(0, 0, 10, 1, 10, 0, 2);
				break;
			default:
				break;
			}
			break;
		case 306:
			switch (rewardIndex) {
			case 0:
				Player2.instance.addExp(20000);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return item;
	}

	// Rolls the drop of a defeated monster; the item pool depends on the monster's level.
	public ItemStats rollLoot(SpriteState monster) {
		// A roll of 0-99 picks the kind: under 10 equipment, 10 to 29 a consumable, otherwise
		// gold. The result is also stored on the monster and its lifetime set to 800.
		lootKind = GameUtil.random(100);
		lootValue = 0;
		lootSubKind = 0;
		lootSubValue = 0;
		lootTier = 0;
		lootSecondTier = 0;
		lootExtra = 0;
		rollValue = 0;
		monster.item = new ItemStats();
		lootItem = monster.item;
		if (lootKind < 10) {
			// Equipment category is the roll modulo 3; example roll 7 gives 7 % 3 = 1. The quality
			// is the second random(5) value, 0 to 4, and the bonus index is drawn over bonusNames.
			lootKind %= 3;
			lootSubKind = GameUtil.random(100);
			lootSubValue = GameUtil.random(bonusNames.length);
			lootExtra = 0;
			lootSubKind = GameUtil.random(5);
			// Level bands of five choose the type table; levels 36 to 45 both use pickLootUpTo45,
			// and level 46 or above runs no picker, so type 0 stays.
			if (monster.level < 6) {
				pickLootUpTo5();
			} else if (monster.level < 11) {
				pickLootUpTo10();
			} else if (monster.level < 16) {
				pickLootUpTo15();
			} else if (monster.level < 21) {
				pickLootUpTo20();
			} else if (monster.level < 26) {
				pickLootUpTo25();
			} else if (monster.level < 31) {
				pickLootUpTo30();
			} else if (monster.level < 36) {
				pickLootUpTo35();
			} else if (monster.level < 41) {
				pickLootUpTo45();
			} else if (monster.level < 46) {
				pickLootUpTo45();
			}
		} else if (lootKind < 30) {
			lootKind = 3;
			// A separate 0-99 roll that the picker's case 3 turns into a consumable type.
			lootTier = GameUtil.random(100);
			if (monster.level < 6) {
				pickLootUpTo5();
			} else if (monster.level < 11) {
				pickLootUpTo10();
			} else if (monster.level < 16) {
				pickLootUpTo15();
			} else if (monster.level < 21) {
				pickLootUpTo20();
			} else if (monster.level < 26) {
				pickLootUpTo25();
			} else if (monster.level < 31) {
				pickLootUpTo30();
			} else if (monster.level < 36) {
				pickLootUpTo35();
			} else if (monster.level < 41) {
				pickLootUpTo45();
			} else if (monster.level < 46) {
				pickLootUpTo45();
			}
		} else {
			lootKind = 5;
			// Gold amount is 0-19 in limited mode and 0-99 otherwise.
			if (GameCanvas.instance.limitedMode) {
				lootValue = GameUtil.random(20);
			} else {
				lootValue = GameUtil.random(100);
			}
		}
		// Category 5 is the last itemNames row and is built with configureGold; all other kinds go
		// through configure.
		if (lootKind == itemNames.length - 1) {
			lootItem.configureGold(lootKind, lootValue, 2);
		} else {
			lootItem.configure(lootSubKind, lootSubValue, lootTier, lootKind, lootSecondTier, lootExtra, 2);
		}
		lootItem.lifetime = 800;
		return lootItem;
	}

	/**
	 * Type tables for monsters below level 6. Weapons: rolls under 33 give type 0, 33-49 type 1,
	 * 50-82 type 11 and 83-99 type 12. Armor and accessories give type 0 60% of the time and type
	 * 1 otherwise. Consumables split the earlier 0-99 roll into quarters: types 0, 3, 6 and 9.
	 */
	private void pickLootUpTo5() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 33) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (rollValue < 50) {
				lootTier = 1;
				lootSecondTier = 1;
			} else if (rollValue < 83) {
				lootTier = 11;
				lootSecondTier = 11;
			} else if (rollValue < 100) {
				lootTier = 12;
				lootSecondTier = 12;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 60) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (rollValue < 100) {
				lootTier = 1;
				lootSecondTier = 1;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 60) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (rollValue < 100) {
				lootTier = 1;
				lootSecondTier = 1;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 6;
				lootSecondTier = 6;
			} else if (lootTier < 100) {
				lootTier = 9;
				lootSecondTier = 9;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 6 to 10: weapons are type 1 or 12 with even odds, armor and accessories always type
	 * 1, consumables split into quarters over types 0, 3, 6 and 9.
	 */
	private void pickLootUpTo10() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 1;
				lootSecondTier = 1;
			} else if (rollValue < 100) {
				lootTier = 12;
				lootSecondTier = 12;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 1;
				lootSecondTier = 1;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 1;
				lootSecondTier = 1;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 6;
				lootSecondTier = 6;
			} else if (lootTier < 100) {
				lootTier = 9;
				lootSecondTier = 9;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 11 to 15: weapons type 2 or 13 evenly, armor and accessories type 2, consumables
	 * types 0, 3, 6, 9 by quarter.
	 */
	private void pickLootUpTo15() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 2;
				lootSecondTier = 2;
			} else if (rollValue < 100) {
				lootTier = 13;
				lootSecondTier = 13;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 2;
				lootSecondTier = 2;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 2;
				lootSecondTier = 2;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 0;
				lootSecondTier = 0;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 6;
				lootSecondTier = 6;
			} else if (lootTier < 100) {
				lootTier = 9;
				lootSecondTier = 9;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 16 to 20: weapons type 3 or 14, armor and accessories type 3, consumables shift to
	 * types 1, 3, 7 and 10.
	 */
	private void pickLootUpTo20() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (rollValue < 100) {
				lootTier = 14;
				lootSecondTier = 14;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 3;
				lootSecondTier = 3;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 3;
				lootSecondTier = 3;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 1;
				lootSecondTier = 1;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 7;
				lootSecondTier = 7;
			} else if (lootTier < 100) {
				lootTier = 10;
				lootSecondTier = 10;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 21 to 25: weapons type 4 or 15, armor and accessories type 4, consumables types 1, 3,
	 * 7, 10.
	 */
	private void pickLootUpTo25() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 4;
				lootSecondTier = 4;
			} else if (rollValue < 100) {
				lootTier = 15;
				lootSecondTier = 15;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 4;
				lootSecondTier = 4;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 4;
				lootSecondTier = 4;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 1;
				lootSecondTier = 1;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 7;
				lootSecondTier = 7;
			} else if (lootTier < 100) {
				lootTier = 10;
				lootSecondTier = 10;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 26 to 30: weapons type 5 or 16, armor and accessories type 5, consumables types 1, 3,
	 * 7, 10.
	 */
	private void pickLootUpTo30() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 5;
				lootSecondTier = 5;
			} else if (rollValue < 100) {
				lootTier = 16;
				lootSecondTier = 16;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 5;
				lootSecondTier = 5;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 5;
				lootSecondTier = 5;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 1;
				lootSecondTier = 1;
			} else if (lootTier < 50) {
				lootTier = 3;
				lootSecondTier = 3;
			} else if (lootTier < 75) {
				lootTier = 7;
				lootSecondTier = 7;
			} else if (lootTier < 100) {
				lootTier = 10;
				lootSecondTier = 10;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 31 to 35: weapons type 6 or 17, armor type 5, accessories type 6, consumables types
	 * 2, 4, 8 and 11.
	 */
	private void pickLootUpTo35() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 6;
				lootSecondTier = 6;
			} else if (rollValue < 100) {
				lootTier = 17;
				lootSecondTier = 17;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 5;
				lootSecondTier = 5;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 6;
				lootSecondTier = 6;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 2;
				lootSecondTier = 2;
			} else if (lootTier < 50) {
				lootTier = 4;
				lootSecondTier = 4;
			} else if (lootTier < 75) {
				lootTier = 8;
				lootSecondTier = 8;
			} else if (lootTier < 100) {
				lootTier = 11;
				lootSecondTier = 11;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Levels 36 to 45: weapons type 7 or 18, armor type 5, accessories type 7, consumables types
	 * 2, 4, 8, 11.
	 */
	private void pickLootUpTo45() {
		switch (lootKind) {
		case 0:
			rollValue = GameUtil.random(100);
			if (rollValue < 50) {
				lootTier = 7;
				lootSecondTier = 7;
			} else if (rollValue < 100) {
				lootTier = 18;
				lootSecondTier = 18;
			}
			break;
		case 1:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 5;
				lootSecondTier = 5;
			}
			break;
		case 2:
			rollValue = GameUtil.random(100);
			if (rollValue < 100) {
				lootTier = 7;
				lootSecondTier = 7;
			}
			break;
		case 3:
			if (lootTier < 25) {
				lootTier = 2;
				lootSecondTier = 2;
			} else if (lootTier < 50) {
				lootTier = 4;
				lootSecondTier = 4;
			} else if (lootTier < 75) {
				lootTier = 8;
				lootSecondTier = 8;
			} else if (lootTier < 100) {
				lootTier = 11;
				lootSecondTier = 11;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chest roll: 0-39 gives quest item type 2, 40-79 gives 200 to 249 gold, and 80-99 gives
	 * equipment in category roll % 3 with type 0. Unlike rollLoot, it sets an image from
	 * itemImages indexed by the final kind.
	 */
	public ItemStats rollChestItem() {
		ItemStats item = new ItemStats();
		lootKind = GameUtil.random(100);
		lootValue = 0;
		lootSubKind = 0;
		lootSubValue = 0;
		lootTier = 0;
		lootSecondTier = 0;
		lootExtra = 0;
		rollValue = 0;
		if (lootKind < 40) {
			lootKind = 4;
			lootTier = 2;
			lootSecondTier = 2;
		} else if (lootKind < 80) {
			lootKind = 5;
			lootValue = 200 + GameUtil.random(50);
		} else if (lootKind < 100) {
			lootKind %= 3;
			lootSubKind = GameUtil.random(100);
			lootSubValue = GameUtil.random(bonusNames.length);
			lootExtra = 0;
			// Weighted quality over 0-99: 10% quality 1, 15% quality 2, 15% quality 0, 25% quality
			// 3, 20% quality 4, 10% quality 5 and 5% quality 6.
			if (lootSubKind < 10) {
				lootSubKind = 1;
			} else if (lootSubKind < 25) {
				lootSubKind = 2;
			} else if (lootSubKind < 40) {
				lootSubKind = 0;
			} else if (lootSubKind < 65) {
				lootSubKind = 3;
			} else if (lootSubKind < 85) {
				lootSubKind = 4;
			} else if (lootSubKind < 95) {
				lootSubKind = 5;
			} else if (lootSubKind < 100) {
				lootSubKind = 6;
			}
		}
		if (lootKind == itemNames.length - 1) {
			item.configureGold(lootKind, lootValue, 2);
		} else {
			item.configure(lootSubKind, lootSubValue, lootTier, lootKind, lootSecondTier, lootExtra, 2);
		}
		item.image = itemImages[lootKind];
		return item;
	}

	/**
	 * Returns true only when no cell in the item's category row is null; a matching stack with
	 * room does not count as space. The item must not be null, because its category is read first.
	 */
	public boolean isBagFull(ItemStats item) {
		for (int i = 0; i < bagSize; i++) {
			if (bagGrid[item.category][i] == null) {
				return false;
			}
		}
		return true;
	}

	public void addToBag(ItemStats item) {
		switch (item.category) {
		// Equipment is stored as the passed object itself in the first empty cell, with its state
		// set to 4.
		case 0:
		case 1:
		case 2:
			if (!isBagFull(item)) {
				if (item != null) {
					for (int i = 0; i < bagSize; i++) {
						if (bagGrid[item.category][i] == null) {
							bagGrid[item.category][i] = item;
							bagGrid[item.category][i].state = 4;
							break;
						}
					}
				}
				break;
			}
			// A full row prints a console message and the item is not stored.
			System.out.println("\u80cc\u5305\u5df2\u6ee1");
			break;
		case 3:
		case 4:
			// stackable items: fill the first empty slot or add to an unfilled stack of the same type
			if (!isBagFull(item)) {
				if (item != null) {
					for (int i = 0; i < bagSize; i++) {
						if (bagGrid[item.category][i] == null) {
							bagGrid[item.category][i] = new ItemStats();
							bagGrid[item.category][i].configure(item.quality, item.bonusType, item.frameIndex,
									item.category, item.type, item.extraFlag, item.state);
							bagGrid[item.category][i].count = 1;
							bagGrid[item.category][i].state = 4;
							break;
						}
						if (bagGrid[item.category][i] != null && bagGrid[item.category][i].type == item.type
								&& bagGrid[item.category][i].count < bagGrid[item.category][i].maxStack) {
							bagGrid[item.category][i].count++;
							bagGrid[item.category][i].state = 4;
							break;
						}
					}
				}
				break;
			}
			System.out.println("\u80cc\u5305\u5df2\u6ee1");
			break;
		case 5: {
			// Gold is added only when the result stays within maxGold, and state 3 is set then;
			// otherwise nothing changes.
			int total = Player2.instance.gold + item.goldAmount;
			if (total <= Player2.instance.maxGold) {
				Player2.instance.addGold(item.goldAmount);
				item.state = 3;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Takes one unit from the first stack of the same type in the item's category and empties the
	 * cell when the count falls below 1. Gold (category 5) is ignored.
	 */
	public void removeFromBag(ItemStats item) {
		switch (item.category) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			if (item != null) {
				for (int i = 0; i < bagSize; i++) {
					if (bagGrid[item.category][i] != null && bagGrid[item.category][i].type == item.type
							&& bagGrid[item.category][i].count <= bagGrid[item.category][i].maxStack) {
						bagGrid[item.category][i].count--;
						if (bagGrid[item.category][i].count < 1) {
							bagGrid[item.category][i] = null;
						} else {
							bagGrid[item.category][i].state = 4;
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Skill list: moves itemIndex over 0..9, confirm opens the action popup, '#' opens the
	 * description pages and '*' switches characters. Moving up from 0 or pressing -7 returns to
	 * the tab bar with itemIndex -1.
	 */
	public void handleSkillListKey(int key) {
		int perPage = 3;
		switch (key) {
		case -7:
			resetCursor(5);
			menuMode = 0;
			itemIndex = -1;
			break;
		case -6:
		case -5:
		case 53:
			resetCursor(15);
			menuMode = 15;
			break;
		case -2:
		case 56:
			if (itemIndex < 9) {
				itemIndex++;
			}
			break;
		case -1:
		case 50:
			if (0 < itemIndex) {
				itemIndex--;
				break;
			}
			resetCursor(5);
			menuMode = 0;
			itemIndex = -1;
			break;
		case 35:
			resetCursor(19);
			menuMode = 19;
			break;
		case 42:
			if (!Player2.instance.isLocked) {
				Player2.instance.isLocked = true;
			} else if (Player2.instance.isLocked) {
				Player2.instance.isLocked = false;
			}
			break;
		default:
			break;
		}
		// Three skills per page: itemIndex 7 gives page 1 + 7 / 3 = 3, and -1 gives page 1.
		pageNumber = 1 + itemIndex / perPage;
	}

	/**
	 * Quest list: four entries per page, with the cursor capped at 4 * pageTotal - 1, which is 7
	 * for the two pages set by resetCursor(6). Confirm or '#' opens the quest text.
	 */
	public void handleQuestListKey(int key) {
		int perPage = 4;
		switch (key) {
		case -7:
			resetCursor(6);
			equipIndex = -1;
			menuMode = 0;
			break;
		case -6:
		case -5:
		case 35:
		case 53:
			menuMode = 7;
			break;
		case -2:
		case 56:
			if (equipIndex < perPage * pageTotal - 1) {
				equipIndex++;
			}
			break;
		case -1:
		case 50:
			if (0 < equipIndex) {
				equipIndex--;
				break;
			}
			resetCursor(6);
			equipIndex = -1;
			menuMode = 0;
			break;
		default:
			break;
		}
		pageNumber = 1 + equipIndex / perPage;
	}

	/**
	 * Pages through the selected quest's text with the same page arithmetic as handleScrollKey;
	 * closing returns to the quest list at page 0.
	 */
	public void handleQuestTextKey(int key) {
		int lineCount = SkillMenuRenderer.measureQuestText(currentQuest, equipIndex);
		int lineHeight = GameCanvas.instance.lineHeight + 8;
		int panelHeight = 120;
		int linesPerPage = (128 - 8) / lineHeight;
		int lastPage = lineCount / linesPerPage + 1;
		int pageCount;
		if (lineCount % linesPerPage == 0) {
			pageCount = lineCount / linesPerPage;
		} else {
			pageCount = lineCount / linesPerPage + 1;
		}
		switch (key) {
		case -7:
		case -6:
		case -5:
		case 53:
			scrollRow = 0;
			menuMode = 6;
			break;
		case -4:
		case -2:
		case 54:
		case 56:
			if (scrollRow < pageCount - 1) {
				scrollRow++;
			}
			break;
		case -3:
		case -1:
		case 50:
		case 52:
			if (scrollRow > 0) {
				scrollRow--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Steps pageNumber one page at a time and clamps it to 1..pageTotal; -7 returns to the tab
	 * bar.
	 */
	public void handleLevelKey(int key) {
		switch (key) {
		case -7:
			resetCursor(9);
			menuMode = 0;
			break;
		case -2:
		case 56:
			pageNumber++;
			if (pageNumber > pageTotal) {
				pageNumber = pageTotal;
			}
			break;
		case -1:
		case 50:
			pageNumber--;
			if (pageNumber < 1) {
				pageNumber = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * System menu with five rows: 0 save, 1 sound, 2 help, 3 back to title, 4 resume.
	 */
	public void handleSystemKey(int key) {
		int count = 5;
		switch (key) {
		case -7:
			resetCursor(1);
			menuMode = 0;
			menuIndex = -1;
			break;
		case -6:
		case -5:
		case 53:
			switch (menuIndex) {
			case 0:
				// In limited mode, row 0 records the current state as the return scene and
				// switches the canvas to state 28 instead of saving.
				if (GameCanvas.instance.limitedMode) {
					GameCanvas.instance.betLevel = 0;
					GameCanvas.instance.returnScene = (byte) GameCanvas.instance.state;
					GameCanvas.instance.state = 28;
					break;
				}
				// Saving stores player stats, progress, map, flags, items and settings, and starts
				// the save notice timer; handleKey ignores all keys until that timer reaches 0.
				Player2.instance.saveStats();
				SkillMenuRenderer.savedTimer = SkillMenuRenderer.savedNoticeFrames;
				GameCanvas.instance.saveProgress();
				GameCanvas.instance.saveMap();
				GameCanvas.instance.saveFlags();
				GameCanvas.instance.saveItems();
				GameCanvas.instance.saveSettings();
				break;
			case 1:
				menuMode = 13;
				break;
			case 2:
				menuMode = 12;
				break;
			case 3:
				GameCanvas.instance.returnToTitle(61, 2, true, true);
				break;
			case 4:
				// Resume mirrors the exit from the tab bar: the same sound choice by scene, then
				// close frees the menu images.
				menuMode = 0;
				menuIndex = -1;
				GameCanvas.instance.player.isActive = false;
				GameCanvas.instance.state = 61;
				if (GameCanvas.instance.sceneId == 3) {
					GameCanvas.instance.soundPlayer.play(1);
					GameCanvas.instance.delayFrames = 0;
				} else if ((GameCanvas.instance.sceneId != 30) && (GameCanvas.instance.sceneId != 31) && (GameCanvas.instance.sceneId != 32) && (GameCanvas.instance.sceneId != 33) && (GameCanvas.instance.sceneId != 34)
						&& (GameCanvas.instance.sceneId != 35)) {
					GameCanvas.instance.soundPlayer.stopAll();
					GameCanvas.instance.delayFrames = 50;
				} else {
					GameCanvas.instance.soundPlayer.play(1);
					GameCanvas.instance.delayFrames = 0;
				}
				close();
				break;
			default:
				break;
			}
			break;
		case -2:
		case 56:
			menuIndex++;
			menuIndex = (menuIndex + count) % count;
			break;
		case -1:
		case 50:
			// Moving up from row 0 leaves the system menu instead of wrapping; moving down from
			// row 4 wraps to 0.
			if (menuIndex > 0) {
				menuIndex--;
				menuIndex = (menuIndex + count) % count;
				break;
			}
			resetCursor(1);
			menuMode = 0;
			menuIndex = -1;
			break;
		default:
			break;
		}
		if (pendingKey != 0 && !GameCanvas.keyLatched) {
			GameCanvas.keyLatched = true;
		}
	}

	/**
	 * Help pages wrap in both directions over SkillMenuRenderer.menuHelpPages; -7 goes back to the
	 * system menu.
	 */
	public void handleHelpKey(int key) {
		// Also returns at once while a key is latched, on top of the same check in handleKey.
		if (GameCanvas.keyLatched) {
			return;
		}
		int length = SkillMenuRenderer.menuHelpPages.length;
		switch (key) {
		case -7:
			menuMode = 10;
			break;
		case -4:
		case -2:
		case 54:
		case 56:
			helpPageIndex++;
			helpPageIndex = (helpPageIndex + length) % length;
			break;
		case -3:
		case -1:
		case 50:
		case 52:
			helpPageIndex--;
			helpPageIndex = (helpPageIndex + length) % length;
			break;
		default:
			break;
		}
		if (pendingKey != 0 && !GameCanvas.keyLatched) {
			GameCanvas.keyLatched = true;
		}
	}

	/**
	 * Toggles the sound setting between 0 and 1, applies it and restarts sound. At setting 0, down
	 * plays sound 1 and up plays sound 5; setting 1 stays silent.
	 */
	public void handleSoundKey(int key) {
		if (GameCanvas.keyLatched) {
			return;
		}
		int count = 2;
		switch (key) {
		case -7:
			menuMode = 10;
			break;
		case -2:
		case 56:
			GameCanvas.instance.soundSetting++;
			GameCanvas.instance.soundSetting = (GameCanvas.instance.soundSetting + count) % count;
			GameCanvas.instance.applySoundSetting();
			GameCanvas.instance.soundPlayer.stopAll();
			switch (GameCanvas.instance.soundSetting) {
			case 0:
				GameCanvas.instance.soundPlayer.play(1);
				break;
			case 1:
				GameCanvas.instance.soundPlayer.stopAll();
				break;
			default:
				break;
			}
			break;
		case -1:
		case 50:
			GameCanvas.instance.soundSetting--;
			GameCanvas.instance.soundSetting = (GameCanvas.instance.soundSetting + count) % count;
			GameCanvas.instance.applySoundSetting();
			GameCanvas.instance.soundPlayer.stopAll();
			switch (GameCanvas.instance.soundSetting) {
			case 0:
				GameCanvas.instance.soundPlayer.play(5);
				break;
			case 1:
				GameCanvas.instance.soundPlayer.stopAll();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if (pendingKey != 0 && !GameCanvas.keyLatched) {
			GameCanvas.keyLatched = true;
		}
	}

	/**
	 * Resets the cursor and paging that belong to a menuMode; modes without a case are left as
	 * they are.
	 */
	public void resetCursor(int mode) {
		switch (mode) {
		case 1:
			sectionIndex = 0;
			break;
		case 2:
			tabIndex = 0;
			break;
		case 3:
			// The bag uses 5 pages of 3 slots, so slots 0 to 14 are reachable.
			pageNumber = 1;
			pageTotal = 5;
			break;
		case 4:
			actionIndex = 0;
			break;
		case 5:
			pageNumber = 1;
			pageTotal = 4;
			itemIndex = 0;
			break;
		case 6:
			pageNumber = 1;
			pageTotal = 2;
			equipIndex = 0;
			break;
		case 7:
			scrollRow = 0;
			break;
		case 9:
			pageNumber = 1;
			pageTotal = 3;
			break;
		case 10:
			menuIndex = 0;
			break;
		case 15:
			focusIndex = 0;
			break;
		case 16:
			skillSlotCursor = 0;
			break;
		case 17:
			secondaryIndex = 0;
			break;
		case 19:
			scrollOffset = 0;
			break;
		default:
			break;
		}
	}

	public void keyReleased(int key) {}

	public void keyRepeated(int key) {}

	public void tick() {}

	/**
	 * Draws the page for tabState, then any popup that belongs to the current menuMode on top, and
	 * finally the tab bar.
	 */
	public void paint() {
		int unusedA = 0;
		int unusedB = 0;
		switch (tabState) {
		case 0:
			// The status page shows whichever character isLocked selects.
			if (!Player2.instance.isLocked) {
				SkillMenuRenderer.drawHeroStatus();
				break;
			}
			SkillMenuRenderer.drawAltHeroStatus();
			break;
		case 1:
			SkillMenuRenderer.drawBagFrame(slotIndex, tabIndex);
			SkillMenuRenderer.drawPageIndicator(SkillMenuRenderer.originX + 128 - 15, SkillMenuRenderer.originY + 16 + 18 + 30,
					pageNumber, pageTotal);
			drawBagList();
			drawEquipped();
			if (menuMode == 4) {
				drawActionMenu(actionIndex);
			}
			if (menuMode == 14) {
				SkillMenuRenderer.drawPanelBackground();
				SkillMenuRenderer.drawPanelFrame();
				// The price view reads the focused bag cell, which handleBagSlotKey only allows
				// when that cell is filled.
				drawItemPrice(bagGrid[tabIndex][slotIndex], SkillMenuRenderer.originX + 5, SkillMenuRenderer.originY + 25);
			}
			if (GameCanvas.instance.shopKind == 3 && itemSelected) {
				// The sell picker shows the unit price, price / 10, next to the chosen quantity.
				SkillMenuRenderer.drawSellCount(sellCount, bagGrid[tabIndex][slotIndex].price / 10);
			}
			break;
		case 2: {
			int indicatorX = SkillMenuRenderer.originX + 128 - 15;
			int indicatorY = SkillMenuRenderer.originY + 16 + 18 + 30;
			// Description mode draws the skill tree in its expanded form and skips the page
			// indicator and popups.
			if (menuMode == 19) {
				if (!Player2.instance.isLocked) {
					SkillMenuRenderer.drawSwordMenu(true, itemIndex, pageNumber);
					break;
				}
				SkillMenuRenderer.drawBowMenu(true, itemIndex, pageNumber);
				break;
			}
			if (!Player2.instance.isLocked) {
				SkillMenuRenderer.drawSwordMenu(false, itemIndex, pageNumber);
			} else {
				SkillMenuRenderer.drawBowMenu(false, itemIndex, pageNumber);
			}
			SkillMenuRenderer.drawPageIndicator(indicatorX, indicatorY, pageNumber, pageTotal);
			if (menuMode == 15) {
				drawSkillMenu(focusIndex);
				break;
			}
			if (menuMode == 16) {
				drawEquipCursor(skillSlotCursor);
				break;
			}
			if (menuMode == 17) {
				// Drawing mode 17 sets this flag, so point assignment is only marked active once
				// it has been painted.
				assigningPoints = true;
				break;
			}
			if (menuMode == 18) {
				drawMessage(resultCode);
			}
			break;
		}
		case 3:
			// Quest text mode draws the expanded view without the page indicator.
			if (menuMode == 7) {
				SkillMenuRenderer.drawQuestMenu(true, equipIndex, currentQuest, pageNumber);
				break;
			}
			SkillMenuRenderer.drawQuestMenu(false, equipIndex, currentQuest, pageNumber);
			SkillMenuRenderer.drawPageIndicator(SkillMenuRenderer.originX + 128 - 15, SkillMenuRenderer.originY + 16 + 18 + 30,
					pageNumber, pageTotal);
			break;
		case 4:
			if (menuMode == 12) {
				SkillMenuRenderer.drawHelpPage(helpPageIndex);
			} else if (menuMode == 13) {
				SkillMenuRenderer.drawSoundSettings();
			} else {
				SkillMenuRenderer.drawSystemMenu(menuIndex);
			}
			SkillMenuRenderer.drawSystemFrame();
			break;
		default:
			break;
		}
		SkillMenuRenderer.drawMenuTabs(tabState);
	}

	public void drawActionMenu(int selected) {
		// On the consumable tab the first two labels are replaced by the set that matches
		// handleItemActionKey's rows there.
		String[] labels = {"\u4f7f\u7528", "\u4e22\u5f03", "\u53d6\u6d88"};
		if (tabIndex == 3) {
			labels[0] = "\u88c5\u5907";
			labels[1] = "\u4f7f\u7528";
		}
		int x = SkillMenuRenderer.originX + 4;
		int y = SkillMenuRenderer.originY + 16 + 18 + 4;
		// Rows are half the screen wide and 30 high; the dark backing is 3 * (30 + 3) = 99 high so
		// the three rows fit inside it.
		int width = GameCanvas.screenWidth >> 1;
		int rowHeight = 30;
		int arcWidth = 5;
		int arcHeight = 5;
		int textX = GameCanvas.screenWidth >> 1;
		int textY = y + (rowHeight - GameCanvas.instance.lineHeight) / 2;
		GameCanvas.instance.setColor(0);
		GameCanvas.graphics.fillRoundRect(x - 1, y - 1, width + 3, 3 * (rowHeight + 3), arcWidth, arcHeight);
		for (int row = 0; row < 3; row++) {
			// The selected row uses the bright gradient and text colors; the others use the dim
			// pair.
			if (selected == row) {
				SkillMenuRenderer.fillGradientBox(16776960, 65280, x, y + row * rowHeight, width, rowHeight);
				Player2.drawOutlinedText(16777215, 15649945, labels[row], textX, textY + row * rowHeight, 17);
			} else {
				SkillMenuRenderer.fillGradientBox(8947712, 34816, x, y + row * rowHeight, width, rowHeight);
				Player2.drawOutlinedText(12435134, 34952, labels[row], textX, textY + row * rowHeight, 17);
			}
		}
	}

	/**
	 * Draws a pulsing box around quick slot 0 (x 105) or 1 (x 145). blinkPhase steps 0 to 3 on
	 * each draw and insets the box: phase 2 gives a 28 × 28 box at 107, 122. Any other slot draws
	 * nothing.
	 */
	public void drawEquipCursor(int slot) {
		if (slot == 0) {
			SkillMenuRenderer.blinkPhase++;
			SkillMenuRenderer.blinkPhase %= 4;
			GameCanvas.instance.setColor(43520 + SkillMenuRenderer.blinkPhase * 4112);
			GameCanvas.graphics.drawRoundRect(105 + SkillMenuRenderer.blinkPhase, 120 + SkillMenuRenderer.blinkPhase,
					32 - 2 * SkillMenuRenderer.blinkPhase, 32 - 2 * SkillMenuRenderer.blinkPhase, 5, 5);
			SkillMenuRenderer.drawCursorIcon(110, 125);
		} else if (slot == 1) {
			SkillMenuRenderer.blinkPhase++;
			SkillMenuRenderer.blinkPhase %= 4;
			GameCanvas.instance.setColor(43520 + SkillMenuRenderer.blinkPhase * 4112);
			GameCanvas.graphics.drawRoundRect(145 + SkillMenuRenderer.blinkPhase, 120 + SkillMenuRenderer.blinkPhase,
					32 - 2 * SkillMenuRenderer.blinkPhase, 32 - 2 * SkillMenuRenderer.blinkPhase, 5, 5);
			SkillMenuRenderer.drawCursorIcon(150, 125);
		}
	}

	/**
	 * Same layout and colors as drawActionMenu for the three rows of the skill popup; the
	 * highlighted row is focusIndex.
	 */
	public void drawSkillMenu(int selected) {
		String[] labels = {"\u88c5\u5907", "\u52a0\u70b9", "\u53d6\u6d88"};
		int x = SkillMenuRenderer.originX + 4;
		int y = SkillMenuRenderer.originY + 16 + 18 + 4;
		int width = GameCanvas.screenWidth >> 1;
		int rowHeight = 30;
		int arcWidth = 5;
		int arcHeight = 5;
		int textX = GameCanvas.screenWidth >> 1;
		int textY = y + (rowHeight - GameCanvas.instance.lineHeight) / 2;
		GameCanvas.instance.setColor(0);
		GameCanvas.graphics.fillRoundRect(x - 1, y - 1, width + 3, 3 * (rowHeight + 3), arcWidth, arcHeight);
		for (int row = 0; row < 3; row++) {
			if (selected == row) {
				SkillMenuRenderer.fillGradientBox(16776960, 65280, x, y + row * rowHeight, width, rowHeight);
				Player2.drawOutlinedText(16777215, 15649945, labels[row], textX, textY + row * rowHeight, 17);
			} else {
				SkillMenuRenderer.fillGradientBox(8947712, 34816, x, y + row * rowHeight, width, rowHeight);
				Player2.drawOutlinedText(12435134, 34952, labels[row], textX, textY + row * rowHeight, 17);
			}
		}
	}

	/**
	 * A single highlighted row holding the message chosen by resultCode; the index must be 0 to 4.
	 */
	public void drawMessage(int messageIndex) {
		String[] messages = {"\u672a\u5b66\u7684", "\u6f5c\u529b\u4e0d\u8db3", "\u65e0\u6cd5\u88c5\u5907",
				"\u7b49\u7ea7\u5df2\u6ee1", "\u6761\u4ef6\u4e0d\u8db3"};
		int x = SkillMenuRenderer.originX + 4;
		int y = SkillMenuRenderer.originY + 16 + 18 + 4;
		int width = GameCanvas.screenWidth >> 1;
		int rowHeight = 30;
		int arcWidth = 5;
		int arcHeight = 5;
		int textX = GameCanvas.screenWidth >> 1;
		int textY = y + (rowHeight - GameCanvas.instance.lineHeight) / 2;
		GameCanvas.instance.setColor(0);
		GameCanvas.graphics.fillRoundRect(x - 1, y - 1, width + 3, rowHeight + 3, arcWidth, arcHeight);
		SkillMenuRenderer.fillGradientBox(16776960, 65280, x, y, width, rowHeight);
		Player2.drawOutlinedText(16777215, 15649945, messages[messageIndex], textX, textY, 17);
	}

	public void drawEquipped() {
		// Three screen positions repeated for each group of three equipped slots, so slots 0, 3
		// and 6 share a spot.
		int[][] positions = {{70, 135}, {110, 135}, {150, 135}, {70, 135}, {110, 135}, {150, 135}, {70, 135},
				{110, 135}, {150, 135}};
		// Equipment tabs show slots 0 to 2 for the unlocked character or 3 to 5 for the other; the
		// consumable tab shows slot 6.
		if (tabIndex < 3) {
			if (!Player2.instance.isLocked) {
				equipPageOffset = 0;
			} else {
				equipPageOffset = 3;
			}
			for (int n = 0 + equipPageOffset; n < 3 + equipPageOffset; n++) {
				if (equipped[n] != null) {
					// The sheet comes from the item's category and the clip from columns 2 to 5 of
					// its itemStats row.
					GameUtil.drawClipImage(itemImages[equipped[n].category], positions[n][0], positions[n][1],
							itemStats[equipped[n].category][equipped[n].type][2],
							itemStats[equipped[n].category][equipped[n].type][3],
							itemStats[equipped[n].category][equipped[n].type][4],
							itemStats[equipped[n].category][equipped[n].type][5], 0);
				}
			}
		} else if (tabIndex == 3) {
			equipPageOffset = 6;
			for (int n = 0 + equipPageOffset; n < 1 + equipPageOffset; n++) {
				if (equipped[n] != null) {
					GameUtil.drawClipImage(itemImages[equipped[n].category], positions[n][0], positions[n][1],
							itemStats[equipped[n].category][equipped[n].type][2],
							itemStats[equipped[n].category][equipped[n].type][3],
							itemStats[equipped[n].category][equipped[n].type][4],
							itemStats[equipped[n].category][equipped[n].type][5], 0);
				}
			}
		} else if (tabIndex == 4) {
			equipPageOffset = 7;
			for (int n = 0 + equipPageOffset; n < 2 + equipPageOffset; n++) {
				if (equipped[n] != null) {}
			}
		}
		// The highlight box is 35 + 2 = 37 pixels wide and high, drawn 5 left of and 6 above the
		// position.
		if (gridCursor != -1) {
			int x = positions[gridCursor][0] - 5;
			int y = positions[gridCursor][1] - 6;
			int border = 1;
			SkillMenuRenderer.fillGradientBox(10845266, 6306067, x, y, 35 + 2 * border, 35 + 2 * border);
		}
	}

	public void drawBagList() {
		// Nothing is drawn while RenderGuard hides the bag.
		if (RenderGuard.isBagHidden()) {
			return;
		}
		int listWidth = 124;
		int rowHeight = 28;
		int rowPitch = rowHeight + 2;
		int rows = 3;
		int cols = 1;
		for (int cell = 0; cell < rows * cols; cell++) {
			int row = cell % rows;
			int col = cell % (rows * cols) % cols;
			int cellX = SkillMenuRenderer.originX + 2 + col * 35 - 1;
			int cellY = SkillMenuRenderer.originY + 22 + 36 + 5 + row * rowHeight;
			int tab = this.tabIndex;
			// Maps the visible row to a bag cell: page 2, row 1 gives 1 + 1 * 3 = 4.
			int slot = cell + (pageNumber - 1) * rows * cols;
			// A cell is drawn only when its item's category matches the open tab.
			if (bagGrid[tab][slot] != null && bagGrid[tab][slot].category == this.tabIndex) {
				ItemStats item = bagGrid[tab][slot];
				Image image = itemImages[item.category];
				int textX = cellX + 5;
				int textY = cellY + 5;
				String name = null;
				String description;
				switch (item.category) {
				case 0:
					name = itemNames[item.category][item.type];
					switch (item.type) {
					case 9:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						description = description + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					default:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						break;
					}
					break;
				case 1:
					name = itemNames[item.category][item.type];
					switch (item.type) {
					case 1:
						description = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						description = description + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
						break;
					case 2:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						description = description + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					case 6:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						description = description + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					default:
						description = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					}
					break;
				case 2:
					name = itemNames[item.category][item.type];
					switch (item.type) {
					case 0:
						description = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					case 1:
						description = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						description = description + " +" + item.critBonus + "\u66b4\u51fb\u7387";
						break;
					case 2:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						description = description + item.defenseBonus + "\u9632\u5fa1\u529b";
						break;
					case 3:
						description = " +" + item.durability + "\u653b\u51fb\u529b";
						description = description + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
						break;
					case 4:
						description = " +" + item.hitBonus + "\u547d\u4e2d\u7387";
						description = description + " +" + item.critBonus + "\u66b4\u51fb\u7387";
						break;
					case 5:
						description = " +" + item.maxHpBonus + "\u6700\u5927\u751f\u547d";
						description = description + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
						break;
					case 6:
						description = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
						description = description + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
						break;
					case 7:
						description = " +" + item.critBonus + "\u66b4\u51fb\u7387";
						break;
					case 8:
						description = " +" + item.critBonus + "\u66b4\u51fb\u7387";
						break;
					case 9:
						description = "\u6bcf3\u79d2\u6062\u590d10\u70b9MP";
						break;
					default:
						break;
					}
					break;
				case 3:
					name = itemNames[item.category][item.type];
					switch (item.type) {
					case 0:
					case 1:
					case 2:
					case 6:
					case 7:
					case 8:
						description = item.hpRestore + "\u751f\u547d";
						break;
					case 3:
					case 4:
					case 5:
					case 9:
					case 10:
					case 11:
						description = item.mpRestore + "\u9b54\u6cd5";
						break;
					case 12:
						description = item.hpRestore + "\u751f\u547d";
						description = description + " +" + item.mpRestore + "\u9b54\u6cd5";
						break;
					default:
						break;
					}
					break;
				case 4:
					name = itemNames[item.category][item.type];
					description = "";
					break;
				default:
					break;
				}
				// weapons usable by the current character are drawn normally, the others in red
				if (item.category == 0) {
					// Weapon types below 11 belong to the unlocked character and types 11 and up
					// to the other, which matches the type split in equipItem.
					if (!Player2.instance.isLocked) {
						if (item.type < 11) {
							Player2.drawOutlinedText(0, 15649945, name, textX, textY, 0);
						} else {
							Player2.drawOutlinedText(0, 16711680, name, textX, textY, 0);
						}
					} else if (item.type < 11) {
						Player2.drawOutlinedText(0, 16711680, name, textX, textY, 0);
					} else {
						Player2.drawOutlinedText(0, 15649945, name, textX, textY, 0);
					}
				} else {
					Player2.drawOutlinedText(0, 15649945, name, textX, textY, 0);
				}
			}
			// Stackable categories (3 and up) get a small count box beside the name.
			if (bagGrid[tab][slot] != null && bagGrid[tab][slot].category > 2) {
				GameCanvas.instance.setColor(43520);
				int boxX = SkillMenuRenderer.originX + 18 + 30;
				int boxY = cellY + 3 + 10;
				int boxWidth = 15;
				int boxHeight = 12;
				GameCanvas.instance.setColor(0);
				GameCanvas.graphics.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 5, 5);
				GameCanvas.instance.setColor(10259571);
				GameCanvas.graphics.fillRoundRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2, 5, 5);
				drawCount(bagGrid[tab][slot].count, boxX + 2, boxY + 2);
			}
		}
	}

	/**
	 * Draws a count as two mini digits: 37 becomes 3 at x and 7 at x + 6.
	 */
	public void drawCount(int value, int x, int y) {
		if (RenderGuard.isBagHidden()) {
			return;
		}
		int tens = value / 10;
		int ones = value % 10;
		SkillMenuRenderer.drawMiniNumber(tens, x + 0, y + 0);
		SkillMenuRenderer.drawMiniNumber(ones, x + 6, y + 0);
	}

	/**
	 * Returns the display name and stores the outline and fill colors in
	 * Player2.instance.slotData[0] for the caller to draw with. Gold shows goldAmount + 1 coins.
	 */
	public String getItemName(ItemStats item) {
		String name = null;
		switch (item.category) {
		case 0:
		case 1:
		case 2:
			name = itemNames[item.category][item.type];
			break;
		case 3:
		case 4:
			name = itemNames[item.category][item.type];
			break;
		case 5:
			name = (item.goldAmount + 1) + "\u91d1\u5e01";
			break;
		default:
			break;
		}
		int outlineColor = 0;
		int fillColor = 15649945;
		if (item.category >= 3 && item.category == 5) {
			outlineColor = 5592405;
			fillColor = 14540032;
		}
		Player2.instance.slotData[0][0] = outlineColor;
		Player2.instance.slotData[0][1] = fillColor;
		return name;
	}

	public void previewItem(ItemStats item) {}

	/**
	 * Draws the name, the price over a lazily loaded background, and the effect text wrapped to
	 * 124 pixels, then restores the full screen clip.
	 */
	public void drawItemDetail(ItemStats item, int x, int y) {
		if (RenderGuard.isDetailHidden()) {
			return;
		}
		String name = null;
		String effect = null;
		int outlineColor = 5592405;
		int fillColor = 15649945;
		int spareOutline = 5592405;
		int spareFill = 16777215;
		switch (item.category) {
		case 0:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 9: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			default:
				effect = " +" + item.durability + "\u653b\u51fb\u529b";
				break;
			}
			break;
		case 1:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 1: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
				break;
			}
			case 2: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 6: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			default:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			break;
		case 2:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 0:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			case 1: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			}
			case 2: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 3: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				break;
			}
			case 4: {
				String hit = " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				effect = hit + " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			}
			case 5: {
				String maxHp = " +" + item.maxHpBonus + "\u6700\u5927\u751f\u547d";
				effect = maxHp + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
				break;
			}
			case 6: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				break;
			}
			case 7:
				effect = " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			case 8:
				effect = " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			case 9:
				effect = "\u6bcf3\u79d2\u6062\u590d10\u70b9MP";
				break;
			default:
				break;
			}
			break;
		case 3:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 0:
			case 1:
			case 2:
			case 6:
			case 7:
			case 8:
				effect = " +" + item.hpRestore + "\u751f\u547d";
				outlineColor = 4042245;
				break;
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
				effect = item.mpRestore + "\u9b54\u6cd5";
				outlineColor = 428488;
				break;
			case 12: {
				String hp = " +" + item.hpRestore + "\u751f\u547d";
				effect = hp + " +" + item.mpRestore + "\u9b54\u6cd5";
				outlineColor = 4042245;
				break;
			}
			default:
				break;
			}
			break;
		case 4:
			name = itemNames[item.category][item.type];
			effect = "";
			outlineColor = 14483677;
			break;
		default:
			break;
		}
		// Equipment always uses the default colors, whatever the category switch set.
		if (item.category < 3) {
			outlineColor = 0;
			fillColor = 15649945;
		}
		// An item with both a quality and a bonus type gets the bonus value appended to its
		// effect.
		if (item.category < 3 && item.quality != 0 && item.bonusType != 0) {
			switch (item.bonusType) {
			case 3:
				effect = effect + " +" + item.wisdomStat;
				break;
			case 4:
				effect = effect + " +" + item.maxHpBonus;
				break;
			case 5:
				effect = effect + " +" + item.maxMpBonus;
				break;
			case 6:
				effect = effect + " +" + item.critBonus;
				break;
			case 7:
				effect = effect + " +" + item.hitBonus + "\u547d\u4e2d";
				break;
			default:
				break;
			}
		}
		Player2.drawOutlinedText(outlineColor, fillColor, name, x, y, 0);
		// Both backgrounds are loaded on first use and kept for later draws.
		if (bgImageA == null) {
			bgImageA = GameUtil.createPngImage("bg_013");
		}
		if (bgImageB == null) {
			bgImageB = GameUtil.createPngImage("bg_016");
		}
		GameCanvas.instance.drawImage(bgImageA, x, y + GameCanvas.instance.lineHeight, 0);
		SkillMenuRenderer.drawImageNumber7(bgImageB, item.price, x + 5, y + GameCanvas.instance.lineHeight);
		String line = "\u529f\u80fd\uff1a" + effect;
		GameCanvas.instance.drawWrappedText(56576, line, x, y + GameCanvas.instance.lineHeight + 8, x + 124, 0);
		GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Draws an item's name in a small panel centred above x, y - 20. Gold is shown as goldAmount +
	 * 1 coins in its own colors.
	 */
	public void drawItemLabel(ItemStats item, int x, int y) {
		String name = "";
		int outlineColor = 0;
		int fillColor = 15649945;
		switch (item.category) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			name = itemNames[item.category][item.type];
			break;
		case 5:
			name = (item.goldAmount + 1) + "\u91d1\u5e01";
			outlineColor = 5592405;
			fillColor = 14540032;
			break;
		default:
			break;
		}
		if (item.category < 3) {
			outlineColor = 0;
			fillColor = 15649945;
		}
		int boxHeight = 30;
		int arcWidth = 5;
		int arcHeight = 5;
		int offset = 0;
		// keep the label inside the screen horizontally
		int halfWidth = GameCanvas.instance.font.stringWidth(name) / 2 + GameCanvas.instance.cjkCharWidth;
		// Example: screen 240, name width 60, cjkCharWidth 12 gives halfWidth 42; x 220 would
		// reach 262, so x becomes 198.
		if (halfWidth + x > GameCanvas.screenWidth) {
			x = GameCanvas.screenWidth - halfWidth;
		} else if (x - halfWidth < 0) {
			x += halfWidth;
		}
		GameCanvas.instance.drawPanel2(x - GameCanvas.instance.font.stringWidth(name) / 2 - GameCanvas.instance.cjkCharWidth,
				y - 20 - GameCanvas.instance.lineHeight / 2,
				GameCanvas.instance.font.stringWidth(name) + 2 * GameCanvas.instance.cjkCharWidth,
				2 * GameCanvas.instance.lineHeight);
		Player2.drawOutlinedText(outlineColor, fillColor, name, x - GameCanvas.instance.font.stringWidth(name) / 2,
				y - 20, 0);
	}

	/**
	 * Frees the renderer backgrounds and the item sheets; enter must run again before the menu is
	 * shown.
	 */
	public void close() {
		SkillMenuRenderer.releaseBackgrounds();
		releaseItemImages();
	}

	/**
	 * Price view for mode 14: the price line first, then the name one line below and the effect
	 * wrapped to 124 pixels two lines below.
	 */
	public void drawItemPrice(ItemStats item, int x, int y) {
		String name = null;
		String effect = null;
		int outlineColor = 5592405;
		int fillColor = 15649945;
		int spareOutline = 5592405;
		int spareFill = 16777215;
		switch (item.category) {
		case 0:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 8: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + "\u7279\u6b8a\u7684\u7269\u54c1\u5c5e\u6027";
				break;
			}
			case 9: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 10:
				effect = " +" + item.durability + "\u653b\u51fb\u529b";
				break;
			case 18: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + "\u7279\u6b8a\u7684\u7269\u54c1\u5c5e\u6027";
				break;
			}
			case 19: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + "\u7279\u6b8a\u7684\u7269\u54c1\u5c5e\u6027";
				break;
			}
			case 20: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + "\u7279\u6b8a\u7684\u7269\u54c1\u5c5e\u6027";
				break;
			}
			case 21: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + "\u7279\u6b8a\u7684\u7269\u54c1\u5c5e\u6027";
				break;
			}
			default:
				effect = " +" + item.durability + "\u653b\u51fb\u529b";
				break;
			}
			break;
		case 1:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 1: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
				break;
			}
			case 2: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 6: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 9:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			case 10:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			case 11:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			default:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			break;
		case 2:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 0:
				effect = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			case 1: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			}
			case 2: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + item.defenseBonus + "\u9632\u5fa1\u529b";
				break;
			}
			case 3: {
				String attack = " +" + item.durability + "\u653b\u51fb\u529b";
				effect = attack + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				break;
			}
			case 4: {
				String hit = " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				effect = hit + " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			}
			case 5: {
				String maxHp = " +" + item.maxHpBonus + "\u6700\u5927\u751f\u547d";
				effect = maxHp + " +" + item.maxMpBonus + "\u6700\u5927\u9b54\u6cd5";
				break;
			}
			case 6: {
				String defense = " +" + item.defenseBonus + "\u9632\u5fa1\u529b";
				effect = defense + " +" + item.hitBonus + "\u547d\u4e2d\u7387";
				break;
			}
			case 7:
				effect = " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			case 8:
				effect = " +" + item.critBonus + "\u66b4\u51fb\u7387";
				break;
			case 9:
				effect = "\u6bcf3\u79d2\u6062\u590d10\u70b9MP";
				break;
			case 10:
				effect = "\u66b4\u51fb + 15";
				break;
			case 11:
				effect = "\u653b\u51fb\u529b+50\u9b54\u738b\u5e26\u8fc7\u7684\u6212\u6307\uff0c\u8574\u542b\u5f3a\u5927\u7684\u529b\u91cf";
				break;
			default:
				break;
			}
			break;
		case 3:
			name = itemNames[item.category][item.type];
			switch (item.type) {
			case 0:
			case 1:
			case 2:
			case 6:
			case 7:
			case 8:
				effect = " +" + item.hpRestore + "\u751f\u547d";
				outlineColor = 4042245;
				break;
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
				effect = " +" + item.mpRestore + "\u9b54\u6cd5";
				outlineColor = 428488;
				break;
			case 12: {
				String hp = " +" + item.hpRestore + "\u751f\u547d";
				effect = hp + " +" + item.mpRestore + "\u9b54\u6cd5";
				outlineColor = 4042245;
				break;
			}
			default:
				break;
			}
			break;
		case 4:
			name = itemNames[item.category][item.type];
			effect = "";
			outlineColor = 14483677;
			break;
		default:
			break;
		}
		// Equipment names always use the default colors, as in drawItemDetail.
		if (item.category < 3) {
			outlineColor = 0;
			fillColor = 15649945;
		}
		// Adds the bonus value to the effect when the item has both a quality and a bonus type.
		if (item.category < 3 && item.quality != 0 && item.bonusType != 0) {
			switch (item.bonusType) {
			case 4:
				effect = effect + " +" + item.maxHpBonus;
				break;
			case 5:
				effect = effect + " +" + item.maxMpBonus;
				break;
			case 6:
				effect = effect + " +" + item.critBonus;
				break;
			case 7:
				effect = effect + " +" + item.hitBonus + "\u547d\u4e2d";
				break;
			default:
				break;
			}
		}
		Player2.drawOutlinedText(0, 16777215, item.price + "\u91d1\u5e01", x, y, 0);
		Player2.drawOutlinedText(outlineColor, fillColor, name, x, y + GameCanvas.instance.lineHeight, 0);
		String line = "\u529f\u80fd\uff1a" + effect;
		GameCanvas.instance.drawWrappedText(56576, line, x, y + 2 * GameCanvas.instance.lineHeight, x + 124, 0);
	}
}
