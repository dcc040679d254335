import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TamperTest {

	@Test
	public void suiteWithAnotherVendorIsCaught() throws Exception {
		GameCanvas game = Phone.boot("Someone Else");
		assertTrue(GameCanvas2.isTampered0());
		assertTrue(Engine.isStopped());
		assertTrue(RenderGuard.isBagHidden());
		Phone.press(-5);
		Phone.frames(5);
		assertEquals(0, GameCanvas2.enemyManager.monsters.size());
	}
}
