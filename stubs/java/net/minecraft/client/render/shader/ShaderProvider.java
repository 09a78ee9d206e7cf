// Stand-in for the game's shader source provider.
package net.minecraft.client.render.shader;

import java.io.IOException;

public interface ShaderProvider {
	String read(String name) throws IOException;
}
