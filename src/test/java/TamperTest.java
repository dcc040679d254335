/*
 * Boots the game under the vendor "Someone Else", checks that tampering is flagged, then checks
 * that scripts, the bag, level loading and health regeneration all stay inert.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TamperTest {

	@Test
	public void suiteWithAnotherVendorIsCaught() throws Exception {
		GameCanvas game = Phone.boot("Someone Else");
		assertTrue(GameCanvas2.isTampered0());
		ScriptRunner script = new ScriptRunner(game);
		script.remainingLine = "Exit";
		assertNull(script.nextToken());
		assertTrue(RenderGuard.isBagHidden());
		Phone.press(-5);
		StatBlock door = new StatBlock();
		door.assign(0, 0, 0, 0, 0, 1, 4, "100", 0, 0, 1);
		game.loadLevel(door);
		// The door level must spawn no monsters.
		assertEquals(0, GameCanvas2.enemyManager.monsters.size());
		int hp = game.player.hp;
		game.player.hpRegen = 50;
		game.player.hp = hp - 60;
		// With hpRegen at 50, a working regen would raise hp; it must stay at hp - 60.
		game.player.regenHp();
		assertEquals(hp - 60, game.player.hp);
	}
}
