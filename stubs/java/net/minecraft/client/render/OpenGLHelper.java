// Stand-in for the game's OpenGL helper.
package net.minecraft.client.render;

public class OpenGLHelper {
	public static void checkError(String where) {
	}
}
