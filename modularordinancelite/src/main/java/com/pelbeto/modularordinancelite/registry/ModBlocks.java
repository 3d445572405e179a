/*
 * Registers fourteen blocks through one DeferredRegister.Blocks: two seeker heads, thruster and
 * tank, five tiered warheads, three special warheads, the missile programmer and the radar. Each
 * block is created in a supplier when the register fires, and each supplier calls a props helper
 * afresh, so no Properties object is shared between blocks. The two warhead helpers capture their
 * arguments in the supplier, which fixes the tier, or the mass, blast power and label, per
 * registered id. ModItems and ModBlockEntities resolve these holders inside their own suppliers.
 */
package com.pelbeto.modularordinancelite.registry;

import com.pelbeto.modularordinancelite.block.OrdinanceAntiRadarSeekerHeadBlock;
import com.pelbeto.modularordinancelite.block.OrdinanceIRSeekerHeadBlock;
import com.pelbeto.modularordinancelite.modular.block.BasicWarheadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.MissileProgrammerBlock;
import com.pelbeto.modularordinancelite.modular.block.RadarBlock;
import com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;
import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("modularordinancelite");

	/** Common block properties for the modular-system parts. */
	private static BlockBehaviour.Properties partProps() {
		// Strength 1.0 is the hardness and 10.0 the blast resistance. requiresCorrectToolForDrops
		// means the block drops nothing unless mined with a suitable tool, and the conductor
		// predicate returning false keeps the block from acting as a redstone conductor.
		return BlockBehaviour.Properties.of()
				.instrument(NoteBlockInstrument.BASEDRUM)
				.sound(SoundType.ANVIL)
				.strength(1.0F, 10.0F)
				.requiresCorrectToolForDrops()
				.isRedstoneConductor((state, level, pos) -> false);
	}

	/** Same as the part props, but the block conducts redstone. */
	private static BlockBehaviour.Properties redstoneConductorProps() {
		// Identical to partProps() except that the conductor predicate returns true, so the block
		// counts as a redstone conductor and can be powered through.
		return BlockBehaviour.Properties.of()
				.instrument(NoteBlockInstrument.BASEDRUM)
				.sound(SoundType.ANVIL)
				.strength(1.0F, 10.0F)
				.requiresCorrectToolForDrops()
				.isRedstoneConductor((state, level, pos) -> true);
	}

	/** Programmer props — no occlusion. */
	private static BlockBehaviour.Properties programmerProps() {
		// Leaves out the conductor override and adds noOcclusion, so neighbouring faces are not
		// culled against this block.
		return BlockBehaviour.Properties.of()
				.instrument(NoteBlockInstrument.BASEDRUM)
				.sound(SoundType.ANVIL)
				.strength(1.0F, 10.0F)
				.requiresCorrectToolForDrops()
				.noOcclusion();
	}

	// ----------------- Seeker heads -----------------
	public static final DeferredBlock<OrdinanceIRSeekerHeadBlock> ORDINANCE_IR_SEEKER_HEAD =
			BLOCKS.register("ordinance_ir_seeker_head", () -> new OrdinanceIRSeekerHeadBlock(partProps()));
	public static final DeferredBlock<OrdinanceAntiRadarSeekerHeadBlock> ANTI_RADAR_SEEKER_HEAD =
			BLOCKS.register("anti_radar_seeker_head", () -> new OrdinanceAntiRadarSeekerHeadBlock(partProps()));

	// ----------------- Modular system -----------------
	public static final DeferredBlock<IronThrusterBlock> THRUSTER = BLOCKS.register("thruster", () -> new IronThrusterBlock(partProps()));
	public static final DeferredBlock<IronTankBlock> TANK = BLOCKS.register("tank", () -> new IronTankBlock(partProps()));

	/**
	 * The tier is captured by the supplier, so each id gets one BasicWarheadBlock bound to that
	 * tier and built with fresh partProps().
	 */
	private static DeferredBlock<BasicWarheadBlock> registerWarhead(String id, WarheadTier tier) {
		return BLOCKS.register(id, () -> new BasicWarheadBlock(tier, partProps()));
	}

	// ----------------- Warheads -----------------
	public static final DeferredBlock<BasicWarheadBlock> COPPER_WARHEAD = registerWarhead("copper_warhead", WarheadTier.COPPER);
	public static final DeferredBlock<BasicWarheadBlock> IRON_WARHEAD = registerWarhead("iron_warhead", WarheadTier.IRON);
	public static final DeferredBlock<BasicWarheadBlock> STEEL_WARHEAD = registerWarhead("steel_warhead", WarheadTier.STEEL);
	public static final DeferredBlock<BasicWarheadBlock> NETHERITE_WARHEAD = registerWarhead("netherite_warhead", WarheadTier.NETHERITE);
	public static final DeferredBlock<BasicWarheadBlock> NUCLEAR_WARHEAD = registerWarhead("nuclear_warhead", WarheadTier.NUCLEAR);

	/**
	 * Mass, blastPower and label are stored on the SpecialWarheadBlock, and ModItems reads them
	 * back through getMass, getBlastPower and getLabel, so the item shows the block's own values.
	 */
	private static DeferredBlock<SpecialWarheadBlock> registerSpecialWarhead(String id,
			ResourceLocation behaviourId, float mass, float blastPower, String label) {
		return BLOCKS.register(id, () -> new SpecialWarheadBlock(behaviourId, mass, blastPower, label, partProps()));
	}

	// ----------------- Special warheads (behaviour chosen by id) -----------------
	public static final DeferredBlock<SpecialWarheadBlock> INCENDIARY_WARHEAD =
			registerSpecialWarhead("incendiary_warhead", WarheadBehaviours.INCENDIARY, 25.0F, 5.0F, "Incendiary");
	/**
	 * Both cluster variants use 40 mass and 4 blast power, against 25 and 5 for the incendiary
	 * warhead; the two cluster variants differ only in behaviour id and label.
	 */
	public static final DeferredBlock<SpecialWarheadBlock> CLUSTER_WARHEAD =
			registerSpecialWarhead("cluster_warhead", WarheadBehaviours.CLUSTER, 40.0F, 4.0F, "Cluster");
	public static final DeferredBlock<SpecialWarheadBlock> CLUSTER_INCENDIARY_WARHEAD =
			registerSpecialWarhead("cluster_incendiary_warhead", WarheadBehaviours.CLUSTER_INCENDIARY, 40.0F, 4.0F, "Cluster Incendiary");

	// ----------------- Programmer and radar -----------------
	public static final DeferredBlock<MissileProgrammerBlock> MISSILE_PROGRAMMER =
			BLOCKS.register("missile_programmer", () -> new MissileProgrammerBlock(programmerProps()));
	/**
	 * Unlike the programmer, the radar uses partProps(), so it occludes neighbours and is not a
	 * redstone conductor.
	 */
	public static final DeferredBlock<RadarBlock> RADAR =
			BLOCKS.register("radar", () -> new RadarBlock(partProps()));

	private ModBlocks() {}
}
