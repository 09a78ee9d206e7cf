package matt.tonemap;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;

/**
 * The client entrypoint: makes a TonemappingShadersRenderer the game's renderer.
 */
public class TonemapClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Minecraft.INSTANCE must already be set when this runs, or this throws
		// NullPointerException.
		Minecraft.INSTANCE.renderer = new TonemappingShadersRenderer(Minecraft.INSTANCE);
	}
}
