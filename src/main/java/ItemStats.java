/*
 * Holds one item's numbers and builds them from small integer codes. configure picks price,
 * durability and stat bonuses by category and type, shifts some by a quality-based offset and may
 * overwrite one stat with the item's level; configureGold fills only category, goldAmount and
 * state. Static loadIcons and reloadIcons manage a shared array of item images by index. configure
 * assigns only the fields its chosen branches touch, so every other field keeps whatever it held,
 * zero or null on a fresh object.
 */
import javax.microedition.lcdui.Image;

/**
 * 装备统计类 包含所有装备共有的属性
 */
public class ItemStats {
    /**
     * Set only by configureGold, from its second argument.
     */
    public int goldAmount;

    public int kind;
    
    public int rank;
    
    public int frameIndex;
    
    public int category;  
    
    public int type;  
    
    /**
     * Set by configure to levelIndex + 1, so it is 1-based; bonusType 3 to 7 copies this value
     * into one stat.
     */
    public int level;   
    
    /**
     * For category 3 this is the table value doubled by priceFactor; several entries in categories
     * 1 to 4 are 0.
     */
    public int price;  
    
    public Image image;
    
    public String label;
    
    public int lives;
    
    public int hitBonus;  
    
    public int flags;  
    
    public int maxHpBonus;
    
    public int state;
    
    /**
     * 1 for categories 0 to 2, 5 for category 3 and 10 for category 4.
     */
    public int baseUses;
    
    /**
     * Set to 1 only for categories 0 to 2; categories 3 and 4 leave it unchanged.
     */
    public int baseCount;
    
    /**
     * For category 0 it is the table value plus the quality offset; category 1 types 2 and 6 and
     * category 2 types 2, 3 and 11 also set it.
     */
    public int durability;
    
    public int defenseBonus;
    
    public int hpRestore;
    
    public int mpRestore;
    
    public int critBonus;
    
    public int speed;
    
    public int range;
    
    public int wisdomStat;
    
    public int maxMpBonus;
    
    public int quality;
    
    /**
     * Values 3 to 7 choose which stat configure overwrites with level; any other value changes
     * nothing.
     */
    public int bonusType;
    
    /**
     * Starts at 20 on every new object; nothing in this class changes it.
     */
    public int maxStack = 20;
    
    /**
     * extraFlag holds configure's raw levelIndex, one less than level.
     */
    public int count, lifetime, powerStat, vigorStat, extraFlag, x, y, timer;
    
    public int[][][] frames;
    
    public int[][] hitboxes;
    
    /**
     * icons is sized from this value when the class initializes, and both icon loops run up to it,
     * so it must still equal icons.length.
     */
    public static int ITEM_COUNT = 25;
    
    /**
     * Static, so every ItemStats shares the same images, indexed from 0 to ITEM_COUNT - 1.
     */
    public static Image[] icons = new Image[ITEM_COUNT];
    
    /**
     * Sets category, goldAmount and state from the three arguments, unless
     * GameCanvas2.isTampered0() returns true, in which case nothing changes.
     */
    public void configureGold(int f0, int f1, int f2){
    	Object o=null;
    	if (GameCanvas2.isTampered0()) {
    		return;
    	}
    	category = f0;
    	goldAmount = f1;
    	state = f2;
    }

    /**
     * Fills the item in three stages: shared fields, a price and stat table chosen by category
     * then type, and a level-based override for categories below 3. Example: category 0, type 3,
     * quality 4, levelIndex 2, bonusType 7 gives price 2500, durability 44 + 3 = 47, level 3 and
     * hitBonus 3.
     */
    public void configure(int quality, int bonusType, int frameIndex,
					    		   int category, int type, int levelIndex,
					    		   int state) {
		// 基础属性 
    	this.quality = quality;
    	this.bonusType = bonusType;
        this.frameIndex = frameIndex;
        this.category = category;
        this.type = type;
        // level is 1-based while extraFlag keeps the 0-based index.
        this.level = (levelIndex+1);
        this.extraFlag = levelIndex;
        this.state = state;
        // typeBonus comes from quality; extraBonus stays 0 throughout, so the override at the end
        // equals level exactly; priceFactor only doubles category 3 prices.
        int typeBonus = 0;
        int extraBonus = 0;
        int priceFactor = 2;
        
        
        // Quality offsets: 0 gives 0, 1 gives -2, 2 gives -1, 3 gives 1, 4 gives 3, 5 gives 5, 6
        // gives 10, and any other value keeps 0.
        switch(this.quality){
        	case 0:typeBonus = 0;break;	
        	case 1:typeBonus = -2;break;
        	case 2:typeBonus = -1;break;
        	case 3:typeBonus = 1;break;
        	case 4:typeBonus = 3;break;
        	case 5:typeBonus = 5;break;
        	case 6:typeBonus = 10;break;
        }
		// Pricing
		switch (this.category) {
                // Every listed type sets price and durability; an unlisted type leaves both as
                // they were but still receives the offset below.
                case 0:
                    this.baseUses = 1;
                    this.baseCount = 1;
                    switch (this.type)
                {
                    case 0:
                        this.price = 50;
                        this.durability = 5;
                    	break;
                    case 1:
                        this.price = 200;
                        this.durability = 18;
                    	break;
                    case 2:
                        this.price = 1000;
                        this.durability = 31;
                    	break;
                    case 3:
                        this.price = 2500;
                        this.durability = 44;
                    	break;
                    case 4:
                        this.price = 4100;
                        this.durability = 57;
                    	break;
                    case 5:
                        this.price = 5300;
                        this.durability = 55;
                    	break;
                    case 6:
                        this.price = 11000;
                        this.durability = 64;
                    	break;
                    case 7:
                        this.price = 31000;
                        this.durability = 84;
                    	break;
                    case 8:
                        this.price = 50000;
                        this.durability = 97;
                    	break;
                    case 9:
                        this.price = 20800;
                        this.defenseBonus = 20;
                        this.durability = 54;
                    	break;
                    case 10:
                        this.price = 29000;
                        this.durability = 73;
                    	break;
                    case 11:
                        this.price = 50;
                        this.durability = 5;
                    	break;
                    case 12:
                        this.price = 200;
                        this.durability = 18;
                    	break;
                    case 13:
                        this.price = 1000;
                        this.durability = 31;
                    	break;
                    case 14:
                        this.price = 2500;
                        this.durability = 45;
                    	break;
                    case 15:
                        this.price = 5000;
                        this.durability = 58;
                    	break;
                    case 16:
                        this.price = 9000;
                        this.durability = 72;
                    	break;
                    case 17:
                        this.price = 17000;
                        this.durability = 85;
                    	break;                        
                    case 18:
                        this.price = 50000;
                        this.durability = 84;
                    	break;
                    case 19:
                        this.price = 32000;
                        this.durability = 90;
                    	break;
                    case 20:
                        this.price = 23000;
                        this.durability = 60;
                    	break;
                    case 21:
                        this.price = 27000;
                        this.durability = 75;
                    	break;                        
                }
                
                // Adds the quality offset after the table so it lands on whatever durability the
                // type set; type 9 also shifts defenseBonus, so type 9 at quality 6 ends with
                // durability 64 and defenseBonus 30.
                switch (this.type)
                {
                    case 9:
                        this.durability += typeBonus;
                        this.defenseBonus += typeBonus;
                    	break;
                    default:
                        this.durability += typeBonus;
                    	break;
                }
            	break;
            // The table sets defenseBonus for types 0 to 11, plus maxMpBonus for type 1 and
            // durability for types 2 and 6.
            case 1:
                this.baseUses = 1;
                this.baseCount = 1;
                switch (this.type)
                {
                    case 0:
                        this.price = 50;
                        this.defenseBonus = 1;
                    	break;
                    case 1:
                        this.price = 800;
                        this.defenseBonus = 8;
                        this.maxMpBonus = 30;
                    	break;
                    case 2:
                        this.price = 1700;
                        this.defenseBonus = 16;
                        this.durability = 5;
                    	break;
                    case 3:
                        this.price = 2000;
                        this.defenseBonus = 25;
                    	break;
                    case 4:
                        this.price = 2400;
                        this.defenseBonus = 33;
                    	break;
                    case 5:
                        this.price = 5000;
                        this.defenseBonus = 42;
                    	break;
                    case 6:
                        this.price = 19000;
                        this.defenseBonus = 50;
                        this.durability = 10;
                    	break;
                    case 7:
                        this.price = 90000;
                        this.defenseBonus = 57;
                    	break;
                    case 8:
                        this.price = 31000;
                        this.defenseBonus = 45;
                    	break;
                    case 9:
                        this.price = 23000;
                        this.defenseBonus = 27;
                    	break;
                    case 10:
                        this.price = 32000;
                        this.defenseBonus = 48;
                    	break;                        
                    case 11:
                        this.price = 0;
                        this.defenseBonus = 100;
                    	break;                        
                }
                
                // Every type gets the offset on defenseBonus, and types 2 and 6 also on
                // durability; type 6 at quality 1 ends with defenseBonus 48 and durability 8.
                switch (this.type)
                {
                    case 2:
                    case 6:
                        this.durability += typeBonus;
                        this.defenseBonus += typeBonus;
                    	break;
                    default:
                        this.defenseBonus += typeBonus;
                    	break;
                }
            	break;
            // No quality offset is applied in this category; stats come only from the table and,
            // later, the bonusType override.
            case 2:
                this.baseUses = 1;
                this.baseCount = 1;
                switch (this.type)
                {
                    case 0:
                        this.price = 3100;
                        this.defenseBonus = 2;
                    	break;
                    case 1:
                        this.price = 5000;
                        this.defenseBonus = 5;
                        this.critBonus = 1;
                    	break;
                    case 2:
                        this.price = 100;
                        this.defenseBonus = -10;
                        this.durability = 15;
                    	break;
                    case 3:
                        this.price = 7500;
                        this.hitBonus = 1;
                        this.durability = 5;
                    	break;
                    case 4:
                        this.price = 9500;
                        this.hitBonus = 1;
                        this.critBonus = 2;
                    	break;
                    case 5:
                        this.price = 11000;
                        this.maxHpBonus = 200;
                        this.maxMpBonus = 200;
                    	break;
                    case 6:
                        this.price = 19000;
                        this.hitBonus = 5;
                        this.defenseBonus = 2;
                    	break;
                    case 7:
                        this.price = 41000;
                        this.critBonus = 5;
                    	break;
                    case 8:
                        this.price = 300000;
                        this.critBonus = 10;
                    	break;
                    case 9:
                        this.price = 300000;
                        this.wisdomStat = 10;
                    	break;
                    case 10:
                        this.price = 0;
                        this.critBonus = 15;
                    	break;
                    case 11:
                        this.price = 0;
                        this.durability = 50;
                    	break;                        
                }
            	break;
            // baseCount is not assigned here. Prices are the listed base times priceFactor, so
            // type 8 costs 1500 * 2 = 3000 and restores 1250 hp, while type 13 costs 0.
            case 3:
                this.baseUses = 5;
                switch (this.type)
                {
                    case 0:
                        this.price = 100 * priceFactor;
                        this.hpRestore = 150;
                    	break;
                    case 1:
                        this.price = 500 * priceFactor;
                        this.hpRestore = 450;
                    	break;
                    case 2:
                        this.price = 1000 * priceFactor;
                        this.hpRestore = 800;
                    	break;
                    case 3:
                        this.price = 100 * priceFactor;
                        this.mpRestore = 100;
                    	break;
                    case 4:
                        this.price = 500 * priceFactor;
                        this.mpRestore = 250;
                    	break;
                    case 5:
                        this.price = 1000 * priceFactor;
                        this.mpRestore = 500;
                    	break;
                    case 6:
                        this.price = 100 * priceFactor;
                        this.hpRestore = 150;
                    	break;
                    case 7:
                        this.price = 480 * priceFactor;
                        this.hpRestore = 450;
                    	break;
                    case 8:
                        this.price = 1500 * priceFactor;
                        this.hpRestore = 1250;
                    	break;
                    case 9:
                        this.price = 100 * priceFactor;
                        this.mpRestore = 100;
                    	break;
                    case 10:
                        this.price = 600 * priceFactor;
                        this.mpRestore = 300;
                    	break;
                    case 11:
                        this.price = 1800 * priceFactor;
                        this.mpRestore = 900;
                    	break;
                    case 12:
                        this.price = 1800 * priceFactor;
                        this.mpRestore = 900;
                        this.hpRestore = 1250;
                    	break;
                    case 13:
                        this.price = 0;
                        this.mpRestore = 300;
                    	break;
                }
            	break;
            // Types 0 to 4 all get price 0, and no stat is assigned.
            case 4:
                this.baseUses = 10;
                switch (this.type)
                {
                    case 0:
                        this.price = 0;
                    	break;
                    case 1:
                        this.price = 0;
                    	break;
                    case 2:
                        this.price = 0;
                    	break;
                    case 3:
                        this.price = 0;
                    	break;
                    case 4:
                        this.price = 0;
                    	break;
                }
            	break;
        }

        // Where it's applicable, adjust each stat for this item
        if (this.category >= 3) return;

        // Categories 3 and up have already returned, so only categories below 3 get here; quality
        // 0 or bonusType 0 also skip the override.
        if (this.quality == 0) return;
        if (this.bonusType == 0) return;
        // The override assigns rather than adds, so it replaces any table value: category 2 type 4
        // (critBonus 2) with bonusType 6 and levelIndex 4 ends with critBonus 5.
        switch (this.bonusType)
        {
        	case 3:
        		this.wisdomStat = (extraBonus + this.level);
        		break;
        	case 4:
        		this.maxHpBonus = (extraBonus + this.level);
        		break;
        	case 5:
        		this.maxMpBonus = (extraBonus + this.level);
        		break;
        	case 6:
        		this.critBonus = (extraBonus + this.level);
        		break;
        	case 7:
        		this.hitBonus = (extraBonus + this.level);
        		break;
        }            
    }
    
    /**
     * Loads each empty slot from a name built as item_ plus a three-digit index, so i 7 gives
     * item_007 and i 12 gives item_012; filled slots are kept, so repeat calls touch only slots
     * still null.
     */
    public static void loadIcons() {
    	for (int i = 0; i < ITEM_COUNT; i++) {
    		if (i < 10) {
    			if (icons[i] == null) {
    				icons[i] = GameUtil.createPngImage(("item_00" + i));
    			}
    		} else {
    			if (icons[i] == null) {
    				icons[i] = GameUtil.createPngImage(("item_0" + i));
    			}
    		}
    	}
    }
    
    /**
     * Uses the same names as loadIcons but the opposite test: only slots already holding an image
     * are loaded again and empty ones stay null, so nothing changes unless loadIcons filled some
     * slots first.
     */
    public static void reloadIcons() {
    	for (int i = 0; i < ITEM_COUNT; i++) {
    		if (i < 10) {
    			if (icons[i] != null) {
    				icons[i] = GameUtil.createPngImage(("item_00" + i));
    			}
    		} else {
    			if (icons[i] != null) {
    				icons[i] = GameUtil.createPngImage(("item_0" + i));
    			}
    		}
    	}
    }
}
