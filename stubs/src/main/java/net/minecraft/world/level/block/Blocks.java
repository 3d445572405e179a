// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use, registered under
// minecraft: ids, with their vanilla hardness/blast resistance and tag membership.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().noCollission().noLootTable().air().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GRANITE = register("granite", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIORITE = register("diorite", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block ANDESITE = register("andesite", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(plant()));
    public static final Block FERN = register("fern", new BushBlock(plant()));
    /**
     * As a BushBlock it needs dirt below here, while Minecraft's dead bush also stands on sand and
     * terracotta.
     */
    public static final Block DEAD_BUSH = register("dead_bush", new BushBlock(plant()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().noCollission().instabreak().noLootTable().replaceable()));
    public static final Block SNOW = register("snow", new Block(Properties.of().strength(0.1F).replaceable().requiresCorrectToolForDrops()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F).requiresCorrectToolForDrops()));
    /**
     * A plain full cube here; Minecraft's cactus has its own class, a narrower shape, contact
     * damage and placement rules.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F)));
    /**
     * Also a plain Block here, so it has a full-cube outline and no growth or survival rules,
     * unlike Minecraft's sugar cane.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().instabreak()));
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission().strength(-1.0F).noLootTable()));
    public static final Block END_PORTAL = register("end_portal", new Block(Properties.of().noCollission().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().strength(0.6F)));
    public static final Block ANVIL = register("anvil", new Block(Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops().sound(SoundType.ANVIL)));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops().sound(SoundType.ANVIL)));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new Block(Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops().sound(SoundType.ANVIL)));
    /**
     * Minecraft also marks the dispenser as needing the correct tool for drops; this stub leaves
     * that flag off.
     */
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(Properties.of().strength(3.5F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().isRedstoneConductor((s, l, p) -> false)));
    /**
     * Tall grass and large fern are two blocks high in Minecraft; here they are single-block
     * bushes.
     */
    public static final Block TALL_GRASS = register("tall_grass", new BushBlock(plant()));
    public static final Block LARGE_FERN = register("large_fern", new BushBlock(plant()));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block COMMAND_BLOCK = register("command_block", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, 3600000.8F).noLootTable()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).noCollission()));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(Properties.of().strength(1.0F).noCollission()));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().strength(1.0F)));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block JIGSAW = register("jigsaw", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block TUFF = register("tuff", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CALCITE = register("calcite", new Block(Properties.of().strength(0.75F).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops()));

    static {
        // Tags hold only the blocks listed here; Minecraft fills them from data packs with more,
        // e.g. dirt also covers rooted dirt and moss blocks, and NEEDS_IRON_TOOL many ores.
        tag(BlockTags.DIRT, DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, MYCELIUM);
        tag(BlockTags.SAND, SAND, RED_SAND);
        tag(BlockTags.NEEDS_IRON_TOOL, GOLD_BLOCK);
        tag(BlockTags.SWORD_EFFICIENT, SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, DEAD_BUSH, SUGAR_CANE, CACTUS);
    }

    private Blocks() {
    }

    private static Properties plant() {
        return Properties.of().noCollission().instabreak().replaceable();
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        for (Block b : blocks) tag.add(b);
    }
}
