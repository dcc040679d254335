/**
 * 程序包校验的绘制守卫
 */
public class RenderGuard {
	/**
	 * Returns GameCanvas2.isTampered0 directly, adding no logic.
	 */
	public static boolean isBagHidden() {
		return GameCanvas2.isTampered0();
	}

	/**
	 * Returns GameCanvas2.isTampered1 directly, adding no logic.
	 */
	public static boolean isDetailHidden() {
		return GameCanvas2.isTampered1();
	}
}
