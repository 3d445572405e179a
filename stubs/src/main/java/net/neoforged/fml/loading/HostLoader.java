// Host start-up (stand-in for FML's mod loading): finds the mod's classes on the classpath,
// constructs the @Mod class with its mod bus, wires @EventBusSubscriber handlers, loads the COMMON
// config and posts the registration and setup events in the game's order. Runs once per JVM.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class HostLoader {
    private static final String MOD_PACKAGE = "com/pelbeto";

    /** Vanilla classes whose constants register themselves when loaded (the game's bootstrap). */
    private static final String[] BOOTSTRAP = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.Items",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.world.item.CreativeModeTabs",
    };

    /** Other mods: loaded when a class of their stand-in is on the classpath (Create's registers its Display Link). */
    private static final Map<String, String> OTHER_MODS = Map.of(
        "create", "com.simibubi.create.Create",
        "sable", "dev.ryanhcode.sable.companion.SableCompanion",
        "lowdraglib2", "com.lowdragmc.lowdraglib2.gui.ui.ModularUI",
        "ritchiesprojectilelib", "rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib");

    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static boolean loaded;

    private HostLoader() {
    }

    /** Loads the mod as the game does at start-up, on the given side; later calls do nothing. */
    public static synchronized void loadMods(Dist dist) {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : BOOTSTRAP) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // that vanilla class has no stand-in: nothing to register
            }
        }

        List<Class<?>> classes = scanModClasses(loader);
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist)) {
                modClasses.add(c);
            }
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) {
                subscribers.add(c);
            }
        }
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("No @Mod class found in package com.pelbeto on the classpath");
        }

        Set<String> ids = new TreeSet<>(List.of("minecraft", "neoforge"));
        for (Class<?> c : modClasses) {
            ids.add(c.getAnnotation(Mod.class).value());
        }
        OTHER_MODS.forEach((id, className) -> {
            try {
                Class.forName(className, true, loader);
                ids.add(id);
            } catch (ClassNotFoundException | LinkageError e) {
                // not on the classpath
            }
        });
        ModList.setLoaded(ids);
        System.out.println("[host] Loading mods " + ids + " as " + dist);

        // construct each mod with its own mod bus (a mod id shares one container and bus)
        for (Class<?> c : modClasses) {
            String modId = c.getAnnotation(Mod.class).value();
            ModContainer container = CONTAINERS.computeIfAbsent(modId,
                    id -> new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            construct(c, container, dist);
        }
        for (Class<?> c : subscribers) {
            String modId = c.getAnnotation(EventBusSubscriber.class).modid();
            // An empty modid falls back to the first container in construction order, whereas FML
            // uses the mod whose file holds the class; an id with no container leaves the class
            // unregistered here.
            ModContainer container = modId.isEmpty() ? CONTAINERS.values().iterator().next() : CONTAINERS.get(modId);
            if (container != null) {
                registerSubscriber(c, container.getEventBus());
            }
        }

        // Only COMMON configs are read, so CLIENT and SERVER configs keep their defaults, unlike
        // FML, which loads CLIENT configs on the client and SERVER configs when a world starts.
        for (ModContainer container : CONTAINERS.values()) {
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() == ModConfig.Type.COMMON) {
                    loadConfig(config);
                }
            }
        }

        // registries created while posting (another mod's, on first use) get their event too
        Set<Registry<?>> posted = new HashSet<>();
        boolean more = true;
        while (more) {
            more = false;
            List<Registry<?>> snapshot = new ArrayList<>();
            BuiltInRegistries.REGISTRY.forEach(snapshot::add);
            for (Registry<?> registry : snapshot) {
                if (posted.add(registry)) {
                    postToMods(new RegisterEvent(registry.key(), registry));
                    more = true;
                }
            }
        }
        postToMods(new RegisterCapabilitiesEvent());
        postToMods(new RegisterPayloadHandlersEvent());
        // Each mod gets its own event, and its handlers and queued work finish before the next
        // mod's event is posted, whereas FML dispatches setup to all mods before running the
        // queued work.
        for (ModContainer container : CONTAINERS.values()) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            container.getEventBus().post(setup);
            setup.runEnqueuedWork();
        }
        System.out.println("[host] Mods loaded: " + CONTAINERS.keySet());
    }

    /** Posts an event on every mod's bus (as the loader does for lifecycle events). */
    public static void postToMods(Event event) {
        for (ModContainer container : CONTAINERS.values()) {
            container.getEventBus().post(event);
        }
    }

    private static void construct(Class<?> modClass, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = modClass.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(modClass + " must have exactly one public constructor");
        }
        Constructor<?> ctor = constructors[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = dist;
            } else {
                throw new IllegalStateException(modClass + " constructor has unsupported parameter " + types[i]);
            }
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    /** Adds each static @SubscribeEvent method: mod-bus events to the mod bus, others to the game bus. */
    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> c, IEventBus modBus) {
        EventBusSubscriber.Bus bus = c.getAnnotation(EventBusSubscriber.class).bus();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) {
                continue;
            }
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalStateException("@SubscribeEvent method " + m + " in an @EventBusSubscriber class"
                        + " must be static with one Event parameter");
            }
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            boolean modEvent = IModBusEvent.class.isAssignableFrom(type) || bus == EventBusSubscriber.Bus.MOD;
            IEventBus target = modEvent ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            target.addListener(se.priority(), se.receiveCanceled(), type, event -> invoke(m, event));
        }
    }

    private static void invoke(Method m, Event event) {
        try {
            m.invoke(null, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads config/<file> (a small TOML reader: [section] headers and key = value lines). */
    private static void loadConfig(ModConfig config) {
        Path file = Path.of("config", config.getFileName());
        Map<String, String> values = new LinkedHashMap<>();
        if (Files.isRegularFile(file)) {
            try {
                values = readToml(Files.readAllLines(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.out.println("[host] Loaded config " + file);
        } else {
            // Nothing is written, unlike FML, which creates the missing file filled with the
            // spec's defaults.
            System.out.println("[host] No " + file + ": using config defaults");
        }
        config.getSpec().acceptConfig(values);
    }

    /**
     * Handles only flat key = value lines under [section] headers: escapes, multi-line strings,
     * arrays and inline tables of full TOML are not parsed, so such values stay raw text,
     * backslashes stay as written, and only one pair of outer quotes is removed. For example,
     * [general] followed by speed = "2" gives the key general.speed with the value 2.
     */
    static Map<String, String> readToml(List<String> lines) {
        Map<String, String> values = new LinkedHashMap<>();
        String section = "";
        for (String raw : lines) {
            String line = stripComment(raw).trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            values.put(section.isEmpty() ? key : section + "." + key, value);
        }
        return values;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
            } else if (ch == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    /** Classes of package com.pelbeto in every classpath directory that holds that package. */
    private static List<Class<?>> scanModClasses(ClassLoader loader) {
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Only directory roots are walked: a package inside a jar arrives as a jar: URL
                // and is skipped, where FML also reads mod jars. The base path drops the two
                // segments of com/pelbeto to reach the classpath root.
                if (url.getProtocol().equals("file")) {
                    Path dir = new File(url.toURI()).toPath();
                    Path base = dir.getParent().getParent();
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(className(base.relativize(p).toString())));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.out.println("[host] Skipping class " + name + ": " + e);
            }
        }
        return classes;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.');
    }
}
