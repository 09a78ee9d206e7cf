// Stand-in for the game's screenshot helper.
package net.minecraft.client.util.helper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

public class ScreenShot {
	private static int[] imageData;
	
	public static String saveScreenshot(File gameDir, int width, int height) throws IOException {
		// Pixels come from Minecraft.INSTANCE.frame, not from OpenGL as in the game.
		imageData = Minecraft.INSTANCE.frame.getRGB(0, 0, width, height, null, 0, width);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, imageData, 0, width);
		File file = new File(gameDir, "screenshots");
		file.mkdirs();
		file = File.createTempFile("screenshot-", ".png", file);
		ImageIO.write(image, "png", file);
		return "Saved screenshot as " + file.getPath();
	}
}
