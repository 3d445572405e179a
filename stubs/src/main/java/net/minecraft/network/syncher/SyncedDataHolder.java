// Stand-in for Minecraft's SyncedDataHolder: owner told when one of its synched values changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
