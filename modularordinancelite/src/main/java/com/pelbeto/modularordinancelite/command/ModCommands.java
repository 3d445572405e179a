/*
 * Registers the /emm command tree when the event bus delivers RegisterCommandsEvent, and routes
 * each subcommand to a private handler. Spawn requests parse the payload type through
 * DebugMissileSpawner and then either spawn each shot at once or defer it as queued server work.
 * The list and clear handlers walk the ActiveOrdinanceRegistry view of every server level. The
 * settings handlers write ModServerSettings and echo the new state. Each handler returns an int as
 * the command result: 1 for single actions and a count for spawn, list and clear.
 */
package com.pelbeto.modularordinancelite.command;

import com.pelbeto.modularordinancelite.ModularOrdinanceLite;
import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.entity.ActiveOrdinanceRegistry;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModItems;
import com.pelbeto.modularordinancelite.server.ModServerSettings;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Server-side debug commands.
 *
 * <pre>
 * /emm give wand
 * /emm spawn &lt;type&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;
 * /emm spawn &lt;type&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;count&gt;
 * /emm spawn &lt;type&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;count&gt; &lt;spacing_ticks&gt;
 * /emm missiles list
 * /emm missiles clear
 * /emm doRadarChunkRendering &lt;bool&gt;
 * /emm radarChunkRadius &lt;0..5&gt;
 * /emm guidanceLogging &lt;bool&gt;
 * </pre>
 *
 * Spread shots are <em>staggered</em>: with {@code count > 1} each
 * missile is queued onto the server thread at {@code i * spacing_ticks}
 * from now.
 *
 * Use {@code /emm missiles list} to see what's currently in flight and
 * {@code /emm missiles clear} to discard every live ordnance entity across
 * all server levels.
 *
 * <p>All {@code /emm ...} subcommands require permission level 2.
 */
@EventBusSubscriber(modid = "modularordinancelite")
public final class ModCommands {

    /**
     * Gap in ticks between staggered shots when spawn is given without spacing_ticks. In the
     * one-missile form it has no effect, because the first shot always has delay 0.
     */
    private static final int DEFAULT_SPAWN_SPACING_TICKS = 20;

    /**
     * Raised by parsePayload when the type word matches no payload. Brigadier reports the message
     * to the sender and the command does not run.
     */
    private static final SimpleCommandExceptionType UNKNOWN_PAYLOAD = new SimpleCommandExceptionType(
            Component.literal(
                "Unknown missile type. Try: copper, iron, steel, netherite, nuclear, incendiary, cluster, "
                        + "cluster_incendiary, seeker, anti_radar"));

    private ModCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {

        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission check sits on the root literal, so every child node inherits it. A source
        // below level 2 can neither see nor run any /emm subcommand.
        dispatcher.register(Commands.literal("emm")
                .requires(src -> src.hasPermission(2))

                // /emm give wand
                .then(Commands.literal("give")
                        .then(Commands.literal("wand")
                                .executes(ctx -> giveDebugWand(ctx.getSource()))))

                // /emm spawn <type> <x> <y> <z> [count [spacing_ticks]]
                .then(buildSpawnCommand())

                // /emm missiles (list + clear)
                .then(Commands.literal("missiles")
                        .then(Commands.literal("list")
                                .executes(ctx -> listMissiles(ctx.getSource())))
                        .then(Commands.literal("clear")
                                .executes(ctx -> clearMissiles(ctx.getSource()))))

                // /emm doRadarChunkRendering <bool>
                .then(Commands.literal("doRadarChunkRendering")
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setRadarChunkRendering(
                                        ctx.getSource(),
                                        BoolArgumentType.getBool(ctx, "enabled")))))

                // /emm radarChunkRadius <0..5>
                .then(Commands.literal("radarChunkRadius")
                        .then(Commands.argument("radius", IntegerArgumentType.integer(0, 5))
                                .executes(ctx -> setRadarChunkRadius(
                                        ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius")))))

                // /emm guidanceLogging <bool>
                .then(Commands.literal("guidanceLogging")
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setGuidanceLogging(
                                        ctx.getSource(),
                                        BoolArgumentType.getBool(ctx, "enabled"))))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildSpawnCommand() {
        // Each optional trailing argument adds an executes at its own depth, so the command runs
        // with x y z alone, with count, or with count and spacing_ticks. Missing values fall back
        // to 1 and DEFAULT_SPAWN_SPACING_TICKS. Brigadier rejects a count outside 1..64 or a
        // spacing outside 0..600 before spawnMissiles is called.
        return Commands.literal("spawn")
                .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(ModCommands::suggestPayloadTypes)
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> spawnMissiles(ctx, 1, DEFAULT_SPAWN_SPACING_TICKS))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                        .executes(ctx -> spawnMissiles(
                                                                ctx,
                                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                                DEFAULT_SPAWN_SPACING_TICKS))
                                                        .then(Commands.argument(
                                                                "spacing_ticks",
                                                                IntegerArgumentType.integer(0, 600))
                                                                .executes(ctx -> spawnMissiles(
                                                                        ctx,
                                                                        IntegerArgumentType.getInteger(ctx, "count"),
                                                                        IntegerArgumentType.getInteger(ctx, "spacing_ticks")))))))));
    }

    private static CompletableFuture<Suggestions> suggestPayloadTypes(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {

        // Matches by prefix against the lower-cased partial word. An empty word matches every id,
        // so all payload ids are offered.
        String remaining = builder.getRemainingLowerCase();

        for (String id : DebugMissileSpawner.PayloadType.suggestions()) {

            if (id.startsWith(remaining)) {
                builder.suggest(id);
            }
        }

        return builder.buildFuture();
    }

    private static int giveDebugWand(CommandSourceStack src)
            throws CommandSyntaxException {

        // Throws if the source is not a player, such as the server console, and Brigadier reports
        // the error.
        ServerPlayer player = src.getPlayerOrException();

        ItemStack stack = new ItemStack(ModItems.DEBUG_MISSILE_WAND.get());

        // When the inventory has no room, the wand is dropped into the world by the player instead
        // of being lost.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        src.sendSuccess(() -> Component.literal("Gave debug missile wand."), true);

        return 1;
    }

    private static int spawnMissiles(CommandContext<CommandSourceStack> ctx, int count, int spacingTicks)
            throws CommandSyntaxException {

        CommandSourceStack src = ctx.getSource();

        ServerLevel level = src.getLevel();

        String rawType = StringArgumentType.getString(ctx, "type");
        // Parsing happens before any shot is queued, so an unknown type fails the whole command
        // with nothing spawned.
        DebugMissileSpawner.PayloadType type = parsePayload(rawType);

        double x = DoubleArgumentType.getDouble(ctx, "x");
        double y = DoubleArgumentType.getDouble(ctx, "y");
        double z = DoubleArgumentType.getDouble(ctx, "z");

        for (int i = 0; i < count; i++) {

            // Example: count 3 and spacing 20 give delays 0, 20 and 40. The first missile spawns
            // immediately and the others run later as queued server work. With spacing 0 every
            // delay is 0, so all missiles spawn now in the same tick.
            int delay = i * spacingTicks;

            if (delay <= 0) {
                DebugMissileSpawner.spawnInbound(level, type, x, y, z);
            }
            else {
                // The lambda captures level, type and coordinates when it is queued, so later
                // shots use this sender's level even if the sender moves or leaves.
                ModularOrdinanceLite.queueServerWork(
                        delay,
                        () -> DebugMissileSpawner.spawnInbound(level, type, x, y, z));
            }
        }

        // Reports what was scheduled, not what has spawned, since deferred shots have not run yet.
        // The spacing suffix only appears when count is above 1.
        String summary = String.format(
                "Scheduled %d inbound %s missile(s) → (%.1f, %.1f, %.1f)"
                        + (count > 1 ? " every " + spacingTicks + " tick(s)" : ""),
                count,
                type.id(),
                x,
                y,
                z);

        src.sendSuccess(() -> Component.literal(summary), true);

        // The scheduled count becomes the command result.
        return count;
    }

    private static DebugMissileSpawner.PayloadType parsePayload(String raw)
            throws CommandSyntaxException {

        // An empty Optional from parse becomes the UNKNOWN_PAYLOAD exception.
        return DebugMissileSpawner.PayloadType.parse(raw)
                .orElseThrow(UNKNOWN_PAYLOAD::create);
    }

    private static int setRadarChunkRendering(CommandSourceStack src, boolean enabled) {
        ModServerSettings.setRadarChunkRendering(enabled);
        // The message reads the radius back from the settings, so enabling rendering shows the
        // radius that will take effect.
        src.sendSuccess(() -> Component.literal(
                "Radar chunk rendering: " + (enabled ? "ON" : "OFF")
                + " (radius=" + ModServerSettings.radarChunkRadius() + ")"),
                true);
        return 1;
    }

    private static int setRadarChunkRadius(CommandSourceStack src, int radius) {
        ModServerSettings.setRadarChunkRadius(radius);
        // Reports whether the new radius takes effect now, which happens only when rendering is on
        // and the radius is above 0. Radius 0 is always shown as inactive.
        src.sendSuccess(() -> Component.literal(
                "Radar chunk radius set to " + radius
                + (ModServerSettings.radarChunkRendering() && radius > 0
                        ? " (active)"
                        : " (inactive until rendering enabled and radius > 0)")),
                true);
        return 1;
    }

    private static int setGuidanceLogging(CommandSourceStack src, boolean enabled) {
        ModServerSettings.setGuidanceLogging(enabled);
        src.sendSuccess(() -> Component.literal(
                "Seeker guidance logging: " + (enabled ? "ON" : "OFF")
                + " — check latest.log for [SAM#...] lines"),
                true);
        return 1;
    }

    private static int listMissiles(CommandSourceStack src) {

        MinecraftServer server = src.getServer();

        int total = 0;

        for (ServerLevel level : server.getAllLevels()) {

            // Levels with no live ordnance are skipped entirely and print no header line.
            Collection<AbstractOrdinanceProjectile> view = ActiveOrdinanceRegistry.view(level);

            if (view.isEmpty()) {
                continue;
            }

            // Copy the live registry view before reporting on it.
            List<AbstractOrdinanceProjectile> snapshot = new ArrayList<>(view);

            // The header and each line are built from the same copied list, so the header count
            // always matches the number of lines printed.
            src.sendSuccess(
                    () -> Component.literal("[" + level.dimension().location() + "] "
                            + snapshot.size() + " in flight:"),
                    false);

            for (AbstractOrdinanceProjectile p : snapshot) {

                String line = formatProjectile(p);

                src.sendSuccess(() -> Component.literal("  " + line), false);
            }

            // Sums the per-level sizes so the final total and the return value cover every server
            // level.
            total += snapshot.size();
        }

        if (total == 0) {
            src.sendSuccess(() -> Component.literal("No live ordnance."), false);
        }

        // Copied into an effectively final local because the lambda below cannot capture the
        // mutable total.
        int reportedTotal = total;

        src.sendSuccess(() -> Component.literal("Total: " + reportedTotal), false);

        return total;
    }

    private static int clearMissiles(CommandSourceStack src) {

        MinecraftServer server = src.getServer();

        int discarded = 0;

        for (ServerLevel level : server.getAllLevels()) {

            // Iterate over a copy so discarding can't change the live view mid-loop.
            List<AbstractOrdinanceProjectile> snapshot =
                    new ArrayList<>(ActiveOrdinanceRegistry.view(level));

            for (AbstractOrdinanceProjectile p : snapshot) {

                // Entries that are no longer alive are skipped and not counted.
                if (p.isAlive()) {
                    p.discard();
                    discarded++;
                }
            }
        }

        // Effectively final copy for the message lambda.
        int killed = discarded;

        // Unlike the list output, this message is broadcast to operators (second argument true),
        // as the other state-changing commands are.
        src.sendSuccess(
                () -> Component.literal("Cleared " + killed + " ordnance projectile(s)."),
                true);

        return discarded;
    }

    private static String formatProjectile(AbstractOrdinanceProjectile p) {

        // Builds one line such as id=42 type=<short type name> pos=(10,64,-3). Coordinates are
        // rounded to whole blocks by %.0f.
        String type = p.getType().toShortString();
        String pos = String.format("(%.0f,%.0f,%.0f)", p.getX(), p.getY(), p.getZ());

        String extra = "";

        // Modular missiles add their seeker flag and frequency; other ordnance gets no extra
        // fields.
        if (p instanceof ModularMissileEntity mm) {
            String freq = mm.getFrequency().toString();
            extra = " seeker=" + mm.isSeeker() + " freq=" + freq;
        }

        return "id=" + p.getId() + " type=" + type + " pos=" + pos + extra;
    }
}
