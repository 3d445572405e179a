// Stand-in for Minecraft's Registry: an id <-> value table of one kind of game object, kept in
// registration order, named by a ResourceKey.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    /**
     * Registration here is accepted at any time, because this stub never freezes a registry; in
     * the game, registering into a frozen registry throws.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.location());
        }
        if (registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + registry.key.location() + ": " + id
                    + " and " + registry.byValue.get(value));
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        registry.holders.put(id, new Holder.Reference<>(ResourceKey.create(registry.key, id), value));
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public T get(ResourceKey<T> key) {
        return key == null ? null : byId.get(key.location());
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        byId.forEach((id, v) -> out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.create(key, id), v)));
        return out;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(holders.get(id));
    }

    /** Read access by key, as handed out to code that resolves ids (e.g. reading block states). */
    public HolderLookup<T> asLookup() {
        return k -> k.isFor(key) ? getHolder(k.location()) : Optional.empty();
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
