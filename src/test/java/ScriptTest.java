/*
 * Walks the hero into the first door: a script runs, the talk box keeps scene 3 until fire is
 * pressed, and then the hero moves to scene 35. Talking through sets quest 0, event 309 and the
 * task timer. Standing at a second spot runs a script that fills two bag slots, and fire at a
 * third spot starts another talk.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScriptTest {

	/** Presses fire on each talk box until the running script ends. */
	static void talkThrough(GameCanvas game) throws Exception {
		// Stops after 20 rounds, so a script that never ends fails the assertion below.
		for (int i = 0; i < 20 && game.script.running; i++) {
			Phone.frames(2);
			if (game.talkText != null) {
				Phone.press(-5);
			}
		}
		assertFalse(game.script.running);
	}

	@Test
	public void theFirstDoorWarpsHomeWhereTheStoryStarts() throws Exception {
		GameCanvas game = FieldTest.newGame();
		game.setPosition(340, 288);
		Phone.frames(2);
		game.keyPressed(-4);
		Phone.frames(6);
		game.keyReleased(-4);
		assertTrue(game.script.running);
		assertNotNull(game.talkText);
		Phone.frames(4);
		// The scene stays 3 while the talk box is open.
		assertEquals(3, game.sceneId);
		Phone.press(-5);
		Phone.frames(4);
		assertEquals(35, game.sceneId);

		assertTrue(game.script.running);
		assertEquals(-1, InventoryMenu.instance.currentQuest);
		talkThrough(game);
		assertEquals(0, InventoryMenu.instance.currentQuest);
		assertTrue(SkillMenuRenderer.pendingTaskTimer > 0);
		assertEquals(1, ScriptRunner.eventState[309]);
		Phone.frames(4);
		assertFalse(game.script.running);

		assertNull(InventoryMenu.instance.bagGrid[3][0]);
		game.setPosition(204, 100);
		Phone.frames(3);
		talkThrough(game);
		ItemStats potion = InventoryMenu.instance.bagGrid[3][0];
		assertEquals(6, potion.type);
		// Pickup order: slot 1's item is named first, then the potion in slot 0.
		assertEquals(InventoryMenu.instance.getItemName(InventoryMenu.instance.bagGrid[3][1]), Player2.instance.obtainedNames[0]);
		assertEquals(InventoryMenu.instance.getItemName(potion), Player2.instance.obtainedNames[1]);

		game.setPosition(209, 110);
		Phone.press(-5);
		assertTrue(game.script.running);
		assertEquals("为师的伤不碍事，你们放心去吧。", game.talkText);
		talkThrough(game);
		// After the third talk, the potion stack in slot 0 holds 1.
		assertEquals(1, InventoryMenu.instance.bagGrid[3][0].count);
	}
}
