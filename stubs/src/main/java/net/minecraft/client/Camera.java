// Stand-in for Minecraft's Camera: world position and view rotation of the viewer, set each frame from
// the camera entity's eyes and the angles the ComputeCameraAngles event leaves.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float yRot;
    private float xRot;

    /** Puts the camera at the entity's eyes, looking along its rotation (first person). */
    public void setup(Entity entity, float partialTick) {
        Vec3 pos = entity.getPosition(partialTick);
        position = new Vec3(pos.x, pos.y + entity.getEyeHeight(), pos.z);
        setRotation(entity.getYRot(), entity.getXRot());
    }

    /** Yaw and pitch in degrees, as entities use them. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        float deg = (float) Math.PI / 180f;
        rotation.rotationYXZ((float) Math.PI - yRot * deg, -xRot * deg, 0f);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
