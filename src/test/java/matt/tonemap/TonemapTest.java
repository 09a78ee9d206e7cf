/*
 * Runs the game end to end: start feeds commands on standard input to Loader.main, which loads the
 * game through the Mixin transformer, and returns all it printed. The game reloads once before it
 * reads any input, so every capture opens with a reload report.
 */
package matt.tonemap;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;

import javax.imageio.ImageIO;

import matt.tonemap.mixin.ScreenShotMixin;
import net.fabricmc.loader.Loader;

import org.junit.jupiter.api.Test;

// Each test starts the game as a user does, in target/game.
class TonemapTest {
	/**
	 * Loader.main returns once the command input runs out, because the game's loop stops at the
	 * end of standard input; System.in stays replaced afterwards.
	 */
	private static String start(String commands) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(commands.getBytes()));
		System.setOut(new PrintStream(printed));
		Loader.main(new String[0]);
		System.setOut(out);
		return printed.toString();
	}
	
	@Test
	void gameRunsWithTheModsRenderer() throws Exception {
		// The game binds program 1 before each reload, so program 0 here means the mod's renderer
		// rebound it during reload.
		assertTrue(start("").startsWith("matt.tonemap.TonemappingShadersRenderer: program 0"));
	}
	
	@Test
	void reloadCompilesTheModsTonemapAsTheFinalPass() throws Exception {
		// Two reloads run, and only the last report is checked.
		assertTrue(start("reload").endsWith("program 0, framebuffer 0\nfinal: Tonemap from built-in\npost: post from built-in\n"
				+ "clouds: clouds from built-in\n"));
	}
	
	@Test
	void reloadTakesAnOverrideFromTheShadersFolderAndCompilesNothingWhenItIsMissing() throws Exception {
		Files.createDirectories(Path.of("shaders/pack"));
		for (String name : new String[] {"Tonemap", "pack/post", "pack/clouds"}) {
			Files.writeString(Path.of("shaders/" + name + ".fsh"), name);
		}
		String printed = start("override pack\nreload\noverride missing\nreload\nmodmenu");
		// Tonemap is read from shaders itself, while post and clouds come from shaders/pack; an
		// override naming no folder makes getShader give null, so reload compiles nothing.
		assertTrue(printed.contains("final: Tonemap from shaders\npost: post from shaders/pack\nclouds: clouds from shaders/pack\n"));
		assertTrue(printed.contains("final: none\npost: none\nclouds: none\nMod Menu:"));
	}
	
	@Test
	void screenshotPixelsBecomeTheirNearestPaletteColour() throws Exception {
		var field = ScreenShotMixin.class.getDeclaredField("PALETTE");
		field.setAccessible(true);
		// The first pixel is white, palette entry 15; the others fall between entries.
		int[] pixels = {0xFFFFFFFF, 0x80112233, 0xFF7F7F7F, 0xFFE01070};
		int[] expected = new int[4];
		for (int i = 0; i < 4; i++) {
			// The nearest entry is found by squared RGB distance on 0..1 channels, with alpha
			// ignored; the strict < keeps the earlier entry on a tie.
			float best = Float.MAX_VALUE;
			for (float[] entry : (float[][]) field.get(null)) {
				float dr = (pixels[i] >> 16 & 0xFF) / 255f - entry[0];
				float dg = (pixels[i] >> 8 & 0xFF) / 255f - entry[1];
				float db = (pixels[i] & 0xFF) / 255f - entry[2];
				if (dr * dr + dg * dg + db * db < best) {
					best = dr * dr + dg * dg + db * db;
					expected[i] = 0xFF000000 | Math.round(entry[0] * 256) << 16 | Math.round(entry[1] * 256) << 8 | Math.round(entry[2] * 256);
				}
			}
		}
		BufferedImage frame = new BufferedImage(4, 1, BufferedImage.TYPE_INT_ARGB);
		frame.setRGB(0, 0, 4, 1, pixels, 0, 4);
		ImageIO.write(frame, "png", new File("4.png"));
		ImageIO.write(frame.getSubimage(0, 0, 2, 1), "png", new File("2.png"));
		// The second file holds only the first two pixels, so both saves must map to the same
		// leading expected colours.
		String[] saved = start("screenshot 4.png\nscreenshot 2.png").split("Saved screenshot as ");
		assertTrue(saved[0].endsWith("[Tonemap] Screenshot inject is active.\n[Tonemap] Screenshot inject is done.\n"));
		for (int s = 1; s <= 2; s++) {
			BufferedImage image = ImageIO.read(new File(saved[s].lines().findFirst().get()));
			// 8 >> s gives width 4 for the first save and 2 for the second.
			assertEquals(8 >> s, image.getWidth());
			for (int i = 0; i < image.getWidth(); i++) {
				assertEquals(expected[i], image.getRGB(i, 0));
			}
		}
	}
	
	@Test
	void modMenuListsTheModWithNoConfigScreen() throws Exception {
		// openConfigScreen returns the parent screen when the factory gives null, and that prints
		// as no screen.
		assertTrue(start("modmenu").endsWith("Mod Menu:\nTonemap: no screen\n"));
	}
}
