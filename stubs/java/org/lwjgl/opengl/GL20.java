// Stand-in for OpenGL 2.0: keeps the bound program.
package org.lwjgl.opengl;

public class GL20 {
	public static int program;
	
	/**
	 * This stub only records the program, whereas LWJGL makes it current in OpenGL.
	 */
	public static void glUseProgram(int program) {
		GL20.program = program;
	}
}
