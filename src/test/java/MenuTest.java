/*
 * Menu tests. menu opens the in-game menu with -6 and checks for state 20. Most tests then put
 * InventoryMenu's tab, slot, mode and action fields where they want them and press fire, instead
 * of moving the cursor. They cover equipping, potions, stack removal, spending a skill point, and
 * a sound setting that is written to the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	static GameCanvas menu() throws Exception {
		GameCanvas game = FieldTest.newGame();
		Phone.press(-6);
		assertEquals(20, game.state);
		return game;
	}

	@Test
	public void equippingAWeaponAddsItsBonusToAttack() throws Exception {
		GameCanvas game = menu();
		InventoryMenu bag = InventoryMenu.instance;
		ItemStats sword = new ItemStats();
		sword.configure(0, 0, 2, 0, 2, 0, 2);
		bag.addToBag(sword);
		bag.tabIndex = 0;
		bag.slotIndex = 0;
		bag.menuMode = 4;
		bag.actionIndex = 0;
		int attack = game.player.attack;
		Phone.press(-5);
		// Equipping raises attack by the item's durability field.
		assertEquals(attack + sword.durability, game.player.attack);
		assertTrue(sword.durability > 0);
		assertEquals(sword, bag.equipped[0]);

		ItemStats lastBow = new ItemStats();
		lastBow.configure(0, 0, 21, 0, 21, 0, 2);
		bag.addToBag(lastBow);
		// With isLocked set, the second weapon is expected in equipped slot 3.
		Player2.instance.isLocked = true;
		bag.menuMode = 4;
		bag.actionIndex = 0;
		Phone.press(-5);
		assertEquals(lastBow, bag.equipped[3]);
	}

	@Test
	public void aPotionHealsUpToMaxHp() throws Exception {
		GameCanvas game = menu();
		InventoryMenu bag = InventoryMenu.instance;
		ItemStats potion = new ItemStats();
		potion.configure(0, 0, 2, 3, 2, 0, 2);
		bag.addToBag(potion);
		bag.tabIndex = 3;
		bag.slotIndex = 0;
		bag.menuMode = 4;
		bag.actionIndex = 1;
		game.player.hp = game.player.maxHp - 10;
		Phone.press(-5);
		assertEquals(game.player.maxHp, game.player.hp);
		// A single potion is used up, so its bag slot becomes null.
		assertEquals(null, bag.bagGrid[3][0]);

		ItemStats healing = new ItemStats();
		healing.configure(0, 0, 1, 3, 1, 0, 2);
		bag.addToBag(healing);
		// useFirstItem only queues the effect: pendingHeal is 450, and pendingMana stays 0 until a
		// mana item is used.
		bag.useFirstItem(3);
		assertEquals(450, Player2.instance.pendingHeal);
		assertEquals(0, Player2.instance.pendingMana);
		ItemStats mana = new ItemStats();
		mana.configure(0, 0, 4, 3, 4, 0, 2);
		bag.addToBag(mana);
		bag.useFirstItem(3);
		assertEquals(250, Player2.instance.pendingMana);
	}

	@Test
	public void usingUpAnItemTakesOneFromAFullStack() throws Exception {
		menu();
		InventoryMenu bag = InventoryMenu.instance;
		ItemStats potion = new ItemStats();
		potion.configure(0, 0, 0, 3, 0, 0, 2);
		// The stack is filled to maxStack, and one removal leaves maxStack - 1 in the same slot.
		for (int i = 0; i < potion.maxStack; i++) {
			bag.addToBag(potion);
		}
		bag.removeFromBag(potion);
		assertEquals(potion.maxStack - 1, bag.bagGrid[3][0].count);
	}

	@Test
	public void spendingAPointWithoutPointsSaysSoAndChangesNothing() throws Exception {
		GameCanvas game = menu();
		InventoryMenu bag = InventoryMenu.instance;
		game.player.skillPoints = 0;
		bag.tabState = 2;
		bag.menuMode = 17;
		bag.itemIndex = 0;
		int accuracy = game.player.baseAccuracy;
		Phone.press(-5);
		// With no points, the menu moves to mode 18 with resultCode 1, and the level and accuracy
		// stay as they were.
		assertEquals(18, bag.menuMode);
		assertEquals(1, bag.resultCode);
		assertEquals(0, Player2.swordTrainingLevel);
		assertEquals(accuracy, game.player.baseAccuracy);

		game.player.skillPoints = 1;
		bag.menuMode = 17;
		Phone.press(-5);
		assertEquals(1, Player2.swordTrainingLevel);
		// With one point, the level becomes 1 and baseAccuracy rises by 3.
		assertEquals(accuracy + 3, game.player.baseAccuracy);
	}

	@Test
	public void soundOffIsKeptAndMenuLeavesToPlay() throws Exception {
		GameCanvas game = menu();
		// Moves the tab cursor four steps before choosing.
		for (int i = 0; i < 4; i++) {
			Phone.press(-4);
		}
		Phone.press(-5);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(13, InventoryMenu.instance.menuMode);
		Phone.press(-2);
		assertEquals(1, game.soundSetting);
		// The first int of the "settings" record must be 1, so the choice outlives the menu.
		assertEquals(1, GameCanvas.readRecord("settings").readInt());
		// Three -7 presses back out of the menu to play state 61.
		Phone.press(-7);
		Phone.press(-7);
		Phone.press(-7);
		assertEquals(61, game.state);
	}
}
