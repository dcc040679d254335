/*
 * Boots with the manifest's own vendor, so the tamper flag is false and the title is state 0. Two
 * -2 presses and fire open help state 1, the next fire shows help page 3, and one more fire
 * returns to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsToTitleMenuAndHelpPagesThrough() throws Exception {
		GameCanvas game = Phone.boot(null);
		assertNotNull(game);
		assertFalse(GameCanvas2.isTampered0());
		assertEquals(0, game.state);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(1, game.state);
		Phone.press(-5);
		assertEquals(3, game.helpPage);
		Phone.press(-5);
		assertEquals(0, game.state);
	}
}
