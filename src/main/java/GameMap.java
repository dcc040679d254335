/*
 * Builds one stage of a scrolling tile map and answers drawing and collision queries about it. The
 * constructor runs loadStage, then setupLevel, then spawnStageObjects. loadStage sets up the door
 * triggers, the NPCs and the GameCanvas flags. setupLevel loads the tile sheet, reads the .dat
 * grid through loadMapData, places the camera and picks a scenery table. spawnStageObjects hands
 * enemy entries to GameCanvas2.enemyManager. Each frame, drawWorld paints the background, the
 * scenery and tile layers 0 and 1, and each layer pass also draws the portals. Movement asks
 * clampHorizontalStep and clampVerticalStep, which read layer 3 through tileAt and shorten a
 * scroll step that would enter a blocking tile.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GameMap {
    /**
     * Each row holds six values for one frame of the "boom" effect used by drawBoom: source x,
     * source y, width, height, then the x and y offset of the frame's top-left corner from the
     * effect point. There are seven rows, so drawBoom accepts frame numbers 0 to 6 only.
     */
    public static int[][] spriteFrameTable = {{0, 21, 22, 35, -10, -35}, {23, 7, 46, 51, -23, -51}, {70, 1, 53, 57, -27, -57},
            {124, 1, 56, 57, -28, -57}, {180, 3, 51, 55, -25, -54}, {232, 2, 51, 56, -24, -56},
            {284, 18, 31, 30, -2, -55}};
    /**
     * The grid size in tiles, read from the .dat header by loadMapData. tileAt and
     * computeVisibleTiles use these values to keep every index inside tileData.
     */
    private int mapCols;
    private int mapRows;
    public int level;
    private final int tileWidth = 16;
    private final int tileHeight = 16;
    private final int kindNone = 0;
    /**
     * The collision code compares layer-3 values against the literals 1 and 2 directly. tileAt
     * also reports 1 for any point off the map, so the map edge behaves like a solid tile.
     */
    private final int kindSolid = 1;
    private final int kindPlatform = 2;
    private final int kindFloor = 3;
    /**
     * setupLevel sets the view rectangle for every stage. viewHeight is the screen height plus
     * originY, and originY is always 0 there, so the view matches the screen.
     */
    public int originX;
    public int originY;
    public int viewWidth;
    public int viewHeight;
    /**
     * The camera's top-left corner in map pixels. Tiles, portals, NPCs and door boxes subtract
     * these values to get screen coordinates, and the hero's map position is this value plus
     * GameCanvas.instance.getX() or getY().
     */
    public int scrollX;
    public int scrollY;
    /**
     * Computed in loadMapData from the screen size rather than the view size, and read only by
     * isOutOfBounds. For example, a 30-column map is 480 px wide, so on a 240 px screen this is
     * 240.
     */
    private int maxScrollX;
    private int maxScrollY;
    /**
     * The map size in pixels, which is the column or row count times 16. setupLevel uses
     * mapPixelHeight to start most stages scrolled to the bottom, so loadMapData must run before
     * scrollY is assigned.
     */
    public int mapPixelWidth;
    public int mapPixelHeight;
    /**
     * Starts equal to level. spawnStageObjects, drawWorld, drawBackground, drawOverlay and
     * updateNpc all switch on this value.
     */
    public int stage;
    public int screenWidth = GameCanvas.screenWidth;
    public int screenHeight = GameCanvas.screenHeight;
    /**
     * Has a single slot. The drawBackground loops divide by this image's width, so the stages that
     * take those branches need slot 0 loaded by setupLevel.
     */
    public Image[] backdropImages = new Image[1];
    public Image[] tileImages = new Image[1];
    /**
     * Indexed as [layer][row][col] with four layers. drawTileLayer draws layers 0 and 1, and layer
     * 3 holds the collision values read by tileAt.
     */
    private int[][][] tileData;
    private Image mapImage;
    /**
     * Loaded on first use by drawPortals. The two images alternate to animate every door.
     */
    Image portalImage1;
    Image portalImage2;
    /**
     * Cycles 0 to 5 in drawPortals. Values 0 to 2 show portalImage1 and values 3 to 5 show
     * portalImage2.
     */
    int portalFrame = 0;
    /**
     * The number of live entries at the front of sprites. Every loop over sprites stops here, so
     * entries beyond it are ignored even while they remain in the array.
     */
    int spriteCount = 0;
    int maxSprites = 20;
    int npcCount = 0;
    /**
     * A fixed pool sized by maxSprites. Only clearNpcs touches it, and it clears the first
     * npcCount slots.
     */
    SpriteSpec[] npcPool = new SpriteSpec[maxSprites];
    public Image[][] frameSets = new Image[20][];
    /**
     * The door trigger boxes for the current stage. Each loadStage case replaces this array with
     * one exactly spriteCount long.
     */
    public StatBlock[] sprites;
    /**
     * The current stage's NPCs, in draw order. The draw loops stop at the first null entry or the
     * first entry with kind 0, so every later entry is skipped.
     */
    public SpriteSpec[] npcs;
    public Image[] effectImages;
    /**
     * Chooses between the normal and the flipped draw in updateNpc. updateNpc recomputes it on
     * every call, and it is true only on stage 9.
     */
    boolean mirrored = false;
    Image boomImage;
    /**
     * The point where drawBoom places the effect. It keeps its last value between calls, so
     * drawBoom reuses the previous point when animStage is neither 1 nor 2.
     */
    int effectX = 0;
    int effectY = 0;
    /**
     * Most loadStage cases reset this to -1. Case 31 leaves it unchanged.
     */
    int stageState = -1;
    public int[][] objectLayout;
    /**
     * Rows of {image index into bgImages, x, y}, drawn in order by drawScenery.
     */
    public int[][] layerData;
    /**
     * Rows of {image index into bgImages, x, y}, drawn by drawOverlay on stages 32 and 33 only.
     * setupLevel assigns it only for those two stages.
     */
    public int[][] decorLayout;
    public Image[] npcImages;
    public Image npcImage;
    /**
     * Each row has six columns: enemy type, level, x, y, direction and a sixth value. The spawning
     * code reads the first five columns and never reads the sixth.
     */
    int[][] spawnList;
    public Image[] bgImages;
    public Image[] sunImages;
    public Image[] cloudImages;
    /**
     * The visible tile range from the last computeVisibleTiles call. The start values are
     * inclusive and the end values exclusive. drawNpcName also adds startCol and startRow to its
     * pixel positions.
     */
    private int startCol;
    private int startRow;
    private int endCol;
    private int endRow;
    /**
     * Its parity picks which of the two sun frames drawSun shows, and drawSun advances it on every
     * call.
     */
    int animTick = 0;
    /**
     * Each cloud layer draws at x = screenWidth - speed * phase, or that product divided by 3 or 2
     * for layers 3 and 4. The negative starting phases put every cloud past the right edge at
     * first. For example, layer 1 (speed 1, phase -10) starts at screenWidth + 10, and layer 6
     * (speed 3, phase -60) starts at screenWidth + 180.
     */
    int cloudPhase1 = -10;
    int cloudPhase2 = -20;
    int cloudPhase3 = -30;
    int cloudPhase4 = -40;
    int cloudPhase5 = -50;
    int cloudPhase6 = -60;
    int[] indexBuffer;
    int[][] rangeTable = {{0, 0, 4, 10}, {0, 193, 5, 10}, {0, 57, 47, 8}, {0, 122, 78, 7}, {0, 29, 90, 6}, {1, 93, 30, 9},
            {1, 65, 36, 8}, {1, 38, 66, 6}, {1, 12, 77, 5}, {1, 172, 54, 6}, {2, 111, 27, 8}, {2, 192, 60, 6},
            {2, 8, 109, 5}};

    /**
     * The order matters. loadStage can change flags that spawnStageObjects reads. On stage 18 with
     * battleFlag 2, loadStage sets battleFlag to 1, so spawnStageObjects' case 18, which spawns
     * only when battleFlag is 0, adds no boss.
     */
    public GameMap(int level) {
        this.level = level;
        this.stage = level;
        this.loadStage(level);
        this.setupLevel(level);
        this.spawnStageObjects();
    }

    public int getScrollX() {
        return this.scrollX;
    }

    public int getScrollY() {
        return this.scrollY;
    }

    /**
     * Nulls every image and table first, so a stage that loads no sun or cloud frames leaves those
     * arrays null. drawBackground calls drawSun and drawClouds only for stages whose cases here
     * load the images those calls need. An unknown stageId leaves everything null and the view
     * fields unchanged.
     */
    public void setupLevel(int stageId) {
        this.layerData = null;
        this.mapImage = null;
        this.backdropImages[0] = null;
        this.bgImages = null;
        this.sunImages = null;
        this.cloudImages = null;
        switch (stageId) {
            case 0:
                this.mapImage = GameUtil.createPngImage("map1");
                // Stages 0 and 1 both read 1.dat and keep scrollY at 0. Most other cases start the
                // camera at the bottom of the map.
                this.loadMapData(1);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = 0;
                this.layerData = LevelOneData.entries;
                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 1:
                this.mapImage = GameUtil.createPngImage("map1");
                this.loadMapData(1);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = 0;
                this.layerData = LevelTwoData.entries;
                // The array is sized for seven scenery images. The call asks for frames 0 to 6 of
                // "bgf1" starting at slot 0, and drawScenery skips any slot left null.
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 6);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 2:
                this.mapImage = GameUtil.createPngImage("map1");
                this.loadMapData(2);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                // Starts the camera at the bottom row of the map. This only works because
                // loadMapData, two lines above, has just set mapPixelHeight for this map. For
                // example, 30 rows give 480 px, so on a 320 px view scrollY becomes 160.
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelThreeData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 6);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 3:
                this.mapImage = GameUtil.createPngImage("map1");
                this.loadMapData(3);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = StageThreeData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 2);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 4:
                this.mapImage = GameUtil.createPngImage("map2");
                this.loadMapData(4);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelFiveData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf2", 0, 5);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 5:
                this.mapImage = GameUtil.createPngImage("map2");
                this.loadMapData(5);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelEightData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf2", 0, 5);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 6:
            // Stage 37 shares stage 6's map, tiles and scenery table. Neither case assigns
            // bgImages, so it stays null after the reset above.
            case 37:
                this.mapImage = GameUtil.createPngImage("map2");
                this.loadMapData(6);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = EmptyLevelData.entries;
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 7:
                this.mapImage = GameUtil.createPngImage("map3");
                this.loadMapData(7);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = StageSevenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf3", 0, 3);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 8:
                this.mapImage = GameUtil.createPngImage("map3");
                this.loadMapData(8);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelTwelveData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf3", 0, 1);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 9:
                this.mapImage = GameUtil.createPngImage("map3");
                this.loadMapData(9);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelNineData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf3", 0, 1);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 10:
                this.mapImage = GameUtil.createPngImage("map4");
                this.loadMapData(10);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelTwentyData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 6);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 11:
                this.mapImage = GameUtil.createPngImage("map4");
                this.loadMapData(11);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelNineteenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 6);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 12:
                this.mapImage = GameUtil.createPngImage("map4");
                this.loadMapData(12);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = SixteenLevelPlaceholder.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 6);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 13:
                this.mapImage = GameUtil.createPngImage("map5");
                this.loadMapData(13);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelFifteenData.entries;
                this.bgImages = new Image[7];
                // Stages 13 to 15 load no sun or cloud frames. drawBackground's branch for these
                // stages draws only backdrop rows, which matches.
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf5", 0, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map5_bg.png");
                } catch (IOException e) {
                }
                break;
            case 14:
                this.mapImage = GameUtil.createPngImage("map5");
                this.loadMapData(14);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelThirteenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf5", 0, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map5_bg.png");
                } catch (IOException e) {
                }
                break;
            case 15:
                this.mapImage = GameUtil.createPngImage("map5");
                this.loadMapData(15);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelElevenData.entries;
                this.bgImages = new Image[7];
                // Fills only slot 2, asking for the single frame 2. The other six slots stay null
                // and drawScenery skips them.
                GameUtil.loadMpngFrames(this.bgImages, 2, "bgf5", 2, 2);

                try {
                    this.backdropImages[0] = Image.createImage("/map5_bg.png");
                } catch (IOException e) {
                }
                break;
            case 16:
                this.mapImage = GameUtil.createPngImage("map6");
                this.loadMapData(16);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelSixteenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf6", 0, 2);
                this.cloudImages = new Image[2];
                // From stage 16 on, the cloud request asks for frames 2 to 3 instead of 0 to 1,
                // still starting at slot 0, so drawClouds reads slots 0 and 1 from that other
                // range.
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 17:
                this.mapImage = GameUtil.createPngImage("map6");
                this.loadMapData(17);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelSeventeenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf6", 0, 2);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 18:
                this.mapImage = GameUtil.createPngImage("map6");
                this.loadMapData(18);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelEighteenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf6", 0, 0);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 19:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(19);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelSevenData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf7", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 20:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(20);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = StageTable.stages;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf7", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 21:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(21);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = ShopRegionTable.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf7", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map6_bg.png");
                } catch (IOException e) {
                }
                break;
            case 22:
                this.mapImage = GameUtil.createPngImage("map8");
                this.loadMapData(22);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelTwentyTwoData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf8", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 23:
                this.mapImage = GameUtil.createPngImage("map8");
                this.loadMapData(23);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelTwentyThreeData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf8", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 24:
                this.mapImage = GameUtil.createPngImage("map8");
                this.loadMapData(24);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelTwentyFourData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf8", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 25:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(25);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = BattleRegionTable.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf9", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 26:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(26);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = LevelRegionTable.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf9", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 27:
                this.mapImage = GameUtil.createPngImage("map7");
                this.loadMapData(27);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = StageRegionTable.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf9", 0, 5);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 2, 3);

                try {
                    this.backdropImages[0] = Image.createImage("/map8_bg.png");
                } catch (IOException e) {
                }
                break;
            case 30:
                this.mapImage = GameUtil.createPngImage("map10");
                this.loadMapData(30);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = MenuRegionTableB.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "qlbg1", 0, 6);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 31:
                this.mapImage = GameUtil.createPngImage("map10");
                this.loadMapData(31);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = MenuRegionTable.entries;
                // Has one more slot than the seven-frame "qlbg1" range so that a "fang" frame can
                // go in slot 7.
                this.bgImages = new Image[8];
                GameUtil.loadMpngFrames(this.bgImages, 0, "qlbg1", 0, 6);
                GameUtil.loadMpngFrames(this.bgImages, 7, "fang", 0, 0);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 32:
                this.mapImage = GameUtil.createPngImage("map10");
                this.loadMapData(32);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = DialogRegionTable.entries;
                this.decorLayout = DialogRegionTable.emptyEntries;
                this.bgImages = new Image[11];
                GameUtil.loadMpngFrames(this.bgImages, 0, "qlbg1", 0, 6);
                GameUtil.loadMpngFrames(this.bgImages, 7, "fang", 0, 3);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 33:
                this.mapImage = GameUtil.createPngImage("map10");
                this.loadMapData(33);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = MapRegionTable.entries;
                this.decorLayout = MapRegionTable.emptyEntries;
                // The start slots follow one another without gaps. Frames 2 to 6 fill 5 slots from
                // 0, "nhz" 0 to 4 fills slots 5 to 9, "fang" 4 to 10 fills slots 10 to 16, and
                // then single frames go in slots 17 and 18.
                this.bgImages = new Image[20];
                GameUtil.loadMpngFrames(this.bgImages, 0, "qlbg1", 2, 6);
                GameUtil.loadMpngFrames(this.bgImages, 5, "nhz", 0, 4);
                GameUtil.loadMpngFrames(this.bgImages, 10, "fang", 4, 10);
                GameUtil.loadMpngFrames(this.bgImages, 17, "fang", 0, 0);
                GameUtil.loadMpngFrames(this.bgImages, 18, "fang", 2, 2);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            case 34:
                this.mapImage = GameUtil.createPngImage("map12");
                this.loadMapData(34);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = SingleRegionTable.entries;
                // Stage 34 loads one scenery image straight into bgImages[0] and leaves
                // backdropImages[0] null. Its drawBackground branch only fills the screen, so it
                // never needs a backdrop width.
                this.bgImages = new Image[7];

                try {
                    this.bgImages[0] = Image.createImage("/jiuloubg.png");
                } catch (IOException e) {
                }
                break;
            case 35:
                this.mapImage = GameUtil.createPngImage("map13");
                this.loadMapData(35);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = SceneRegionTable.entries;
                this.bgImages = new Image[20];
                GameUtil.loadMpngFrames(this.bgImages, 0, "overman", 0, 10);
                break;
            case 36:
                this.mapImage = GameUtil.createPngImage("map13");
                this.loadMapData(36);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = PanelRegionTable.entries;
                this.bgImages = new Image[20];
                // The two calls split the "overman" frames. Frame 11 goes in slot 0, and frames 1
                // to 10 go in slots 1 onward.
                GameUtil.loadMpngFrames(this.bgImages, 0, "overman", 11, 11);
                GameUtil.loadMpngFrames(this.bgImages, 1, "overman", 1, 10);
                break;
            case 38:
            case 39:
                this.mapImage = GameUtil.createPngImage("map1");
                // Stages 38 and 39 both read 38.dat.
                this.loadMapData(38);
                this.originX = 0;
                this.originY = 0;
                this.viewWidth = GameCanvas.screenWidth;
                this.viewHeight = GameCanvas.screenHeight + this.originY;
                this.scrollX = 0;
                this.scrollY = this.mapPixelHeight - this.viewHeight;
                this.layerData = StageThreeData.entries;
                this.bgImages = new Image[7];
                GameUtil.loadMpngFrames(this.bgImages, 0, "bgf1", 0, 2);
                this.sunImages = new Image[2];
                GameUtil.loadMpngFrames(this.sunImages, 0, "sun", 0, 1);
                this.cloudImages = new Image[2];
                GameUtil.loadMpngFrames(this.cloudImages, 0, "Cloud", 0, 1);

                try {
                    this.backdropImages[0] = Image.createImage("/map1_bg.png");
                } catch (IOException e) {
                }
                break;
            default:
                break;
        }

    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void onIdle() {
    }

    /**
     * Draws every door in sprites with the animated portal images. drawTileLayer calls this after
     * each layer, and drawWorld draws two layers, so the frame counter moves two steps and the
     * portals are drawn twice per world draw.
     */
    public void drawPortals() {
        if (this.portalImage1 == null) {
            this.portalImage1 = GameUtil.createPngImage("Portal1");
        }

        if (this.portalImage2 == null) {
            this.portalImage2 = GameUtil.createPngImage("Portal2");
        }

        // Incrementing before the modulo keeps portalFrame in 0 to 5. Each portal image then stays
        // up for three consecutive calls.
        ++this.portalFrame;
        this.portalFrame %= 6;

        for (int i = 0; i < this.spriteCount; ++i) {
            StatBlock portal = this.sprites[i];
            int screenX = portal.x - this.scrollX;
            int screenY = portal.y - this.scrollY;
            // A door's y is treated as the bottom edge of the portal image.
            int top = screenY - this.portalImage1.getHeight();
            // Keep portals at the map edges fully on the map
            int drawX;
            // A door at x 0 is drawn starting at its x. A door whose image would pass the right
            // edge of the map is drawn ending at its x. Any other door is centred on its x. For
            // example, with a 1488 px map and a 32 px image, a door at 1478 fails 1478 + 32 <=
            // 1488, so it is drawn from 1446 to 1478 in map terms.
            if (portal.x == 0) {
                drawX = screenX;
            } else if (portal.x + this.portalImage1.getWidth() > this.mapPixelWidth) {
                drawX = screenX - this.portalImage1.getWidth();
            } else {
                drawX = screenX - this.portalImage1.getWidth() / 2;
            }

            if (this.portalFrame < 3) {
                GameCanvas.instance.drawImage(this.portalImage1, drawX, top, 0);
            } else {
                // The second frame is drawn 6 px lower than the first.
                GameCanvas.instance.drawImage(this.portalImage2, drawX, top + 6, 0);
            }
        }

    }

    /**
     * Returns the first door in array order whose triggerKind matches and whose box strictly
     * contains the point, or null if none does. The box reaches halfWidth and halfHeight either
     * side of the door's x and y. Points on an edge do not count, so with x 240 and halfWidth 16,
     * only x values 225 to 255 match.
     */
    public StatBlock findDoorAt(int x, int y, int triggerKind) {
        for (int i = 0; i < this.spriteCount; ++i) {
            StatBlock sprite = this.sprites[i];
            int left = sprite.x - sprite.halfWidth;
            int top = sprite.y - sprite.halfHeight;
            int right = sprite.x + sprite.halfWidth;
            int bottom = sprite.y + sprite.halfHeight;
            if (triggerKind == sprite.triggerKind && x > left && x < right && y > top && y < bottom) {
                return sprite;
            }
        }

        return null;
    }

    /**
     * Linear search over the live doors. It returns the first one whose doorId equals id, or null.
     */
    public StatBlock findDoorById(int id) {
        for (int i = 0; i < this.spriteCount; ++i) {
            StatBlock sprite = this.sprites[i];
            if (sprite.doorId == id) {
                return sprite;
            }
        }

        return null;
    }

    /**
     * Shrinks spriteCount before releasing the entry, so the removed StatBlock is the one just
     * past the new count. The array slot still holds it, but every loop stops at spriteCount.
     * Calling it at 0 does nothing.
     */
    public void removeLastSprite() {
        if (this.spriteCount > 0) {
            --this.spriteCount;
            this.sprites[this.spriteCount].collectGarbage();
        }

    }

    /**
     * Empties the first npcCount slots of npcPool and sets npcCount to 0. With npcCount at 0, both
     * NPC draw loops draw nothing, even though npcs is left as it is. The call returns with
     * nothing changed when GameCanvas2.isTampered1() is true. System.gc only asks the runtime to
     * collect.
     */
    public void clearNpcs() {
        if (GameCanvas2.isTampered1()) {
            return;
        }

        for (int i = 0; i < this.npcCount; ++i) {
            this.npcPool[i] = null;
        }

        this.npcCount = 0;
        System.gc();
    }

    /**
     * Draws the NPCs that updateNpc should paint before the hero: those at least npc.width away
     * from the hero horizontally, or standing above the hero's y. drawNpcsInFrontOfHero tests the
     * exact opposite, so calling both draws each NPC once. Hitting a null entry or an entry with
     * kind 0 ends the whole loop, not just that entry.
     */
    public void drawNpcsBehindHero() {
        for (int i = 0; i < this.npcCount; ++i) {
            if (this.npcs[i] == null || this.npcs[i].kind == 0) {
                return;
            }

            if (Math.abs(this.npcs[i].originX - GameCanvas.instance.getX()) >= this.npcs[i].width || this.npcs[i].originY < GameCanvas.instance.getY()) {
                this.updateNpc(this.npcs[i]);
            }
        }

    }

    /**
     * Despite its name, this draws one NPC animation frame and its name label, after first
     * handling an event counter. The counter counts calls made while wjqlNum is 1, and wjqlNum is
     * cleared each time. On the third such call the last NPC slot is replaced by a fresh
     * SpriteSpec at the hero's position. On stages 31 and 32 it is configured with a
     * stage-specific third argument. On other stages it is left as constructed.
     */
    public void updateNpc(SpriteSpec npc) {
        if (GameCanvas.instance.wjqlNum == 1) {
            GameCanvas.instance.eventCounter = GameCanvas.instance.eventCounter + 1;
            if (GameCanvas.instance.eventCounter == 3) {
                this.npcs[this.npcCount - 1] = new SpriteSpec();
                if (this.stage == 31) {
                    this.npcs[this.npcCount - 1].configure("\u4e8b\u4ef6NPC002", 0, 201, GameCanvas.instance.getX(), GameCanvas.instance.getY(), 1, 0);
                }

                if (this.stage == 32) {
                    this.npcs[this.npcCount - 1].configure("\u4e8b\u4ef6NPC002", 0, 203, GameCanvas.instance.getX(), GameCanvas.instance.getY(), 1, 0);
                }

                // An empty path makes drawNpcName draw a panel only as wide as the padding, with
                // no text.
                this.npcs[this.npcCount - 1].path = "";
                GameCanvas.instance.eventCounter = 0;
            }

            GameCanvas.instance.wjqlNum = 0;
        }

        if (this.stage == 9) {
            this.mirrored = true;
        } else {
            this.mirrored = false;
        }

        int baseX = npc.originX - GameCanvas.instance.map.getScrollX();
        int baseY = npc.originY - GameCanvas.instance.map.getScrollY();
        // loopStart is used as the current frame index of animation 0. It advances on every draw
        // and wraps at the frame count, so an NPC drawn twice in one frame animates twice as fast.
        ++npc.loopStart;
        npc.loopStart %= npc.frames[0].length;
        // A frame is a list of part indices into hitboxes. A value of -1 ends the list early, and
        // it also returns from the method, so no name is drawn for that call.
        int partCount = npc.frames[0][npc.loopStart].length;

        for (int i = 0; i < partCount; ++i) {
            int part = npc.frames[0][npc.loopStart][i];
            if (part == -1) {
                return;
            }

            Image image = npc.image;
            // Columns 1 to 6 of a hitbox row are source x, source y, width, height and the offset
            // of the part from the NPC origin. The part is clipped to its screen rectangle and the
            // whole sheet is drawn shifted so the source region falls inside it. For example, with
            // the origin at (100, 50), source (32, 0), size 16×24 and offset (-8, -24), the clip
            // is at (92, 26) and the sheet is drawn at (60, 26).
            int srcX = npc.hitboxes[part][1];
            int srcY = npc.hitboxes[part][2];
            int partWidth = npc.hitboxes[part][3];
            int partHeight = npc.hitboxes[part][4];
            int offsetX = npc.hitboxes[part][5];
            int offsetY = npc.hitboxes[part][6];
            int clipX = baseX + offsetX;
            int clipY = baseY + offsetY;
            int drawX = clipX - srcX;
            int drawY = clipY - srcY;
            GameUtil.setClip(clipX, clipY, partWidth, partHeight);
            // An NPC with no image still runs through the loop and draws its name, but no sprite.
            if (image != null) {
                if (!this.mirrored) {
                    GameCanvas.instance.drawImage(image, drawX, drawY, 0);
                } else {
                    // The flipped draw passes the full sheet bounds and the same drawX and drawY
                    // used by the normal path.
                    GameCanvas.instance.drawSpriteFlipped(image, 0, 0, image.getWidth(), image.getHeight(), drawX, drawY, 0);
                }
            }

            // Restores the full-screen clip after each part so the next part and the label are not
            // cut to the previous rectangle.
            GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // The label is drawn once per part, after that part, so each later label is drawn over
            // the earlier ones. It is skipped while the camera script is playing.
            if (!GameCanvas.instance.camera.playing) {
                this.drawNpcName(npc);
            }
        }

    }

    public void drawNpcName(SpriteSpec npc) {
        // Turns the NPC origin into screen space and adds the first visible tile column and row
        // from the last computeVisibleTiles call.
        int nameX = npc.originX + this.startCol - GameCanvas.instance.map.getScrollX();
        // Lifts the label 20 px plus one text line plus the NPC's width above its origin. The
        // width is used as a height here too.
        int nameY = npc.originY + this.startRow - GameCanvas.instance.map.getScrollY() - 20 - GameCanvas.instance.lineHeight - npc.width;
        // Labels are drawn only for NPCs that GameCanvas reports as inside its area.
        if (GameCanvas.instance.isInsideArea(npc)) {
            // Half the panel width: half the text width plus one CJK character of padding on each
            // side.
            int halfWidth = GameCanvas.instance.font.stringWidth(npc.path) / 2 + GameCanvas.instance.cjkCharWidth;
            int centerX;
            // Keeps the panel on screen. A panel that would run past the right edge is pulled
            // left, and one that would cross the left edge is centred at halfWidth. For example,
            // on a 240 px screen with 60 px text and 12 px padding, halfWidth is 42, so a label at
            // x 220 gets centre 198.
            if (halfWidth + nameX > GameCanvas.screenWidth) {
                centerX = GameCanvas.screenWidth - halfWidth;
            } else if (nameX - halfWidth < 0) {
                centerX = halfWidth;
            } else {
                centerX = npc.originX + this.startCol - GameCanvas.instance.map.getScrollX();
            }

            // The panel starts half a line above the text baseline and is two lines tall. Its
            // width is the text width plus two padding characters.
            GameCanvas.instance.drawPanel2(centerX - GameCanvas.instance.font.stringWidth(npc.path) / 2 - GameCanvas.instance.cjkCharWidth, nameY - GameCanvas.instance.lineHeight / 2, GameCanvas.instance.font.stringWidth(npc.path) + 2 * GameCanvas.instance.cjkCharWidth, 2 * GameCanvas.instance.lineHeight);
            SkillMenuRenderer.drawLabel(0, 15649945, npc.path, centerX - GameCanvas.instance.font.stringWidth(npc.path) / 2, nameY, 0);
        }

    }

    public void drawNpcsInFrontOfHero() {
        for (int i = 0; i < this.npcCount; ++i) {
            if (this.npcs[i] == null || this.npcs[i].kind == 0) {
                return;
            }

            if (Math.abs(this.npcs[i].originX - GameCanvas.instance.getX()) < this.npcs[i].width && this.npcs[i].originY >= GameCanvas.instance.getY()) {
                this.updateNpc(this.npcs[i]);
            }
        }

    }

    /**
     * Draws one frame of the explosion sprite sheet, loading the sheet on first use. The clip and
     * offset method is the same as in updateNpc. For example, frame 1 at point (176, 236) clips a
     * 46×51 box at (153, 185), which centres the frame over the point with its bottom 51 px up,
     * and draws the sheet at (130, 178).
     */
    public void drawBoom(int frame) {
        if (this.boomImage == null) {
            this.boomImage = GameUtil.createPngImage("boom");
        }

        int srcX = spriteFrameTable[frame][0];
        int srcY = spriteFrameTable[frame][1];
        int frameWidth = spriteFrameTable[frame][2];
        int frameHeight = spriteFrameTable[frame][3];
        int offsetX = spriteFrameTable[frame][4];
        int offsetY = spriteFrameTable[frame][5];
        // animStage 1 pins the effect to a fixed screen point, and animStage 2 follows GameCanvas
        // posX and posY. Any other value reuses the last point, which starts at (0, 0).
        if (GameCanvas.instance.animStage == 1) {
            this.effectX = 176;
            this.effectY = 236;
        } else if (GameCanvas.instance.animStage == 2) {
            this.effectX = GameCanvas.instance.posX;
            this.effectY = GameCanvas.instance.posY;
        }

        int clipX = this.effectX + offsetX;
        int clipY = this.effectY + offsetY;
        int drawX = clipX - srcX;
        int drawY = clipY - srcY;
        GameUtil.setClip(clipX, clipY, frameWidth, frameHeight);
        GameCanvas.instance.drawImage(this.boomImage, drawX, drawY, 0);
        GameUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Rebuilds the per-stage door triggers and NPCs and sets GameCanvas flags. It clears the boom
     * image and NPC images first so that only the current case's resources stay referenced. Stages
     * 1 to 27 and 37 to 39 set collisionOn to false, which gives clampVerticalStep's platform
     * rules. Stages 30 to 36 set it to true. In every door, the seventh assign argument is a stage
     * number handled by this switch, such as 17 for stage 16's right-hand doors.
     */
    public void loadStage(int stageId) {
        this.boomImage = null;
        this.npcImages = null;
        this.npcImage = null;
        this.effectImages = null;
        switch (stageId) {
            case 1:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 112, 16, 50, 1, 35, "116", 0, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 240, 960, 16, 50, 1, 2, "100", 0, 0, 1);
                break;
            case 2:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 47, 16, 50, 1, 1, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 240, 960, 16, 50, 1, 10, "100", 0, 0, 1);
                break;
            case 3:
                this.stageState = -1;
                GameCanvas.instance.animStage = 1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 2, "106", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 358, 288, 16, 50, 1, 10, "106", 0, 0, 1);
                // Only GameCanvas state 7 starts camera script 0 here. It also preloads the boom
                // sheet that drawBoom would otherwise load lazily.
                if (GameCanvas.instance.state == 7) {
                    GameCanvas.instance.camera.start(0);
                    this.boomImage = GameUtil.createPngImage("boom");
                }
                break;
            case 4:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 30, "110", 2, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 192, 32, 50, 1, 5, "100", 0, 0, 1);
                break;
            case 5:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 3;
                this.sprites = new StatBlock[this.spriteCount];
                // doorNum selects the door set. Variants 0 and 2 give the first door the same
                // settings. Variants 0 and 1 give the second door the same settings. Variant 2
                // gives the second door a different destination and label string.
                if (GameCanvas.instance.doorNum == 0) {
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 192, 16, 50, 1, 4, "102", 1, 6, 1);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 8, "115", 1, 0, 0);
                } else if (GameCanvas.instance.doorNum == 1) {
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 192, 16, 50, 1, 6, "102", 1, 0, 1);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 8, "115", 1, 0, 0);
                } else if (GameCanvas.instance.doorNum == 2) {
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 192, 16, 50, 1, 4, "102", 1, 6, 1);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 37, "100", 0, 0, 0);
                }

                this.sprites[2] = new StatBlock();
                this.sprites[2].assign(2, 710, 288, 20, 50, 1, 33, "120", 0, 0, 1);
                // The single NPC is added only when GameCanvas.instance.dsxNum is 1. It uses one
                // "renwu" frame as its sheet.
                if (GameCanvas.instance.dsxNum == 1) {
                    this.npcCount = 1;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcImages = new Image[1];
                    GameUtil.loadMpngFrames(this.npcImages, 0, "renwu", 5, 5);
                    this.npcImage = this.npcImages[0];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u5927\u5e08\u5144", 29, 29, 240, 224, 1, 0);
                    this.npcs[0].path = "\u5927\u5e08\u5144";
                }
                break;
            case 6:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 4, "104", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 480, 288, 16, 50, 1, 5, "103", 0, 0, 1);
                this.npcCount = 1;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC001", 0, 200, 480, 288, 1, 0);
                this.npcs[0].path = "\u9ed1\u8863\u4ebaBOSS\u6218";
                break;
            case 7:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 32, 143, 16, 50, 1, 9, "100", 0, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 240, 960, 16, 50, 1, 8, "100", 0, 0, 1);
                break;
            case 8:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 64, 16, 50, 1, 7, "100", 1, 0, 0);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 240, 960, 16, 50, 1, 5, "100", 1, 0, 0);
                break;
            case 9:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 7, "101", 0, 0, 1);
                // animFrame 0 gives the NPC scene, and any other value gives the battle variant.
                // loadStage case 37 sets animFrame to 1, which leads here to the battle variant.
                // spawnStageObjects' case 9 also spawns its boss only when animFrame is 1.
                if (GameCanvas.instance.animFrame == 0) {
                    this.npcCount = 1;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcImages = new Image[1];
                    GameUtil.loadMpngFrames(this.npcImages, 0, "renwu", 3, 3);
                    this.npcImage = this.npcImages[0];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u4ee4\u72d0\u96c4", 26, 26, 160, 288, 1, 0);
                    this.npcs[0].path = "\u4ee4\u72d0\u96c4";
                    this.mirrored = true;
                } else {
                    GameCanvas.instance.battleFlag = 1;
                    // altMode is cleared just before the test, so the reload of the "boy" player
                    // images always runs in this branch. frameCounter is reset to restart the
                    // player animation.
                    GameCanvas.altMode = false;
                    if (!GameCanvas.altMode) {
                        if (GameCanvas.instance.player.playerImage != null) {
                            GameCanvas.instance.player.playerImage = null;
                        }

                        GameCanvas.instance.player.playerImage = GameUtil.loadPngImage("boy");
                        GameCanvas.frameCounter = 0;
                        if (GameCanvas.instance.player.townImage != null) {
                            GameCanvas.instance.player.townImage = null;
                        }

                        GameCanvas.instance.player.townImage = GameUtil.createPngImage("playerZ");
                    }

                    this.npcCount = 2;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].configure("\u4e8b\u4ef6NPC007", 0, 207, 8, 288, 1, 0);
                    this.npcs[1] = new SpriteSpec();
                    this.npcs[1].configure("\u4e8b\u4ef6NPC006", 0, 206, 64, 288, 1, 0);
                }
                break;
            case 10:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 2, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 192, 16, 50, 1, 11, "100", 0, 0, 1);
                break;
            case 11:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                // Only doorNum 0 and 2 build doors here. They differ only in the second door's
                // seventh argument.
                if (GameCanvas.instance.doorNum == 0) {
                    this.spriteCount = 2;
                    this.sprites = new StatBlock[this.spriteCount];
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 192, 16, 50, 1, 10, "100", 1, 0, 1);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 30, "100", 0, 0, 1);
                } else if (GameCanvas.instance.doorNum == 2) {
                    this.spriteCount = 2;
                    this.sprites = new StatBlock[this.spriteCount];
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 192, 16, 50, 1, 10, "100", 1, 0, 1);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 12, "100", 0, 0, 1);
                }
                break;
            case 12:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 11, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 480, 288, 16, 50, 1, 30, "100", 0, 0, 1);
                this.npcCount = 2;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC010", 0, 210, 4, 288, 1, 0);
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC011", 0, 211, 64, 288, 1, 0);
                break;
            case 13:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 26, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 14, "100", 0, 0, 1);
                break;
            case 14:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 13, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 192, 16, 50, 1, 15, "100", 0, 0, 1);
                break;
            case 15:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 240, 16, 50, 1, 14, "117", 1, 0, 1);
                this.npcCount = 2;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC012", 0, 212, 4, 240, 1, 0);
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC013", 0, 213, 64, 240, 1, 0);
                break;
            case 16:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 4;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 31, "112", 3, 0, 0);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 35, 1, 17, "100", 0, 0, 1);
                this.sprites[2] = new StatBlock();
                this.sprites[2].assign(2, 1478, 128, 16, 35, 1, 17, "100", 2, 0, 1);
                this.sprites[3] = new StatBlock();
                this.sprites[3].assign(3, 1478, 208, 16, 35, 1, 17, "100", 3, 0, 1);
                break;
            case 17:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 4;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 35, 1, 16, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 18, "121", 0, 0, 1);
                this.sprites[2] = new StatBlock();
                this.sprites[2].assign(2, 0, 128, 16, 35, 1, 16, "100", 2, 0, 1);
                this.sprites[3] = new StatBlock();
                this.sprites[3].assign(3, 0, 208, 16, 35, 1, 16, "100", 3, 0, 1);
                break;
            case 18:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                GameCanvas.instance.animStage = 2;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 17, "111", 1, 0, 1);
                this.npcCount = 2;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC216", 0, 216, 8, 288, 1, 0);
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC217", 0, 217, 64, 288, 1, 0);
                if (this.boomImage == null) {
                    this.boomImage = GameUtil.createPngImage("boom");
                }

                // battleFlag 2 moves the hero to (64, 288) and switches to altMode with the "girl"
                // images if it was off. It then sets battleFlag to 1, which stops
                // spawnStageObjects' case 18 from spawning its enemy. The inner altMode test
                // always passes because the flag was set on the line before.
                if (GameCanvas.instance.battleFlag == 2) {
                    GameCanvas.instance.setPosition(64, 288);
                    if (!GameCanvas.altMode) {
                        GameCanvas.altMode = true;
                        if (GameCanvas.altMode) {
                            if (GameCanvas.instance.player.playerImage != null) {
                                GameCanvas.instance.player.playerImage = null;
                            }

                            GameCanvas.instance.player.playerImage = GameUtil.loadPngImage("girl");
                            GameCanvas.frameCounter = 0;
                            if (GameCanvas.instance.player.townImage != null) {
                                GameCanvas.instance.player.townImage = null;
                            }

                            GameCanvas.instance.player.townImage = GameUtil.createPngImage("xiaogirl");
                        }
                    }

                    GameCanvas.instance.battleFlag = 1;
                }
                break;
            case 19:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 10, "100", 2, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 11, 20, "100", 0, 0, 1);
                break;
            case 20:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 19, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 21, "100", 0, 0, 1);
                break;
            case 21:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 20, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 480, 288, 16, 50, 1, 22, "100", 0, 0, 1);
                break;
            case 22:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 33, "100", 2, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 23, "100", 0, 0, 1);
                break;
            case 23:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 22, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 24, "124", 0, 0, 1);
                break;
            case 24:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 23, "119", 1, 0, 1);
                this.npcCount = 3;
                this.npcs = new SpriteSpec[this.npcCount];
                // npcs[0] is created only when doorNum is 9, the same condition spawnStageObjects'
                // case 24 uses to spawn its enemy.
                if (GameCanvas.instance.doorNum == 9) {
                    this.npcImages = new Image[1];
                    GameUtil.loadMpngFrames(this.npcImages, 0, "renwu", 5, 5);
                    this.npcImage = this.npcImages[0];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u5927\u5e08\u5144", 29, 29, 220, 287, 0, 0);
                    this.npcs[0].path = "\u5927\u5e08\u5144";
                }

                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC014", 0, 214, 4, 288, 1, 0);
                this.npcs[2] = new SpriteSpec();
                this.npcs[2].configure("\u4e8b\u4ef6NPC015", 0, 215, 64, 288, 1, 0);
                break;
            case 25:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 31, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 26, "100", 0, 0, 1);
                break;
            case 26:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 25, "100", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 1478, 288, 16, 50, 1, 13, "100", 0, 0, 1);
                break;
            case 27:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 26, "100", 1, 0, 1);
                break;
            case 28:
            case 29:
            default:
                break;
            case 30:
                this.stageState = -1;
                // Town stages switch collision to the head-and-feet rules in clampVerticalStep.
                // They also reset frameCounter.
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                // The doorNum 0 and 2 variants differ only in the label strings of doors 0 and 2.
                if (GameCanvas.instance.doorNum == 0) {
                    this.spriteCount = 3;
                    this.sprites = new StatBlock[this.spriteCount];
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 136, 16, 25, 2, 11, "123", 1, 0, 0);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 240, 136, 16, 25, 3, 32, "100", 0, 0, 3);
                    this.sprites[2] = new StatBlock();
                    this.sprites[2].assign(2, 128, 320, 16, 16, 1, 4, "109", 0, 0, 1);
                } else if (GameCanvas.instance.doorNum == 2) {
                    this.spriteCount = 3;
                    this.sprites = new StatBlock[this.spriteCount];
                    this.sprites[0] = new StatBlock();
                    this.sprites[0].assign(0, 0, 136, 16, 25, 2, 11, "100", 1, 0, 0);
                    this.sprites[1] = new StatBlock();
                    this.sprites[1].assign(1, 240, 136, 16, 25, 3, 32, "100", 0, 0, 3);
                    this.sprites[2] = new StatBlock();
                    this.sprites[2].assign(2, 128, 320, 16, 16, 1, 4, "100", 0, 0, 1);
                }

                this.npcCount = 4;
                this.npcs = new SpriteSpec[this.npcCount];
                // All four NPCs share one sheet image. Each configure call picks its own animation
                // set from that sheet.
                this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].image = this.npcImage;
                this.npcs[0].configure("\u536b\u5175", 9, 23, 40, 96, 1, 0);
                this.npcs[0].path = "\u536b\u5175";
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].image = this.npcImage;
                this.npcs[1].configure("\u9632\u5177\u5546\u4eba", 3, 3, 104, 128, 1, 0);
                this.npcs[1].path = "\u9632\u5177\u5546\u4eba";
                this.npcs[2] = new SpriteSpec();
                this.npcs[2].image = this.npcImage;
                this.npcs[2].configure("\u94c1\u5320", 4, 4, 152, 128, 1, 0);
                this.npcs[2].path = "\u674e\u94c1\u5320";
                this.npcs[3] = new SpriteSpec();
                this.npcs[3].image = this.npcImage;
                this.npcs[3].configure("\u7626\u536b\u5175", 9, 24, 84, 288, 1, 0);
                this.npcs[3].path = "\u7626\u536b\u5175";
                break;
            case 31:
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 4;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 136, 16, 25, 2, 32, "100", 1, 0, 2);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 240, 136, 16, 25, 3, 25, "107", 0, 0, 1);
                this.sprites[2] = new StatBlock();
                this.sprites[2].assign(2, 114, 128, 14, 16, 0, 36, "100", 0, 0, 0);
                this.sprites[3] = new StatBlock();
                this.sprites[3].assign(3, 128, 320, 16, 16, 1, 16, "108", 0, 0, 1);
                // questState picks how many NPCs appear. State 0 has four. State 1 drops the one
                // configured with 25, 25 and keeps the incense-burner entry, which uses its own
                // "ding" sheet. State 2 keeps only the first two. Any other state leaves npcs as
                // it was.
                if (GameCanvas.instance.questState == 0) {
                    this.npcCount = 4;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u534e\u4eba\u864e\u5927\u592b", 10, 10, 86, 120, 1, 0);
                    this.npcs[0].path = "\u534e\u4eba\u864e\u5927\u592b:\u795e\u533b";
                    this.npcs[1] = new SpriteSpec();
                    this.npcs[1].image = this.npcImage;
                    this.npcs[1].configure("\u80d6\u536b\u5175", 9, 9, 96, 288, 1, 0);
                    this.npcs[1].path = "\u80d6\u536b\u5175";
                    this.npcs[2] = new SpriteSpec();
                    this.npcs[2].image = this.npcImage;
                    this.npcs[2].configure("\u9752\u9f99\u9053\u4eba", 25, 25, 200, 136, 1, 0);
                    this.npcs[2].path = "\u9752\u9f99\u9053\u4eba";
                    this.npcs[3] = new SpriteSpec();
                    this.npcs[3].image = GameUtil.createPngImage("ding");
                    this.npcs[3].configure("\u9999\u7089", 27, 27, 126, 320, 1, 0);
                    this.npcs[3].path = "\u9999\u7089";
                } else if (GameCanvas.instance.questState == 1) {
                    this.npcCount = 3;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u534e\u4eba\u864e\u5927\u592b", 10, 10, 86, 120, 1, 0);
                    this.npcs[0].path = "\u534e\u4eba\u864e\u5927\u592b:\u795e\u533b";
                    this.npcs[1] = new SpriteSpec();
                    this.npcs[1].image = this.npcImage;
                    this.npcs[1].configure("\u80d6\u536b\u5175", 9, 9, 96, 288, 1, 0);
                    this.npcs[1].path = "\u80d6\u536b\u5175";
                    this.npcs[2] = new SpriteSpec();
                    this.npcs[2].image = GameUtil.createPngImage("ding");
                    this.npcs[2].configure("\u9999\u7089", 27, 27, 126, 320, 1, 0);
                    this.npcs[2].path = "\u9999\u7089";
                } else if (GameCanvas.instance.questState == 2) {
                    this.npcCount = 3;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].image = this.npcImage;
                    this.npcs[0].configure("\u534e\u4eba\u864e\u5927\u592b", 10, 10, 86, 120, 1, 0);
                    this.npcs[0].path = "\u534e\u4eba\u864e\u5927\u592b:\u795e\u533b";
                    this.npcs[1] = new SpriteSpec();
                    this.npcs[1].image = this.npcImage;
                    this.npcs[1].configure("\u80d6\u536b\u5175", 9, 9, 96, 288, 1, 0);
                    this.npcs[1].path = "\u80d6\u536b\u5175";
                }
                break;
            case 32:
                this.stageState = -1;
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 130, 16, 25, 2, 30, "100", 1, 0, 2);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 390, 152, 16, 25, 3, 31, "100", 0, 0, 3);
                // Only five of the six slots are filled. The sixth stays null, and the draw loops
                // stop there.
                this.npcCount = 6;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].image = this.npcImage;
                this.npcs[0].configure("\u536b\u5175", 9, 23, 16, 386, 1, 0);
                this.npcs[0].path = "\u536b\u5175";
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].image = this.npcImage;
                this.npcs[1].configure("\u9752\u9f99\u9547\u9547\u957f", 5, 5, 112, 120, 1, 0);
                this.npcs[1].path = "\u9752\u9f99\u9547\u9547\u957f";
                this.npcs[2] = new SpriteSpec();
                this.npcs[2].image = this.npcImage;
                this.npcs[2].configure("\u6742\u8d27\u5e97\u8001\u677f", 6, 6, 300, 108, 1, 0);
                this.npcs[2].path = "\u6742\u8d27\u5e97\u8001\u677f";
                this.npcs[3] = new SpriteSpec();
                this.npcs[3].image = this.npcImage;
                this.npcs[3].configure("\u7537\u6751\u6c11", 7, 7, 332, 130, 1, 0);
                this.npcs[3].path = "\u7537\u6751\u6c11";
                this.npcs[4] = new SpriteSpec();
                this.npcs[4].image = this.npcImage;
                this.npcs[4].configure("\u5973\u9752\u5e74", 8, 8, 64, 204, 1, 0);
                this.npcs[4].path = "\u5973\u9752\u5e74";
                break;
            case 33:
                this.stageState = -1;
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 3;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                // Two of the three door boxes use triggerKind 0 and one uses 3. findDoorAt matches
                // a box only when the caller asks for its kind.
                this.sprites[0].assign(0, 102, 60, 22, 10, 0, 5, "100", 2, 0, 0);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 512, 138, 16, 16, 0, 34, "100", 0, 0, 0);
                this.sprites[2] = new StatBlock();
                this.sprites[2].assign(2, 582, 170, 16, 21, 3, 22, "118", 0, 0, 3);
                this.npcCount = 12;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].image = this.npcImage;
                this.npcs[0].configure("\u536b\u5175", 11, 11, 60, 70, 1, 0);
                this.npcs[0].path = "\u536b\u5175";
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].image = this.npcImage;
                this.npcs[1].configure("\u6742\u8d27\u5e97\u8001\u677f", 12, 12, 200, 100, 1, 0);
                this.npcs[1].path = "\u6742\u8d27\u5e97\u8001\u677f";
                this.npcs[2] = new SpriteSpec();
                this.npcs[2].image = this.npcImage;
                this.npcs[2].configure("\u534e\u4eba\u9f99\u5927\u592b", 13, 13, 300, 100, 1, 0);
                this.npcs[2].path = "\u534e\u4eba\u9f99\u5927\u592b:\u795e\u533b";
                this.npcs[3] = new SpriteSpec();
                this.npcs[3].image = this.npcImage;
                this.npcs[3].configure("\u9632\u5177\u5546", 14, 14, 415, 100, 1, 0);
                this.npcs[3].path = "\u9632\u5177\u5546";
                this.npcs[4] = new SpriteSpec();
                this.npcs[4].image = this.npcImage;
                this.npcs[4].configure("\u6b66\u5668\u5546", 15, 15, 375, 100, 1, 0);
                this.npcs[4].path = "\u6b66\u5668\u5546";
                this.npcs[5] = new SpriteSpec();
                this.npcs[5].image = this.npcImage;
                this.npcs[5].configure("\u536b\u5175", 16, 16, 550, 140, 1, 0);
                this.npcs[5].path = "\u536b\u5175";
                this.npcs[6] = new SpriteSpec();
                this.npcs[6].image = this.npcImage;
                this.npcs[6].configure("\u7537\u6751\u6c11", 17, 17, 425, 240, 1, 0);
                this.npcs[6].path = "\u7537\u6751\u6c11";
                this.npcs[7] = new SpriteSpec();
                this.npcs[7].image = this.npcImage;
                this.npcs[7].configure("\u5973\u9752\u5e74", 18, 18, 100, 248, 1, 0);
                this.npcs[7].path = "\u5973\u9752\u5e74";
                this.npcs[8] = new SpriteSpec();
                this.npcs[8].image = this.npcImage;
                this.npcs[8].configure("\u7537\u9752\u5e74", 19, 19, 160, 112, 1, 0);
                this.npcs[8].path = "\u7537\u9752\u5e74";
                this.npcs[9] = new SpriteSpec();
                this.npcs[9].image = this.npcImage;
                this.npcs[9].configure("\u5b59\u7237\u7237", 20, 20, 176, 238, 1, 0);
                this.npcs[9].path = "\u5b59\u7237\u7237";
                this.npcs[10] = new SpriteSpec();
                this.npcs[10].image = this.npcImage;
                this.npcs[10].configure("\u5f3a\u5b9d", 21, 21, 280, 212, 1, 0);
                this.npcs[10].path = "\u5f3a\u5b9d";
                this.npcs[11] = new SpriteSpec();
                this.npcs[11].image = this.npcImage;
                this.npcs[11].configure("\u864e\u5b9d", 22, 22, 280, 192, 1, 0);
                this.npcs[11].path = "\u864e\u5b9d";
                break;
            case 34:
                this.stageState = -1;
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 120, 272, 24, 16, 1, 33, "100", 1, 0, 1);
                this.npcCount = 1;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].image = this.npcImage;
                this.npcs[0].configure("\u9152\u697c\u8001\u677f", 28, 28, 120, 150, 1, 0);
                this.npcs[0].path = "\u9152\u697c\u8001\u677f";
                break;
            case 35:
                this.stageState = -1;
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 120, 272, 24, 16, 1, 1, "100", 0, 0, 1);
                // animStage selects the scene. Stage 1 adds the master NPC, effect images and two
                // event NPCs and starts camera script 1. Stage 5 adds only the master, though
                // three slots are allocated. Stage 3 uses a different master sheet and adds event
                // NPCs 2 and 3.
                if (GameCanvas.instance.animStage == 1) {
                    this.npcCount = 3;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].configure("\u5e08\u5085", 1, 1, 209, 87, 2, 0);
                    this.npcs[0].path = "\u5e08\u5085";
                    if (this.npcs[0].image == null) {
                        this.npcs[0].image = GameUtil.createPngImage("shifu");
                    }

                    this.effectImages = new Image[2];
                    if (GameCanvas.instance.state == 7) {
                        GameCanvas.instance.camera.start(1);
                        // Both effect slots refer to the same loaded image.
                        this.effectImages[0] = this.effectImages[1] = GameUtil.createPngImage("effImage1");
                    }

                    GameCanvas.instance.camera.start(1);
                    this.npcs[1] = new SpriteSpec();
                    this.npcs[1].configure("\u4e8b\u4ef6NPC016", 0, 309, 120, 272, 1, 0);
                    this.npcs[2] = new SpriteSpec();
                    this.npcs[2].configure("\u4e8b\u4ef6NPC017", 0, 1, 204, 100, 1, 0);
                } else if (GameCanvas.instance.animStage == 5) {
                    this.npcCount = 3;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].configure("\u5e08\u5085", 1, 1, 209, 87, 2, 0);
                    this.npcs[0].path = "\u5e08\u5085";
                    if (this.npcs[0].image == null) {
                        this.npcs[0].image = GameUtil.createPngImage("shifu");
                    }
                } else if (GameCanvas.instance.animStage == 3) {
                    this.npcCount = 4;
                    this.npcs = new SpriteSpec[this.npcCount];
                    this.npcs[0] = new SpriteSpec();
                    this.npcs[0].configure("\u5e08\u5085", 30, 25, 144, 136, 2, 0);
                    this.npcs[0].path = "\u5e08\u5085";
                    if (this.npcs[0].image == null) {
                        this.npcs[0].image = GameUtil.createPngImage("shifu2");
                        this.npcs[1] = new SpriteSpec();
                        this.npcImage = GameUtil.createPngImage("NPC_qinglong");
                        this.npcs[1].image = this.npcImage;
                        this.npcs[1].configure("\u9752\u9f99\u9053\u4eba", 25, 25, 120, 136, 1, 0);
                        this.npcs[1].path = "\u9752\u9f99\u9053\u4eba";
                    }

                    this.npcs[2] = new SpriteSpec();
                    this.npcs[2].configure("\u4e8b\u4ef6NPC008", 0, 208, 120, 272, 1, 0);
                    this.npcs[3] = new SpriteSpec();
                    this.npcs[3].configure("\u4e8b\u4ef6NPC009", 0, 209, 120, 158, 1, 0);
                }
                break;
            case 36:
                this.stageState = -1;
                GameCanvas.collisionOn = true;
                GameCanvas.frameCounter = 0;
                this.spriteCount = 1;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 120, 272, 24, 16, 1, 31, "100", 2, 0, 1);
                break;
            case 37:
                this.stageState = -1;
                GameCanvas.collisionOn = false;
                // Setting animFrame to 1 here makes a later entry to stage 9 take the battle
                // variant and spawn its boss.
                GameCanvas.instance.animFrame = 1;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 5, "113", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 480, 288, 16, 50, 1, 8, "114", 1, 0, 1);
                this.npcCount = 2;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC004", 0, 204, 8, 288, 1, 0);
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC005", 0, 205, 64, 288, 1, 0);
                break;
            case 38:
                this.stageState = -1;
                GameCanvas.instance.animStage = 1;
                GameCanvas.collisionOn = false;
                // battleFlag is forced to 1 for this stage.
                GameCanvas.instance.battleFlag = 1;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 1, "106", 0, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 368, 288, 16, 50, 1, 1, "106", 0, 0, 1);
                this.npcCount = 1;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC020", 0, 311, 4, 288, 1, 0);
                break;
            case 39:
                this.stageState = -1;
                GameCanvas.instance.animStage = 1;
                GameCanvas.collisionOn = false;
                this.spriteCount = 2;
                this.sprites = new StatBlock[this.spriteCount];
                this.sprites[0] = new StatBlock();
                this.sprites[0].assign(0, 0, 288, 16, 50, 1, 2, "106", 1, 0, 1);
                this.sprites[1] = new StatBlock();
                this.sprites[1].assign(1, 358, 288, 16, 50, 1, 10, "106", 1, 0, 1);
                this.npcCount = 2;
                this.npcs = new SpriteSpec[this.npcCount];
                this.npcs[0] = new SpriteSpec();
                this.npcs[0].configure("\u4e8b\u4ef6NPC018", 0, 310, 4, 288, 1, 0);
                this.npcs[1] = new SpriteSpec();
                this.npcs[1].configure("\u4e8b\u4ef6NPC019", 0, 2, 64, 288, 1, 0);
        }

    }

    /**
     * Reads /<stageId>.dat. Four header bytes give the column and row counts, low byte first. Then
     * come cols × rows × 4 bytes, with the four layer values of each cell stored together, row by
     * row. Stage 39 reads 3.dat. Any exception is caught and printed only when debugLog is on, and
     * tileData and the size fields then keep their previous values.
     */
    public void loadMapData(int stageId) {
        if (stageId == 39) {
            stageId = 3;
        }

        try {
            DataInputStream stream = new DataInputStream(GameCanvas2.openResource(this.getClass(), "/" + stageId + ".dat"));
            int headerSize = 4;
            int[] header = new int[headerSize];

            for (int i = 0; i < headerSize; ++i) {
                header[i] = stream.readUnsignedByte();
            }

            // Width and height are little-endian 16-bit values, truncated to a byte
            this.mapCols = (byte) (header[1] << 8 | header[0] & 0xff);
            // Because of the byte cast, only counts from 1 to 127 give a usable grid. Larger
            // values become negative, and then dataSize is negative too.
            this.mapRows = (byte) (header[3] << 8 | header[2] & 0xff);
            int dataSize = this.mapCols * this.mapRows * 4;
            int[] data = new int[dataSize];

            for (int i = 0; i < dataSize; ++i) {
                data[i] = stream.readUnsignedByte();
            }

            stream.close();
            this.tileData = new int[4][this.mapRows][this.mapCols];

            for (int row = 0; row < this.mapRows; ++row) {
                for (int col = 0; col < this.mapCols; ++col) {
                    for (int layer = 0; layer < 4; ++layer) {
                        // Each cell uses four consecutive bytes, one per layer. For example, with
                        // 30 columns, row 2, column 5, layer 3 is at 30*2*4 + 5*4 + 3 = 263.
                        int index = this.mapCols * row * 4 + col * 4 + layer;
                        this.tileData[layer][row][col] = data[index];
                    }
                }
            }

            this.mapPixelWidth = this.mapCols * 16;
            this.mapPixelHeight = this.mapRows * 16;
            // These limits come from the screen size and are read only by isOutOfBounds.
            // scrollHorizontal and scrollVertical use view size instead.
            this.maxScrollX = this.mapPixelWidth - this.screenWidth;
            this.maxScrollY = this.mapPixelHeight - this.screenHeight;
        } catch (Exception e) {
            if (GameUtil.debugLog) {
                e.printStackTrace();
                System.out.println("Map LoadMap error=====" + stageId);
            }
        }

    }

    /**
     * Sends each stage's enemy list to GameCanvas2.enemyManager. Most cases also clear
     * GameCanvas.instance.busy; cases 10, 12 and 18 do not clear it before their spawns. Nothing
     * spawns when GameCanvas2.isTampered1() is true, and stages with no case spawn nothing.
     */
    public void spawnStageObjects() {
        if (GameCanvas2.isTampered1()) {
            return;
        }

        switch (this.stage) {
            case 1:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{0, 1, 128, 110, 0, 1}, {0, 1, 208, 206, 0, 1}, {0, 1, 192, 334, 0, 1}, {0, 1, 160, 446, 0, 1}, {0, 1, 208, 606, 0, 1}, {0, 1, 160, 670, 0, 1}, {0, 1, 128, 750, 0, 1}, {0, 1, 192, 830, 0, 1}, {0, 1, 128, 958, 0, 1}, {0, 1, 128, 1958, 0, 1}};
                this.spawnFromList();
                break;
            case 2:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{1, 1, 96, 46, 0, 1}, {0, 1, 144, 142, 0, 1}, {1, 1, 144, 238, 0, 1}, {0, 1, 32, 318, 0, 1}, {1, 1, 208, 494, 0, 1}, {1, 1, 96, 606, 0, 1}, {0, 1, 192, 718, 0, 1}, {0, 1, 64, 798, 0, 1}, {0, 1, 48, 958, 0, 1}, {0, 1, 192, 958, 0, 1}, {0, 1, 128, 1958, 0, 1}};
                this.spawnFromList();
                break;
            case 3:
                GameCanvas.instance.busy = false;
                break;
            case 4: {
                GameCanvas.instance.busy = false;
                int[][] plainSpawns = new int[][]{{1, 1, 192, 287, 0, 1}, {1, 1, 400, 287, 0, 1}, {1, 1, 976, 287, 0, 1}, {1, 1, 272, 143, 0, 1}, {1, 1, 464, 111, 0, 1}, {1, 1, 480, 191, 0, 1}, {1, 1, 720, 111, 0, 1}, {1, 1, 970, 127, 0, 1}, {1, 1, 1152, 127, 0, 1}, {1, 1, 1296, 191, 0, 1}, {1, 1, 1296, 400, 0, 1}};
                int[][] mixedSpawns = new int[][]{{9, 1, 192, 287, 0, 1}, {4, 1, 400, 287, 0, 1}, {4, 1, 976, 287, 0, 1}, {4, 1, 272, 143, 0, 1}, {4, 1, 464, 111, 0, 1}, {4, 1, 480, 191, 0, 1}, {4, 1, 720, 111, 0, 1}, {4, 1, 970, 127, 0, 1}, {9, 1, 1152, 127, 0, 1}, {4, 1, 1296, 191, 0, 1}, {4, 1, 1296, 400, 0, 1}};
                // Only this list is spawned. spawnFromList ignores the level column, which is
                // always 1 here, and uses GameCanvas.instance.enemyLevel instead.
                this.spawnList = new int[][]{{7, 1, 192, 287, 0, 1}, {4, 1, 976, 287, 0, 1}, {7, 1, 272, 143, 0, 1}, {7, 1, 464, 111, 0, 1}, {9, 1, 480, 191, 0, 1}, {9, 1, 720, 111, 0, 1}, {7, 1, 970, 127, 0, 1}, {4, 1, 1152, 127, 0, 1}, {7, 1, 1296, 191, 0, 1}, {7, 1, 1296, 400, 0, 1}};
                this.spawnFromList();
                break;
            }
            case 5: {
                GameCanvas.instance.busy = false;
                int[][] plainSpawns = new int[][]{{1, 1, 128, 191, 0, 1}, {1, 1, 176, 111, 0, 1}, {1, 1, 400, 175, 0, 1}, {1, 1, 464, 287, 0, 1}, {1, 1, 752, 287, 0, 1}, {1, 1, 704, 111, 0, 1}, {1, 1, 976, 191, 0, 1}, {1, 1, 1120, 111, 0, 1}, {1, 1, 1392, 111, 0, 1}, {1, 1, 1184, 287, 0, 1}, {1, 1, 1440, 287, 0, 1}};
                int[][] mixedSpawns = new int[][]{{11, 1, 152, 30, 0, 1}, {11, 1, 296, 80, 0, 1}, {11, 1, 568, 90, 0, 1}, {11, 1, 760, 170, 0, 1}, {11, 1, 936, 240, 0, 1}, {11, 1, 1080, 142, 0, 1}, {11, 1, 1306, 220, 0, 1}, {11, 1, 1320, 80, 0, 1}, {9, 1, 128, 191, 0, 1}, {9, 1, 176, 111, 0, 1}, {9, 1, 400, 175, 0, 1}, {9, 1, 464, 287, 0, 1}, {1, 1, 752, 287, 0, 1}, {1, 1, 704, 111, 0, 1}, {9, 1, 976, 191, 0, 1}, {9, 1, 1120, 111, 0, 1}, {1, 1, 1392, 111, 0, 1}, {1, 1, 1184, 287, 0, 1}, {9, 1, 1440, 287, 0, 1}};
                this.spawnList = new int[][]{{11, 1, 152, 30, 0, 1}, {11, 1, 296, 80, 0, 1}, {11, 1, 568, 90, 0, 1}, {11, 1, 760, 170, 0, 1}, {11, 1, 936, 240, 0, 1}, {11, 1, 1080, 142, 0, 1}, {11, 1, 1306, 220, 0, 1}, {11, 1, 1320, 80, 0, 1}, {9, 1, 128, 191, 0, 1}, {9, 1, 176, 111, 0, 1}, {7, 1, 400, 175, 0, 1}, {7, 1, 464, 287, 0, 1}, {7, 1, 752, 287, 0, 1}, {9, 1, 704, 111, 0, 1}, {7, 1, 976, 191, 0, 1}, {7, 1, 1120, 111, 0, 1}, {9, 1, 1392, 111, 0, 1}, {9, 1, 1184, 287, 0, 1}, {7, 1, 1440, 287, 0, 1}, {1, 1, 1296, 400, 0, 1}};
                this.spawnFromList();
                break;
            }
            case 6: {
                GameCanvas.instance.busy = false;
                int[][] bossSpawn = new int[][]{{13, 10, 256, 287, 0, 1}};
                // The boss in this list carries its own level of 10 and spawns only while the
                // enemy manager is running.
                if (GameCanvas2.enemyManager.running) {
                    this.spawnList = bossSpawn;
                    this.spawnFromListWithLevels();
                }
                break;
            }
            case 7:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 72, 224, 0, 1}, {11, 1, 104, 360, 0, 1}, {11, 1, 136, 360, 0, 1}, {11, 1, 40, 480, 0, 1}, {11, 1, 120, 580, 0, 1}, {11, 1, 152, 580, 0, 1}, {11, 1, 104, 880, 0, 1}, {0, 1, 48, 142, 0, 1}, {0, 1, 160, 286, 0, 1}, {0, 1, 32, 366, 0, 1}, {0, 1, 32, 446, 0, 1}, {0, 1, 176, 494, 0, 1}, {0, 1, 48, 558, 0, 1}, {0, 1, 64, 686, 0, 1}, {0, 1, 176, 814, 0, 1}, {0, 1, 48, 958, 0, 1}, {0, 1, 192, 958, 0, 1}, {0, 1, 192, 1958, 0, 1}};
                this.spawnFromList();
                break;
            case 8:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 88, 120, 0, 1}, {11, 1, 152, 160, 0, 1}, {11, 1, 199, 300, 0, 1}, {11, 1, 56, 410, 0, 1}, {11, 1, 184, 510, 0, 1}, {11, 1, 56, 590, 0, 1}, {11, 1, 184, 670, 0, 1}, {11, 1, 56, 750, 0, 1}, {11, 1, 88, 830, 0, 1}, {0, 1, 32, 62, 0, 1}, {0, 1, 208, 222, 0, 1}, {1, 1, 48, 238, 0, 1}, {1, 1, 160, 446, 0, 1}, {1, 1, 112, 542, 0, 1}, {1, 1, 208, 622, 0, 1}, {1, 1, 32, 702, 0, 1}, {0, 1, 160, 702, 0, 1}, {0, 1, 96, 782, 0, 1}, {1, 1, 208, 782, 0, 1}, {0, 1, 48, 878, 0, 1}, {1, 1, 192, 958, 0, 1}, {0, 1, 192, 1958, 0, 1}};
                this.spawnFromList();
                break;
            case 9: {
                GameCanvas.instance.busy = false;
                int[][] bossSpawn = new int[][]{{14, 25, 160, 287, 0, 1}};
                // The boss spawns only when animFrame is 1, which loadStage case 37 sets and which
                // also makes loadStage case 9 build the battle variant.
                if (GameCanvas.instance.animFrame == 1) {
                    this.spawnList = bossSpawn;
                    this.spawnFromListWithLevels();
                }
                break;
            }
            case 10:
                this.spawnList = new int[][]{{12, 1, 256, 239, 0, 1}, {12, 1, 320, 143, 0, 1}, {7, 1, 192, 286, 0, 1}, {7, 1, 450, 143, 0, 1}, {7, 1, 500, 287, 0, 1}, {9, 1, 670, 110, 0, 1}, {9, 1, 670, 190, 0, 1}, {9, 1, 900, 110, 0, 1}, {9, 1, 1024, 144, 0, 1}, {9, 1, 1170, 144, 0, 1}, {7, 1, 1088, 286, 0, 1}, {7, 1, 1250, 190, 0, 1}, {7, 1, 1350, 190, 0, 1}, {7, 1, 1440, 190, 0, 1}, {7, 1, 1440, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 11:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{12, 1, 560, 191, 0, 1}, {12, 1, 1296, 287, 0, 1}, {7, 1, 210, 95, 0, 1}, {7, 1, 80, 191, 0, 1}, {9, 1, 544, 191, 0, 1}, {9, 1, 705, 191, 0, 1}, {9, 1, 562, 286, 0, 1}, {7, 1, 755, 286, 0, 1}, {7, 1, 1250, 175, 0, 1}, {7, 1, 1293, 286, 0, 1}, {7, 1, 1446, 286, 0, 1}, {7, 1, 1440, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 12:
                // A single boss at level 30. activeCount is set to 0 before the spawn call. busy
                // is cleared inside the loop.
                this.spawnList = new int[][]{{19, 30, 192, 287, 0, 1}};

                for (int i = 0; i < this.spawnList.length; ++i) {
                    int type = this.spawnList[i][0];
                    GameCanvas.instance.busy = false;
                    int enemyLevel = this.spawnList[i][1];
                    int x = this.spawnList[i][2];
                    int y = this.spawnList[i][3];
                    int direction = this.spawnList[i][4];
                    ItemStats owner = null;
                    GameCanvas2.enemyManager.activeCount = 0;
                    GameCanvas2.enemyManager.spawnEnemy(type, enemyLevel, x, y, direction, owner);
                }
                break;
            case 13:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{7, 1, 192, 287, 0, 1}, {7, 1, 270, 95, 0, 1}, {3, 1, 550, 95, 0, 1}, {7, 1, 865, 287, 0, 1}, {7, 1, 1290, 287, 0, 1}, {7, 1, 1440, 63, 0, 1}, {3, 1, 1420, 191, 0, 1}, {3, 1, 1420, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 14:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{7, 1, 292, 287, 0, 1}, {3, 1, 550, 287, 0, 1}, {7, 1, 740, 143, 0, 1}, {7, 1, 740, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 15:
                GameCanvas.instance.busy = false;
                // spawnFromListWithLevels keeps this entry's level of 30 instead of the canvas
                // level.
                this.spawnList = new int[][]{{18, 30, 192, 180, 0, 1}};
                this.spawnFromListWithLevels();
                break;
            case 16:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 168, 192, 0, 1}, {11, 1, 312, 144, 0, 1}, {11, 1, 648, 192, 0, 1}, {11, 1, 856, 192, 0, 1}, {11, 1, 1080, 144, 0, 1}, {11, 1, 1224, 144, 0, 1}, {3, 1, 200, 143, 0, 1}, {3, 1, 450, 123, 0, 1}, {3, 1, 900, 143, 0, 1}, {3, 1, 1100, 287, 0, 1}, {3, 1, 1400, 287, 0, 1}, {3, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 17:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 216, 128, 0, 1}, {11, 1, 264, 208, 0, 1}, {11, 1, 616, 208, 0, 1}, {11, 1, 776, 240, 0, 1}, {11, 1, 1080, 192, 0, 1}, {11, 1, 1352, 192, 0, 1}, {3, 1, 280, 287, 0, 1}, {3, 1, 510, 287, 0, 1}, {3, 1, 400, 159, 0, 1}, {3, 1, 840, 271, 0, 1}, {3, 1, 1200, 190, 0, 1}, {3, 1, 1400, 287, 0, 1}, {3, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 18:
                this.spawnList = new int[][]{{5, 15, 192, 287, 0, 1}};

                for (int i = 0; i < this.spawnList.length; ++i) {
                    int type = this.spawnList[i][0];
                    int enemyLevel = this.spawnList[i][1];
                    int x = this.spawnList[i][2];
                    int y = this.spawnList[i][3];
                    int direction = this.spawnList[i][4];
                    ItemStats owner = null;
                    // The enemy spawns only while battleFlag is 0. loadStage case 18 turns a
                    // battleFlag of 2 into 1 before this runs.
                    if (GameCanvas.instance.battleFlag == 0) {
                        GameCanvas2.enemyManager.spawnEnemy(type, enemyLevel, x, y, direction, owner);
                    }
                }
                break;
            case 19:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 328, 240, 0, 1}, {11, 1, 520, 240, 0, 1}, {11, 1, 262, 640, 0, 1}, {11, 1, 792, 240, 0, 1}, {11, 1, 936, 240, 0, 1}, {8, 1, 200, 287, 0, 1}, {8, 1, 400, 287, 0, 1}, {9, 1, 500, 143, 0, 1}, {9, 1, 800, 95, 0, 1}, {9, 1, 1200, 79, 0, 1}, {10, 1, 1100, 159, 0, 1}, {10, 1, 1350, 159, 0, 1}, {10, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 20:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 264, 240, 0, 1}, {11, 1, 664, 240, 0, 1}, {11, 1, 984, 240, 0, 1}, {11, 1, 1192, 240, 0, 1}, {11, 1, 1400, 240, 0, 1}, {9, 1, 200, 287, 0, 1}, {10, 1, 400, 287, 0, 1}, {8, 1, 180, 143, 0, 1}, {9, 1, 500, 95, 0, 1}, {10, 1, 800, 95, 0, 1}, {8, 1, 880, 287, 0, 1}, {9, 1, 1200, 111, 0, 1}, {9, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 22:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{3, 1, 60, 142, 0, 1}, {3, 1, 300, 111, 0, 1}, {4, 1, 470, 142, 0, 1}, {3, 1, 850, 191, 0, 1}, {3, 1, 850, 287, 0, 1}, {4, 1, 1030, 127, 0, 1}, {4, 1, 1200, 287, 0, 1}, {3, 1, 1400, 287, 0, 1}, {3, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 23:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{3, 1, 200, 111, 0, 1}, {3, 1, 710, 175, 0, 1}, {3, 1, 900, 255, 0, 1}, {4, 1, 1000, 127, 0, 1}, {4, 1, 1200, 287, 0, 1}, {3, 1, 1400, 287, 0, 1}, {3, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 24:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{20, 40, 220, 287, 0, 1}};

                for (int i = 0; i < this.spawnList.length; ++i) {
                    int type = this.spawnList[i][0];
                    // The fixed level 40 in the entry is ignored and the canvas enemy level is
                    // used. The spawn happens only when doorNum is 9, which matches the NPC
                    // loadStage adds.
                    int enemyLevel = GameCanvas.instance.enemyLevel;
                    int x = this.spawnList[i][2];
                    int y = this.spawnList[i][3];
                    int direction = this.spawnList[i][4];
                    ItemStats owner = null;
                    if (GameCanvas.instance.doorNum == 9) {
                        GameCanvas2.enemyManager.spawnEnemy(type, enemyLevel, x, y, direction, owner);
                    }
                }
                break;
            case 25:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 328, 240, 0, 1}, {11, 1, 408, 144, 0, 1}, {11, 1, 504, 240, 0, 1}, {11, 1, 632, 272, 0, 1}, {11, 1, 792, 240, 0, 1}, {11, 1, 936, 240, 0, 1}, {2, 1, 192, 287, 0, 1}, {2, 1, 350, 144, 0, 1}, {2, 1, 400, 287, 0, 1}, {2, 1, 500, 144, 0, 1}, {2, 1, 660, 96, 0, 1}, {2, 1, 835, 96, 0, 1}, {2, 1, 1040, 160, 0, 1}, {2, 1, 1280, 160, 0, 1}, {2, 1, 1185, 80, 0, 1}, {2, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 26:
                GameCanvas.instance.busy = false;
                this.spawnList = new int[][]{{11, 1, 264, 256, 0, 1}, {11, 1, 664, 240, 0, 1}, {11, 1, 1192, 256, 0, 1}, {11, 1, 1400, 240, 0, 1}, {2, 1, 50, 143, 0, 1}, {2, 1, 192, 287, 0, 1}, {2, 1, 400, 287, 0, 1}, {2, 1, 440, 95, 0, 1}, {2, 1, 820, 95, 0, 1}, {2, 1, 1030, 111, 0, 1}, {2, 1, 1260, 111, 0, 1}, {2, 1, 1400, 127, 0, 1}, {2, 1, 1380, 287, 0, 1}, {2, 1, 1400, 400, 0, 1}};
                this.spawnFromList();
                break;
            case 27:
                GameCanvas.instance.busy = false;
                break;
            case 37: {
                GameCanvas.instance.busy = false;
                int[][] bossSpawn = new int[][]{{17, 20, 192, 287, 0, 1}};
                if (GameCanvas2.enemyManager.running) {
                    this.spawnList = bossSpawn;
                    this.spawnFromListWithLevels();
                }
                break;
            }
            case 38:
                GameCanvas.instance.busy = false;
                // Stages 38 and 39 spawn one type-1, level-1 enemy directly, at different points.
                GameCanvas2.enemyManager.spawnEnemy(1, 1, 200, 128, 0, null);
                break;
            case 39:
                GameCanvas.instance.busy = false;
                GameCanvas2.enemyManager.spawnEnemy(1, 1, 240, 287, 0, null);
                break;
            default:
                break;
        }

    }

    // Spawns every entry of spawnList at the canvas's current enemy level
    private void spawnFromList() {
        // Reads columns 0, 2, 3 and 4 of each row. Column 1, the stored level, is replaced by
        // GameCanvas.instance.enemyLevel. No owner is passed.
        for (int i = 0; i < this.spawnList.length; ++i) {
            int type = this.spawnList[i][0];
            int enemyLevel = GameCanvas.instance.enemyLevel;
            int x = this.spawnList[i][2];
            int y = this.spawnList[i][3];
            int direction = this.spawnList[i][4];
            GameCanvas2.enemyManager.spawnEnemy(type, enemyLevel, x, y, direction, null);
        }
    }

    // Spawns every entry of spawnList at the level stored in the entry
    private void spawnFromListWithLevels() {
        // The level comes from column 1, so each boss list decides its own strength. No owner is
        // passed.
        for (int i = 0; i < this.spawnList.length; ++i) {
            int type = this.spawnList[i][0];
            int enemyLevel = this.spawnList[i][1];
            int x = this.spawnList[i][2];
            int y = this.spawnList[i][3];
            int direction = this.spawnList[i][4];
            GameCanvas2.enemyManager.spawnEnemy(type, enemyLevel, x, y, direction, null);
        }
    }

    /**
     * Draws the visible part of one tile layer, then the portals. Each tile is clipped to its
     * 16×16 screen cell, and the whole tile sheet is drawn shifted so the wanted tile falls in
     * that cell. For example, tile value 14 is column 2, row 2 of the sheet, so for a cell at
     * screen (48, 16) the sheet is drawn at (16, -16).
     */
    public void drawTileLayer(int layer) {
        this.computeVisibleTiles();

        for (int row = this.startRow; row < this.endRow; ++row) {
            for (int col = this.startCol; col < this.endCol; ++col) {
                int screenX = col * 16 - this.scrollX;
                int screenY = row * 16 - this.scrollY;
                // The tile sheet is 6 tiles wide
                int imageX = screenX - this.tileData[layer][row][col] % 6 * 16;
                int imageY = screenY - this.tileData[layer][row][col] / 6 * 16;
                GameCanvas.instance.setClip(screenX, screenY, 16, 16);
                GameCanvas.instance.drawImage(this.mapImage, imageX, imageY, 0);
                // Resets the clip after every tile, so the portal drawing that follows is not cut
                // to the last cell.
                GameCanvas.instance.setClip(0, 0, this.screenWidth, this.screenHeight);
            }
        }

        this.drawPortals();
    }

    /**
     * Outlines every door box on screen in two colours, one pixel apart, with a fixed label at the
     * top-left corner. The boxes span halfWidth and halfHeight either side of the door's position,
     * the same area findDoorAt tests.
     */
    public void drawSpriteBoxes() {
        for (int i = 0; i < this.spriteCount; ++i) {
            StatBlock sprite = this.sprites[i];
            int left = sprite.x - sprite.halfWidth - this.scrollX;
            int top = sprite.y - sprite.halfHeight - this.scrollY;
            int right = sprite.x + sprite.halfWidth - this.scrollX;
            int bottom = sprite.y + sprite.halfHeight - this.scrollY;
            GameCanvas.instance.setColor(43520);
            GameCanvas.graphics.drawRect(left, top, right - left, bottom - top);
            GameCanvas.instance.setColor(43775);
            GameCanvas.graphics.drawRect(left - 1, top - 1, right - left + 1, bottom - top + 1);
            GameCanvas.instance.setColor(1048575);
            GameCanvas.graphics.drawString("\u4f20\u9001\u95e8", left, top, 0);
        }

    }

    /**
     * Integer division truncates toward zero, so negative inputs round up. For example, -5 gives
     * 0, not -16. The left-edge collision code depends on this when it probes just off the map.
     */
    public int alignDownX(int x) {
        return x / 16 * 16;
    }

    public int alignDownY(int y) {
        return y / 16 * 16;
    }

    /**
     * The end indexes are exclusive. The +1 covers a tile that is only partly on screen. For
     * example, scrollX 40 on a 240 px screen gives columns 2 to 17, which covers pixels 32 to 287
     * and so reaches past 280. Both ends are then kept within the grid.
     */
    private void computeVisibleTiles() {
        this.startCol = this.scrollX / 16;
        this.startRow = this.scrollY / 16;
        this.endCol = (Math.abs(this.scrollX) + this.screenWidth) / 16 + 1;
        this.endRow = (Math.abs(this.scrollY) + this.screenHeight) / 16 + 1;
        if (this.endCol > this.mapCols) {
            this.endCol = this.mapCols;
        }

        if (this.endRow > this.mapRows) {
            this.endRow = this.mapRows;
        }

        if (this.startCol < 0) {
            this.startCol = 0;
        }

        if (this.startRow < 0) {
            this.startRow = 0;
        }

    }

    /**
     * Converts a map pixel position to a cell in one layer. The x >= 0 and y >= 0 tests are needed
     * because -5 / 16 is 0, so a point just left of or above the map would otherwise read cell 0.
     * Any point off the grid reads as 1, the solid value.
     */
    public int tileAt(int layer, int x, int y) {
        int col = x / 16;
        int row = y / 16;
        if (x >= 0 && col < this.mapCols && y >= 0 && row < this.mapRows) {
            return this.tileData[layer][row][col];
        }
        return 1;
    }

    public boolean isWalkable(int x, int y) {
        // Only value 1 on layer 3 blocks. Platform value 2 counts as walkable, and so does any
        // other value.
        return this.tileAt(3, x, y) == 1 ? false : true;
    }

    public boolean isOutOfBounds(int x, int y) {
        // Compares the point against the scroll limits from loadMapData. The check fits a camera
        // position, not an arbitrary map pixel.
        return x >= 0 && x <= this.maxScrollX && y >= 0 && y <= this.maxScrollY ? false : true;
    }

    public void drawWorld() {
        this.drawBackground();
        // On town stages 30 to 36 the scenery is drawn after the tile layers, so it covers them.
        // On every other stage it is drawn first, behind the tiles.
        if (this.stage != 30 && this.stage != 31 && this.stage != 32 && this.stage != 33 && this.stage != 34 && this.stage != 35 && this.stage != 36) {
            this.drawScenery();
        }

        this.drawTileLayer(0);
        this.drawTileLayer(1);
        if (this.stage == 30 || this.stage == 31 || this.stage == 32 || this.stage == 33 || this.stage == 34 || this.stage == 35 || this.stage == 36) {
            this.drawScenery();
        }

    }

    /**
     * The range check uses the full dx, not the clamped step. A move that would end past either
     * edge is refused outright: the camera does not move and the method returns 0. For example,
     * with a 480 px map, a 240 px view and scrollX 238, a dx of 4 is refused. Otherwise it applies
     * the collision-clamped step and returns 1.
     */
    public int scrollHorizontal(int dx) {
        if (this.scrollX + dx >= 0 && this.scrollX + dx <= this.mapPixelWidth - this.viewWidth) {
            this.scrollX += this.clampHorizontalStep(dx);
            return 1;
        } else {
            return 0;
        }
    }

    public int scrollVertical(int dy) {
        if (this.scrollY + dy >= 0 && this.scrollY + dy <= this.mapPixelHeight - this.viewHeight) {
            int step = this.clampVerticalStep(dy);
            // A downward step cut short by collision means the hero landed, so the stand pose is
            // restored. A dy of 0 never triggers this, because the clamp returns 0 and 0 < 0 is
            // false.
            this.scrollY += step;
            if (dy >= 0 && step < dy) {
                GameCanvas.instance.resetToStand();
            }

            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns how far the camera may move so the hero's side stays out of blocking tiles. The
     * hero's map position is scroll plus screen position, checked one pixel above the feet. For
     * example, moving right from x 100 with half-width 8 and dx 6 puts the edge at 114, inside the
     * tile at 112. The result is 112 - 100 - 8 = 4, so the edge stops at 112.
     */
    public int clampHorizontalStep(int dx) {
        int currentX = this.scrollX + GameCanvas.instance.getX();
        int probeY = this.scrollY + GameCanvas.instance.getY() - 1;
        int targetX = this.scrollX + GameCanvas.instance.getX() + dx;
        if (dx > 0) {
            if (this.tileAt(3, targetX + GameCanvas.instance.hitHalfWidth, probeY) == 1) {
                return this.alignDownX(targetX + GameCanvas.instance.hitHalfWidth) - currentX - GameCanvas.instance.hitHalfWidth;
            }
        } else if (dx < 0 && this.tileAt(3, targetX - GameCanvas.instance.hitHalfWidth, probeY) == 1) {
            // Near the left map edge the tile boundary is 0 instead of the next tile's right edge.
            // For example, x 12 with half-width 8 and dx -2 probes -2, which tileAt reports as
            // solid. alignDownX(-2) is 0, so the step is 0 - 12 + 8 = -4 and the edge stops at 0.
            if (targetX < 16) {
                return this.alignDownX(targetX - GameCanvas.instance.hitHalfWidth) - currentX + GameCanvas.instance.hitHalfWidth;
            }

            // Puts the hero's left edge on the right boundary of the blocking tile. For example, x
            // 40 with half-width 8 and dx -6 probes x 26 in the tile spanning 16 to 31. The result
            // is 16 + 16 - 40 + 8 = 0, so the hero stays with the edge at 32.
            return this.alignDownX(targetX - GameCanvas.instance.hitHalfWidth) + 16 - currentX + GameCanvas.instance.hitHalfWidth;
        }

        return dx;
    }

    /**
     * Tests only the hero's centre column, not the full width. With collisionOn, a head point 10
     * px above the feet blocks upward moves, and the feet stop 2 px above a solid tile. Without
     * it, platform rules apply: value 2 stops a fall but not a rise. For example, falling from y
     * 90 by 8 onto a platform at 96 returns 6.
     */
    public int clampVerticalStep(int dy) {
        int currentX = this.scrollX + GameCanvas.instance.getX();
        int currentY = this.scrollY + GameCanvas.instance.getY();
        int targetY = this.scrollY + GameCanvas.instance.getY() + dy;
        if (GameCanvas.collisionOn) {
            if (dy < 0) {
                if (this.tileAt(3, currentX, targetY - 10) == 1) {
                    // Places the head point 10 px above the feet just below the blocking tile. For
                    // example, feet at 124 rising by 4 probe y 110 in the tile spanning 96 to 111.
                    // The result is 96 + 16 - 114 = -2, so the head point stops at 112.
                    return this.alignDownY(targetY - 10) + 16 - (currentY - 10);
                }
            } else if (dy > 0 && this.tileAt(3, currentX, targetY) == 1) {
                // Leaves a 2 px gap above the tile. For example, feet at 94 falling by 4 hit the
                // tile at 96, and 96 - 94 - 2 = 0, so the hero stays put.
                return this.alignDownY(targetY) - currentY - 2;
            }
        } else {
            int tile = this.tileAt(3, currentX, targetY);
            if (dy < 0) {
                if (tile == 1) {
                    return this.alignDownY(targetY) + 16 - currentY;
                }
            } else if (dy > 0 && (tile == 1 || tile == 2)) {
                return this.alignDownY(targetY) - currentY;
            }
        }

        return dy;
    }

    /**
     * Paints the backdrop in screen coordinates, so it does not move with the camera. Each group
     * of stages uses its own fill colours and rows of backdropImages[0] copies. The copy count is
     * the view width divided by the image width, plus one. For example, a 240 px view and a 100 px
     * image give 3 copies covering 0 to 300.
     */
    public void drawBackground() {
        switch (this.stage) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 37:
            case 38:
            case 39:
                GameCanvas.instance.fillArea(3186928, this.originX, this.originY, this.viewWidth, this.viewHeight, 2);
                // The sun goes over the sky fill and under the ground bands and the backdrop row.
                // The clouds come last, in front of everything here.
                this.drawSun();
                GameCanvas.instance.fillArea(2044493, this.originX, this.screenHeight - 30, this.viewWidth, 80, 2);

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 92 - 32, 0);
                }

                GameCanvas.instance.fillArea(5271696, this.originX, this.screenHeight - 32, this.viewWidth, 32, 2);
                this.drawClouds();
                break;
            case 13:
            case 14:
            case 15:
                // Stages 13 to 15 fill the screen with four backdrop rows spaced 92 px apart,
                // counted up from the bottom edge.
                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 368, 0);
                }

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 276, 0);
                }

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 184, 0);
                }

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 92, 0);
                }
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                GameCanvas.instance.fillArea(7734019, this.originX, this.originY, this.viewWidth, this.viewHeight, 2);
                GameCanvas.instance.fillArea(7734019, this.originX, this.screenHeight - 30, this.viewWidth, 80, 2);

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 92 - 64, 0);
                }

                GameCanvas.instance.fillArea(0, this.originX, this.screenHeight - 64, this.viewWidth, 64, 2);
                this.drawClouds();
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                GameCanvas.instance.fillArea(1114634, this.originX, this.originY, this.viewWidth, this.viewHeight, 2);
                GameCanvas.instance.fillArea(3539749, this.originX, this.screenHeight - 30, this.viewWidth, 80, 2);

                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, this.screenHeight - 92 - 64, 0);
                }

                GameCanvas.instance.fillArea(10360599, this.originX, this.screenHeight - 64, this.viewWidth, 64, 2);
                this.drawClouds();
                break;
            case 30:
            case 31:
            case 32:
            case 33:
                for (int i = 0; i < this.viewWidth / this.backdropImages[0].getWidth() + 1; ++i) {
                    // Town stages 30 to 33 draw a single backdrop row 30 px above the top of the
                    // screen.
                    GameCanvas.instance.drawImage(this.backdropImages[0], 0 + this.backdropImages[0].getWidth() * i, -30, 0);
                }
                break;
            case 34:
            case 35:
            case 36:
                GameCanvas.instance.fillArea(0, this.originX, 0, this.viewWidth, this.screenHeight, 2);
                break;
            default:
                break;
        }

    }

    /**
     * Records the stage in GameCanvas.lastStage, then draws each layerData row with the bgImages
     * slot it names. Rows whose slot is null are skipped.
     */
    public void drawScenery() {
        GameCanvas.instance.lastStage = this.stage;
        int count = this.layerData.length;

        for (int i = 0; i < count; ++i) {
            int imageIndex = this.layerData[i][0];
            int x = this.layerData[i][1];
            int y = this.layerData[i][2];
            if (this.bgImages[imageIndex] != null) {
                GameCanvas.instance.drawMapImage(this.bgImages[imageIndex], x, y, 0);
            }
        }

    }

    /**
     * Both stage hooks have empty bodies.
     */
    public void onEnterStage() {
    }

    public void onLeaveStage() {
    }

    /**
     * Draws decorLayout on stages 32 and 33, the only stages for which setupLevel assigns it. It
     * draws through drawMapImage like drawScenery does, but has no check for a null slot.
     */
    public void drawOverlay() {
        switch (this.stage) {
            case 32: {
                int count = this.decorLayout.length;

                for (int i = 0; i < count; ++i) {
                    int imageIndex = this.decorLayout[i][0];
                    int x = this.decorLayout[i][1];
                    int y = this.decorLayout[i][2];
                    GameCanvas.instance.drawMapImage(this.bgImages[imageIndex], x, y, 0);
                }
                break;
            }
            case 33: {
                int count = this.decorLayout.length;

                for (int i = 0; i < count; ++i) {
                    int imageIndex = this.decorLayout[i][0];
                    int x = this.decorLayout[i][1];
                    int y = this.decorLayout[i][2];
                    GameCanvas.instance.drawMapImage(this.bgImages[imageIndex], x, y, 0);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Draws one 16×16 tile from tileImages[0] at map position (x, y). The column is the index
     * modulo the sheet width minus one, and an index that divides evenly uses the last column. For
     * example, with an 8-wide sheet, index 3 gives column 2 and row 0. The clip is then reset to
     * the view size rather than the screen size.
     */
    public void drawEffectTile(int tileIndex, int x, int y) {
        int tilesPerRow = this.tileImages[0].getWidth() / 16;
        int column;
        if (tileIndex % tilesPerRow > 0) {
            column = tileIndex % tilesPerRow - 1;
        } else {
            column = tilesPerRow - 1;
        }

        GameCanvas.instance.setClip(x - this.scrollX, y - this.scrollY, 16, 16);
        GameCanvas.instance.drawMapImage(this.tileImages[0], x - column * 16, y - tileIndex / tilesPerRow * 16, 0);
        GameCanvas.instance.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    /**
     * Alternates between the two sun frames on every call. The second frame sits one pixel left
     * and two pixels higher.
     */
    public void drawSun() {
        if (this.animTick % 2 == 0) {
            GameCanvas.instance.drawImage(this.sunImages[0], 25, 40, 0);
        } else {
            GameCanvas.instance.drawImage(this.sunImages[1], 24, 38, 0);
        }

        ++this.animTick;
    }

    /**
     * Moves one cloud leftward by speed px per call. steps is the number of calls for the cloud to
     * go from the right screen edge until it is fully past the left edge. For example, on a 240 px
     * screen a 60 px cloud at speed 1 needs 301 calls. On the call that reaches steps, the phase
     * resets to 0 and nothing is drawn. Returns without drawing when GameCanvas2.isTampered0() is
     * true.
     */
    public void drawCloudLayer1(int cloud, int speed, int y) {
        if (GameCanvas2.isTampered0()) {
            return;
        }

        int steps = (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase1 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase1, y, 0);
            ++this.cloudPhase1;
        } else {
            this.cloudPhase1 = 0;
        }

    }

    public void drawCloudLayer2(int cloud, int speed, int y) {
        int steps = (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase2 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase2, y, 0);
            ++this.cloudPhase2;
        } else {
            this.cloudPhase2 = 0;
        }

    }

    public void drawCloudLayer3(int cloud, int speed, int y) {
        // Tripling the step count and dividing the offset by 3 moves this layer speed/3 px per
        // call. For example, at speed 1 the x position changes by one pixel every third call,
        // which gives slower drift than the whole-pixel layers.
        int steps = 3 * (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase3 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase3 / 3, y, 0);
            ++this.cloudPhase3;
        } else {
            this.cloudPhase3 = 0;
        }

    }

    public void drawCloudLayer4(int cloud, int speed, int y) {
        // Doubling the step count and halving the offset moves this layer at half the given speed.
        int steps = 2 * (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase4 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase4 / 2, y, 0);
            ++this.cloudPhase4;
        } else {
            this.cloudPhase4 = 0;
        }

    }

    public void drawCloudLayer5(int cloud, int speed, int y) {
        int steps = (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase5 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase5, y, 0);
            ++this.cloudPhase5;
        } else {
            this.cloudPhase5 = 0;
        }

    }

    public void drawCloudLayer6(int cloud, int speed, int y) {
        int steps = (this.screenWidth + this.cloudImages[cloud].getWidth()) / speed + 1;
        if (this.cloudPhase6 < steps) {
            GameCanvas.instance.drawImage(this.cloudImages[cloud], this.screenWidth - speed * this.cloudPhase6, y, 0);
            ++this.cloudPhase6;
        } else {
            this.cloudPhase6 = 0;
        }

    }

    /**
     * Layers are drawn back to front. The slow layers 4 and 3 use cloud 1 near the top, and layers
     * 6, 5, 2 and 1 use cloud 0 at lower heights. For example, a 320 px screen puts them at y 17,
     * 35, 40, 53, 80 and 160.
     */
    void drawClouds() {
        this.drawCloudLayer4(1, 1, this.screenHeight / 10 - 15);
        this.drawCloudLayer3(1, 1, this.screenHeight / 9);
        this.drawCloudLayer6(0, 3, this.screenHeight / 8);
        this.drawCloudLayer5(0, 4, this.screenHeight / 6);
        this.drawCloudLayer2(0, 2, this.screenHeight / 4);
        this.drawCloudLayer1(0, 1, this.screenHeight / 2);
    }
}
