/*
 * newGame boots, or resets, the emulator through Phone.boot, presses fire and waits for up to 100
 * frames for play state 61. The two tests check the fresh heroes' starting stats, and that the
 * hero stops at a wall, goes through a door on key 52 and lands on a platform after falling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FieldTest {

	static GameCanvas newGame() throws Exception {
		// When a game already exists, boot only returns it to the title, so the tests share one
		// emulator.
		GameCanvas game = Phone.boot(null);
		Phone.press(-5);
		for (int i = 0; i < 100 && game.state != 61; i++) {
			Phone.frames(1);
		}
		return game;
	}

	@Test
	public void newGameOpensTheFirstStageWithFreshHeroes() throws Exception {
		GameCanvas game = newGame();
		assertEquals(61, game.state);
		assertEquals(3, game.sceneId);
		assertSame(game.player, Player2.instance);
		assertEquals(1, game.player.level);
		assertEquals(450, game.player.maxHp);
		assertEquals(450, game.player.hp);
		assertEquals(6, game.player.attack);
		assertEquals(200, game.altPlayer.maxHp);
		assertEquals(250, game.altPlayer.mp);
		assertEquals(1, game.altPlayer.level);
		assertEquals(50, game.altPlayer.nextLevelExp);
		assertEquals(100, game.player.gold);
	}

	@Test
	public void heroStopsAtAWallWalksThroughADoorAndLandsOnAPlatform() throws Exception {
		GameCanvas game = newGame();
		game.setPosition(150, 288);
		game.keyPressed(-4);
		Phone.frames(12);
		game.keyReleased(-4);
		// The hero stops with its half width against x 176.
		assertEquals(176 - game.hitHalfWidth, game.getAbsX());
		assertEquals(3, game.sceneId);

		StatBlock door = new StatBlock();
		door.assign(0, 0, 0, 0, 0, 1, 10, "100", 0, 0, 1);
		game.loadLevel(door);
		game.setPosition(40, 288);
		// 52 is the MIDP KEY_NUM4 code. It stays held until the scene leaves 10, for at most 30
		// frames.
		game.keyPressed(52);
		for (int i = 0; i < 30 && game.sceneId == 10; i++) {
			Phone.frames(1);
		}
		game.keyReleased(52);
		assertEquals(2, game.sceneId);
		// The hero must arrive exactly on door id 1 of the new map.
		StatBlock arrival = game.map.findDoorById(1);
		assertEquals(arrival.x, game.getAbsX());
		assertEquals(arrival.y, game.getAbsY());

		game.loadLevel(door);
		// Drops from y 90 at x 20 * 16 + 8 = 328. After 20 frames it must rest at y 144 with mode
		// 0.
		game.setPosition(20 * 16 + 8, 90);
		Phone.frames(20);
		assertEquals(144, game.getAbsY());
		assertEquals(0, GameCanvas.currentMode);
	}
}
