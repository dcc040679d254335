/*
 * Runs a paged shop of 13 items drawn from one image sheet, where the player can buy up to
 * maxCount copies of the item under the cursor at once. load resets the cursor, loads the images
 * and fills items, which paint, navigate and canAfford all index by cursor, so load must run
 * before any of them. handleInput sends keys to navigate while browsing and to confirmAction once
 * fire sets confirming. In the prompt, left and right change the quantity and fire charges
 * quantity times price and bags that many copies. The exit softkey returns control to GameCanvas
 * and drops the images.
 */
import javax.microedition.lcdui.Image;

public class SkillMenuScreen {
    public int state = 0;
    public final int startIndex = 0;
    /**
     * Index into items, which navigate keeps between 0 and 12.
     */
    private byte cursor = 0;
    public boolean confirming = false;
    /**
     * Quantity in the buy prompt, kept between 1 and maxCount by confirmAction and never raised
     * beyond what gold can pay for.
     */
    public int selectedCount = 1;
    public int maxCount = 5;

    /**
     * This count also bounds the right, down and quantity steps, and it must stay at most 18 for
     * navigate's fixed three pages to hold every item.
     */
    final int itemCount = 13; 
    ItemStats[] items = new ItemStats[itemCount];
    public int imageCount = 3;
    public Image[] images = new Image[imageCount];
    private Image itemImage = null;

    public static SkillMenuScreen instance;

    public SkillMenuScreen() {
        instance = this;
    }

    public void onEnter() {}

    public void paint() {
        switch (state) {
        case 0:
            SkillMenuRenderer.drawShopScreen();
            // Drawn 15 pixels left of originX + 128, from the page values that navigate stores in
            // InventoryMenu.
            SkillMenuRenderer.drawPageIndicator(SkillMenuRenderer.originX + 128 - 15, 
                SkillMenuRenderer.originY + 16, InventoryMenu.instance.pageNumber, 
                InventoryMenu.instance.pageTotal);
            
            SkillMenuRenderer.drawPotionShopGrid(itemImage, cursor, items);
            
            if (confirming) {
                // canAfford checks a single unit, and the quantity limit in confirmAction keeps
                // the whole chosen count within gold.
                if (canAfford()) {
                    SkillMenuRenderer.drawBuyCount(selectedCount);
                } else {
                    SkillMenuRenderer.drawInsufficientFunds();
                }
            }
            break;
        }
    }

    public void initItems() {
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
            items[i] = new ItemStats();
            // Every item passes its loop index as the third and fifth arguments and 3 as the
            // fourth; for example, item 12 passes 12, 3, 12.
            items[i].configure(0, 0, i, 3, i, 0, 2);
        }
    }

    public void load() {
        state = 0;
        // The cursor returns to 0 before initItems, so canAfford starts on a built entry.
        cursor = 0;
        SkillMenuRenderer.loadBackgrounds();
        loadBackgrounds();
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
            if (images[i] != null) images[i] = null;
        }
        GameUtil.requestGc();
    }

    public void loadItemImage() {
        itemImage = GameUtil.createPngImage("imgItem_003");
    }

    public void releaseItemImage() {
        if (itemImage != null) {
            itemImage = null;
        }
        GameUtil.requestGc();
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

    /**
     * Held and released keys are ignored, so movement comes only from handleInput.
     */
    public void onHold(int key) {}

    public void onRelease(int key) {}

    public void navigate(int key) {
        // This guard repeats handleInput's check, so a direct call cannot move the cursor while
        // the prompt is open.
        if (confirming) return;
        int maxX = 2;
        int maxY = 3;
        
        // The 13 items fit on three pages of six
        InventoryMenu.instance.pageTotal = 3;

        switch (key) {
        // Left and right step one slot through the whole list across page boundaries, and 50 to 56
        // are the MIDP number keys 2, 4, 6 and 8.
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
                ++cursor; // Stops at the last item, index 12
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
            
        case -1: // Up
        case 50:
            // Up is refused while the cursor is in slots 0 to 2; for example, cursor 7 goes to 4.
            if (maxY - 1 < cursor) {
                cursor -= maxY;
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
            
        case -2: // Down
        case 56:
            // The two limits work out to 15 and 10, so 10 decides: cursor 9 jumps to 12, while
            // cursor 10 or 11 steps one.
            if (cursor < (maxX * maxY * InventoryMenu.instance.pageTotal) - maxY && cursor < itemCount - maxY) {
                cursor += maxY; // Flips down to next pages 
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            } else if (cursor < itemCount - 1) {
                // Last row of the final page. Simple right slide.
                ++cursor; 
                InventoryMenu.instance.cursorDelay = InventoryMenu.instance.cursorDelayMax;
            }
            break;
            
        case 53:
        case -5:
        case -6: // Fire button opens purchase menu
            confirming = true;
            // selectedCount resets only on an affordable item; otherwise the prompt shows the
            // funds warning.
            if (canAfford()) {
                selectedCount = 1;
            }
            break;
            
        case -7: // Softkey exits menu
            // shopKind is cleared and GameCanvas goes to state 61; scenes 3 and 30 to 35 restart
            // sound 1 at once, and other scenes stop all sound and wait 50 frames.
            GameCanvas.instance.shopKind = 0;
            GameCanvas.instance.state = 61;
            InventoryMenu.instance.bgImageA = null;
            InventoryMenu.instance.bgImageB = null;
            if (GameCanvas.instance.sceneId == 3) {
               GameCanvas.instance.soundPlayer.play(1);
               GameCanvas.instance.delayFrames = 0;
            } else if (GameCanvas.instance.sceneId == 30 || GameCanvas.instance.sceneId == 31 || GameCanvas.instance.sceneId == 32 || GameCanvas.instance.sceneId == 33 || GameCanvas.instance.sceneId == 34 || GameCanvas.instance.sceneId == 35) {
               GameCanvas.instance.soundPlayer.play(1);
               GameCanvas.instance.delayFrames = 0;
            } else {
               GameCanvas.instance.soundPlayer.stopAll();
               GameCanvas.instance.delayFrames = 50;
            }
            reset();
            break;
        }
        
        // Recomputed after every key; for example, cursor 12 is on page 1 + 12 / 6 = 3.
        InventoryMenu.instance.pageNumber = 1 + cursor / (maxX * maxY);
    }

    public boolean canAfford() {
        // Compares gold against one unit's price, and items must already be built by initItems.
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
                // Charges the whole quantity at once, so 3 units at price 30 cost 90, then adds
                // the same ItemStats object to the bag once per unit.
                Player2.instance.addGold(-(selectedCount * items[cursor].price));
                for (int n = 0; n < selectedCount; n++) {
                    InventoryMenu.instance.addToBag(items[cursor]);
                }
            } else if (GameCanvas.instance.bonusEnabled) {
                GameCanvas.instance.betLevel = 7;
                GameCanvas.instance.returnScene = (byte) GameCanvas.instance.state;
                GameCanvas.instance.state = 28;
            }
            confirming = false;
            break;
            
        case -7: // Softkey cancels purchase
            confirming = false;
            break;
            
        case 52:
        case -3: // Left decreases qty
            // The quantity never drops below one, so at 1 this key does nothing.
            if (1 < selectedCount) {
                --selectedCount;
            }
            break;
            
        case 54:
        case -4: // Right increases qty
            // The quantity rises only below maxCount and while gold covers one more unit: with 100
            // gold and price 30 it goes 1, 2, 3 and stops, because 4 units would need 120.
            if (selectedCount < maxCount && Player2.instance.gold >= ((selectedCount + 1) * items[cursor].price)) {
                ++selectedCount;
            }
            break;
        }
    }

    public void reset() {
        releaseBackgrounds();
        releaseItemImage();
    }
}
