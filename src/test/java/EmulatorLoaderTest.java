/*
 * Runs the packaged JAR through MicroEmulator's Headless launcher, which loads the game classes in
 * its own MIDlet class loader. The test therefore reaches GameCanvas only by reflection, through
 * the static game object. After a new game reaches state 61, holding key -3 opens a talk box, and
 * fire then moves the hero to scene 35.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The README's way in: the emulator opens the JAR and rewrites every class in its own MIDlet class loader. */
public class EmulatorLoaderTest {

	/**
	 * Typed as Object because the emulator loader's GameCanvas is a different class from the
	 * test's own.
	 */
	static Object game;

	static Object call(String name, int[] args) throws Exception {
		// Every argument is passed as an int, so only methods with int parameters can be found.
		Class[] types = new Class[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = Integer.valueOf(args[i]);
		}
		Method method = game.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		Object result = method.invoke(game, values);
		// Each call waits 180 ms, the same as two 90 ms frames in Phone.
		Thread.sleep(180);
		return result;
	}

	static Object field(String name) throws Exception {
		java.lang.reflect.Field field = game.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	@Test
	public void newGameAndTheFirstDoorScriptRunThroughTheEmulatorsLoader() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "target/fight-1.0.0.jar" });
		// Polls for up to 100 × 50 ms until the emulator has created the canvas.
		for (int i = 0; i < 100 && game == null; i++) {
			Thread.sleep(50);
			game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameCanvas").getField("instance").get(null);
		}
		call("keyPressed", new int[] { -5 });
		// Waits for up to 100 frames for play state 61.
		for (int i = 0; i < 100 && ((Integer) field("state")).intValue() != 61; i++) {
			Thread.sleep(90);
		}
		call("keyPressed", new int[] { -3 });
		// Key -3 stays held until talkText appears, for at most 40 frames.
		for (int i = 0; i < 40 && field("talkText") == null; i++) {
			Thread.sleep(90);
		}
		call("keyReleased", new int[] { -3 });
		assertNotNull(field("talkText"));
		call("keyPressed", new int[] { -5 });
		Thread.sleep(360);
		assertEquals(Integer.valueOf(35), field("sceneId"));
	}
}
