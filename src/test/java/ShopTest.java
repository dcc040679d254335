/*
 * keeper sets talkGroup and calls scriptEnded, which opens popup state 21 for that keeper. Group 4
 * is used for buying, group 3 for selling and group 28 for the inn. Buying subtracts the item
 * price, and a purchase that gold cannot cover opens offer 28. Selling pays a tenth of the price,
 * and the inn refills both heroes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShopTest {

	/** A keeper has finished talking: its popup shows. */
	static GameCanvas keeper(int group) throws Exception {
		GameCanvas game = FieldTest.newGame();
		game.talkGroup = group;
		game.scriptEnded();
		assertEquals(21, game.state);
		return game;
	}

	@Test
	public void buyingMovesThePriceIntoAnItemAndTooLittleGoldBuysNothing() throws Exception {
		GameCanvas game = keeper(4);
		Phone.press(-5);
		assertEquals(22, game.state);
		assertEquals(4, game.shopKind);
		ItemStats wanted = MenuScreen.instance.items[0];
		// Gold is price + 7, so exactly 7 must remain after buying.
		game.player.gold = wanted.price + 7;
		Phone.press(-5);
		Phone.press(-5);
		assertEquals(7, game.player.gold);
		assertEquals(wanted.type, InventoryMenu.instance.bagGrid[0][0].type);
		assertEquals(0, InventoryMenu.instance.bagGrid[0][0].category);

		// A second purchase with only 7 gold buys nothing and opens offer 28 at betLevel 7.
		Phone.press(-5);
		Phone.press(-5);
		assertEquals(7, game.player.gold);
		assertNull(InventoryMenu.instance.bagGrid[0][1]);
		assertEquals(28, game.state);
		assertEquals(7, game.betLevel);
	}

	@Test
	public void sellingGivesATenthOfThePrice() throws Exception {
		GameCanvas game = keeper(3);
		ItemStats armour = new ItemStats();
		armour.configure(0, 0, 3, 1, 3, 0, 2);
		InventoryMenu.instance.addToBag(armour);
		int gold = game.player.gold;
		// -2 then fire chooses selling, which opens the bag view in state 20 with shopKind 3.
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(20, game.state);
		assertEquals(3, game.shopKind);
		Phone.press(-4);
		Phone.press(-5);
		Phone.press(-5);
		Phone.press(-5);
		// Integer division, so a price of 55 would pay 5.
		assertEquals(gold + armour.price / 10, game.player.gold);
		assertNull(InventoryMenu.instance.bagGrid[1][0]);
	}

	@Test
	public void restingAtTheInnFillsBothHeroes() throws Exception {
		GameCanvas game = keeper(28);
		game.player.hp = 1;
		game.player.mp = 0;
		game.altPlayer.hp = 2;
		// Fire on the inn popup refills HP and MP for the hero and HP for the second hero, then
		// returns to state 61.
		Phone.press(-5);
		assertEquals(61, game.state);
		assertEquals(game.player.maxHp, game.player.hp);
		assertEquals(game.player.maxMp, game.player.mp);
		assertEquals(game.altPlayer.maxHp, game.altPlayer.hp);
	}
}
