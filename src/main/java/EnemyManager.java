/*
 * Holds the level's monsters and the arrows in two vectors, creates monsters with stats that grow
 * with their level, and each frame moves them, lets them attack and draws them. Monster and arrow
 * logic only advances while playing() is true; otherwise both are only drawn. A monster attack is
 * packed into a throwaway SpriteState and handed to Player2.checkEnemyAttack. An arrow finds the
 * first monster it overlaps through monsterAt and damages it through GameCanvas.hitMonster, whose
 * killMonster lowers activeCount and clears running for types 13 and up.
 */
import java.util.Vector;

/**
 * 本关的怪物（SpriteState）、它们的攻击，以及小爱射出的箭
 */
public class EnemyManager {
	/**
	 * Reset to true by clear(); GameCanvas.killMonster sets it false when a monster of type 13 or
	 * higher dies.
	 */
	public boolean running = true;
	/**
	 * Raised by spawnEnemy, lowered by GameCanvas.killMonster, zeroed by clear().
	 */
	public int activeCount;
	public Vector monsters = new Vector();
	public Vector arrows = new Vector();

	public void clear() {
		monsters.removeAllElements();
		arrows.removeAllElements();
		activeCount = 0;
		running = true;
	}

	/** 怪物的力量、生命与经验随等级增长；13 号以后是首领 */
	public void spawnEnemy(int type, int level, int x, int y, int dir, ItemStats owner) {
		SpriteState m = new SpriteState();
		m.type = type;
		m.level = level;
		m.posX = x;
		m.posY = y;
		m.homeX = x;
		m.facing = dir;
		// Example: a type 2 monster at level 3 gets 20 + 30 = 50 HP, and a type 13 monster at
		// level 3 gets 50 + 90 = 140 HP.
		m.maxHP = 20 + level * 10 + (type >= 13 ? level * 30 : 0);
		m.healthPoints = m.maxHP;
		m.power = 6 + level * 4;
		m.defense = level;
		m.exp = level;
		m.goldDrop = level * 5;
		// Width and height drive the drawn box, the arrow hit test in monsterAt and the reach test
		// in GameCanvas.heroAttack.
		m.width = type >= 13 ? 24 : 12;
		m.height = type >= 13 ? 56 : 32;
		m.item = owner;
		monsters.addElement(m);
		activeCount++;
	}

	boolean playing() {
		GameCanvas g = GameCanvas.instance;
		// True only in field state 61 with no pause and no running script, so menus, dialogs and
		// pauses freeze monsters and arrows while they are still drawn.
		return g.state == 61 && !g.paused && !g.script.running;
	}

	/** 怪物走向主角、转身，近身时出招；然后绘制 */
	public void updateSprites() {
		GameCanvas g = GameCanvas.instance;
		boolean move = playing();
		for (int i = 0; i < monsters.size(); i++) {
			SpriteState m = (SpriteState) monsters.elementAt(i);
			if (move) {
				act(g, m);
			}
			// posX is the horizontal centre and posY the feet, so the box is drawn half a width
			// left of posX and a full height above posY, in screen coordinates.
			int x = m.posX - g.map.scrollX - m.width / 2;
			int y = m.posY - g.map.scrollY - m.height;
			// The box turns red while timer is above 14, which is the first 6 acting frames after
			// an attack sets timer to 20.
			g.drawShape(m.timer > 14 ? 0xff4040 : m.type >= 13 ? 0x208020 : 0x40c040, x, y, m.width, m.height, 2);
			// Health bar width scales with remaining HP using integer division: width 12 with 25
			// of 50 HP gives 6 pixels.
			g.drawShape(0xff0000, x, y - 4, m.width * m.healthPoints / m.maxHP, 2, 2);
		}
	}

	void act(GameCanvas g, SpriteState m) {
		int dx = g.getAbsX() - m.posX;
		// The cooldown counts down before the range check, so it keeps running while the hero is
		// far away.
		if (m.timer > 0) {
			m.timer--;
		}
		// The monster only reacts when the hero is less than 40 px away vertically and less than
		// 160 px horizontally; otherwise it does nothing this frame.
		if (Math.abs(g.getAbsY() - m.posY) >= 40 || Math.abs(dx) >= 160) {
			return;
		}
		m.facing = dx < 0 ? 0 : 1;
		// Farther than 20 px it steps 2 px toward the hero; the step is refused if it would take
		// the monster 96 px or more from its spawn x or leave it without ground, so it stays near
		// home and does not walk off ledges.
		if (Math.abs(dx) > 20) {
			int x = m.posX + (dx < 0 ? -2 : 2);
			if (Math.abs(x - m.homeX) < 96 && standsOn(g.map, x, m.posY)) {
				m.posX = x;
			}
		} else if (m.timer == 0) {
			m.timer = 20;
			// The box describes the attack area; posX carries the damage, the monster's power,
			// rather than a position.
			SpriteState box = new SpriteState();
			box.attackDir = m.facing;
			box.attackWidth = 28;
			box.attackHeight = 30;
			box.attackX = m.posX;
			box.attackY = m.posY;
			box.posX = m.power;
			// While the hero is invulnerable the attack is not checked at all, but the cooldown is
			// still spent.
			if (!g.invulnerable) {
				Player2.instance.checkEnemyAttack(box);
			}
		}
	}

	static boolean standsOn(GameMap map, int x, int y) {
		// Probes the four pixels below the feet; tile value 1 or 2 from layer 3 counts as ground,
		// the same test as GameCanvas.onGround.
		for (int d = 1; d <= 4; d++) {
			int tile = map.tileAt(3, x, y + d);
			if (tile == 1 || tile == 2) {
				return true;
			}
		}
		return false;
	}

	/** 小爱的箭：飞行，碰到第一个怪物就造成伤害 */
	public void shoot(int x, int y, int dir, int bonus) {
		// power carries the damage bonus and timer the life of 20 moves; at 10 px per move an
		// arrow flies at most 200 px.
		SpriteState arrow = new SpriteState();
		arrow.posX = x;
		arrow.posY = y;
		arrow.facing = dir;
		arrow.power = bonus;
		arrow.timer = 20;
		arrows.addElement(arrow);
	}

	/** 绘制一组效果（1 = 箭） */
	public void updateGroup(int group) {
		GameCanvas g = GameCanvas.instance;
		boolean move = playing();
		// Walks backwards so that removeElementAt(i) does not skip the next arrow.
		for (int i = arrows.size() - 1; i >= 0; i--) {
			SpriteState arrow = (SpriteState) arrows.elementAt(i);
			if (move) {
				arrow.posX += arrow.facing == 1 ? 10 : -10;
				arrow.timer--;
				// Reach 12 px plus half the monster width; the first monster in vector order wins,
				// so one arrow damages at most one monster.
				SpriteState m = monsterAt(arrow.posX, arrow.posY, 12);
				if (m != null) {
					g.hitMonster(m, arrow.power);
				}
				// The arrow is removed on a hit or when its life runs out, before drawing, so a
				// spent arrow is not drawn that frame.
				if (m != null || arrow.timer <= 0) {
					arrows.removeElementAt(i);
					continue;
				}
			}
			// Drawn as a 12 by 2 bar centred on posX, 18 px above posY.
			g.drawShape(0xffffff, arrow.posX - g.map.scrollX - 6, arrow.posY - g.map.scrollY - 18, 12, 2, 2);
		}
	}

	public SpriteState monsterAt(int x, int y, int reach) {
		for (int i = 0; i < monsters.size(); i++) {
			SpriteState m = (SpriteState) monsters.elementAt(i);
			// A match needs the horizontal gap to be under reach plus half the monster's width and
			// the vertical gap under 40; otherwise null is returned after checking all monsters.
			if (Math.abs(m.posX - x) < reach + m.width / 2 && Math.abs(m.posY - y) < 40) {
				return m;
			}
		}
		return null;
	}
}
