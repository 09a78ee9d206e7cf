// Stand-in for Mod Menu.
package io.github.prospector.modmenu;

import io.github.prospector.modmenu.api.ModMenuApi;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.fabricmc.loader.Loader;
import net.minecraft.client.gui.Screen;

public class ModMenu {
	public static final Map<String, Function<Screen, ? extends Screen>> CONFIG_SCREEN_FACTORIES = new TreeMap<>();
	
	static {
		try {
			for (ModMenuApi api : Loader.<ModMenuApi>getEntrypoints("modmenu")) {
				CONFIG_SCREEN_FACTORIES.put(api.getModId(), api.getConfigScreenFactory());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static Screen openConfigScreen(String id, Screen parent) {
		Screen screen = CONFIG_SCREEN_FACTORIES.get(id).apply(parent);
		return screen == null ? parent : screen;
	}
}
