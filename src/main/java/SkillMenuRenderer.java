/*
 * Renders the game's menu overlays onto GameCanvas's shared Graphics: status panels, skill and
 * quest lists, shop grids, pop-up notices and floating combat numbers. All of its state lives in
 * static fields. Each menu screen starts with drawMainBackground, which repaints the live world
 * scene and then the 128-pixel panel anchored at originX/originY; the screen then adds its own
 * rows, boxes and numbers. Most drawing reads UI strips from the images array by fixed index, so
 * loadBackgrounds must run first; a few images (skill icons, hit digits, word sprites, the ground
 * marker) are loaded on first use. Notices, ground items and the combo banner are timed by
 * counters that each draw call decrements, so they last a number of frames, and blinkPhase is one
 * counter shared by several animations.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillMenuRenderer {
	/**
	 * Number of UI strips. loadBackgrounds and releaseBackgrounds walk exactly this many slots,
	 * and the draw code indexes up to images[25].
	 */
	public static int imageCount=26;
	/**
	 * UI strips indexed 0 to 25. Most drawing methods dereference a slot directly, so a slot left
	 * null by releaseBackgrounds makes them throw until loadBackgrounds refills it.
	 */
	public static Image[] images = new Image[imageCount];
	/**
	 * Marker sprite for ground items, loaded on first use by updateGroundItems with border style
	 * 0.
	 */
	public static Image tipImage;
	 private static final int STATE_NONE = 0;
	    private static final int STATE_SWORD = 1;  
	    private static final int STATE_BOW = 2;    
	    private static final int STATE_MAGIC = 3;  
	    private static final int STATE_SPIRIT = 4; 
	    private static final int STATE_STORE = 5;
	    /**
	     * Screen midpoint, halved with a right shift. The panel origin and several centred layouts
	     * are derived from it.
	     */
	    private static int centerX;
		private static int centerY;
		/**
		 * Top-left corner of the 128-pixel-wide menu panel, set 64 pixels left of and above the
		 * screen centre. On a 240 by 320 screen, originX is 56 and originY is 96.
		 */
		public static int originX;
		public static int originY;
		
		int swordMoveA = 0;
		int swordMoveB = 0;
		public static Image swordSkillIcons = null;
		public static Image bowSkillIcons = null;
		/**
		 * Names and descriptions are parallel arrays indexed by skill number. The list pages use
		 * the same index to pick the icon column (22 pixels per skill) and the matching level
		 * field in Player2.
		 */
		static String[] swordSkillNames;
		static  String[] swordSkillDescs;
		static  String[] bowSkillNames;
		static String[] bowSkillDescs;
		/**
		 * Quest titles and descriptions, parallel by quest number. Each description is a title, a
		 * '$' line break, then body text; both arrays hold 15 entries, the last one empty.
		 */
		static String[] questTitles;
		static  String[] questDescs;
		/**
		 * Help text in which '$' forces a line break for drawWrappedText and countWrappedLines.
		 * menuHelpPages holds one page per entry for drawHelpPage.
		 */
		public static String[] titleHelpText;
		public static String[] menuHelpPages;
		
		static String helpText ;
		static {
			// The string tables are filled once, when the class is initialized. Each skill
			// description packs type, learning condition and effect into one string, which the
			// detail view wraps to the box width.
			swordSkillNames = new String[] { "剑术修炼", "武器修炼", "回春术", "坚固术", "剑刃斩", "体质修炼", "剑气修炼", "重击", "无极斗气",  "剑刃连斩"};
			swordSkillDescs = new String[] {"被动技能,学习条件:拥有潜力点,说明：命中增加", "被动技能,学习条件:拥有潜力点,说明：伤害增加", "主动技能,学习条件:拥有潜力点,说明：恢复生命",
					"主动技能,学习条件:拥有潜力点;回春术3级,说明：技能使用时伤害减少", "主动技能,学习条件:拥有潜力点;武器修炼3级,说明：发出刀波", "被动技能,学习条件:拥有潜力点,说明：生命上限增加,命中增加",
					"被动技能,学习条件:拥有潜力点;剑刃斩1级,说明：伤害增加", "被动技能,学习条件:拥有潜力点;剑刃斩3级,说明：有一定几率击退", "主动技能,学习条件:拥有潜力点;体质修炼5级,说明：技能使用时伤害增加",
					"主动技能,学习条件:拥有潜力点;剑气修炼2级,说明：释放多个剑刃斩"};
			bowSkillNames =  new String[] { "弓术修炼", "连射", "波动箭", "魔力修炼", "火球术", "火焰术","冰箭术","冰箭增效","火焰增效", "灵力修炼"};
			bowSkillDescs= new String[]{"被动技能,学习条件:拥有潜力点;说明：命中增加", "主动技能,学习条件:拥有潜力点,弓术修炼3级,说明：释放多支箭", "主动技能,学习条件:拥有潜力点,弓术修炼3级,说明：击退", 
				"被动技能,学习条件:拥有潜力点;说明：MP恢复速度加快", "主动技能,学习条件:拥有潜力点;说明：攻击正前方", "主动技能,学习条件:拥有潜力点,火球术3级;说明：范围攻击", 
				"主动技能,学习条件:拥有潜力点;说明：攻击正前方", "被动技能,学习条件:拥有潜力点,冰箭术3级;说明：冰箭术伤害增加", "被动技能,学习条件:拥有潜力点,火焰术3级;说明：火焰术和火球术伤害增加", "被动技能,学习条件:拥有潜力点,火焰增效3级,冰箭增效3级;说明： MP上限增加"};
			questTitles = new String[] { "寻找青龙道人", "赶奔华山","寻找丁俊", "返回青龙镇", "挽救青龙镇", "荡平鬼蜮之地","返回青龙镇", "前往南华城", "寻找天地果实",
					 "思念","骗局","封印阴魔", "封印炎魔","前往骷髅魔岛", ""};
			questDescs = new String[] {
					"寻找青龙道人:$到天山脚下的青龙镇寻找青龙道人替师傅疗伤。",
					"赶奔华山:$小爱担心令狐雄的安慰，决定赶赴华山救援。长风无奈只得放弃看守祭坛，陪同小爱前往。",
					"寻找丁俊:$令狐雄让小爱跟随长风回天山，并让二人在华山山道和百花山谷寻找丁俊下落，让他速速返回华山之巅。",
					"返回青龙镇:$从黑衣人口中得知，青龙镇似乎出了大事，长风和小爱决定速速返回青龙镇一探究竟。",
					"挽救青龙镇:$由于村长听信谗言撤走了祭坛，青龙镇被僵尸围攻。长风决定用铜镜道符和香炉重新布置祭坛。在村里问问大家",
					"荡平鬼蜮之地:$小爱决定深入鬼蜮之地清除僵尸祸患。长风怕小爱一个人去太危险，只能陪同前往。鬼蜮之地在青龙镇的东南方向",
					"返回青龙镇:$长风为小爱挡住了僵尸王的攻击而身受重伤，小爱带着长风返回青龙镇找华大夫治疗。",
					"前往南华城:$为了治好长风的伤，小爱带着华人虎的书信去南华城找华人虎的哥哥华人龙。百花山谷可以找到到南华城的路",
					"寻找天地果实:$治疗长风的伤势，华人龙缺少一味天地果实的药材。此药只有百花山谷中才有。小爱单独前往百花山谷采集药材,在百花山谷中找找就会发现",
					"思念:$小爱惦记着华山派重建的事，决定返回华山派探望自己的爹爹。",
					"骗局:$丁俊成了整件事情的主谋。为了防止上古魔王被放出，令狐雄让小爱和长风赶回天山通知无极老人做好准备。",
					"封印阴魔:$丁俊终于放出了阴魔，必须将阴魔重新打回到封印当中.",
					"封印炎魔:$炎魔也被释放了出来，并且魔力也被丁俊吸收了。长风和小爱前去把虚弱的炎魔打回封印去。青龙镇往右走可以找到炎魔",
					"前往骷髅魔岛:$终于知道了丁俊的下落，不能让他堕落成妖魔，一定要阻止他。",
					"",	};
			
			// titleHelpText and menuHelpPages carry the same story and controls text, split at
			// different points. The menu version is cut into 10 shorter pages.
			titleHelpText = new String[]{"游戏说明：$上古世界经历了一场神魔大战.最后神人动用天地之力将八个魔王封印在了世界的各处,并在人间寻找代理人",
			"守护在这八处.其中在华夏大地上被封印的有天山山脉的阴魔,及火焰洞穴的炎魔……千年之后,",
			"黑暗妖王一族得知了这个秘密,希望通过复活远古的魔王借此来统治世界……",
			"游戏操作：$数字键2；4；6；8或方向键控制主人公的移动，数字键5或OK键为攻击，",
			"左功能键为开启游戏菜单，右功能键为暂停。$数字键1、3为左右跳跃$",
			"数字键7为物品快捷栏；$数字键9、0为技能快捷栏；$*号键更换角色。$"
			};
			menuHelpPages = new String[]{"游戏说明：$上古世界经历了一场神魔大战.最后神人动用天地之力将",
					"八个魔王封印在了世界的各处,并在人间寻找代理人守护","在这八处.其中在华夏大地上被封印的有天山山脉的阴魔,","及火焰洞穴的炎魔……千年之后,黑暗妖王一族得知了这"
				,"个秘密,希望通过复活远古的魔王借此来统治世界……","游戏操作：$数字键2；4；6；8或方向键控制主人公的移动，","数字键5或OK键为攻击,$左功能键为开启游戏菜单，$","右功能键为暂停.$数字键1、3为左右跳跃$","数字键7为物品快捷栏；$数字键9、0为技能快捷栏；$","*号键更换角色。$" 
			};
			 helpText="Help:$洒洒地\u8985阿胶那番可见四大活佛阿苏轼的妇女为了空间和所得分配0阿苏为人为维尔纳森林的砍伐交往而远航两艘敌舰开发噢四大歌后四点零分客户挪wei";
		}
		
		/**
		 * itemLabelY is overwritten by updateGroundItems for each item that is in pickup range.
		 */
		public static int scrollOffset = 0;
		public static int itemLabelY = 0;
		/**
		 * Animation counter shared by the sound menu (wrapped to 0–19), the ground marker and shop
		 * highlight (0–2) and the combo banner (0–1). Each user increments it and reduces it
		 * modulo its own range, so the phase one effect sees depends on what else was drawn that
		 * frame.
		 */
		static int blinkPhase = 0;
		static final int GRID_ROWS = 2;
		static final int GRID_COLUMNS = 3;
		/**
		 * Frame countdowns for the centred notices. Each draw*Notice method shows its box while
		 * its timer is positive and decrements the timer once per call; the matching *NoticeFrames
		 * fields hold 8.
		 */
		static int pendingTaskTimer = 0;
		static int taskNoticeFrames = 8;
		static int savedTimer = 0;
		static int savedNoticeFrames = 8;
		static int unavailableTimer = 0;
		static int unavailableNoticeFrames = 8;
		static int emptyArchiveTimer = 0;
		static int noArchiveNoticeFrames = 8;
		/**
		 * Toggled between 0 and 1 on each drawHeartEffect call, which switches the inner ring
		 * pattern.
		 */
		static int wobbleState = 0;
		static final int FADE_FRAMES = 30;
		/**
		 * fadeTimer counts the remaining frames of updateFadeEffect. fadeOffsetA starts one screen
		 * height above the top and fadeOffsetB one screen height below; both are read from
		 * GameCanvas.screenHeight when this class is first initialized.
		 */
		static int fadeTimer = 0;
		static int fadeOffsetA = -GameCanvas.screenHeight;
		static int fadeOffsetB = GameCanvas.screenHeight;
		public static Image hurtNumImage = null;
		/**
		 * Hit-effect frames in damageImage, one row per frame: source x, source y, width, height,
		 * then the x and y offset of the visible area from the effect position. drawAttackEffects
		 * uses rows 0–1 for type 0 and rows 2–3 for type 1, indexed by the effect's frame counter.
		 */
		public static int[][] attackFrames  = {
			{286, 27,68,79,-32,-41},
			{394, 24,57,81,-25,-43},
			{0, 2,113,134,-46,-68},
			{129, 2,137,134,-64,-73}
		};
		
		
		public static Image damageImage = null;
		public static Image unusedImage;
		public static Image wordsImage = null;
		/**
		 * Cells in wordsImage as source x, source y, width and height; the last two columns are
		 * not read. Rows 0, 3 and 10 label attack effect types 1 to 3, and rows 6 and 7 are the
		 * two styles of the combo banner.
		 */
		public static int[][] wordFrames  = {
				{0, 0,49,17,0,0},
				{50, 0,49,17,0,0},
				{100, 0,46,16,0,0},
				{0, 17,69,17,0,0},
				{70, 17,76,17,0,0},
				{147, 18,44,14,0,0},
				{0, 34,40,16,0,0},
				{41, 34,51,16,0,0},
				{93, 36,34,12,0,0},
				{128, 36,42,12,0,0},
				{0, 50,49,17,0,0},
				{50, 50,56,17,0,0},
				{107, 51,32,14,0,0}
			};
		/**
		 * Combo count seen on the previous drawWordsEffect call. A change picks the second banner
		 * style for that one call.
		 */
		static int lastComboCount = 0;
		
		public static Image wordsAttNum0Image = null;
		public static Image wordsAttNum1Image = null;
		static {
			// Runs after the field initializers above, when the class is first used.
			// GameCanvas.screenWidth and screenHeight must already hold the real size by then,
			// because the panel origin is never recomputed.
			centerX = (GameCanvas.screenWidth >> 1);

			centerY = (GameCanvas.screenHeight >> 1);

			originX = centerX - 64;

			originY = centerY - 64;

		}
		
		
		/**
		 * Fills each empty slot, padding the index to three digits: slot 7 reads "bg_007" and slot
		 * 12 reads "bg_012". Filled slots are kept, so calling it again only reloads what
		 * releaseBackgrounds cleared.
		 */
		public static void loadBackgrounds() {
			for (int i = 0; i < imageCount; i++) {
				if (i < 10) {
					if (images[i] == null) {
						images[i] = GameUtil.createPngImage("bg_00" + i);
					}
				} else {
					if (images[i] == null) {
						images[i] = GameUtil.createPngImage("bg_0" + i);
					}
				}
			}
		}

		/**
		 * Drops every strip reference and then asks for garbage collection so the memory can be
		 * reclaimed. Any drawing that indexes images must wait for the next loadBackgrounds.
		 */
		public static void releaseBackgrounds() {
			for (int i = 0; i < imageCount; i++) {
				if (i < 10) {
					if (images[i] != null) {
						images[i] = null;
					}
				} else {
					if (images[i] != null) {
						images[i] = null;
					}
				}
			}
			GameUtil.requestGc();
		}
		
		
		/**
		 * Covers the whole screen with one colour through drawShape mode 2. This class uses the
		 * same call for the dark backing behind boxes and pop-ups.
		 */
		public static void drawTitleBar(int backgroundColor) {
			GameCanvas.instance.drawShape(backgroundColor, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		}
		public static void noopC() {
		}
		/**
		 * Status page for the main hero: portrait from images[9], name, HP/MP/experience rows,
		 * level, gold, four combat stats in two columns and unspent skill points, all placed
		 * relative to the panel origin. drawAltHeroStatus builds the same layout for the second
		 * character from altPlayer and portrait images[10].
		 */
		public static void drawHeroStatus() {
			int boxX = originX + 4;
			int boxY = originY + 17 + 4;
			int slotOffset = 0;
			drawMainBackground();
			drawBottomBarB();
			
			int iconWidth = images[9].getWidth();
			int iconHeight = images[9].getHeight();
			
			GameCanvas.instance.drawImage(images[9], boxX, boxY, 0);
			drawLabel(0, 15649945, "长风", boxX + 60, boxY, 0);
			// The pair of 7 by 12 cells from images[0] (source x 0 and 7) on either side of the
			// name appears only while InventoryMenu is in mode 1.
			if (InventoryMenu.instance.menuMode == 1) {
				GameUtil.drawClipImage(images[0], boxX + 40, boxY + 5, 7, 12, 0, 0, 0);
				GameUtil.drawClipImage(images[0], boxX + 60 + 40, boxY + 5, 7, 12, 7, 0, 0);
			}
			int attrBaseX = boxX + iconWidth;
			int attrBaseY = boxY + iconHeight - 5;
			// Stacks three 13-pixel row labels from images[11]. Source y (1+i)*52/4 gives 13, 26
			// and 39, skipping the first cell, which the skill-point row uses.
			for (int i = 0; i < 3; i++) {
				GameUtil.drawClipImage(images[11], attrBaseX, attrBaseY + i * 13, 33, 13, 0, (1 + i) * 52 / 4, 0);
			}
			int itemListBaseX = boxX + iconWidth + images[11].getWidth();
			int itemListBaseY = boxY + iconHeight - 5;
			drawHeroVitals(itemListBaseX, itemListBaseY);
			drawLabel(0, 15649945, GameCanvas.instance.player.level + "级", itemListBaseX + 33, itemListBaseY + 26, 0);
			int goldBaseX = attrBaseX - 15;
			int goldBaseY = attrBaseY + 39;
			GameCanvas.instance.drawImage(images[13], goldBaseX, goldBaseY, 0);
			// Glyph 13 from drawSmallGlyph, then up to seven digits of gold with leading zeros
			// suppressed.
			drawSmallGlyph(13, goldBaseX + images[13].getWidth() + 12, goldBaseY);
			drawImageNumber7(images[16], Player2.instance.gold, goldBaseX + images[13].getWidth() + 24, goldBaseY);
			int slotBaseX = boxX;
			int slotBaseY = goldBaseY + images[13].getHeight();
			int slotX = slotBaseX;
			int slotY = slotBaseY;
			// Each pass picks a grid cell and a stat. Passes 0 and 1 fill the left column 2 and 15
			// pixels below the divider, and passes 2 and 3 fill the same rows starting at centerX;
			// slotOffset carries the stat value.
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					slotX = slotBaseX;
					slotY = slotBaseY + 0 + 2;
					slotOffset = GameCanvas.instance.player.attack;
					break;

				case 1:
					slotX = slotBaseX;
					slotY = slotBaseY + 13 + 2;
					slotOffset = GameCanvas.instance.player.defense;
					break;

				case 2:
					slotX = centerX;
					slotY = slotBaseY + 0 + 2;
					slotOffset = GameCanvas.instance.player.accuracy;
					break;

				case 3:
					slotX = centerX;
					slotY = slotBaseY + 13 + 2;
					slotOffset = GameCanvas.instance.player.critChance;
					break;

				}
				// Label cell i of images[12] comes from source y i*78/6 = 0, 13, 26, 39. The value
				// is drawn 5 pixels inside the label's right edge.
				GameUtil.drawClipImage(images[12], slotX, slotY, 44, 13, 0, i * 78 / 6, 0);
				drawSmallImageNumber(images[16], slotOffset, slotX + images[12].getWidth() - 5, slotY + 3);
				// Only the right-column stats get glyph 12 after their value.
				if (i == 2 || i == 3) {
					drawSmallGlyph(12, slotX + 47 + 8, slotY + 3);
				}
			}
			// The skill-point row uses the first label cell of images[11] and a zero-padded
			// three-digit counter.
			GameUtil.drawClipImage(images[11], centerX, slotBaseY + 26 + 5, 33, 13, 0, 0, 0);
			drawThreeDigitNumber(GameCanvas.instance.player.skillPoints, centerX + images[11].getWidth() + 1, 1 + slotBaseY + 26 + 6);
			
			// Divider line, 120 pixels long, between the vitals block and the stat grid.
			GameCanvas.instance.setColor(6513482);
			Graphics graphics = GameCanvas.graphics;
			graphics.drawLine(slotBaseX, slotBaseY, slotBaseX + 120, slotBaseY);
		}

		public static void drawAltHeroStatus() {
			int panelX = originX + 4;
			int panelY = originY + 17 + 4;
			int slotOffset = 0;
			drawMainBackground();
			drawBottomBarB();
			int iconWidth = images[10].getWidth();
			int iconHeight = images[10].getHeight();
			GameCanvas.instance.drawImage(images[10], panelX, panelY, 0);
			drawLabel(0, 15649945, "小爱", panelX + 60, panelY, 0);
			
			if (InventoryMenu.instance.menuMode == 1) {
				GameUtil.drawClipImage(images[0], panelX + 40, panelY + 5, 7, 12, 0, 0, 0);
				GameUtil.drawClipImage(images[0], panelX + 60 + 40, panelY + 5, 7, 12, 7, 0, 0);
			}
			int attrBaseX = panelX + iconWidth;
			int attrBaseY = panelY + iconHeight - 5;
			for (int i = 0; i < 3; i++) {
				GameUtil.drawClipImage(images[11], attrBaseX, attrBaseY + i * 13, 33, 13, 0, (1 + i) * 52 / 4, 0);
			}
			int itemListBaseX = panelX + iconWidth + images[11].getWidth();
			int itemListBaseY = panelY + iconHeight - 5;
			drawAltHeroVitals(itemListBaseX, itemListBaseY);
			
			drawLabel(0, 15649945, GameCanvas.instance.player.level + "级", itemListBaseX + 33, itemListBaseY + 26, 0);
			int goldBaseX = attrBaseX - 15;
			int goldBaseY = attrBaseY + 39;
			GameCanvas.instance.drawImage(images[13], goldBaseX, goldBaseY, 0);
			drawSmallGlyph(13, goldBaseX + images[13].getWidth() + 12, goldBaseY);
			
			drawImageNumber7(images[16], Player2.instance.gold, goldBaseX + images[13].getWidth() + 24, goldBaseY);
			int slotBaseX = panelX;
			int slotBaseY = goldBaseY + images[13].getHeight();
			int slotX = slotBaseX;
			int slotY = slotBaseY;
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					slotX = slotBaseX;
					slotY = slotBaseY + 0 + 2;
					slotOffset = GameCanvas.instance.altPlayer.attack;
					break;

				case 1:
					slotX = slotBaseX;
					slotY = slotBaseY + 13 + 2;
					slotOffset = GameCanvas.instance.altPlayer.defense;
					break;

				case 2:
					slotX = centerX;
					slotY = slotBaseY + 0 + 2;
					slotOffset = GameCanvas.instance.altPlayer.accuracy;
					break;

				case 3:
					slotX = centerX;
					slotY = slotBaseY + 13 + 2;
					slotOffset = GameCanvas.instance.altPlayer.critChance;
					break;

				}
				GameUtil.drawClipImage(images[12], slotX, slotY, 44, 13, 0, i * 78 / 6, 0);
				drawSmallImageNumber(images[16], slotOffset, slotX + images[12].getWidth() - 5, slotY + 3);
				if (i == 2 || i == 3) {
					drawSmallGlyph(12, slotX + 47 + 8, slotY + 3);
				}
			}
			GameUtil.drawClipImage(images[11], centerX, slotBaseY + 26 + 5, 33, 13, 0, 0, 0);
			
			drawThreeDigitNumber(GameCanvas.instance.altPlayer.skillPoints, centerX + images[11].getWidth() + 1, 1 + slotBaseY + 26 + 6);
			
			GameCanvas.instance.setColor(6513482);
			Graphics graphics = GameCanvas.graphics;
			graphics.drawLine(slotBaseX, slotBaseY, slotBaseX + 120, slotBaseY);
		}

		/**
		 * Draws a 0–999 value with drawMiniNumber's 5 by 7 glyphs. Leading zeros are suppressed
		 * but each digit keeps its column, so the number stays right-aligned: 42 splits into 0, 4,
		 * 2 and draws 4 at boxX+10 and 2 at boxX+15, leaving boxX+5 blank.
		 */
		public static void drawSmallNumber(int value, int boxX, int boxY) {
			int originalValue = value;
			int boxWidth = 5;
			int boxHeight = 7;
			int[] digits = new int[] { originalValue / 100, originalValue % 100 / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			while (digitIndex < digitCount) {
				// The units digit is always shown, so a value of 0 still prints one "0".
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					drawMiniNumber(digits[digitIndex], boxX + (digitIndex + 1) * boxWidth, boxY);
				}
				digitIndex++;
			}
		}

		/**
		 * Prints exactly three digits from images[20] (10 by 11 cells at a 12-pixel pitch),
		 * keeping leading zeros, so 7 shows as 007; digit d is read from source x 10*d.
		 */
		public static void drawThreeDigitNumber(int value, int boxX, int boxY) {
			int originalValue = value;
			int boxWidth = 10;
			int boxHeight = 11;
			// The %= rewrites originalValue in place, so the next element divides the remainder.
			// This relies on Java evaluating array initializer elements left to right.
			int[] digits = new int[] { originalValue / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
				GameUtil.drawClipImage(images[20], boxX + (boxWidth + 2) * digitIndex, boxY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
			}
		}

		/**
		 * Draws a leading glyph from cell 10 of images[19], then seven zero-padded digits starting
		 * 12 pixels to its right at a 9-pixel pitch; 1234 shows as 0001234.
		 */
		public static void drawSevenDigitNumber(int value, int boxX, int boxY) {
			int originalValue = value;
			int boxWidth = 7;
			int boxHeight = 8;
			int[] digits = new int[] { originalValue / 1000000, (originalValue %= 1000000) / 100000, (originalValue %= 100000) / 10000, (originalValue %= 10000) / 1000, (originalValue %= 1000) / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			GameUtil.drawClipImage(images[19], boxX, boxY, boxWidth, boxHeight, 10 * boxWidth, 0, 0);
			for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
				GameUtil.drawClipImage(images[19], boxX + boxWidth + 5 + (boxWidth + 2) * digitIndex, boxY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
			}
		}
		/**
		 * Three rows 13 pixels apart: HP as current, separator glyph 11, maximum; MP the same way;
		 * then experience as a whole percentage followed by glyph 12. drawSmallImageNumber uses
		 * four 5-pixel columns, so the maximum starts at 30, just past the separator at 24.
		 */
		public static void drawHeroVitals(int startX, int startY) {
			int step = 6;
			int x = startX;
			int y = startY + 3;
			drawSmallImageNumber(images[16], GameCanvas.instance.player.hp, x, y);
			drawSmallGlyph(11, x + 4 * step, y);
			drawSmallImageNumber(images[16], GameCanvas.instance.player.maxHp, x + 5 * step, y);
			y += 13;
			drawSmallImageNumber(images[16], GameCanvas.instance.player.mp, x, y);
			drawSmallGlyph(11, x + 4 * step, y);
			drawSmallImageNumber(images[16], GameCanvas.instance.player.maxMp, x + 5 * step, y);
			y += 13;
			// Integer percentage: 45 exp out of 90 needed gives 50. nextLevelExp must be non-zero,
			// or the division throws ArithmeticException.
			int percent = GameCanvas.instance.player.exp * 100 / GameCanvas.instance.player.nextLevelExp;
			drawSmallImageNumber(images[16], percent, x, y);
			drawSmallGlyph(12, x + 4 * step, y);
		}

		public static void drawAltHeroVitals(int startX, int startY) {
			int step = 6;
			int x = startX;
			int y = startY + 3;
			drawSmallImageNumber(images[16], GameCanvas.instance.altPlayer.hp, x, y);
			drawSmallGlyph(11, x + 4 * step, y);
			drawSmallImageNumber(images[16], GameCanvas.instance.altPlayer.maxHp, x + 5 * step, y);
			y += 13;
			drawSmallImageNumber(images[16], GameCanvas.instance.altPlayer.mp, x, y);
			drawSmallGlyph(11, x + 4 * step, y);
			drawSmallImageNumber(images[16], GameCanvas.instance.altPlayer.maxMp, x + 5 * step, y);
			y += 13;
			int percent = GameCanvas.instance.player.exp * 100 / GameCanvas.instance.player.nextLevelExp;
			drawSmallImageNumber(images[16], percent, x, y);
			drawSmallGlyph(12, x + 4 * step, y);
		}

		/**
		 * Maps a glyph slot to a 5 by 7 cell of images[16], reading only columns 2 to 5 (width,
		 * height, source x, source y). Slots 0–9 sit at source x 5 + 5*slot, the same cells the
		 * digit drawers use for 0–9; slot 10 is at x 0 and slots 11–13 at 55, 60 and 65. A
		 * slotIndex outside 0–13 throws ArrayIndexOutOfBoundsException.
		 */
		public static void drawSmallGlyph(int slotIndex, int drawX, int drawY) {
			
			int[][] slotData = { { 0, 0, 5, 7, 5, 0 }, { 0, 0, 5, 7, 10, 0 }, { 0, 0, 5, 7, 15, 0 },
					{ 0, 0, 5, 7, 20, 0 }, { 0, 0, 5, 7, 25, 0 }, { 0, 0, 5, 7, 30, 0 },
					{ 0, 0, 5, 7, 35, 0 }, { 0, 0, 5, 7, 40, 0 }, { 0, 0, 5, 7, 45, 0 },
					{ 0, 0, 5, 7, 50, 0 }, { 0, 0, 5, 7, 0, 0 }, { 0, 0, 5, 7, 55, 0 }, { 0, 0, 5, 7, 60, 0 },
					{ 0, 0, 5, 7, 65, 0 } };
			int width = slotData[slotIndex][2];
			int height = slotData[slotIndex][3];
			int srcX = slotData[slotIndex][4];
			int srcY = slotData[slotIndex][5];
			GameUtil.drawClipImage(images[16], drawX, drawY, width, height, srcX, srcY, 0);
		}
		
		/**
		 * Bag page with the tab bar, list frame and a highlight box for the selected slot. With
		 * bagTab below 3 the three shortcut boxes at x 70, 110 and 150 are plain. With bagTab 3
		 * the last two are drawn as selected, and each box gets a 6 by 8 cell from images[18] at
		 * source x 42, 54 and 0 (cells 7, 9 and 0 at 6 pixels per cell).
		 */
		public static void drawBagFrame(int bagSlot, int bagTab) {
			drawMainBackground();
			drawBottomBarA();
			if (bagTab < 3) {
				drawOptionBox(70, 135);
				drawOptionBox(110, 135);
				drawOptionBox(150, 135);
			} else if (bagTab == 3) {
				drawOptionBox(70, 135);
				GameUtil.drawClipImage(images[18], 96, 153, 6, 8, 42, 0, 0);
				
				drawSelectedBox(110, 135);
				GameUtil.drawClipImage(images[18], 136, 153, 6, 8, 54, 0, 0);
				
				drawSelectedBox(150, 135);
				GameUtil.drawClipImage(images[18], 176, 153, 6, 8, 0, 0, 0);
				
			}
			// bagSlot is passed as drawTabBar's menuMode, so the selected tab gets its extra frame
			// only while no slot is selected (bagSlot -1).
			drawTabBar(originX, originY + 16, bagSlot, bagTab);
			drawRoundFrame(13421721, 6710835, originX, originY + 16 + 18, 128, 114);
			int visibleItemCount = 3;
			int menuMode = 1;
			int itemBoxX = originX + 2;
			int itemBoxY = originY + 22;
			int itemBoxWidth = 124;
			int itemBoxHeight = 28;
			int itemBoxSpacing = itemBoxHeight + 2;
			// -1 means no slot is selected. With menuMode fixed at 1 the column is always 0 and
			// the row is bagSlot % 3: slot 4 gives row 1, drawn at itemBoxY + 41 + 28.
			if (bagSlot != -1) {
				int row = bagSlot % visibleItemCount;
				int col = bagSlot % (visibleItemCount * menuMode) % menuMode;
				int boxX = itemBoxX + col * 35 - 1;
				int boxY = itemBoxY + 36 + 5 + row * itemBoxHeight;
				drawRoundFrame(16216931, 12422358, boxX + 1, boxY, itemBoxWidth, itemBoxHeight);
				GameCanvas.instance.setColor(12422358);
				
				Graphics graphics = GameCanvas.graphics;
				graphics.fillRect(boxX + 2 + 1, boxY + 2, itemBoxWidth - 4, itemBoxHeight - 4);
			}
		}

		/**
		 * Sword skill page, in one of two modes. The list mode shows three skills per page with
		 * icon, name and level, plus shortcut boxes for InventoryMenu.equipSlotA and equipSlotB.
		 * The detail mode wraps the hovered skill's description into a clipped box that scrolls
		 * one screen at a time.
		 */
		public static void drawSwordMenu( boolean isDetailView, int hoverIndex, int scrollOffset) {
			drawMainBackground();
			drawSkillPoints();
			drawBottomBarA();
			int itemBoxX = originX + 2;
			int itemBoxY = originY + 22 + 36;
			int itemBoxWidth = 124;
			int itemBoxHeight = 28;
			int itemBoxSpacing = itemBoxHeight + 2;
			if (isDetailView) {
				String[] skillNames = new String[swordSkillDescs.length];
				for (int i = 0; i < swordSkillDescs.length; i++) {
					if (hoverIndex == i) {
						skillNames[i] = swordSkillDescs[i];
					} else {
						skillNames[i] = "";
					}
				}
				int areaX = originX + 2;
				int areaY = originY + 22;
				int areaWidth = 120;
				int areaHeight = 128;
				// The line count comes from measureDescLines for InventoryMenu.itemIndex, which
				// picks the sword or bow table by Player2.instance.isLocked.
				int lineCount = measureDescLines(InventoryMenu.instance.itemIndex);
				
				int lineHeight = GameCanvas.instance.lineHeight;
				// Lines per screen, counting 8 extra pixels per line: with lineHeight 12, (128 -
				// 8) / 20 gives 6. totalScreens rounds up, so 13 lines need 3 screens.
				int maxLines = (areaHeight - 8) / (8 + lineHeight);
				int indicatorX = originX + 128 - 15 + 2;
				int indicatorY = originY + 16 + 18 + 30;
				int totalLines = lineCount / maxLines + 1;
				int totalScreens = lineCount % maxLines == 0 ? lineCount / maxLines : lineCount / maxLines + 1;
				int currentScreen = InventoryMenu.instance.scrollOffset;
				// The clip shows maxLines rows, and the text origin moves up one whole screen per
				// scroll step: step 1 with 6 lines of 12 pixels starts the text 72 pixels above
				// the box. The clip stays set for the indicator and any later drawing until
				// something resets it.
				GameUtil.setClip(areaX, areaY + 4, areaWidth + 6, maxLines * lineHeight);
				GameCanvas.instance.drawWrappedText(16777215, swordSkillDescs[hoverIndex], areaX + 5, areaY + 5 - currentScreen * (maxLines) * lineHeight, areaX + areaWidth, 0);
				
					// The indicator takes a 1-based page number.
					drawScrollIndicator(indicatorX, indicatorY, InventoryMenu.instance.scrollOffset + 1, totalScreens);
			} else {
				// The icon strip is loaded on demand. Icons use its full height, and each skill
				// occupies a 22-pixel column.
				if (images[7] == null) {
					images[7] = GameUtil.createPngImage("bg_007");
				}
				int iconWidth = 22;
				int iconHeight = images[7].getHeight();
				drawSelectedBox(70, 125);
				GameUtil.drawClipImage(images[18], 96, 143, 6, 8, 42, 0, 0);
				
				drawOptionBox(110, 125);
				GameUtil.drawClipImage(images[18], 136, 143, 6, 8, 54, 0, 0);
				
				// A negative slot value means no skill is assigned, so the box stays empty;
				// otherwise the assigned skill's icon column is copied into it.
				if (InventoryMenu.instance.equipSlotA>= 0) {
					GameUtil.drawClipImage(images[7], 110, 125, iconWidth, iconHeight, iconWidth * InventoryMenu.instance.equipSlotA, 0, 0);
				}
				drawOptionBox(150, 125);
				GameUtil.drawClipImage(images[18], 176, 143, 6, 8, 0, 0, 0);
				
				if (InventoryMenu.instance.equipSlotB >= 0) {
					GameUtil.drawClipImage(images[7], 150, 125, iconWidth, iconHeight, iconWidth * InventoryMenu.instance.equipSlotB, 0, 0);
				}
					int itemIndex = 0;
					// Draws the three rows of the page that contains hoverIndex. Row hoverIndex %
					// 3 gets a filled box and yellow text; the others get a dim frame and darker
					// text.
					while (itemIndex < 3) {
						if (hoverIndex % 3 == itemIndex) {
							drawRoundFrame(16216931, 12422358, itemBoxX, itemBoxY + itemIndex * itemBoxSpacing, itemBoxWidth, itemBoxHeight);
							GameCanvas.instance.setColor(12422358);
							
							GameCanvas.graphics.fillRect(itemBoxX + 2, itemBoxY + itemIndex * itemBoxSpacing + 2, itemBoxWidth - 4, itemBoxHeight - 4);
						} else {
							drawRoundFrame(11908517, 6513482, itemBoxX, itemBoxY + itemIndex * itemBoxSpacing, itemBoxWidth, itemBoxHeight);
						}
						if (hoverIndex % 3 == itemIndex) {
							GameCanvas.instance.setColor(16776960);
							
						} else {
							GameCanvas.instance.setColor(8947712);
							
						}
						// First skill of the page plus the row: hover 7 gives page start 6 and
						// rows for skills 6, 7 and 8. On the last page, skills 10 and 11 do not
						// exist, so those rows are framed but left empty.
						int skillIndex = itemIndex + hoverIndex / 3 * 3;
						if (skillIndex < swordSkillNames.length) {
							GameUtil.drawClipImage(images[7], itemBoxX + 5, itemBoxY + 5 + itemIndex * itemBoxSpacing, iconWidth, iconHeight, iconWidth * skillIndex, 0, 0);
							
							GameCanvas.graphics.drawString(swordSkillNames[skillIndex], itemBoxX + 10 + iconWidth, itemBoxY + 5 + itemIndex * itemBoxSpacing, 0);
							
						}
						int skillLevelValue = 0;
						// Each skill index reads its own static level field in Player2. Indices
						// past 9 leave the level at 0.
						switch (skillIndex) {
						case 0:
							skillLevelValue = Player2.swordTrainingLevel;
							break;

						case 1:
							skillLevelValue = Player2.weaponTrainingLevel;
							break;

						case 2:
							skillLevelValue = Player2.healSkillLevel;
							break;

						case 3:
							skillLevelValue = Player2.hardSkillLevel;
							break;

						case 4:
							skillLevelValue = Player2.bladeSlashLevel;
							break;

						case 5:
							skillLevelValue = Player2.constitutionLevel;
							break;

						case 6:
							skillLevelValue = Player2.swordQiLevel;
							break;

						case 7:
							skillLevelValue = Player2.heavyStrikeLevel;
							break;

						case 8:
							skillLevelValue = Player2.battleAuraLevel;
							break;

						case 9:
							skillLevelValue = Player2.bladeComboLevel;
							break;

						}
						// While points are being assigned, the highlighted row also gets
						// drawHurtNumberRight's leading cell. drawHurtNumberLeft then draws the
						// digits at the same positions, so the two calls overlap except for that
						// cell.
						if (InventoryMenu.instance.assigningPoints && hoverIndex % 3 == itemIndex) {
							drawHurtNumberRight(skillLevelValue, itemBoxX + 10 + iconWidth + 40, itemBoxY + 8 + itemIndex * itemBoxSpacing);
						}
						if (skillIndex < swordSkillNames.length) {
							drawHurtNumberLeft(skillLevelValue, itemBoxX + 10 + iconWidth + 40, itemBoxY + 8 + itemIndex * itemBoxSpacing);
						}
						itemIndex++;
					}
			
			}
		}
		/**
		 * Returns how many wrapped lines a skill description needs in the detail box's 115-pixel
		 * text width (right edge listBoxX + 120 minus left edge listBoxX + 5). The sword table is
		 * used while Player2.instance.isLocked is false, the bow table while it is true.
		 */
		public static int measureDescLines(int selectedSkill) {
			int totalLines = 0;
			int listBoxX = originX + 2;
			int listBoxY = originY + 22;
			int listBoxWidth = 120;
			int listBoxHeight = 128;
			if (!Player2.instance.isLocked) {
				totalLines = countWrappedLines(swordSkillDescs[selectedSkill], listBoxX + 5, listBoxY + 5, listBoxX + listBoxWidth, 0);
			} else {
				totalLines = countWrappedLines(bowSkillDescs[selectedSkill], listBoxX + 5, listBoxY + 5, listBoxX + listBoxWidth, 0);
			}
			return totalLines;
		}
		/**
		 * Bow skill page with the same layout and scrolling as drawSwordMenu. Its icons come from
		 * images[8], its shortcut boxes show equipSlotC and equipSlotD, and its levels come from
		 * the bow-side Player2 fields; the icon strip is loaded before the mode split.
		 */
		public static void drawBowMenu( boolean isDetailView, int hoverIndex, int scrollOffset) {
			drawMainBackground();
			drawSkillPoints();
			drawBottomBarA();
			int itemBoxX = originX + 2;
			int itemBoxY = originY + 22 + 36;
			int itemBoxWidth = 124;
			int itemBoxHeight = 28;
			int itemBoxSpacing = itemBoxHeight + 2;
			if (images[8] == null) {
				images[8] = GameUtil.createPngImage("bg_008");
			}
			int iconWidth = 22;
			int iconHeight = images[8].getHeight();
			if (isDetailView) {
				String[] bowSkillNames = new String[bowSkillDescs.length];
				for (int i = 0; i < bowSkillDescs.length; i++) {
					if (hoverIndex == i) {
						bowSkillNames[i] = bowSkillDescs[i];
					} else {
						bowSkillNames[i] = "";
					}
				}
				int bowGridX = originX + 2;
				int bowGridY = originY + 22;
				int bowGridWidth = 120;
				int bowGridHeight = 128;
				int lineCount = measureDescLines(InventoryMenu.instance.itemIndex);
				
				int lineHeight = GameCanvas.instance.lineHeight;
				int totalLines = bowGridHeight - 8;
				// scrollPages here holds lines per screen, (128 - 8) / (lineHeight + 8).
				// skillIndex below holds the rounded-up number of screens passed to the indicator.
				int scrollPages = totalLines / (lineHeight + 8);
				int scrollX = originX + 128 - 15 + 2;
				int scrollY = originY + 16 + 18 + 30;
				int visibleRows = lineCount / scrollPages + 1;
				// With 6 lines per screen, 12 lines give exactly 2 screens and 13 give 3.
				int skillIndex = lineCount % scrollPages == 0 ? lineCount / scrollPages : lineCount / scrollPages + 1;
				GameUtil.setClip(bowGridX, bowGridY + 4, bowGridWidth + 6, scrollPages * lineHeight);
				GameCanvas.instance.drawWrappedText(16777215, bowSkillDescs[hoverIndex], bowGridX + 5, bowGridY + 5 - InventoryMenu.instance.scrollOffset * (scrollPages) * lineHeight, bowGridX + bowGridWidth, 0);
				
					drawScrollIndicator(scrollX, scrollY, InventoryMenu.instance.scrollOffset + 1, skillIndex);
			} else {
				drawSelectedBox(70, 125);
				GameUtil.drawClipImage(images[18], 96, 143, 6, 8, 42, 0, 0);
				
				drawOptionBox(110, 125);
				GameUtil.drawClipImage(images[18], 136, 143, 6, 8, 54, 0, 0);
				
				if (InventoryMenu.instance.equipSlotC>= 0) {
					GameUtil.drawClipImage(images[8], 110, 125, iconWidth, iconHeight, iconWidth * InventoryMenu.instance.equipSlotC, 0, 0);
				}
				drawOptionBox(150, 125);
				GameUtil.drawClipImage(images[18], 176, 143, 6, 8, 0, 0, 0);
				
				if (InventoryMenu.instance.equipSlotD>= 0) {
					GameUtil.drawClipImage(images[8], 150, 125, iconWidth, iconHeight, iconWidth * InventoryMenu.instance.equipSlotD, 0, 0);
				}
					int skillIndex = 0;
					while (skillIndex < 3) {
						if (hoverIndex % 3 == skillIndex) {
							drawRoundFrame(16216931, 12422358, itemBoxX, itemBoxY + skillIndex * itemBoxSpacing, itemBoxWidth, itemBoxHeight);
							GameCanvas.instance.setColor(12422358);
							
							Graphics graphics = GameCanvas.graphics;
							graphics.fillRect(itemBoxX + 2, itemBoxY + skillIndex * itemBoxSpacing + 2, itemBoxWidth - 4, itemBoxHeight - 4);
						} else {
							drawRoundFrame(11908517, 6513482, itemBoxX, itemBoxY + skillIndex * itemBoxSpacing, itemBoxWidth, itemBoxHeight);
						}
						if (hoverIndex % 3 == skillIndex) {
							GameCanvas.instance.setColor(16776960);
							
						} else {
							GameCanvas.instance.setColor(8947712);
							
						}
						// Same paging as the sword list: the row plus three times the page number.
						int bowSkillIndex = skillIndex + hoverIndex / 3 * 3;
						if (bowSkillIndex < bowSkillNames.length) {
							GameUtil.drawClipImage(images[8], itemBoxX + 5, itemBoxY + 5 + skillIndex * itemBoxSpacing, iconWidth, iconHeight, iconWidth * bowSkillIndex, 0, 0);
							
							GameCanvas.graphics.drawString(bowSkillNames[bowSkillIndex], itemBoxX + 10 + iconWidth, itemBoxY + 5 + skillIndex * itemBoxSpacing, 0);
							
						}
						int bowSkillValue = 0;
						switch (bowSkillIndex) {
						case 0:
							bowSkillValue = Player2.archeryLevel;
							break;

						case 1:
							bowSkillValue = Player2.multiShotLevel;
							break;

						case 2:
							bowSkillValue = Player2.waveArrowLevel;
							break;

						case 3:
							bowSkillValue = Player2.manaTrainingLevel;
							break;

						case 4:
							bowSkillValue = Player2.fireballLevel;
							break;

						case 5:
							bowSkillValue = Player2.flameLevel;
							break;

						case 6:
							bowSkillValue = Player2.iceArrowLevel;
							break;

						case 7:
							bowSkillValue = Player2.iceArrowBoostLevel;
							break;

						case 8:
							bowSkillValue = Player2.fireBoostLevel;
							break;

						case 9:
							bowSkillValue = Player2.spiritTrainingLevel;
							break;

						}
						if (InventoryMenu.instance.assigningPoints && hoverIndex % 3 == skillIndex) {
							drawHurtNumberRight(bowSkillValue, itemBoxX + 10 + iconWidth + 40, itemBoxY + 8 + skillIndex * itemBoxSpacing);
						}
						if (bowSkillIndex < bowSkillNames.length) {
							drawHurtNumberLeft(bowSkillValue, itemBoxX + 10 + iconWidth + 40, itemBoxY + 8 + skillIndex * itemBoxSpacing);
						}
						skillIndex++;
					}
			
			}
		}

		/**
		 * Quest log built from the first currentQuest + 1 quests, copied in reverse: with
		 * currentQuest 2, row 0 holds quest 2 and row 2 holds quest 0, and every later index is
		 * blanked. Rows are listed four per page. The detail mode scrolls the hovered entry's
		 * description like the skill pages, driven by InventoryMenu.scrollRow.
		 */
		public static void drawQuestMenu( boolean isDetailView, int hoverIndex, int currentQuest, int menuMode) {
			drawMainBackground();
			drawBottomBarC();
			// unlocked quests are listed newest first
			String[] questNames = new String[questTitles.length];
			String[] questDescsCopy = new String[questDescs.length];
			for (int i = 0; i < questTitles.length; i++) {
				// currentQuest must be below 15, the array length, or the reversed index falls
				// outside the arrays.
				if (i <= currentQuest) {
					questNames[currentQuest - i] = questTitles[i];
					questDescsCopy[currentQuest - i] = questDescs[i];
				} else {
					questNames[i] = "";
					questDescsCopy[i] = "";
				}
			}
			int questBoxX = originX + 2;
			int questBoxY = originY + 22;
			int questBoxWidth = 124;
			int questBoxHeight = 28;
			int questBoxSpacing = questBoxHeight + 2;
			if (isDetailView) {
				int questGridX = originX + 2;
				int questGridY = originY + 22;
				int questGridWidth = 120;
				int questGridHeight = 128;
				// The line count is measured for InventoryMenu.currentQuest and equipIndex through
				// measureQuestText, which rebuilds the same reversed table.
				int lineCount = measureQuestText(InventoryMenu.instance.currentQuest, InventoryMenu.instance.equipIndex);
				
				int lineHeight = GameCanvas.instance.lineHeight;
				int maxLines = (questGridHeight - 8) / (lineHeight + 8);
				int scrollX = originX + 128 - 15 + 2;
				int scrollY = originY + 16 + 18 + 30;
				int visibleLines = lineCount / maxLines + 1;
				// Rounds up to whole screens: 7 lines at 6 per screen need 2.
				int totalLines = lineCount % maxLines == 0 ? lineCount / maxLines : lineCount / maxLines + 1;
				int scrollStep = InventoryMenu.instance.scrollRow;
				GameUtil.setClip(questGridX, questGridY + 4, questGridWidth + 6, maxLines * lineHeight);
				GameCanvas.instance.drawWrappedText(16777215, questDescsCopy[hoverIndex], questGridX + 5, questGridY + 5 - scrollStep * (maxLines) * lineHeight, questGridX + questGridWidth, 0);
				
					drawScrollIndicator(scrollX, scrollY, InventoryMenu.instance.scrollRow + 1, totalLines);
			} else {
				int questIndex = 0;
				// Page of four: hover 5 shows entries 4 to 7 and frames row 1 as selected.
				while (questIndex < 4) {
					if (hoverIndex % 4 == questIndex) {
						drawRoundFrame(16216931, 12422358, questBoxX, questBoxY + questIndex * questBoxSpacing, questBoxWidth, questBoxHeight);
						GameCanvas.instance.setColor(12422358);
						
						GameCanvas.graphics.fillRect(questBoxX + 2, questBoxY + questIndex * questBoxSpacing + 2, questBoxWidth - 4, questBoxHeight - 4);
					} else {
						drawRoundFrame(11908517, 6513482, questBoxX, questBoxY + questIndex * questBoxSpacing, questBoxWidth, questBoxHeight);
					}
					// In menu mode 1, the first row of the page is drawn in yellow whichever row
					// is framed; otherwise every row uses the dim colour.
					if (menuMode == 1) {
						if (questIndex == 0) {
							GameCanvas.instance.setColor(16776960);
							
						} else {
							GameCanvas.instance.setColor(8947712);
							
						}
					} else {
						GameCanvas.instance.setColor(8947712);
						
					}
					GameCanvas.graphics.drawString(questNames[questIndex + hoverIndex / 4 * 4], questBoxX + 5, questBoxY + 5 + questIndex * questBoxSpacing, 0);
					
					questIndex++;
				}
			}
		}

		/**
		 * Rebuilds the reversed description table used by drawQuestMenu and returns the wrapped
		 * line count of entry questIndex in a 115-pixel text width. questIndex 0 is the newest
		 * unlocked quest.
		 */
		public static int measureQuestText(int currentQuest, int questIndex) {
			String[] questNames = new String[questDescs.length];
			for (int i = 0; i < questTitles.length; i++) {
				if (i <= currentQuest) {
					questNames[currentQuest - i] = questDescs[i];
				} else {
					questNames[i] = "";
				}
			}
			int questBoxX = originX + 2;
			int questBoxY = originY + 22;
			int questBoxWidth = 120;
			int questBoxHeight = 128;
			int textX = questBoxX;
			int textY = questBoxY;
			int textWidth = questBoxWidth;
			int textHeight = questBoxHeight - 8;
			return countWrappedLines(questNames[questIndex], textX + 5, textY + 5, textX + textWidth, 0);
		}
		
		// Counts the lines a '$'-separated text needs when wrapped to the given right edge.
		public static int countWrappedLines(String text, int x, int y, int width, int lineHeight) {
			int availableWidth = 0;
			int linesDrawn = 0;
			try {
				int drawX = x;
				int drawY = y;
				availableWidth = width - x;
				String remaining = text;
				// Each pass takes the text up to the next '$' as one paragraph and keeps whatever
				// follows the '$' for the next pass.
				while (true) {
					String subtext;
					int delimiterIndex = remaining.indexOf("$", 0);
					if (delimiterIndex == -1) {
						subtext = remaining;
					} else {
						subtext = remaining.substring(0, delimiterIndex);
						remaining = remaining.substring(delimiterIndex + 1, remaining.length());
					}
					// Splits an over-wide paragraph greedily. It finds the first prefix length i
					// whose width reaches the available width, counts i-1 characters as a finished
					// line and continues from character i-1. If the first 10 characters reach the
					// width, 9 stay on the line and the 10th starts the next one.
					while (GameCanvas.instance.font.stringWidth(subtext) > availableWidth) {
						int charCount = subtext.length();
						for (int i = 1; i <= charCount; i++) {
							int substringWidth = GameCanvas.instance.font.substringWidth(subtext, 0, i);
							if (substringWidth >= availableWidth) {
								subtext.substring(0, i - 1);
								drawY += GameCanvas.instance.lineHeight;
								linesDrawn++;
								subtext = subtext.substring(i - 1, charCount);
								break;
							}
						}
					}
					// The paragraph's last or only piece always adds one line, so an empty
					// paragraph still counts as one.
					drawY += GameCanvas.instance.lineHeight;
					linesDrawn++;
					subtext = null;
					// Stops when no '$' was found (index -1) or the '$' was the first character
					// (index 0). A trailing '$' adds one empty line, so "A$B$" counts 3 lines when
					// each part fits, while "$B" stops after 1.
					if (delimiterIndex <= 0) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return linesDrawn;
		}
		public static void noopA() {
		}

		public static void mapSkillIndex(int selection, int slotA, int slotB, int slotC) {
			int skillIndex = 0;
			switch (selection) {
			case 1:
				skillIndex = 0;
				break;

			case 2:
				skillIndex = 1;
				break;

			case 3:
				skillIndex = 2;
				break;

			case 4:
				skillIndex = 3;
				break;

			case 6:
				skillIndex = 4;
				break;

			}
		}

		public static void noopB(int selection) {
		}
		/**
		 * Sound settings: a centred heading, then the two option rows. The strings come from
		 * soundOptions[soundSetting], where the active choice is wrapped in dashes, so
		 * soundSetting must be 0 or 1.
		 */
		public static void drawSoundSettings() {
			drawMainBackground();
			drawBottomBarA();
			String[][] soundOptions = new String[][] {{ "<声音设置>", "- 开 -", "关" },
					{ "<声音设置>", "开", "- 关 -" }};
			int labelX = originX + 24;
			int labelY = originY + 28;
			int centerX = SkillMenuRenderer.centerX;
			int labelTop = labelY;
			int labelHeight = GameCanvas.instance.lineHeight + 5;
			// Here the counter cycles 0 to 19. The active row's colour is 43520 + blinkPhase *
			// 4112, so it steps by 4112 each frame: 47632 at phase 1.
			blinkPhase++;
			blinkPhase %= 20;
			drawLabel(5592405, 16776960, soundOptions[0][0], centerX, labelTop + labelHeight * 0, 17);
			
			for (int optionIndex = 1; optionIndex < soundOptions[0].length; optionIndex++) {
				int optionX = 0;
				int optionY = 0;
				int textColor;
				int bgColor;
				// Row optionIndex stands for setting optionIndex - 1, so setting 0 highlights row
				// 1.
				if (GameCanvas.instance.soundSetting + 1 == optionIndex) {
					bgColor = 5592405;
					textColor = 43520 + blinkPhase * 4112;
				} else {
					bgColor = 5592405;
					textColor = 15658734;
				}
				drawLabel(bgColor, textColor, soundOptions[GameCanvas.instance.soundSetting][optionIndex], centerX, labelTop + labelHeight * optionIndex, 17);
			}
		}
		/**
		 * Five fixed entries stacked with no gap, since the spacing equals the 28-pixel box
		 * height. The selected one is framed and filled in the highlight colour with yellow text,
		 * the rest sit on black with dim text, and each label is top-centred on centerX by anchor
		 * 17.
		 */
		public static void drawSystemMenu( int selectedIndex) {
			int itemCount = 5;
			drawMainBackground();
			String[] menuItems = new String[] { "储存游戏", "声音设置", "帮助说明", "返回主菜单", "继续游戏" };
			int boxX = originX + 2;
			int boxY = originY + 22;
			int boxWidth = 124;
			int boxHeight = 28;
			int boxSpacing = boxHeight;
			for (int row = 0; row < itemCount; row++) {
				if (selectedIndex == row) {
					drawRoundFrame(16216931, 12422358, boxX, boxY + row * boxSpacing, boxWidth, boxHeight);
					GameCanvas.instance.setColor(12422358);
					
					GameCanvas.graphics.fillRect(boxX + 2, boxY + row * boxSpacing + 2, boxWidth - 4, boxHeight - 4);
					
					drawLabel(4473924, 16776960, menuItems[row], centerX, boxY + 3 + row * boxSpacing, 17);
				} else {
					drawRoundFrame(11908517, 6513482, boxX, boxY + row * boxSpacing, boxWidth, boxHeight);
					GameCanvas.instance.setColor(0);
					
					GameCanvas.graphics.fillRect(boxX + 2, boxY + row * boxSpacing + 2, boxWidth - 4, boxHeight - 4);
					
					drawLabel(43520, 8947712, menuItems[row], centerX, boxY + 3 + row * boxSpacing, 17);
				}
			}

		}
		/**
		 * Draws one entry of menuHelpPages, wrapped between originX + 8 and originX + 124.
		 * pageIndex must be within that array's 10 entries.
		 */
		public static void drawHelpPage(int pageIndex) {
			int lineCount = titleHelpText.length;
			drawMainBackground();
			drawBottomBarA();
			int x = originX + 4 + 4;
			int y = originY + 16 + 12;
			GameCanvas.instance.drawWrappedText(56576, menuHelpPages[pageIndex], x, y, originX + 124, 0);
		}
		/**
		 * Frames a 26-pixel square around a 22-pixel icon placed at (x, y).
		 */
		public static void drawOptionBox(int x, int y) {
			drawRoundFrame(16178620, 8086330, x - 2, y - 2, 26, 26);
		}

		/**
		 * Same frame over a red fill (16711680 is 0xFF0000), which marks the active box.
		 */
		public static void drawSelectedBox(int x, int y) {
			GameCanvas.instance.drawShape(16711680, x - 2, y - 2, 26, 26, 2);
			drawRoundFrame(16178620, 8086330, x - 2, y - 2, 26, 26);
		}

		/**
		 * One slot draws a 35-pixel frame around a dark fill inset by 3 on each side. More slots
		 * draw a smaller frame of side 29 / totalSlots, offset by half that: two slots give a
		 * 14-pixel frame offset by 7. Zero and negative counts take the first branch, so the
		 * division never sees 0.
		 */
		public static void drawSlotBox(int x, int y, int totalSlots) {
			if (totalSlots <= 1) {
				int inset = 3;
				GameCanvas.instance.drawShape(4340017, x + inset, inset + y, 35 - 2 * inset, 35 - 2 * inset, 2);
				drawRoundFrame(16178620, 8086330, x, y, 35, 35);
			} else {
				drawRoundFrame(16178620, 8086330, x + 29 / totalSlots / 2, y + 29 / totalSlots / 2, 29 / totalSlots, 29 / totalSlots);
			}
		}

		/**
		 * Draws five 33 by 20 tabs every 25 pixels, so neighbours overlap by 8 pixels. Icons come
		 * from images[21] at source x i*128/5 = 0, 25, 51, 76, 102. The second pass repaints the
		 * selected tab with its icon from images[22], adding a darker frame only when menuMode is
		 * -1.
		 */
		public static void drawTabBar(int boxX, int boxY, int menuMode, int selectedIndex) {
			int tabWidth = 33;
			int tabHeight = 20;
			int tabSpacing = 25;
			// the last tab is drawn slightly further left
			int lastTabShift = 4;
			for (int i = 0; i < 5; i++) {
				if (i == 4) {
					drawRoundFrame(14536116, 10259571, boxX + i * tabSpacing - lastTabShift, boxY, tabWidth, tabHeight);
					GameCanvas.instance.drawShape(8680282, boxX + 4 + i * tabSpacing - lastTabShift, boxY + 4, tabWidth - 7, tabHeight - 3, 2);
					GameUtil.drawClipImage(images[21], boxX + 4 + i * tabSpacing - lastTabShift, boxY + 4, 25, 13, i * 128 / 5, 0, 0);
				} else {
					drawRoundFrame(14536116, 10259571, boxX + i * tabSpacing, boxY, tabWidth, tabHeight);
					GameCanvas.instance.drawShape(8680282, boxX + 4 + i * tabSpacing, boxY + 4, tabWidth - 7, tabHeight - 3, 2);
					GameUtil.drawClipImage(images[21], boxX + 4 + i * tabSpacing, boxY + 4, 25, 13, i * 128 / 5, 0, 0);
				}
			}
			for (int i = 0; i < 5; i++) {
				if (i == selectedIndex) {
					if (i == 4) {
						if (menuMode == -1) {
							drawRoundFrame(10845266, 6306067, boxX + i * tabSpacing - lastTabShift, boxY, tabWidth, tabHeight);
						}
						GameCanvas.instance.drawShape(12432788, boxX + 4 + i * tabSpacing - lastTabShift, boxY + 4, tabWidth - 7, tabHeight - 3, 2);
						GameUtil.drawClipImage(images[22], boxX + 4 + i * tabSpacing - lastTabShift, boxY + 4, 25, 13, i * 128 / 5, 0, 0);
					} else {
						if (menuMode == -1) {
							drawRoundFrame(10845266, 6306067, boxX + i * tabSpacing, boxY, tabWidth, tabHeight);
						}
						GameCanvas.instance.drawShape(12432788, boxX + 4 + i * tabSpacing, boxY + 4, tabWidth - 7, tabHeight - 3, 2);
						GameUtil.drawClipImage(images[22], boxX + 4 + i * tabSpacing, boxY + 4, 25, 13, i * 128 / 5, 0, 0);
					}
				}
			}
		}

		/**
		 * Skill-point badge above the panel: label cell 0 of images[11] and the three-digit
		 * counter. Player2.instance.isLocked picks the side: left of centre for the main hero,
		 * right of centre for the second character.
		 */
		public static void drawSkillPoints() {
			int panelX = originX;
			int panelY = originY;
			if (!Player2.instance.isLocked) {
				GameUtil.drawClipImage(images[11], centerX - 32, panelY - 18, 33, 13, 0, 0, 0);
				
				drawThreeDigitNumber(GameCanvas.instance.player.skillPoints, -32 + centerX + images[11].getWidth() + 1, -18 + panelY + 2);
			} else {
				GameUtil.drawClipImage(images[11], 32 + centerX - images[11].getWidth() - 33, panelY - 18, 33, 13, 0, 0, 0);
				
				drawThreeDigitNumber(GameCanvas.instance.altPlayer.skillPoints, centerX - 1, -18 + panelY + 2);
			}
		}
		/**
		 * Common backdrop for the menu screens. It first redraws the world in play order (map,
		 * enemy sprites, NPCs behind the hero, ground items, hero, overlay) so the panel sits over
		 * the current scene. It then adds the side portrait, the 8 by 10 tiled panel fill, two
		 * frames, four corner pieces and two bottom-corner images; because updateGroundItems runs
		 * here, every menu frame also ages the ground-item timers.
		 */
		public static void drawMainBackground() {
			int skillGridWidth = 0;
			int skillGridHeight = 0;
			int skillGridX = 0;
			int skillGridY = 0;
			int itemListX = 15;
			int itemListY = 15;
			GameCanvas.instance.map.drawWorld();
			GameCanvas.instance.enemies.updateSprites();
			GameCanvas.instance.enemies.updateGroup(1);
			GameCanvas.instance.map.drawNpcsBehindHero();
			updateGroundItems(0);
			GameCanvas.instance.drawHero();
			GameCanvas.instance.map.drawOverlay();
			// Portrait images[23] sits left of centre when isLocked is false, and images[24] sits
			// right of centre when it is true, matching drawSkillPoints.
			if (!Player2.instance.isLocked) {
				GameCanvas.instance.drawImage(images[23], -32 + centerX - images[23].getWidth(), originY - images[23].getHeight(), 0);
			} else {
				GameCanvas.instance.drawImage(images[24], 32 + centerX, originY - images[24].getHeight(), 0);
			}
			for (int col = 0; col < 8; col++) {
				for (int row = 0; row < 10; row++) {
					GameCanvas.instance.drawImage(images[1], originX + col * images[1].getWidth(), originY + row * images[1].getHeight(), 0);
				}
			}
			// The inner frame starts below the tab strip height of images[2] and ends 11 pixels
			// above the panel's 160-pixel bottom. This leaves room for the bottom bar at originY +
			// 149.
			drawRoundFrame(13421721, 6710835, originX, originY + images[2].getHeight(), 128, 160 - images[2].getHeight() - 11);
			drawRoundFrame(16246726, 11377796, originX - 3, originY - 4, 134, 167);
			int cornerX = originX;
			int cornerY = originY;
			// One corner image is drawn four times: the top-left copy plain, the other three
			// through drawImageRegion with transform codes 2, 6 and 3.
			GameCanvas.instance.drawImage(images[14], cornerX - 7, cornerY - 8, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 2, originX + 128 - 8, originY - 8, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 6, originX - 7, 161 + originY - 9, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 3, 128 + originX - 8, 161 + originY - 9, 0);
			GameCanvas.instance.drawImage(images[25], GameCanvas.screenWidth - 2 - images[25].getWidth(), GameCanvas.screenHeight - 2 - images[25].getHeight(), 0);
			GameCanvas.instance.drawImage(images[19], 2, GameCanvas.screenHeight - 2 - images[19].getHeight(), 0);
		}
		/**
		 * Five tabs 21 pixels apart, each with its 13-pixel label row tabIndex from images[4]
		 * centred on the tab. The selected tab is redrawn with images[3] and its label from
		 * images[5].
		 */
		public static void drawMenuTabs(int selectedIndex) {
			int startX = originX + 4;
			int startY = originY;
			int tabSpacingX = 21;
			int textX = startX + (images[3].getWidth() - images[4].getWidth()) / 2;
			int textY = startY + (images[3].getHeight() - 13) / 2;
			int textWidth = images[4].getWidth();
			int tabBaseHeight = 13;

			for (int tabIndex = 0; tabIndex < 5; tabIndex++) {
				GameCanvas.instance.drawImage(images[2], startX + tabIndex * tabSpacingX, startY, 0);
				
				GameUtil.drawClipImage(images[4], textX + tabIndex * tabSpacingX, textY, textWidth, tabBaseHeight, 0, tabIndex * tabBaseHeight, 0);
			}
			for (int tabIndex = 0; tabIndex < 5; tabIndex++) {
				if (selectedIndex == tabIndex) {
					GameCanvas.instance.drawImage(images[3], startX + tabIndex * tabSpacingX, startY, 0);
					
					GameUtil.drawClipImage(images[5], textX + tabIndex * tabSpacingX, textY, textWidth, tabBaseHeight, 0, tabIndex * tabBaseHeight, 0);
					
				}
			}
		}
		/**
		 * The up arrow (top half of images[15]) is hidden on page 1, and the down arrow (source y
		 * 12) on the last page. Between them, the page number is a 6 by 8 cell of images[18] at
		 * source x 6 * currentPage, so page 3 reads x 18. drawScrollIndicator is identical.
		 */
		public static void drawPageIndicator(int boxX, int boxY, int currentPage, int totalPages) {
			int digitWidth = 6;
			int digitHeight = 8;
			int arrowMargin = 6;
			if (currentPage != 1) {
				GameUtil.drawClipImage(images[15], boxX, boxY, 12, 12, 0, 0, 0);
				
			}
			drawRoundFrame(3368448, 10866242, boxX - 1, boxY + 12, 12, 19);
			GameUtil.drawClipImage(images[18], boxX + 3, arrowMargin + boxY + 12, digitWidth, digitHeight, digitWidth * currentPage, 0, 0);
			
			if (currentPage != totalPages) {
				GameUtil.drawClipImage(images[15], boxX, boxY + 12 + arrowMargin + digitHeight + arrowMargin, 12, 12, 0, 12, 0);
				
			}
		}
		public static void drawScrollIndicator(int boxX, int boxY, int currentPage, int totalPages) {
			int digitWidth = 6;
			int digitHeight = 8;
			int arrowMargin = 6;
			if (currentPage != 1) {
				GameUtil.drawClipImage(images[15], boxX, boxY, 12, 12, 0, 0, 0);
				
			}
			drawRoundFrame(3368448, 10866242, boxX - 1, boxY + 12, 12, 19);
			GameUtil.drawClipImage(images[18], boxX + 3, arrowMargin + boxY + 12, digitWidth, digitHeight, digitWidth * currentPage, 0, 0);
			
			if (currentPage != totalPages) {
				GameUtil.drawClipImage(images[15], boxX, boxY + 12 + arrowMargin + digitHeight + arrowMargin, 12, 12, 0, 12, 0);
				
			}
		}
		/**
		 * Digit cells in images[16] start at source x 5, so digit 3 is read at x 20.
		 */
		public static void drawMiniNumber(int digit, int drawX, int drawY) {
			int srcX = 5 + digit * 5;
			GameUtil.drawClipImage(images[16], drawX, drawY, 5, 7, srcX, 0, 0);
		}
		/**
		 * Four nested rounded outlines one pixel apart: black, outerColor, innerColor, black.
		 * width and height give the outer size, and the frame reaches 4 pixels inward.
		 */
		public static void drawRoundFrame(int outerColor, int innerColor, int x, int y, int width, int height) {
			GameCanvas.instance.setColor(0);
			GameCanvas.graphics.drawRoundRect(x, y, width, height, 5, 5);
			GameCanvas.instance.setColor(outerColor);
			GameCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 5);
			GameCanvas.instance.setColor(innerColor);
			GameCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
			GameCanvas.instance.setColor(0);
			GameCanvas.graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 5);
		}
		/**
		 * Blends each 8-bit channel per row, weighting topColor by height - i and bottomColor by
		 * i. With height 4, red 255 at the top and 0 at the bottom, row 1 gets 255*3/4 = 191. The
		 * last row stops one step short of bottomColor, and height 0 draws nothing.
		 */
		public static void fillGradientBox(int topColor, int bottomColor, int x, int y, int width, int height) {
			for (int i = 0; i < height; i++) {
				int r = ((topColor >> 16 & 255) * (height - i) + (bottomColor >> 16 & 255) * i) / height;
				int g = ((topColor >> 8 & 255) * (height - i) + (bottomColor >> 8 & 255) * i) / height;
				int b = ((topColor & 255) * (height - i) + (bottomColor & 255) * i) / height;
				GameCanvas.graphics.setColor(r, g, b);
				GameCanvas.graphics.fillRect(x, y + i, width, 1);
			}
		}
		/**
		 * Small yellow filled triangle with its point at (x, y).
		 */
		public static void drawCursorIcon(int x, int y) {
			GameCanvas.graphics.setColor(16776960);
			GameCanvas.graphics.fillTriangle(x, y, x + 8, y + 4, x + 4, y + 8);
		}
		/**
		 * The tiled fill, the two frames and the single outer frame from drawMainBackground,
		 * callable on their own.
		 */
		public static void drawPanelBackground() {
			for (int col = 0; col < 8; col++) {
				for (int row = 0; row < 10; row++) {
					GameCanvas.instance.drawImage(images[1], originX + col * images[1].getWidth(), originY + row * images[1].getHeight(), 0);
				}
			}
		}
		public static void drawPanelFrame() {
			drawRoundFrame(13421721, 6710835, originX, originY + images[2].getHeight(), 128, 160 - images[2].getHeight() - 11);
			drawRoundFrame(16246726, 11377796, originX - 3, originY - 4, 134, 167);
		}
		public static void drawSystemFrame() {
			drawRoundFrame(16246726, 11377796, originX - 3, originY - 4, 134, 167);
		}
		/**
		 * Draws the string once in outlineColor with the given anchor; 17 top-centres it on x.
		 */
		public static void drawLabel(int accentColor, int outlineColor, String text, int x, int y, int anchor) {
			GameCanvas.instance.setColor(outlineColor);
			GameCanvas.graphics.drawString(text, x, y, anchor);
			
		}

		/**
		 * images[6] holds three stacked frames. A draws all three 40 pixels apart along the
		 * panel's bottom edge, B the first two, and C frames 1 and 2 in their places with the
		 * first place left empty.
		 */
		public static void drawBottomBarA() {
			int barX = originX + 5;
			int barY = originY + 160 - 11;
			int frameCount = 3;
			int frameWidth = images[6].getWidth();
			int frameHeight = images[6].getHeight() / frameCount;
			int cellWidth = 30 + 10;
			for (int i = 0; i < frameCount; i++) {
				GameUtil.drawClipImage(images[6], barX + i * cellWidth, barY, frameWidth, frameHeight, 0, i * frameHeight, 0);
			}
		}

		public static void drawBottomBarB() {
			int barX = originX + 5;
			int barY = originY + 160 - 11;
			int frameWidth = images[6].getWidth();
			int frameHeight = images[6].getHeight() / 3;
			int cellWidth = 30 + 10;
			for (int i = 0; i < 2; i++) {
				GameUtil.drawClipImage(images[6], barX + i * cellWidth, barY, frameWidth, frameHeight, 0, i * frameHeight, 0);
			}
		}

		public static void drawBottomBarC() {
			int barX = originX + 5;
			int barY = originY + 160 - 11;
			int frameWidth = images[6].getWidth();
			int frameHeight = images[6].getHeight() / 3;
			int cellWidth = 30 + 10;
			for (int i = 1; i < 3; i++) {
				GameUtil.drawClipImage(images[6], barX + i * cellWidth, barY, frameWidth, frameHeight, 0, i * frameHeight, 0);
			}
		}

		public static void drawImageStub(Image image, int value) {
		}

		/**
		 * While Player2.instance.obtainedTimer is positive, draws a backed line for each non-null
		 * name, two line heights apart from y 40, coloured from Player2.instance.slotData[i]. The
		 * timer drops by one per call, and at 0 the first itemNames.length entries of
		 * obtainedNames are cleared. itemNames must therefore be no longer than obtainedNames or
		 * slotData.
		 */
		public static void drawObtainedItems(String[] itemNames) {
			if (Player2.instance.obtainedTimer > 0) {
				int drawX = 16;
				int drawY = 40;
				// Resets the clip to the full screen so a clip left by earlier drawing cannot cut
				// off these lines.
				GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				
				for (int i = 0; i < itemNames.length; i++) {
					if (itemNames[i] != null) {
						String text = "获得：" + itemNames[i];
						GameCanvas.instance.drawPanel2(drawX - GameCanvas.instance.cjkCharWidth, drawY + i * 2 * GameCanvas.instance.lineHeight - GameCanvas.instance.lineHeight / 2, GameCanvas.instance.font.stringWidth(text) + 2 * GameCanvas.instance.cjkCharWidth, 2 * GameCanvas.instance.lineHeight);
						
						drawLabel(Player2.instance.slotData[i][0], Player2.instance.slotData[i][1], "获得：" + itemNames[i], drawX, drawY + i * 2 * GameCanvas.instance.lineHeight, 0);
						
					}
				}
				Player2.instance.obtainedTimer--;
				if (Player2.instance.obtainedTimer == 0) {
					for (int i = 0; i < itemNames.length; i++) {
						Player2.instance.obtainedNames[i] = null;
					}
				}
			}
		}

		/**
		 * Each frame, goes over every drop slot that is in state 2 with time left. It converts the
		 * world position to screen space by subtracting the map scroll, draws a marker, shows the
		 * item label when Player2.instance.isInRange accepts it, and counts the timer down. Style
		 * 0 animates a 3-frame, 8-pixel marker; style 1 draws a small frame only for items whose y
		 * is at or below GameCanvas.getAbsY(); other styles draw no marker but still tick.
		 */
		public static void updateGroundItems(int borderStyle) {
			for (int index = 0; index < GameCanvas2.instance.dropCapacity; index++) {
				if (GameCanvas2.instance.groundItems[index] != null && GameCanvas2.instance.groundItems[index].state == 2 && GameCanvas2.instance.groundItems[index].timer > 0) {
					int screenX = GameCanvas2.instance.groundItems[index].x - GameCanvas.instance.map.getScrollX();
					int screenY = GameCanvas2.instance.groundItems[index].y - GameCanvas.instance.map.getScrollY();
					switch (borderStyle) {
					case 0:
						if (tipImage == null) {
							tipImage = GameUtil.createPngImage("tishi");
						}
						int frameWidth = 8;
						int frameHeight = 8;
						// blinkPhase advances once per visible item, so with several items each
						// one shows the next marker frame.
						blinkPhase++;
						blinkPhase %= 3;
						GameUtil.drawClipImage(tipImage, screenX - 4, screenY - 4, frameWidth, frameHeight, frameWidth * blinkPhase, 0, 0);
						break;

					case 1:
						if (GameCanvas2.instance.groundItems[index].y >= GameCanvas.instance.getAbsY()) {
							drawRoundFrameAlt(16711935, 16776960, screenX - 4, screenY - 4, 8, 8);
						}
						break;

					}
					if (Player2.instance.isInRange(GameCanvas2.instance.groundItems[index], GameCanvas2.instance.groundItems[index].x, GameCanvas2.instance.groundItems[index].y)) {
						// The label goes 50 pixels above the item unless that would pass the
						// screen top, in which case it goes 50 below: screenY 30 gives 80.
						if (screenY - 50 < 0) {
							itemLabelY = screenY + 50;
						} else {
							itemLabelY = screenY - 50;
						}
						InventoryMenu.instance.drawItemLabel(GameCanvas2.instance.groundItems[index], screenX, itemLabelY);
					}
					GameCanvas2.instance.groundItems[index].timer--;
					// Reaching 0 moves the item to state 3, so later frames skip it.
					if (GameCanvas2.instance.groundItems[index].timer <= 0) {
						GameCanvas2.instance.groundItems[index].state = 3;
					}
				}
			}
		}

		/**
		 * Same four-ring frame as drawRoundFrame but with 5 by 3 corner arcs; the ground marker
		 * uses it at 8 pixels square.
		 */
		public static void drawRoundFrameAlt(int topColor, int bottomColor, int x, int y, int width, int height) {
			GameCanvas.instance.setColor(0);
			GameCanvas.graphics.drawRoundRect(x, y, width, height, 5, 3);
			GameCanvas.instance.setColor(topColor);
			GameCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 3);
			GameCanvas.instance.setColor(bottomColor);
			GameCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 3);
			GameCanvas.instance.setColor(0);
			GameCanvas.graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 3);
		}

		/**
		 * Draws frame frameIndex of the bottom-bar image, each frame a third of its height, at the
		 * left, right or centre of the screen bottom with a 5-pixel margin. An alignment other
		 * than 0, 1 or 2 returns without drawing, and the image is loaded anew on every call.
		 */
		public static void drawBottomBackground(int frameIndex, int alignment) {
			Image img = null;
			if (img == null) {
				img = GameUtil.createPngImage("bg_006");
			}
			int x = 0;
			int y = 0;
			int width = img.getWidth();
			int height = img.getHeight() / 3;
			switch (alignment) {
			case 0:
				x = 5;
				y = GameCanvas.screenHeight - 5 - height;
				break;

			case 1:
				x = GameCanvas.screenWidth - 5 - width;
				y = GameCanvas.screenHeight - 5 - height;
				break;

			case 2:
				x = (GameCanvas.screenWidth >> 1) - width / 2;
				y = GameCanvas.screenHeight - 5 - height;
				break;

			default:
				return;
			}
			GameUtil.drawClipImage(img, x, y, width, height, 0, height * frameIndex, 0);
		}

		/**
		 * Anchor 32 is BOTTOM, combined with LEFT, RIGHT or HCENTER, so the text ends 5 pixels
		 * above the screen bottom. Other alignments draw nothing, though the colour has already
		 * been set.
		 */
		public static void drawAlignedText(String text, int color, int alignment) {
			GameCanvas.instance.setColor(color);
			
			int x = 0;
			int y = 0;
			switch (alignment) {
			case 0:
				x = 5;
				y = GameCanvas.screenHeight - 5;
				GameCanvas.graphics.drawString(text, x, y, 32 | Graphics.LEFT);
				break;

			case 1:
				x = GameCanvas.screenWidth - 5;
				y = GameCanvas.screenHeight - 5;
				GameCanvas.graphics.drawString(text, x, y, 32 | Graphics.RIGHT);
				break;

			case 2:
				x = GameCanvas.screenWidth >> 1;
				y = GameCanvas.screenHeight - 5;
				GameCanvas.graphics.drawString(text, x, y, 32 | Graphics.HCENTER);
				break;

			}
		}

		
		/**
		 * Centred option list chosen by menu type: 3, 4, 6 and 10 give the three shop choices, 28
		 * gives two, and 35 gives two or one depending on GameCanvas.instance.bonusEnabled. Any
		 * other type leaves zero options, so only a 4-pixel-tall black backing is drawn.
		 */
		public static void drawPopupMenu( int menuType, int selectedIndex) {
			String[] options = null;
			int optionCount = 0;
			switch (menuType) {
			case 4:
				optionCount = 3;
				options = new String[optionCount];
				options[0] = "购买商品";
				options[1] = "卖出商品";
				options[2] = "取    消";
				break;

			case 3:
				optionCount = 3;
				options = new String[optionCount];
				options[0] = "购买商品";
				options[1] = "卖出商品";
				options[2] = "取    消";
				break;

			case 6:
				optionCount = 3;
				options = new String[optionCount];
				options[0] = "购买商品";
				options[1] = "卖出商品";
				options[2] = "取    消";
				break;

			case 10:
				optionCount = 3;
				options = new String[optionCount];
				options[0] = "购买商品";
				options[1] = "卖出商品";
				options[2] = "取    消";
				break;

			case 28:
				optionCount = 2;
				options = new String[optionCount];
				options[0] = "休    息";
				options[1] = "取    消";
				break;

			case 35:
				if (GameCanvas.instance.bonusEnabled) {
					optionCount = 2;
					options = new String[optionCount];
					options[0] = "本关复活";
					options[1] = "返回菜单";
				} else {
					optionCount = 1;
					options = new String[optionCount];
					options[0] = "返回菜单";
				}
				break;

			}
			int fontHeight = GameCanvas.instance.cjkCharWidth;
			int linePadding = GameCanvas.instance.lineHeight;
			int screenCenterX = GameCanvas.screenWidth >> 1;
			// The box is 8 wide characters plus 20 pixels across. Each row is lineHeight + 8 tall
			// and the block is centred vertically: with lineHeight 16 on a 320-pixel screen, three
			// 24-pixel rows start at (320 - 72) / 2 = 124.
			int optionBoxWidth = 8 * fontHeight + 20;
			int optionSpacing = 8;
			linePadding += optionSpacing;
			int optionBoxX = screenCenterX - optionBoxWidth / 2;
			int optionBoxY = (GameCanvas.screenHeight - linePadding * optionCount) / 2;
			int linePadding2 = optionSpacing / 2;
			int textYOffset = 2;
			GameCanvas.instance.drawShape(0, optionBoxX - textYOffset, optionBoxY - textYOffset, textYOffset + optionBoxWidth + textYOffset, textYOffset + optionCount * linePadding + textYOffset, 2);
			for (int i = 0; i < optionCount; i++) {
				drawRoundFrame(13421721, 6710835, optionBoxX, optionBoxY + i * linePadding, optionBoxWidth, linePadding);
				// The selected option is drawn in white and the others in grey, each top-centred 4
				// pixels into its row.
				if (options[i] != null && selectedIndex == i) {
					drawLabel(43520, 16777215, options[i], screenCenterX, linePadding2 + optionBoxY + i * linePadding, 17);
				} else {
					drawLabel(4473924, 11184810, options[i], screenCenterX, linePadding2 + optionBoxY + i * linePadding, 17);
				}
			}
		}
		/**
		 * Shop backdrop: the same world redraw and panel tiles as drawMainBackground, but with
		 * only the outer frame. It adds three columns by two rows of 30-pixel cell frames, 40
		 * pixels apart across, and a 126 by 100 detail box from originY + 60.
		 */
		public static void drawShopScreen() {
			GameCanvas.instance.map.drawWorld();
			GameCanvas.instance.enemies.updateSprites();
			GameCanvas.instance.enemies.updateGroup(1);
			GameCanvas.instance.map.drawNpcsBehindHero();
			updateGroundItems(0);
			GameCanvas.instance.drawHero();
			GameCanvas.instance.map.drawOverlay();
			
			for (int col = 0; col < 8; col++) {
				for (int row = 0; row < 10; row++) {
					GameCanvas.instance.drawImage(images[1], originX + col * images[1].getWidth(), originY + row * images[1].getHeight(), 0);
				}
			}
			drawRoundFrame(16246726, 11377796, originX - 3, originY - 4, 134, 167);
			int gridCols = 2;
			int gridRows = 3;
			int cellWidth = 30;
			int cellHeight = 30;
			int gridOriginX = originX;
			int gridOriginY = originY;
			int cellSpacingX = 30 + 10;
			int cellSpacingY = cellHeight;
			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					drawRoundFrame(16178620, 8086330, gridOriginX + i * cellSpacingX, gridOriginY + j * cellSpacingY, cellWidth, cellHeight);
				}
			}
			GameCanvas.instance.drawShape(0, gridOriginX + 1, originY + 2 * cellSpacingY, 126, 100, 2);
			drawRoundFrame(13421721, 6710835, gridOriginX + 1, originY + 2 * cellSpacingY, 126, 100);
			int cornerX = originX;
			int cornerY = originY;
			GameCanvas.instance.drawImage(images[14], cornerX - 7, cornerY - 8, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 2, originX + 128 - 8, originY - 8, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 6, originX - 7, 161 + originY - 9, 0);
			GameCanvas.drawImageRegion(images[14], 0, 0, images[14].getWidth(), images[14].getHeight(), 3, 128 + originX - 8, 161 + originY - 9, 0);
		}
		/**
		 * Six cells per page in two rows of three, 40 pixels apart across and image height + 8
		 * down. Page n starts at item (n - 1) * 6, so cell 0 on page 2 is item 6. Each existing
		 * item is copied from menuImage using columns 2 to 5 of InventoryMenu.itemStats[3][item]
		 * as width, height, source x and source y.
		 */
		public static void drawPotionShopGrid(Image menuImage, int actionCode, ItemStats[] itemSlots) {
			int gridRows = 2;
			int gridCols = 3;
			// Cycles 0 to 2 and shrinks the selection outline by one pixel per side per step,
			// which makes it pulse.
			blinkPhase++;
			blinkPhase %= 3;
			for (int index = 0; index < gridRows * gridCols; index++) {
				int slotRow = index / gridCols;
				int slotCol = index % (gridRows * gridCols) % gridCols;
				int frameMargin = 1;
				int boxWidth = 40;
				int boxHeight = menuImage.getHeight() + 8;
				int boxWidth2 = boxHeight;
				int boxHeight2 = boxHeight;
				int boxX = originX + slotCol * boxWidth - frameMargin;
				int boxY = originY + slotRow * boxHeight - frameMargin;
				int boxLength = 3;
				int slotIndex = index + (InventoryMenu.instance.pageNumber - 1) * gridRows * gridCols;
				Image image = menuImage;
				int x = boxX + 5;
				int y = boxY + 5;
				
				if (slotIndex < SkillMenuScreen.instance.itemCount) {
					GameUtil.drawClipImage(image, x, y, InventoryMenu.instance.itemStats[3][slotIndex][2], InventoryMenu.instance.itemStats[3][slotIndex][3], InventoryMenu.instance.itemStats[3][slotIndex][4], InventoryMenu.instance.itemStats[3][slotIndex][5], 0);
				}
				if (actionCode == slotIndex) {
					GameCanvas.instance.setColor(16711935);
					
					GameCanvas.graphics.drawRoundRect(x - 5 + blinkPhase, y - 5 + blinkPhase, boxWidth2 + 2 - 2 * blinkPhase, boxHeight2 + 2 - 2 * blinkPhase, 5, 5);
				}
				int tooltipX = 54 + 7;
				int tooltipY = originY + 2 * boxHeight + 5;
				
				// actionCode must index itemSlots, because the detail panel is drawn no matter
				// which cell is selected.
				InventoryMenu.instance.drawItemDetail(itemSlots[actionCode], tooltipX, tooltipY);
			}
		}
		/**
		 * Gear version of the shop grid, with 30-pixel rows and the item count from
		 * MenuScreen.instance.itemCount. Sprite rows come from itemStats[shopKind - 4], so
		 * shopKind must be 4 or more.
		 */
		public static void drawGearShopGrid(Image menuImage, int actionCode, ItemStats[] itemSlots) {
			int gridRows = 2;
			int gridCols = 3;
			blinkPhase++;
			blinkPhase %= 3;
			for (int index = 0; index < gridRows * gridCols; index++) {
				int slotX = 0;
				int slotY = 0;
				int slotW = 0;
				int slotH = 0;
				int slotRow = index / gridCols;
				int slotCol = index % (gridRows * gridCols) % gridCols;
				int frameMargin = 1;
				int boxWidth = 40;
				int boxHeight = 30;
				int boxWidth2 = boxHeight;
				int boxHeight2 = boxHeight;
				int boxX = originX + slotCol * boxWidth - frameMargin;
				int boxY = originY + slotRow * boxHeight - frameMargin;
				int boxLength = 3;
				int slotIndex = index + (InventoryMenu.instance.pageNumber - 1) * gridRows * gridCols;
				Image image = menuImage;
				int x = boxX + 5;
				int y = boxY + 5;
				if (slotIndex < MenuScreen.instance.itemCount) {
					// In shop kind 4, items past 7 read row 0 three entries further on: item 8
					// uses entry 11.
					if (GameCanvas.instance.shopKind == 4 && slotIndex > 7) {
						slotW = InventoryMenu.instance.itemStats[0][slotIndex + 3][2];
						slotH = InventoryMenu.instance.itemStats[0][slotIndex + 3][3];
						slotX = InventoryMenu.instance.itemStats[0][slotIndex + 3][4];
						slotY = InventoryMenu.instance.itemStats[0][slotIndex + 3][5];
					} else {
						slotW = InventoryMenu.instance.itemStats[GameCanvas.instance.shopKind - 4][slotIndex][2];
						slotH = InventoryMenu.instance.itemStats[GameCanvas.instance.shopKind - 4][slotIndex][3];
						
						slotX = InventoryMenu.instance.itemStats[GameCanvas.instance.shopKind - 4][slotIndex][4];
						slotY = InventoryMenu.instance.itemStats[GameCanvas.instance.shopKind - 4][slotIndex][5];
					}
					GameUtil.drawClipImage(image, x, y, slotW, slotH, slotX, slotY, 0);
				}
				if (actionCode == slotIndex) {
					GameCanvas.instance.setColor(16711935);
					
					GameCanvas.graphics.drawRoundRect(x - 5 + blinkPhase, y - 5 + blinkPhase, boxWidth2 + 2 - 2 * blinkPhase, boxHeight2 + 2 - 2 * blinkPhase, 5, 5);
				}
				int tooltipX = 54 + 7;
				int tooltipY = originY + 2 * boxHeight + 5;
				
				InventoryMenu.instance.drawItemDetail(itemSlots[actionCode], tooltipX, tooltipY);
			}
		}
		
		/**
		 * Centred box 10 wide characters across and 3 lines tall, starting one line above the
		 * middle. The arrows on either side of the count move outward by blinkPhase pixels.
		 */
		public static void drawBuyCount(int count) {
			int fontSize = GameCanvas.instance.cjkCharWidth;
			int fontHeight = fontSize;
			String message = "购买数量：";
			int midX = GameCanvas.screenWidth >> 1;
			int midY = GameCanvas.screenHeight >> 1;
			int boxWidth = 10 * fontSize;
			int boxHeight = 3 * GameCanvas.instance.lineHeight;
			int boxX = midX - boxWidth / 2;
			int boxY = midY - GameCanvas.instance.lineHeight;
			GameCanvas.instance.drawShape(0, boxX, boxY, boxWidth, boxHeight, 2);
			drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
			GameCanvas.instance.setColor(16777215);
			
			GameCanvas.graphics.drawString(message, boxX + 3, midY, 0);
			GameCanvas.graphics.drawString("<", midX + fontHeight - blinkPhase, midY, 0);
			GameCanvas.graphics.drawString("" + count, midX + fontHeight + fontSize, midY, 0);
			GameCanvas.graphics.drawString(">", midX + fontHeight + 2 * fontSize + blinkPhase, midY, 0);
		}
		public static void drawInsufficientFunds() {
			int fontSize = GameCanvas.instance.cjkCharWidth;
			int fontHeight = fontSize;
			String message = "余额不足";
			int midX = GameCanvas.screenWidth >> 1;
			int midY = GameCanvas.screenHeight >> 1;
			int boxWidth = 10 * fontSize;
			int boxHeight = 3 * GameCanvas.instance.lineHeight;
			int boxX = midX - boxWidth / 2;
			int boxY = midY - GameCanvas.instance.lineHeight;
			GameCanvas.instance.drawShape(0, boxX, boxY, boxWidth, boxHeight, 2);
			drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
			GameCanvas.instance.setColor(16777215);
			
			GameCanvas.graphics.drawString(message, boxX + 3 * GameCanvas.instance.cjkCharWidth, midY, 0);
			
		}
		/**
		 * Each notice appears while its timer is positive and takes one from it per call, so a
		 * timer of 8 shows the box for 8 frames.
		 */
		public static void drawNewTaskNotice() {
			if (pendingTaskTimer > 0) {
				int fontSize = GameCanvas.instance.cjkCharWidth;
				int fontHeight = fontSize;
				String message = "新任务";
				int midX = GameCanvas.screenWidth >> 1;
				int midY = GameCanvas.screenHeight >> 1;
				int boxWidth = 10 * fontSize;
				int boxHeight = 3 * GameCanvas.instance.lineHeight;
				int boxX = midX - boxWidth / 2;
				int boxY = midY - GameCanvas.instance.lineHeight;
				GameCanvas.instance.drawShape(0, boxX, boxY, boxWidth, boxHeight, 2);
				drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
				GameCanvas.instance.setColor(16777215);
				
				GameCanvas.graphics.drawString(message, midX, midY, 17);
				
				pendingTaskTimer--;
			}
		}
		public static void drawSavedNotice() {
			if (savedTimer > 0) {
				int fontSize = GameCanvas.instance.cjkCharWidth;
				int fontHeight = fontSize;
				String message = "已保存";
				int midX = GameCanvas.screenWidth >> 1;
				int midY = GameCanvas.screenHeight >> 1;
				int boxWidth = 10 * fontSize;
				int boxHeight = 3 * GameCanvas.instance.lineHeight;
				int boxX = midX - boxWidth / 2;
				int boxY = midY - GameCanvas.instance.lineHeight;
				GameCanvas.instance.drawShape(0, boxX, boxY, boxWidth, boxHeight, 2);
				drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
				GameCanvas.instance.setColor(16777215);
				
				GameCanvas.graphics.drawString(message, midX, midY, 17);
				
				savedTimer--;
			}
		}
		/**
		 * Same box size and timer rule as drawNewTaskNotice, but backed with a black fillRect
		 * instead of drawShape.
		 */
		public static void drawUnavailableNotice() {
			if (unavailableTimer > 0) {
				int fontSize = GameCanvas.instance.cjkCharWidth;
				int fontHeight = fontSize;
				String message = "不可用";
				int boxWidth = 58;
				int boxHeight = 24;
				int midX = GameCanvas.screenWidth >> 1;
				int midY = GameCanvas.screenHeight >> 1;
				int boxWidth2 = 10 * fontSize;
				int boxHeight2 = 3 * GameCanvas.instance.lineHeight;
				int boxX = midX - boxWidth2 / 2;
				int boxY = midY - GameCanvas.instance.lineHeight;
				GameCanvas.instance.setColor(0);
				
				GameCanvas.graphics.fillRect(boxX, boxY, boxWidth2, boxHeight2);
				drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth2, boxHeight2);
				GameCanvas.instance.setColor(16777215);
				
				GameCanvas.graphics.drawString(message, midX, midY, 17);
				
				unavailableTimer--;
			}
		}
		public static void drawNoArchiveNotice() {
			if (emptyArchiveTimer > 0) {
				int fontSize = GameCanvas.instance.cjkCharWidth;
				int fontHeight = fontSize;
				String message = "无存档";
				int midX = GameCanvas.screenWidth >> 1;
				int midY = GameCanvas.screenHeight >> 1;
				int boxWidth = 10 * fontSize;
				int boxHeight = 3 * GameCanvas.instance.lineHeight;
				int boxX = midX - boxWidth / 2;
				int boxY = midY - GameCanvas.instance.lineHeight;
				GameCanvas.instance.setColor(0);
				
				GameCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
				drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
				GameCanvas.instance.setColor(16777215);
				
				GameCanvas.graphics.drawString(message, midX, midY, 17);
				
				emptyArchiveTimer--;
			}
		}
		/**
		 * Two label lines anchored TOP|RIGHT (16 | 8) so they end one character right of centre.
		 * To the right come the quantity between arrows and, on the next line, the unit price with
		 * its currency suffix; the box is 5 lines tall.
		 */
		public static void drawSellCount(int quantity, int unitPrice) {
			int fontSize = GameCanvas.instance.cjkCharWidth;
			int fontHeight = fontSize;
			String titleText = "卖出数量：";
			String priceText = "单    价：";
			int midX = GameCanvas.screenWidth >> 1;
			int midY = GameCanvas.screenHeight >> 1;
			int boxWidth = 10 * fontSize;
			int boxHeight = 5 * GameCanvas.instance.lineHeight;
			int boxX = midX - boxWidth / 2;
			int boxY = midY - GameCanvas.instance.lineHeight;
			GameCanvas.instance.drawShape(0, boxX, boxY, boxWidth, boxHeight, 2);
			drawRoundFrame(13421721, 6710835, boxX, boxY, boxWidth, boxHeight);
			GameCanvas.instance.setColor(16777215);
			
			Graphics graphics = GameCanvas.graphics;
			graphics.drawString(titleText, midX + fontHeight, midY, 16 | 8);
			graphics = GameCanvas.graphics;
			int y2 = midY + GameCanvas.instance.lineHeight;
			graphics.drawString(priceText, midX + fontHeight, y2, 16 | 8);
			
			GameCanvas.graphics.drawString("<", midX + fontHeight - blinkPhase, midY, 0);
			GameCanvas.graphics.drawString("" + quantity, midX + fontHeight + fontSize, midY, 0);
			GameCanvas.graphics.drawString(">", midX + fontHeight + 2 * fontSize + blinkPhase, midY, 0);
			GameCanvas.graphics.drawString(unitPrice + "金币", midX + fontHeight - blinkPhase, midY + GameCanvas.instance.lineHeight, 0);
			
		}
		/**
		 * Three 12 by 4 ellipse outlines stacked a pixel apart, then an inner set that alternates
		 * on each call. With wobbleState 0 it draws two 8 by 2 ellipses at the same spot; with 1
		 * it draws four at y offsets -3 to 0.
		 */
		public static void drawHeartEffect(int drawX, int drawY) {
			int rx;
			int ry;
			for (int row = 0; row < 3; row++) {
				rx = 6;
				ry = 2;
				
				GameCanvas.instance.setColor(11202048);
				GameCanvas.graphics.drawArc(drawX - rx, drawY - ry + row, 2 * rx, 2 * ry, 0, 360);
				
			}
			wobbleState++;
			wobbleState %= 2;
			for (int i = 0; i < 2 + 2 * wobbleState; i++) {
				rx = 4;
				ry = 1;
				GameCanvas.instance.setColor(14495792);
				
				GameCanvas.graphics.drawArc(drawX - rx, drawY - ry + (i - 3) * wobbleState, 2 * rx, 2 * ry, 0, 360);
				
			}
		}
		/**
		 * While fadeTimer is positive, moves two screen-sized black panels towards and past each
		 * other, one from above and one from below, by 2 * screenHeight / 30 per frame. On a
		 * 320-pixel screen each moves 21 pixels, so they nearly meet after 15 frames; the offsets
		 * keep their values between calls.
		 */
		public static void updateFadeEffect() {
			if (fadeTimer > 0) {
				fadeTimer--;
				int panelWidth = GameCanvas.screenWidth;
				int panelHeight = GameCanvas.screenHeight;
				int slideDelta = 2 * GameCanvas.screenHeight / 30;
				fadeOffsetA += slideDelta;
				fadeOffsetB -= slideDelta;
				GameCanvas.instance.setColor(0);
				
				GameCanvas.graphics.fillRect(0, fadeOffsetA, panelWidth, panelHeight);
				
				GameCanvas.graphics.fillRect(0, fadeOffsetB, panelWidth, panelHeight);
				
				return;
			}
		}
		
		
		/**
		 * Four-digit counter using 5 by 7 cells of numberImage at source x 5 + 5*digit. Leading
		 * zeros are skipped but each digit keeps its column, so 57 is drawn at drawX + 10 and
		 * drawX + 15.
		 */
		public static void drawSmallImageNumber(Image numberImage, int value, int drawX, int drawY) {
			int originalValue = value;
			int boxWidth = 5;
			int boxHeight = 7;
			int[] digits = new int[] { originalValue / 1000, (originalValue %= 1000) / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(numberImage, drawX + digitIndex * boxWidth, drawY, boxWidth, boxHeight, boxWidth + digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}
		
		/**
		 * Seven-digit version of the same rule, covering values up to 9,999,999; gold 250 fills
		 * the last three of seven columns.
		 */
		public static void drawImageNumber7(Image numberImage, int value, int drawX, int drawY) {
			int originalValue = value;
			int boxWidth = 5;
			int boxHeight = 7;
			int[] digits = new int[] { originalValue / 1000000, (originalValue %= 1000000) / 100000, (originalValue %= 100000) / 10000, (originalValue %= 10000) / 1000, (originalValue %= 1000) / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			
			int digitIndex = 0;
			boolean nonZeroFound = false;
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(numberImage, drawX + digitIndex * boxWidth, drawY, boxWidth, boxHeight, boxWidth + digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Builds a width × height array of one ARGB value and draws it with processAlpha true, so
		 * the colour's top byte sets transparency. 0x80000000 gives half-transparent black, while
		 * plain 0x000000 is fully transparent; the array is allocated on every call.
		 */
		public static void fillRectTiles(int color, int x, int y, int width, int height) {
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = color;
			}
			GameCanvas.graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
		}

		/**
		 * While GameCanvas.instance.paused is set, draws a small centred box 4 characters wide and
		 * 2 lines tall with yellow text.
		 */
		public static void drawPauseNotice() {
			if (GameCanvas.instance.paused) {
				int fontSize = GameCanvas.instance.cjkCharWidth;
				int fontHeight = fontSize;
				String message = "暂停";
				int midX = GameCanvas.screenWidth >> 1;
				int midY = GameCanvas.screenHeight >> 1;
				int boxWidth = 4 * fontSize;
				int boxHeight = 2 * GameCanvas.instance.lineHeight;
				int boxX = midX - boxWidth / 2;
				int boxY = midY - (boxHeight - GameCanvas.instance.lineHeight) / 2;
				GameCanvas.instance.setColor(0);
				
				GameCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
				
				drawRoundFrame(0, 15649945, boxX, boxY, boxWidth, boxHeight);
				GameCanvas.instance.setColor(16776960);
				
				GameCanvas.graphics.drawString(message, midX, midY, 17);
				
			}
		}

		/**
		 * Damage number from a 12-cell strip, loaded on first use. Cell 10 is drawn at drawX, then
		 * the digits without leading zeros at a pitch of cell width + 2: with 8-pixel cells, 57
		 * puts 5 at drawX + 10 and 7 at drawX + 20.
		 */
		public static void drawHurtNumber(int value, int drawX, int drawY) {
			if (hurtNumImage == null) {
				hurtNumImage = GameUtil.createPngImage("hurtNum");
			}
			int originalValue = value;
			int boxWidth = hurtNumImage.getWidth() / 12;
			int boxHeight = hurtNumImage.getHeight();
			int[] digits = new int[] { originalValue / 1000, (originalValue %= 1000) / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			GameUtil.drawClipImage(hurtNumImage, drawX, drawY, boxWidth, boxHeight, boxWidth * 10, 0, 0);
			
			// the sign glyph takes position 0, digits follow from position 1
			int drawnCount = 0;
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					drawnCount++;
					GameUtil.drawClipImage(hurtNumImage, drawX + drawnCount * (boxWidth + 2), drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Fixed 8-pixel cells: cell 11 at drawX, then up to three digits at drawX + 8 + 8*index,
		 * each keeping its column.
		 */
		public static void drawHurtNumberSmall(int immed, int drawX, int drawY) {
			if (hurtNumImage == null) {
				hurtNumImage = GameUtil.createPngImage("hurtNum");
			}
			int originalValue = immed;
			int boxWidth = 8;
			int boxHeight = hurtNumImage.getHeight();
			int[] digits = new int[] { originalValue / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			GameUtil.drawClipImage(hurtNumImage, drawX, drawY, boxWidth, boxHeight, boxWidth * 11, 0, 0);
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(hurtNumImage, drawX + digitIndex * boxWidth + boxWidth, drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Like drawHurtNumberSmall, but the digits start at drawX itself. A hundreds digit would
		 * land on the cell-11 glyph, so only values below 100 keep that cell clear.
		 */
		public static void drawHurtNumberRight(int immed, int drawX, int drawY) {
			if (hurtNumImage == null) {
				hurtNumImage = GameUtil.createPngImage("hurtNum");
			}
			int originalValue = immed;
			int boxWidth = 8;
			int boxHeight = hurtNumImage.getHeight();
			int[] digits = new int[] { originalValue / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			GameUtil.drawClipImage(hurtNumImage, drawX, drawY, boxWidth, boxHeight, boxWidth * 11, 0, 0);
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(hurtNumImage, drawX + digitIndex * boxWidth, drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Digits only, with no leading cell, at drawX + 8*index; a level of 5 draws one cell at
		 * drawX + 16.
		 */
		public static void drawHurtNumberLeft(int immed, int drawX, int drawY) {
			if (hurtNumImage == null) {
				hurtNumImage = GameUtil.createPngImage("hurtNum");
			}
			int originalValue = immed;
			int boxWidth = 8;
			int boxHeight = hurtNumImage.getHeight();
			int[] digits = new int[] { originalValue / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(hurtNumImage, drawX + digitIndex * boxWidth, drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Plays two-frame hit effects for each active slot whose frame counter (width) is 0 or 1.
		 * It clips damageImage to the frame rectangle and adds a word sprite for the types (stored
		 * in height) 1 to 3. When the counter reaches 2 it draws the damage value, if non-zero,
		 * and deactivates the slot; types 2 and 3 keep an all-zero frame, so their image draw is
		 * clipped to nothing.
		 */
		public static void drawAttackEffects(SelectionState[] heroes) {
			if (damageImage == null) {
				damageImage = GameUtil.createPngImage("000");
			}
			for (int heroIndex = 0; heroIndex < GameCanvas2.instance.effectSlotCount; heroIndex++) {
				if (heroes[heroIndex] != null && heroes[heroIndex].active && heroes[heroIndex].width < 2) {
					int slotX = 0;
					int slotY = 0;
					int slotW = 0;
					int slotH = 0;
					int slotRow = 0;
					int slotCol = 0;
					if (heroes[heroIndex].height == 0) {
						slotX = attackFrames[heroes[heroIndex].width][0];
						slotY = attackFrames[heroes[heroIndex].width][1];
						slotW = attackFrames[heroes[heroIndex].width][2];
						slotH = attackFrames[heroes[heroIndex].width][3];
						slotRow = attackFrames[heroes[heroIndex].width][4];
						slotCol = attackFrames[heroes[heroIndex].width][5];
					} else if (heroes[heroIndex].height == 1) {
						slotX = attackFrames[heroes[heroIndex].width + 2][0];
						slotY = attackFrames[heroes[heroIndex].width + 2][1];
						slotW = attackFrames[heroes[heroIndex].width + 2][2];
						slotH = attackFrames[heroes[heroIndex].width + 2][3];
						slotRow = attackFrames[heroes[heroIndex].width + 2][4];
						slotCol = attackFrames[heroes[heroIndex].width + 2][5];
					}
					// The clip sits at the effect position plus the row's offsets, and the image
					// is placed so its source corner lands there. Type 0, frame 0 clips a 68 by 79
					// area at (x - 32, y - 41) and draws the image at (x - 318, y - 68).
					int drawX = heroes[heroIndex].x;
					int drawY = heroes[heroIndex].y;
					int drawX2 = drawX + slotRow;
					int drawY2 = drawY + slotCol;
					int drawX3 = drawX2 - slotX;
					int drawY3 = drawY2 - slotY;
					if (heroes[heroIndex].height == 0 || heroes[heroIndex].height == 1 || heroes[heroIndex].height == 2 || heroes[heroIndex].height == 3) {
						GameUtil.setClip(drawX2, drawY2, slotW, slotH);
						GameCanvas.instance.drawImage(damageImage, drawX3, drawY3, 0);
						// Restores the full-screen clip so later drawing is not cut to the effect
						// frame.
						GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
						
					}
					if (heroes[heroIndex].height == 1) {
						if (wordsImage == null) {
							wordsImage = GameUtil.createPngImage("words");
						}
						GameUtil.drawClipImage(wordsImage, drawX - 15, drawY - heroes[heroIndex].width, wordFrames[0][2], wordFrames[0][3], wordFrames[0][0], wordFrames[0][1], 0);
					} else if (heroes[heroIndex].height == 2) {
						if (wordsImage == null) {
							wordsImage = GameUtil.createPngImage("words");
						}
						// A type-2 effect clears GameCanvas2's combo count and timer, which ends
						// any combo banner.
						GameCanvas2.instance.comboCount = 0;
						GameCanvas2.instance.comboTimer = 0;
						GameUtil.drawClipImage(wordsImage, drawX - 20, drawY - 40 - heroes[heroIndex].width, wordFrames[3][2], wordFrames[3][3], wordFrames[3][0], wordFrames[3][1], 0);
					} else if (heroes[heroIndex].height == 3) {
						if (wordsImage == null) {
							wordsImage = GameUtil.createPngImage("words");
						}
						GameUtil.drawClipImage(wordsImage, drawX - 20, drawY, wordFrames[10][2], wordFrames[10][3], wordFrames[10][0], wordFrames[10][1], 0);
					}
					heroes[heroIndex].width++;
					// The damage number is drawn on the frame the counter reaches 2, 42 pixels
					// above the effect position after the increment.
					if (heroes[heroIndex].width == 2) {
						if (heroes[heroIndex].value != 0) {
							drawHurtNumber(heroes[heroIndex].value, drawX - 10, drawY - 40 - heroes[heroIndex].width);
						}
						heroes[heroIndex].active = false;
					}
				}
			}
		}

		/**
		 * Four digits from a 10-cell numberImage, with cell width equal to image width / 10 and a
		 * pitch one pixel wider. Leading zeros are blank, but each digit keeps its column.
		 */
		public static void drawImageDigits(Image numberImage, int value, int drawX, int drawY) {
			int originalValue = value;
			int boxWidth = numberImage.getWidth() / 10;
			int boxHeight = numberImage.getHeight();
			int[] digits = new int[] { originalValue / 1000, (originalValue %= 1000) / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					GameUtil.drawClipImage(numberImage, drawX + digitIndex * (boxWidth + 1), drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
				}
				digitIndex++;
			}
		}

		/**
		 * Combo banner shown while comboTimer is positive: wordFrames row 6, or row 7 on the call
		 * where comboCount has just changed. It sits near the right edge a third of the way down,
		 * with the count 51 pixels to its left. Each call decrements comboTimer and resets
		 * comboCount once it runs out.
		 */
		public static void drawWordsEffect() {
			int animationTimer = GameCanvas2.instance.comboTimer;
			int textW = 0;
			int t = 0;
			if (lastComboCount == GameCanvas2.instance.comboCount) {
				t = 0;
			} else {
				lastComboCount = GameCanvas2.instance.comboCount;
				t = 1;
			}
			if (animationTimer > 0) {
				if (wordsImage == null) {
					wordsImage = GameUtil.createPngImage("words");
				}
				blinkPhase++;
				blinkPhase %= 2;
				int drawX = 0;
				int drawY = 0;
				// With a count of 1, a timer equal to comboDuration pushes the banner 20 pixels
				// right, comboDuration - 1 or 1 pushes it 10, and any other value leaves it flush.
				// For other counts only a timer of 1 shifts it by 10.
				if (lastComboCount == 1) {
					if (animationTimer <= GameCanvas2.instance.comboDuration - 1 && animationTimer >= 1) {
						if (animationTimer <= GameCanvas2.instance.comboDuration - 2 && animationTimer >= 2) {
							drawX = GameCanvas.screenWidth - wordFrames[6 + t][2];
							drawY = GameCanvas.screenHeight / 3 + blinkPhase;
						} else {
							drawX = GameCanvas.screenWidth - wordFrames[6 + t][2] + 10;
							drawY = GameCanvas.screenHeight / 3 + blinkPhase;
						}
					} else {
						drawX = GameCanvas.screenWidth - wordFrames[6 + t][2] + 20;
						drawY = GameCanvas.screenHeight / 3 + blinkPhase;
					}
				} else if (animationTimer < 1) {
					drawX = GameCanvas.screenWidth - wordFrames[6 + t][2] + 20;
					drawY = GameCanvas.screenHeight / 3 + blinkPhase;
				} else if (animationTimer < 2) {
					drawX = GameCanvas.screenWidth - wordFrames[6 + t][2] + 10;
					drawY = GameCanvas.screenHeight / 3 + blinkPhase;
				} else {
					drawX = GameCanvas.screenWidth - wordFrames[6 + t][2];
					drawY = GameCanvas.screenHeight / 3 + blinkPhase;
				}
				GameUtil.drawClipImage(wordsImage, drawX, drawY + blinkPhase, wordFrames[6 + t][2], wordFrames[6 + t][3], wordFrames[6 + t][0], wordFrames[6 + t][1], 0);
				
				drawWordsNumber(lastComboCount, drawX - 51, drawY + blinkPhase, t);
				// Counting down here is what ends the banner; nothing else in this class
				// decrements comboTimer.
				GameCanvas2.instance.comboTimer--;
				if (GameCanvas2.instance.comboTimer <= 0) {
					GameCanvas2.instance.comboCount = 0;
				}
			}
		}

		/**
		 * Up to three digits from one of two 10-cell strips: style 0 uses the first, any other
		 * value the second, and both are sized from the first. Leading zeros are blank and columns
		 * are kept at cell width + 1.
		 */
		public static void drawWordsNumber(int value, int drawX, int drawY, int numberStyle) {
			if (wordsAttNum0Image == null) {
				wordsAttNum0Image = GameUtil.createPngImage("wordsAttNum0");
			}
			if (wordsAttNum1Image == null) {
				wordsAttNum1Image = GameUtil.createPngImage("wordsAttNum1");
			}
			int originalValue = value;
			int boxWidth = wordsAttNum0Image.getWidth() / 10;
			int boxHeight = wordsAttNum0Image.getHeight();
			int[] digits = new int[] { originalValue / 100, (originalValue %= 100) / 10, originalValue % 10 };
			int digitCount = digits.length;
			int digitIndex = 0;
			boolean nonZeroFound = false;
			while (digitIndex < digitCount) {
				if (digits[digitIndex] != 0 || (digitIndex == digitCount - 1 && digits[digitIndex] == 0)) {
					nonZeroFound = true;
				}
				if (nonZeroFound) {
					if (numberStyle == 0) {
						GameUtil.drawClipImage(wordsAttNum0Image, drawX + digitIndex * (boxWidth + 1), drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
					} else {
						GameUtil.drawClipImage(wordsAttNum1Image, drawX + digitIndex * (boxWidth + 1), drawY, boxWidth, boxHeight, digits[digitIndex] * boxWidth, 0, 0);
					}
				}
				digitIndex++;
			}
		}

		   /**
		    * Instance array read by the two corner drawers: A draws entry 1 at the bottom-right
		    * and B entry 0 at the bottom-left, 2 pixels from the edges, after resetting the clip.
		    * It must be filled before either runs.
		    */
		   Image[] cornerImages = null;
		private void drawCornerImageA() {
			Graphics graphics = GameCanvas.graphics;
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			graphics = GameCanvas.graphics;
			Image image = cornerImages[1];
			int x = GameCanvas.screenWidth - 2 - cornerImages[1].getWidth();
			graphics.drawImage(image, x, GameCanvas.screenHeight - 2 - cornerImages[1].getHeight(), 0);
		}

		private void drawCornerImageB() {
			Graphics graphics = GameCanvas.graphics;
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			graphics = GameCanvas.graphics;
			graphics.drawImage(cornerImages[0], 2, GameCanvas.screenHeight - 2 - cornerImages[0].getHeight(), 0);
		}
}
