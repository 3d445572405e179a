// Stand-in for LowDragLib2's BlockUIMenuType: opens a block's ModularUI for a player and keeps it synced while open.
package com.lowdragmc.lowdraglib2.gui.factory;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class BlockUIMenuType {
    /** A block that can build a UI for a player looking at it. */
    public interface BlockUI {
        ModularUI createUI(BlockUIHolder holder);
    }

    public static final class BlockUIHolder {
        public final Player player;
        public final BlockPos pos;

        public BlockUIHolder(Player player, BlockPos pos) {
            this.player = player;
            this.pos = pos;
        }
    }

    private record Open(ModularUI ui, BlockPos pos) {
    }

    /** The UI each player has open (at most one). */
    private static final Map<Player, Open> OPEN = new ConcurrentHashMap<>();
    private static boolean listening;

    private BlockUIMenuType() {
    }

    /** Opens the UI of the block at pos for the player; false if that block has no UI. */
    public static boolean openUI(ServerPlayer player, BlockPos pos) {
        if (!(player.level().getBlockState(pos).getBlock() instanceof BlockUI block)) {
            return false;
        }
        ModularUI ui = block.createUI(new BlockUIHolder(player, pos.immutable()));
        ui.tick();
        OPEN.put(player, new Open(ui, pos.immutable()));
        synchronized (BlockUIMenuType.class) {
            if (!listening) {
                listening = true;
                NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> tickOpenUIs());
            }
        }
        return true;
    }

    public static ModularUI getOpenUI(Player player) {
        Open open = OPEN.get(player);
        return open == null ? null : open.ui();
    }

    /** Each server tick: close UIs that are no longer valid (player gone or away, block changed), sync the rest. */
    private static void tickOpenUIs() {
        OPEN.entrySet().removeIf(e -> {
            Player player = e.getKey();
            BlockPos pos = e.getValue().pos();
            return player.isRemoved()
                    || !(player.level().getBlockState(pos).getBlock() instanceof BlockUI)
                    || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0;
        });
        OPEN.values().forEach(open -> open.ui().tick());
    }
}
