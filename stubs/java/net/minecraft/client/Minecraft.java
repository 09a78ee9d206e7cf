// Stand-in for the game: runs the mod, then takes commands from standard input.
package net.minecraft.client;

import io.github.prospector.modmenu.ModMenu;

import java.awt.image.BufferedImage;
import java.io.*;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.Loader;
import net.minecraft.client.gui.Screen;
import net.minecraft.client.render.shader.ShadersRenderer;
import net.minecraft.client.util.helper.ScreenShot;

import org.lwjgl.opengl.*;

public class Minecraft {
	public static Minecraft INSTANCE;
	public final GameSettings gameSettings = new GameSettings();
	public ShadersRenderer renderer = new ShadersRenderer(this);
	public BufferedImage frame;
	public Screen screen = new Screen();
	
	public static class GameSettings {
		public final Option shaderOverride = new Option();
	}
	
	public static class Option {
		public String value;
	}
	
	public static void main(String[] args) throws Exception {
		INSTANCE = new Minecraft();
		for (ClientModInitializer mod : Loader.<ClientModInitializer>getEntrypoints("client")) {
			mod.onInitializeClient();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = "reload"; line != null; line = in.readLine()) {
			System.out.println(INSTANCE.run(line.trim().split(" +")));
		}
	}
	
	private String run(String[] command) throws Exception {
		String arg = command.length == 2 ? command[1] : null;
		switch (command.length > 2 ? "" : command[0] + (arg == null ? "" : " NAME")) {
			case "reload":
				GL20.glUseProgram(1);
				ARBFramebufferObject.glBindFramebuffer(ARBFramebufferObject.GL_FRAMEBUFFER, 1);
				renderer.reload();
				return renderer.getClass().getName() + ": program " + GL20.program + ", framebuffer " + ARBFramebufferObject.framebuffer + "\nfinal: "
						+ renderer.finalShader + "\npost: " + renderer.postShader + "\nclouds: " + renderer.cloudsShader;
			case "override":
			case "override NAME":
				gameSettings.shaderOverride.value = arg;
				return "Shader override: " + arg;
			case "screenshot NAME":
				frame = ImageIO.read(new File(arg));
				return ScreenShot.saveScreenshot(new File("."), frame.getWidth(), frame.getHeight());
			case "modmenu":
				String out = "Mod Menu:";
				for (String id : ModMenu.CONFIG_SCREEN_FACTORIES.keySet()) {
					out += "\n" + id + ": " + (ModMenu.openConfigScreen(id, screen) == screen ? "no screen" : "a screen");
				}
				return out;
			default:
				return "Usage: reload | override [NAME] | screenshot FILE.png | modmenu";
		}
	}
}
