/*
 * Resource checks. Each listed stage is built and drawn into a fresh 240 × 320 image. Every image
 * name found in the main sources by pattern, plus the bg_ and imgItem_ series, must exist as a
 * .png on the classpath.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourcesTest {
	/**
	 * Stages 28 and 29 are not in the list.
	 */
	static final int[] STAGES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
			25, 26, 27, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };

	@Test
	public void everyStageLoadsAndDrawsAFrame() throws Exception {
		GameCanvas game = Phone.boot(null);
		Phone.press(-5);
		game.paused = true;
		Phone.frames(2);
		for (int i = 0; i < STAGES.length; i++) {
			// Each stage draws on its own new image, so no stage depends on the one before.
			GameCanvas.graphics = Image.createImage(240, 320).getGraphics();
			game.map = new GameMap(STAGES[i]);
			game.map.drawWorld();
			game.map.drawOverlay();
		}
	}

	@Test
	public void everyImageTheCodeNamesIsInTheSuite() throws Exception {
		// Example: createImage("/hero.png") yields "hero". The leading slash and the .png suffix
		// are both optional.
		Pattern single = Pattern.compile("(?:createPngImage|loadPngImage|createImage)\\(\"/?([^\"]+?)(?:\\.png)?\"\\)");
		// Example: loadMpngFrames(x, 3, "run", 1, 4) yields run1 through run4.
		Pattern frames = Pattern.compile("loadMpngFrames\\([^,]+, *\\d+, *\"([^\"]+)\", *(\\d+), *(\\d+)\\)");
		int names = 0;
		// Lists only the top directory of src/main/java, not subdirectories.
		for (File source : new File("src/main/java").listFiles()) {
			String code = new String(Files.readAllBytes(source.toPath()), "UTF-8");
			Matcher m = single.matcher(code);
			while (m.find()) {
				assertImage(m.group(1));
				names++;
			}
			m = frames.matcher(code);
			while (m.find()) {
				for (int i = Integer.parseInt(m.group(2)); i <= Integer.parseInt(m.group(3)); i++) {
					assertImage(m.group(1) + i);
					names++;
				}
			}
		}
		for (int i = 0; i < SkillMenuRenderer.imageCount; i++) {
			// i = 7 gives bg_007, and i = 12 gives bg_012.
			assertImage(i < 10 ? "bg_00" + i : "bg_0" + i);
		}
		for (int i = 0; i < 5; i++) {
			assertImage("imgItem_00" + i);
		}
		// Requiring more than 100 names catches patterns that silently match nothing.
		assertTrue(names > 100);
	}

	void assertImage(String name) {
		assertNotNull(name, getClass().getResource("/" + name + ".png"));
	}
}
