import java.util.Vector;

/**
 * 本关的怪物（SpriteState）与它们的攻击
 */
public class EnemyManager {
	public boolean running;
	public int activeCount;
	public Vector monsters = new Vector();

	public void clear() {
		monsters.removeAllElements();
		activeCount = 0;
	}

	public void spawnEnemy(int type, int level, int x, int y, int dir, ItemStats owner) {
	}

	/** 更新并绘制怪物 */
	public void updateSprites() {
	}

	/** 绘制一组效果（1 = 箭与攻击） */
	public void updateGroup(int group) {
	}
}
