/**
 * 开场镜头：播放一段场景后回到游戏
 */
public class Camera {
	public boolean playing;
	public int scene;
	public int timer;

	/**
	 * Resetting the timer here means each start plays the full length again.
	 */
	public void start(int scene) {
		this.scene = scene;
		this.timer = 0;
		this.playing = true;
	}

	/** 每帧推进；约 3 秒后结束 */
	public void update() {
		// The timer passes 42 on the 43rd update after start. Once stopped, short-circuiting
		// leaves the timer unchanged.
		if (playing && ++timer > 42) {
			playing = false;
		}
	}
}
