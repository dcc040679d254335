/*
 * Test harness shared by the tests. boot starts MicroEmulator once with the system class loader,
 * so tests can touch GameCanvas statics directly; later calls only reset to the title. press sends
 * a press and a release and then waits two frames. frames sleeps 90 ms per frame, so timing relies
 * on the real game loop keeping up.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.microemu.app.Headless;

/** Starts the packaged suite in MicroEmulator (no window) and presses its keys. */
public class Phone {

	/** Boots FightMIDlet with the suite's own manifest as its descriptor; vendor, if given, replaces MIDlet-Vendor. */
	public static GameCanvas boot(String vendor) throws Exception {
		// Reuses the running emulator: the game goes back to the title instead of booting again.
		if (GameCanvas.instance != null) {
			GameCanvas.instance.returnToTitle(61, 2, true, true);
			return GameCanvas.instance;
		}
		// nanoTime gives each boot a fresh descriptor file name.
		File jad = new File("target/test-" + System.nanoTime() + ".jad");
		JarFile jar = new JarFile("target/fight-1.0.0.jar");
		Attributes attributes = jar.getManifest().getMainAttributes();
		PrintStream out = new PrintStream(new FileOutputStream(jad), true, "UTF-8");
		for (Object key : attributes.keySet()) {
			String name = key.toString();
			String value = attributes.getValue(name);
			// A non-null vendor replaces only MIDlet-Vendor, which makes the tamper check fail.
			out.println(name + ": " + (vendor != null && name.equals("MIDlet-Vendor") ? vendor : value));
		}
		out.close();
		jar.close();
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(), "FightMIDlet" });
		// Waits for up to 100 × 50 ms for both the canvas and its graphics.
		for (int i = 0; i < 100 && (GameCanvas.instance == null || GameCanvas.graphics == null); i++) {
			Thread.sleep(50);
		}
		return GameCanvas.instance;
	}

	public static void press(int key) throws Exception {
		GameCanvas.instance.keyPressed(key);
		GameCanvas.instance.keyReleased(key);
		frames(2);
	}

	public static void frames(int count) throws Exception {
		Thread.sleep(count * 90L);
	}
}
