/*
 * Holds the layout of one sprite: configure records its id, kind, group and position, then picks a
 * fixed width, height, hitbox table and frame sequence by kind. Several kinds share one case and
 * so get identical tables. Nothing here draws or animates; the tables are plain data read
 * elsewhere.
 */
import javax.microedition.lcdui.Image;

/**
 * 精灵的规格类
 */
public class SpriteSpec {
    public String name;
    public boolean active;
    public int kind;
    /**
     * Set by configure's kind switch; most kinds use 16 for both.
     */
    public int width, height;
    public int originX, originY;
    /**
     * Receives configure's modular argument unchanged.
     */
    public int baseIndex;
    public int offsetX;
    public int group;
    /**
     * Every case in configure sets this to 0.
     */
    public int loopStart;
    public Image image;
    public String path;
    public int[][][] frames;
    public int[][] hitboxes;
    public int animation;
    /**
     * Receives configure's param3; it is not derived from the frames table.
     */
    public int frameCount;
    public int pivot;
    public int anchorX, anchorY;

    /**
     * Changes the flag on the spec passed in, not on this object; a null spec throws
     * NullPointerException.
     */
    public void setFlag(SpriteSpec spec, boolean flag) {
        spec.active = flag;
    }

    /**
     * Example: kind 3 ends 16 by 16 with three hitbox rows and the four-step frame sequence 0, 1,
     * 0, 2. The position is copied to both origin and anchor fields, so they start equal.
     */
    public void configure(String id, int kind, int groupId, int x, int y,
                              int modular, int param3) {
        this.name = id;
        this.kind = kind;
        this.group = groupId;
        this.originX = x;
        this.originY = y;
        this.anchorX = x;
        this.anchorY = y;
        this.baseIndex = modular;
        this.frameCount = param3;
        // Every call marks the spec active, whatever the kind.
        this.active = true;

        // 按种类设置尺寸与帧数据
        switch (kind) {
        case 0:
            width = 16;
            loopStart = 0;
            height = 16;
            break;
        case 1:
            width = 32;
            loopStart = 0;
            height = 16;
            // pivot is set only in kinds 1, 9, 11, 16, 23, 24 and 30; the other kinds leave it
            // unchanged.
            pivot = 0;
            // Every hitbox row in this switch holds exactly seven numbers.
            hitboxes = new int[][]{ {0, 0, 0, 32, 35, 0, 0}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 3:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 93, 0, 16, 29, -7, -29},
                                      {0, 61, 0, 15, 29, -7, -29},
                                      {0, 77, 0, 15, 29, -6, -29}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1},
                                     {0, -1},
                                     {2, -1}}};
            break;
        // Kind 15 shares kind 4's tables; likewise 12 shares 6, 17 shares 7, 18 shares 8, and 23,
        // 24 and 16 share 9.
        case 15:
        case 4:
            width = 18;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 110, 1, 18, 26, -9, -26},
                                      {0, 129, 0, 18, 27, -9, -27}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1}}};
            break;
        case 5:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 148, 1, 15, 26, -7, -25},
                                      {0, 164, 0, 15, 27, -7, -26}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1}}};
            break;
        case 12:
        case 6:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 180, 1, 16, 26, -8, -26}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 17:
        case 7:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 0, 30, 16, 24, -7, -24}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 18:
        case 8:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 17, 29, 15, 29, -7, -29}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        // These four kinds share a three-row table whose frame sequence 1, 0, 1, 2 starts on the
        // middle row.
        case 23:
        case 24:
        case 16:
        case 9:
            width = 19;
            loopStart = 0;
            height = 16;
            pivot = 0;
            hitboxes = new int[][]{ {0, 0, 0, 19, 27, -11, -27},
                                      {0, 20, 0, 19, 27, -11, -27},
                                      {0, 40, 0, 19, 27, -12, -27}};
            frames = new int[][][]{ {{1, -1},
                                     {0, -1},
                                     {1, -1},
                                     {2, -1}}};
            break;
        case 30:
            width = 20;
            loopStart = 0;
            height = 16;
            pivot = 0;
            hitboxes = new int[][]{ {0, 0, 0, 20, 31, -10, -31}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 10:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 33, 29, 16, 26, -8, -26}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        // Same numbers as the kind 9 group but in a separate case, so editing one leaves the other
        // unchanged.
        case 11:
            width = 19;
            loopStart = 0;
            height = 16;
            pivot = 0;
            hitboxes = new int[][]{ {0, 0, 0, 19, 27, -11, -27},
                                      {0, 20, 0, 19, 27, -11, -27},
                                      {0, 40, 0, 19, 27, -12, -27}};
            frames = new int[][][]{ {{1, -1},
                                     {0, -1},
                                     {1, -1},
                                     {2, -1}}};
            break;
        case 13:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 148, 30, 16, 26, -7, -26}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        // Repeats kind 3's data in its own case; change both if they must stay alike.
        case 14:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 93, 0, 16, 29, -7, -29},
                                      {0, 61, 0, 15, 29, -7, -29},
                                      {0, 77, 0, 15, 29, -6, -29}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1},
                                     {0, -1},
                                     {2, -1}}};
            break;
        case 19:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 50, 31, 16, 26, -7, -25}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 20:
            width = 20;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 127, 28, 20, 30, -10, -30}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        case 21:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 67, 29, 14, 21, -5, -19},
                                      {0, 82, 30, 14, 20, -5, -18}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1}}};
            break;
        case 22:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 97, 29, 14, 21, -6, -19},
                                      {0, 112, 30, 14, 20, -6, -18}};
            frames = new int[][][]{ {{0, -1},
                                     {1, -1}}};
            break;
        case 25:
            width = 20;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 165, 29, 19, 28, -10, -28}};
            frames = new int[][][]{ {{0, -1},
                                     {0, -1}}};
            break;
        // Kinds 29, 26, 27 and 28 each have one hitbox row and a frame sequence of a single entry.
        case 29:
            width = 30;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 0, 0, 30, 48, -15, -48}};
            frames = new int[][][]{ {{0, -1},}};
            break;
        case 26:
            width = 44;
            loopStart = 0;
            height = 32;
            hitboxes = new int[][]{ {0, 0, 0, 28, 44, -14, -44}};
            frames = new int[][][]{ {{0, -1},}};
            break;
        // For kind 27 the row's fourth and fifth numbers, 54 and 47, equal width and height.
        case 27:
            width = 54;
            loopStart = 0;
            height = 47;
            hitboxes = new int[][]{ {0, 0, 0, 54, 47, -27, -47}};
            frames = new int[][][]{ {{0, -1},}};
            break;
        case 28:
            width = 16;
            loopStart = 0;
            height = 16;
            hitboxes = new int[][]{ {0, 61, 0, 15, 29, -7, -29}};
            frames = new int[][][]{ {{0, -1},}};
            break;
        }
    }
}
