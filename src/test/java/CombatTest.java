/*
 * Combat tests. fight starts a game, loads stage 4 through a door block and pauses the loop, so
 * each test drives hits and monster actions by hand. nextTo places the first monster 20 units
 * right of the hero and turns the hero right. The tests cover per-hit damage, exp and drops on a
 * kill, reduced exp from a stronger monster, contact damage with invulnerability, the death popup,
 * and mana cost.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {

	/** A new game taken to stage 4, paused so that the test moves the world itself. */
	static GameCanvas fight() throws Exception {
		GameCanvas game = FieldTest.newGame();
		StatBlock door = new StatBlock();
		door.assign(0, 0, 0, 0, 0, 1, 4, "100", 0, 0, 1);
		game.loadLevel(door);
		// Pausing and then waiting two frames lets the loop stop before the test moves anything.
		game.paused = true;
		Phone.frames(2);
		return game;
	}

	static SpriteState nextTo(GameCanvas game) {
		// Relies on the stage having at least one monster at index 0.
		SpriteState m = (SpriteState) game.enemies.monsters.elementAt(0);
		m.posX = game.getAbsX() + 20;
		m.posY = game.getAbsY();
		GameCanvas.heroFacing = 1;
		return m;
	}

	@Test
	public void aHitTakesAttackLessDefenceAndAMissNothing() throws Exception {
		GameCanvas game = fight();
		SpriteState m = nextTo(game);
		// A single hit may take nothing, this amount, or twice this amount.
		int damage = game.player.attack - m.defense;
		int hits = 0;
		int misses = 0;
		for (int i = 0; i < 60; i++) {
			// HP is refilled before every hit, so taken measures one hit only.
			m.healthPoints = m.maxHP;
			game.hitMonster(m, 0);
			int taken = m.maxHP - m.healthPoints;
			assertTrue("took " + taken, taken == 0 || taken == damage || taken == 2 * damage);
			if (taken == 0) {
				misses++;
			} else {
				hits++;
			}
		}
		// Over 60 tries, both outcomes must occur at least once.
		assertTrue(hits > 0 && misses > 0);
	}

	@Test
	public void aDeadMonsterGivesItsExpAndADropThatWalkingOverBags() throws Exception {
		GameCanvas game = fight();
		SpriteState m = nextTo(game);
		int gold = game.player.gold;
		// A monster leaves the list when it dies, so this loop hits it until it is killed.
		while (game.enemies.monsters.contains(m)) {
			game.hitMonster(m, 0);
		}
		assertEquals(7, game.player.exp);
		// The kill's drop lands in slot 0 of the shared ground array.
		ItemStats drop = GameCanvas2.instance.groundItems[0];
		assertNotNull(drop);
		assertEquals(2, drop.state);
		assertNull(Player2.instance.obtainedNames[0]);
		// The hero stands on the drop and the loop runs for three frames, so the game's own pickup
		// removes it from the ground.
		game.setPosition(drop.x, drop.y);
		game.paused = false;
		Phone.frames(3);
		assertNull(GameCanvas2.instance.groundItems[0]);
		assertEquals(InventoryMenu.instance.getItemName(drop), Player2.instance.obtainedNames[0]);
		// Category 5 drops add goldAmount to the hero's gold instead of going into the bag.
		if (drop.category == 5) {
			assertEquals(gold + drop.goldAmount, game.player.gold);
		} else {
			// the bag keeps a copy of a stackable item; the starter item holds category 4's first slot
			assertEquals(drop.type, InventoryMenu.instance.bagGrid[drop.category][drop.category == 4 && drop.type != 6 ? 1 : 0].type);
		}
	}

	@Test
	public void aMonsterFarAboveTheHeroGivesLessExp() throws Exception {
		GameCanvas game = fight();
		SpriteState m = nextTo(game);
		m.exp = 5;
		while (game.enemies.monsters.contains(m)) {
			game.hitMonster(m, 0);
		}
		// (16 - 11) * 5 gives an expected 25 exp from a monster worth 5.
		assertEquals((16 - 11) * 5, game.player.exp);
	}

	@Test
	public void aMonsterHurtsOnceThenNotWhileInvulnerableAndDeathOpensThePopup() throws Exception {
		GameCanvas game = fight();
		SpriteState m = nextTo(game);
		m.posX = game.getAbsX() + 10;
		int hp = game.player.hp;
		// One contact at 10 units costs 2 * power - defence HP.
		game.enemies.act(game, m);
		assertEquals(hp - (2 * m.power - game.player.defense), game.player.hp);
		// A field tick turns on invulnerable, so the second contact, even with the monster's timer
		// reset, leaves HP unchanged.
		game.fieldTick();
		assertTrue(game.invulnerable);
		m.timer = 0;
		m.posX = game.getAbsX() + 10;
		game.enemies.act(game, m);
		assertEquals(hp - (2 * m.power - game.player.defense), game.player.hp);

		game.paused = false;
		// Damage above the current HP kills the hero and opens state 35. Pressing -2 and then fire
		// leads back to state 0.
		game.player.applyDamage(game.player.hp + 100);
		assertEquals(35, game.state);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(0, game.state);
	}

	@Test
	public void aSkillWithoutEnoughManaIsNotCast() throws Exception {
		GameCanvas game = fight();
		Player2.healSkillLevel = 1;
		game.player.hp = 100;
		game.player.mp = 5;
		// With healSkillLevel 1, casting at 5 MP changes nothing. At 20 MP it heals 40 and costs
		// 15.
		game.castSkill(2);
		assertEquals(100, game.player.hp);
		assertEquals(5, game.player.mp);
		game.player.mp = 20;
		game.castSkill(2);
		assertEquals(140, game.player.hp);
		assertEquals(5, game.player.mp);
	}
}
