// Stand-in for Minecraft's OptionalDispenseItemBehavior: a dispense behaviour that records whether it worked.
package net.minecraft.core.dispenser;

public abstract class OptionalDispenseItemBehavior extends DefaultDispenseItemBehavior {
    private boolean success = true;

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
