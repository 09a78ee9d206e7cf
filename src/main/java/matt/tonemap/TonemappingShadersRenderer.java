/*
 * Replaces shader reloading so the final pass is compiled under the name "Tonemap" from the
 * provider that getNewShader picks. The post and clouds passes are still compiled from getShader's
 * provider. getNewShader uses an external "shaders/" folder when the shader override setting is
 * non-empty, and the internal provider otherwise.
 */
package matt.tonemap;

import com.mojang.logging.LogUtils;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.render.OpenGLHelper;
import net.minecraft.client.render.shader.ShaderProvider;
import net.minecraft.client.render.shader.ShaderProviderExternal;
import net.minecraft.client.render.shader.ShadersRenderer;

import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.GL20;
import org.slf4j.Logger;

public class TonemappingShadersRenderer extends ShadersRenderer {
	private static final Logger LOGGER = LogUtils.getLogger();
	
	public TonemappingShadersRenderer(Minecraft minecraft) {
		super(minecraft);
	}
	
	public ShaderProvider getNewShader() {
		var shaderOverride = mc.gameSettings.shaderOverride.value;
		
		if (shaderOverride != null && !shaderOverride.isEmpty()) {
			// An override is set: load the shaders from the external folder
			return new ShaderProviderExternal(new File("shaders/"));
		} else {
			return internal;
		}
	}
	
	@Override
	public void reload() {
		LOGGER.info("Reloading Shaders...");
		
		// The active program and framebuffer are unbound before the programs are deleted, and any
		// GL error present at this point is reported under its own label.
		GL20.glUseProgram(0);
		ARBFramebufferObject.glBindFramebuffer(ARBFramebufferObject.GL_FRAMEBUFFER, 0);
		OpenGLHelper.checkError("pre shader reload");
		
		postShader.delete();
		finalShader.delete();
		cloudsShader.delete();
		
		ShaderProvider shader = getShader();
		ShaderProvider newShader = getNewShader();
		// When getShader returns null, no program is recompiled, so all three stay deleted.
		if (shader != null) {
			finalShader.compile(newShader, "Tonemap");
			postShader.compile(shader, "post");
			cloudsShader.compile(shader, "clouds");
		}
		
		OpenGLHelper.checkError("shader reload");
	}
	
}
