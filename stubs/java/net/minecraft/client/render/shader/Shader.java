// Stand-in for a shader: keeps its source instead of compiling it.
package net.minecraft.client.render.shader;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Shader {
	private String name;
	private String source;
	private ShaderProvider provider;
	
	public void compile(ShaderProvider provider, String name) {
		try {
			source = provider.read(name + ".fsh");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.provider = provider;
		this.name = name;
	}
	
	public void delete() {
		name = source = null;
	}
	
	@Override
	public String toString() {
		return name == null ? "none" : name + " from " + (provider instanceof ShaderProviderExternal ? provider : "built-in");
	}
}
