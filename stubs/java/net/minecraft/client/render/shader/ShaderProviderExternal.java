// Stand-in for the game's shader folder provider.
package net.minecraft.client.render.shader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public record ShaderProviderExternal(File folder) implements ShaderProvider {
	@Override
	public String read(String name) throws IOException {
		return Files.readString(folder.toPath().resolve(name));
	}
	
	@Override
	public String toString() {
		return folder.getPath();
	}
}
