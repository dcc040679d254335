/**
 * 精灵状态类
 */
public class SpriteState {
    public int attackWidth;
    public int kind;
    public int type;
    public int posX;
    public int posY;
    public int homeX;
    public int springY;
    public int state;
    public int animation;
    public int timer;
    public int duration;
    public int frameCount;
    public int currentFrame;
    public int counter;
    public int lastFrame;
    public int repeatCount;
    public int healthPoints;
    public int level;
    public int facing;
    public int speed;
    public int power;
    public int defense;
    public int hitPoints;
    public int mana;
    public int maxHP;
    public int exp;
    public String name;
    public int loot;
    public int goldDrop;
    public int width;
    public int height;
    public int symbolId;
    public int coverage;
    /**
     * References an ItemStats whose own fields hold that item's numbers.
     */
    public ItemStats item;
    public int encounterRate;
    public int encounterCount;
    public boolean done;
    public int entryType;
    public int attackRange;
    public int hitCount;
    public int battlePos;
    /**
     * Starts at -1, the only field here with an explicit initial value; every other int starts at
     * 0, done at false and references at null.
     */
    public int battleSide = -1;
    public int bonusId;
    public int skillFlag;
    /**
     * Same array shapes as the hitboxes and frames tables in SpriteSpec and ItemStats: rows of
     * ints, and sequences of int rows.
     */
    public int[][] hitboxes;
    public int[][][] frameOffsets;
    public int attackDir;
    public int attackHeight;
    public int attackX;
    public int attackY;
}
