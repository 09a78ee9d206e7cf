// Stand-in for OpenGL framebuffers: keeps the bound one.
package org.lwjgl.opengl;

public class ARBFramebufferObject {
	public static final int GL_FRAMEBUFFER = 0x8D40;
	public static int framebuffer;
	
	/**
	 * This stub only records the framebuffer and ignores target, whereas LWJGL binds it in OpenGL.
	 */
	public static void glBindFramebuffer(int target, int framebuffer) {
		ARBFramebufferObject.framebuffer = framebuffer;
	}
}
