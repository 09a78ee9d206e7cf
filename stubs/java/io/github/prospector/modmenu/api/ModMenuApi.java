// Stand-in for Mod Menu's entrypoint type.
package io.github.prospector.modmenu.api;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.Screen;

public interface ModMenuApi {
	String getModId();
	
	Function<Screen, ? extends Screen> getConfigScreenFactory();
	
	default Optional<Supplier<Screen>> getConfigScreen(Screen screen) {
		return Optional.empty();
	}
}
