/*
 * Runs a paged shop whose stock and item sheet depend on GameCanvas.instance.shopKind: kind 4
 * selects 19 items, and every other kind selects 12. load must run first, because it resets the
 * cursor, loads the images and builds the ItemStats list that paint, navigate and canAfford index
 * by cursor. handleInput sends keys to navigate while browsing and to confirmAction once fire has
 * set confirming. Both write page and cursor-delay values into the shared InventoryMenu.instance.
 * A purchase takes gold from Player2.instance and puts the item in the bag, while the exit softkey
 * hands control back to GameCanvas and drops the loaded images.
 */
import javax.microedition.lcdui.Image;

public class MenuScreen {
    /**
     * Only state 0 is handled by paint and handleInput; any other value draws nothing and ignores
     * keys.
     */
    public int state = 0;
    public final int startIndex = 0;
    /**
     * Index into items, which navigate keeps between startIndex and itemCount - 1; a byte is
     * enough because at most 19 items are built.
     */
    private byte cursor = 0;
    /**
     * True while the buy prompt is open, and handleInput then sends keys to confirmAction instead
     * of navigate.
     */
    public boolean confirming = false;
    /**
     * Set to 1 when the prompt opens on an affordable item and only drawn by paint, since
     * confirmAction here buys a single unit.
     */
    public int selectedCount = 1;
    public int rowCount = 1;

    public int imageCount = 3;
    public Image[] images = new Image[imageCount];
    
    private Image itemImage = null;
    
    /**
     * The 46 only sizes the items array; initItems overwrites it with 19 or 12, and navigate uses
     * that as the stock length.
     */
    public int itemCount = 46; 
    ItemStats[] items = new ItemStats[itemCount];
    
    public int columnCount = 2;
    public static MenuScreen instance;

    public MenuScreen() {
        instance = this;
    }

    public void onShow() {

    }

    public void paint() {
        switch (state) {
            case 0:
                SkillMenuRenderer.drawShopScreen();
                // The page indicator sits 15 pixels left of originX + 128 and reads the page
                // values that navigate stores in InventoryMenu.
                SkillMenuRenderer.drawPageIndicator(SkillMenuRenderer.originX + 128 - 15, SkillMenuRenderer.originY + 16, InventoryMenu.instance.pageNumber, InventoryMenu.instance.pageTotal);

                SkillMenuRenderer.drawGearShopGrid(itemImage, cursor, items);

                // The prompt shows the buy count when gold covers the item under the cursor, and
                // the funds warning otherwise.
                if (confirming) {
                    if (canAfford()) {
                        SkillMenuRenderer.drawBuyCount(selectedCount);
                    } else {
                        SkillMenuRenderer.drawInsufficientFunds();
                    }
                }
                break;
        }
    }

    public void load() {
        // Resetting the cursor matters because the new stock may be shorter than the last one, and
        // canAfford indexes items by cursor.
        state = 0;
        cursor = 0;
        
        SkillMenuRenderer.loadBackgrounds();
        loadBackgrounds();
        // Both the image sheet and the item list are chosen by shopKind, so shopKind must be set
        // before load.
        loadItemImage();
        initItems();
    }

    public void loadBackgrounds() {
        images[0] = GameUtil.createPngImage("bg_000");
        images[1] = GameUtil.createPngImage("bg_001");
        images[2] = GameUtil.createPngImage("bg_006");
    }

    public void releaseBackgrounds() {
        for (int i = 0; i < imageCount; i++) {
            if (images[i] != null)
                images[i] = null;
        }
        GameUtil.requestGc();
    }

    public void loadItemImage() {
        // Kinds 4, 5 and 6 each pick their own sheet; any other kind leaves itemImage as it was,
        // possibly null.
        if (GameCanvas.instance.shopKind == 4) {
            itemImage = GameUtil.createPngImage("imgItem_000");
        } else if (GameCanvas.instance.shopKind == 5) {
            itemImage = GameUtil.createPngImage("imgItem_001");
        }
        if (GameCanvas.instance.shopKind == 6) {
            itemImage = GameUtil.createPngImage("imgItem_002");
        }
    }

    public void releaseItemImage() {
        if (itemImage != null)
            itemImage = null;
        GameUtil.requestGc();
    }

    public void initItems() {
            // Kind 4 builds 19 items and every other kind builds 12, both within the 46 allocated
            // slots.
            itemCount = GameCanvas.instance.shopKind == 4 ? 19 : 12;
            for (int i = 0; i < itemCount; i++) {
                items[i] = null;
                items[i] = new ItemStats();

            // The first eight entries of set 4 are contiguous, the rest skip three ids
            if (GameCanvas.instance.shopKind == 4 ) {
                if (i <8){
                    items[i].configure(0, 0, i+0, 0, i+0, 0, 2);
                }else{
                    // For example, i = 8 gives index 11 and i = 18 gives index 21, so indices 8 to
                    // 10 never appear.
                    items[i].configure(0, 0, i+3, 0, i+3, 0, 2);
                }
            } else if (GameCanvas.instance.shopKind == 5) {
                // Kind 5 passes 1 as the fourth argument, and every other kind that is not 4 falls
                // to the next branch and passes 2.
                items[i].configure(0, 0, i+0, 1, i+0, 0, 2);
            } else {
                items[i].configure(0, 0, i+0, 2, i+0, 0, 2);
            }
        }
    }

    public void handleInput(int key) {
        switch (state) {
            case 0:
                if (confirming) {
                    confirmAction(key);
                } else {
                    navigate(key);
                }
                break;
        }
    }

    public void onHold(int key) {}

    public void onRelease(int key) {}

    public void navigate(int key) {
        // This guard repeats handleInput's check, so a direct call cannot move the cursor while
        // the prompt is open.
        if (confirming) return;
        
        int maxX = 2;
        int maxY = 3;
        
        // Number of pages of six items, rounded up
        if ((itemCount % (maxX * maxY)) == 0) {
            // With 12 items this gives 2 pages; with 19 items the remainder of 1 raises 3 to 4.
            InventoryMenu.instance.pageTotal = itemCount / (maxX * maxY);
        } else {
            InventoryMenu.instance.pageTotal = 1 + itemCount / (maxX * maxY);
        }

        switch (key) {
        // Codes 50, 52, 54 and 56 are the MIDP number keys 2, 4, 6 and 8, paired with the negative
        // directional codes, and each accepted move reloads InventoryMenu's cursor delay.
        case -3:
        case 52:
            if (startIndex < cursor) {
                --cursor;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
        case -4:
        case 54:
            if (cursor < itemCount - 1) {
                ++cursor;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
        case -1:
        case 50:
            // Up moves back three slots and is refused in slots 0 to 2; for example, cursor 4 goes
            // to 1 and cursor 2 stays where it is.
            if (maxY - 1 < cursor) {
                cursor -= maxY;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
        case -2:
        case 56:
            // Down jumps three while that step stays inside both the page grid and the stock, and
            // otherwise creeps one slot: with 12 items, cursor 8 jumps to 11 but cursor 9 moves to
            // 10.
            if (cursor < (maxX * maxY * InventoryMenu.instance.pageTotal) - maxY && 
                cursor < itemCount - maxY) {
                cursor += maxY;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            } else if (cursor < itemCount - 1) {
                ++cursor;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
        case 53:
        case -5:
        case -6: // Fire button opens purchase menu
            confirming = true;
            // On an unaffordable item selectedCount keeps its old value, and paint shows the funds
            // warning instead.
            if (canAfford()) {
                selectedCount = 1;
            }
            break;
        case -7: // Softkey exits menu
            // Clearing shopKind and switching GameCanvas to state 61 leaves the shop; scenes 3 and
            // 30 to 35 restart sound 1 at once, and other scenes stop all sound and wait 50
            // frames.
            GameCanvas.instance.shopKind = 0;
            GameCanvas.instance.state = 61;
            if (GameCanvas.instance.sceneId == 3) {
                GameCanvas.instance.soundPlayer.play(1);
                GameCanvas.instance.delayFrames = 0;
            } else if (GameCanvas.instance.sceneId == 30 || GameCanvas.instance.sceneId == 31 || GameCanvas.instance.sceneId 
                    == 32 || GameCanvas.instance.sceneId == 33 || GameCanvas.instance.sceneId == 34 || 
                    GameCanvas.instance.sceneId == 35) {
               GameCanvas.instance.soundPlayer.play(1);
               GameCanvas.instance.delayFrames = 0;
            } else {
               GameCanvas.instance.soundPlayer.stopAll();
               GameCanvas.instance.delayFrames = 50;
            }
            reset();
            InventoryMenu.instance.bgImageA = null;
            InventoryMenu.instance.bgImageB = null;
            break;
        }
        
        // Runs after every key, exit included; for example, cursor 13 gives page 1 + 13 / 6 = 3.
        InventoryMenu.instance.pageNumber = 1 + cursor / (maxX * maxY);
    }

    public boolean canAfford() {
        // Needs items already built by initItems, and compares gold against one unit's price.
        if (Player2.instance.gold >= items[cursor].price) {
            return true;
        }
        return false;
    }

    public void confirmAction(int key) {
        switch (key) {
        case 53:
        case -5:
        case -6: // Fire button confirms purchase
            if (canAfford()) {
                // Each confirm charges one unit and bags one item.
                Player2.instance.addGold(-items[cursor].price);
                InventoryMenu.instance.addToBag(items[cursor]);
                // Rebuilding puts a new ItemStats in every slot, so the object just passed to
                // addToBag is no longer held by the shop list; itemCount and cursor stay the same
                // because shopKind has not changed.
                initItems();
            } else if (GameCanvas.instance.bonusEnabled) {
                GameCanvas.instance.betLevel = 7;
                GameCanvas.instance.returnScene = (byte) GameCanvas.instance.state;
                GameCanvas.instance.state = 28;
            }
            // The prompt closes whichever branch ran, including when nothing was bought.
            confirming = false;
            break;
        case -7: // Softkey cancels purchase
            confirming = false;
            break;
        }
    }

    public void reset() {
        releaseBackgrounds();
        releaseItemImage();
    }
}
