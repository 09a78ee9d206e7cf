/*
 * Registers the mod with the mod menu API under the id "Tonemap" and supplies a factory for its
 * config screen.
 */
package matt.tonemap;

import io.github.prospector.modmenu.api.ModMenuApi;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.Screen;

public class TMMenu implements ModMenuApi {
	@Override
	public String getModId() {
		return "Tonemap";
	}
	
	@Override
	public Function<Screen, ? extends Screen> getConfigScreenFactory() {
		// The optional supplier from getConfigScreen is unwrapped and called; when the optional is
		// empty, the factory returns null.
		return screen -> getConfigScreen(screen).map(Supplier::get).orElse(null);
	}
}
