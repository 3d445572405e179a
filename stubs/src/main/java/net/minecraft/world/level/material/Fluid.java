// Stand-in for Minecraft's Fluid: a fluid kind with its single (source) fluid state.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
