// Stand-in for Minecraft's SynchedEntityData: per-entity values keyed by ids assigned per class
// hierarchy; set() stores a copy and tells the owner.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final DataItem<?>[] items;

    private SynchedEntityData(SyncedDataHolder holder, DataItem<?>[] items) {
        this.holder = holder;
        this.items = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        // No upper bound is checked here; Minecraft throws once an id would pass 254.
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        if (item == null) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + holder);
        }
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!value.equals(item.value)) {
            // This stores a serializer copy and throws on a null value, while Minecraft stores the
            // value itself, compares null-safely and also marks the item dirty for sending.
            item.value = accessor.serializer().copy(value);
            holder.onSyncedDataUpdated(accessor);
        }
    }

    /** Copies every value of another entity's data of the same kind (the client's copy of a server entity). */
    @SuppressWarnings("unchecked")
    public void assignValues(SynchedEntityData from) {
        for (int id = 0; id < items.length && id < from.items.length; id++) {
            DataItem<Object> item = (DataItem<Object>) items[id];
            DataItem<?> source = from.items[id];
            if (item != null && source != null && !source.value.equals(item.value)) {
                item.value = item.accessor.serializer().copy(source.value);
                holder.onSyncedDataUpdated(item.accessor);
            }
        }
    }

    private static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate data id " + accessor.id());
            }
            items.put(accessor.id(), new DataItem<>(accessor, accessor.serializer().copy(value)));
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            for (int id : items.keySet()) {
                size = Math.max(size, id + 1);
            }
            DataItem<?>[] array = new DataItem<?>[size];
            // Ids that were never defined stay null slots and fail only when used; Minecraft's
            // build throws for any id left undefined.
            items.forEach((id, item) -> array[id] = item);
            return new SynchedEntityData(holder, array);
        }
    }
}
