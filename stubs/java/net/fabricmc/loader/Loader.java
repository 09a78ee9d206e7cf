// Stand-in for the mod loader, with its Mixin service.
package net.fabricmc.loader;

import com.google.gson.*;

import java.io.*;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Loader extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
	private static final JsonObject MOD = new Gson().fromJson(new InputStreamReader(Loader.class.getResourceAsStream("/fabric.mod.json")), JsonObject.class);
	private static IMixinTransformerFactory transformerFactory;
	private static IMixinTransformer transformer;
	private final Map<IPropertyKey, Object> properties = new HashMap<>();
	
	private record Key(String name) implements IPropertyKey {
	}
	
	public static void main(String[] args) throws Exception {
		if (transformer == null) {
			MixinBootstrap.init();
			for (JsonElement config : MOD.getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.getAsString());
			}
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			transformer = transformerFactory.createTransformer();
		}
		new ClassLoader(Loader.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.matches("(java|javax|sun|jdk|com\\.google|org\\.(spongepowered|objectweb|slf4j))\\..*")) {
					return super.loadClass(name, resolve);
				}
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						byte[] bytes = transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name, in.readAllBytes());
						loaded = defineClass(name, bytes, 0, bytes.length);
					} catch (Exception e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return loaded;
			}
		}.loadClass("net.minecraft.client.Minecraft").getMethod("main", String[].class).invoke(null, (Object) args);
	}
	
	public static <T> List<T> getEntrypoints(String key) throws ReflectiveOperationException {
		List<T> entrypoints = new ArrayList<>();
		for (JsonElement name : MOD.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
			entrypoints.add((T) Class.forName(name.getAsString(), true, Loader.class.getClassLoader()).getConstructor().newInstance());
		}
		return entrypoints;
	}
	
	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) {
			transformerFactory = factory;
		}
		super.offer(internal);
	}
	
	@Override
	public String getName() {
		return "Loader";
	}
	
	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public IClassProvider getClassProvider() {
		// This stub returns null, whereas Fabric's Mixin service returns itself as the class
		// provider.
		return null;
	}
	
	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}
	
	@Override
	public ITransformerProvider getTransformerProvider() {
		// This stub returns null, whereas Fabric's service supplies itself as the transformer
		// provider.
		return null;
	}
	
	@Override
	public IClassTracker getClassTracker() {
		// This stub returns null, whereas Fabric's service acts as its own class tracker.
		return null;
	}
	
	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}
	
	@Override
	public Collection<String> getPlatformAgents() {
		return List.of();
	}
	
	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}
	
	@Override
	public InputStream getResourceAsStream(String name) {
		return Loader.class.getClassLoader().getResourceAsStream(name);
	}
	
	@Override
	public ClassNode getClassNode(String name) throws IOException {
		return getClassNode(name, true, 0);
	}
	
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws IOException {
		return getClassNode(name, runTransformers, 0);
	}
	
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
		try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
			ClassNode node = new ClassNode();
			new ClassReader(in).accept(node, readerFlags);
			return node;
		}
	}
	
	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}
	
	@Override
	public <T> T getProperty(IPropertyKey key) {
		return (T) properties.get(key);
	}
	
	@Override
	public void setProperty(IPropertyKey key, Object value) {
		properties.put(key, value);
	}
	
	@Override
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) properties.getOrDefault(key, defaultValue);
	}
	
	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		return Objects.toString(properties.get(key), defaultValue);
	}
}
