// Stand-in for the game's renderer.
package net.minecraft.client.render.shader;

import java.io.File;
import java.util.Objects;

import net.minecraft.client.Minecraft;

public class ShadersRenderer {
	protected final Minecraft mc;
	protected final ShaderProvider internal = name -> new String(Objects.requireNonNull(getClass().getResourceAsStream("/shaders/" + name), name).readAllBytes());
	public final Shader postShader = new Shader();
	public final Shader finalShader = new Shader();
	public final Shader cloudsShader = new Shader();
	
	public ShadersRenderer(Minecraft mc) {
		this.mc = mc;
	}
	
	public ShaderProvider getShader() {
		String name = mc.gameSettings.shaderOverride.value;
		if (name == null || name.isEmpty()) {
			return internal;
		}
		File folder = new File("shaders", name);
		return folder.isDirectory() ? new ShaderProviderExternal(folder) : null;
	}
	
	public void reload() {
		ShaderProvider shader = getShader();
		postShader.delete();
		finalShader.delete();
		cloudsShader.delete();
		if (shader != null) {
			finalShader.compile(shader, "final");
			postShader.compile(shader, "post");
			cloudsShader.compile(shader, "clouds");
		}
	}
}
