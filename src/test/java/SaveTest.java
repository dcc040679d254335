/*
 * Save and billing tests, with Billing.answerPaid setting the answer to each offer. The first test
 * checks the trial case: continuing with no save, then saving in limited mode, where refusing the
 * offer writes no "hero" record. Once paid, saving unlocks the game; many fields are changed,
 * saved, reloaded from the title and compared. The second test checks that revival and the gold
 * offer take effect only when paid.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {

	/** The game menu's system tab, 储存游戏 chosen. */
	static void save(GameCanvas game) throws Exception {
		// -6 opens the menu. tabState 4 is the system tab, and two fires choose save.
		Phone.press(-6);
		InventoryMenu.instance.tabState = 4;
		Phone.press(-5);
		Phone.press(-5);
	}

	@Test
	public void trialOfferRefusedSavesNothingActivationSavesAndContinueRestores() throws Exception {
		Billing.answerPaid(false);
		GameCanvas game = Phone.boot(null);
		// With no save yet, continuing stays on title state 0 and starts emptyArchiveTimer.
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(0, game.state);
		assertTrue(SkillMenuRenderer.emptyArchiveTimer > 0);

		game = FieldTest.newGame();
		assertTrue(game.limitedMode);
		save(game);
		// Saving in limited mode opens offer state 28 with betLevel 0. Refusing it returns to menu
		// state 20 and writes no "hero" record.
		assertEquals(28, game.state);
		assertEquals(0, game.betLevel);
		Phone.press(-5);
		assertEquals(20, game.state);
		assertTrue(game.limitedMode);
		assertNull(GameCanvas.readRecord("hero"));

		Billing.answerPaid(true);
		Phone.press(-7);
		save(game);
		Phone.press(-5);
		assertFalse(game.limitedMode);
		StatBlock door = new StatBlock();
		// Moves to stage 30 so the reload can be checked against a non-default scene.
		door.assign(0, 0, 0, 0, 0, 1, 30, "100", 2, 0, 1);
		game.loadLevel(door);
		game.player.exp = 33;
		game.altPlayer.hp = 77;
		game.player.gold = 1234;
		Player2.bladeSlashLevel = 2;
		InventoryMenu.instance.currentQuest = 4;
		ScriptRunner.eventState[205] = 1;
		ItemStats potion = new ItemStats();
		potion.configure(0, 0, 1, 3, 1, 0, 2);
		InventoryMenu.instance.addToBag(potion);
		int x = game.getAbsX();
		save(game);
		assertEquals(20, game.state);
		// Waits 12 frames after saving before leaving to the title.
		Phone.frames(12);

		game.returnToTitle(61, 2, true, true);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(61, game.state);
		assertEquals(30, game.sceneId);
		assertEquals(x, game.getAbsX());
		assertEquals(33, game.player.exp);
		assertEquals(77, game.altPlayer.hp);
		assertEquals(1234, game.player.gold);
		assertEquals(2, Player2.bladeSlashLevel);
		assertEquals(4, InventoryMenu.instance.currentQuest);
		assertEquals(1, ScriptRunner.eventState[205]);
		assertEquals(1, InventoryMenu.instance.bagGrid[3][0].type);
		// Category 4's first slot holds the starter item.
		assertEquals(6, InventoryMenu.instance.bagGrid[4][0].type);
		assertFalse(game.limitedMode);
	}

	@Test
	public void goldOfferAndRevivalAnswerOnlyWhenPaid() throws Exception {
		Billing.answerPaid(false);
		GameCanvas game = FieldTest.newGame();
		game.player.applyDamage(game.player.hp + 100);
		assertEquals(35, game.state);
		Phone.press(-5);
		// Fire on the death popup opens offer 28. When unpaid, a second fire returns to popup 35.
		assertEquals(28, game.state);
		Phone.press(-5);
		assertEquals(35, game.state);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(0, game.state);

		Billing.answerPaid(true);
		game = FieldTest.newGame();
		game.player.applyDamage(game.player.hp + 100);
		Phone.press(-5);
		Phone.press(-5);
		// When paid, the same two presses revive the hero at full HP in play state 61.
		assertEquals(61, game.state);
		assertEquals(game.player.maxHp, game.player.hp);

		int gold = game.player.gold;
		game.betLevel = 7;
		game.returnScene = 22;
		game.state = 28;
		Phone.press(-5);
		// betLevel 7 grants 50000 gold and goes to returnScene 22.
		assertEquals(gold + 50000, game.player.gold);
		assertEquals(22, game.state);
		// Billing is left unpaid, so later tests start from the trial case.
		Billing.answerPaid(false);
	}
}
