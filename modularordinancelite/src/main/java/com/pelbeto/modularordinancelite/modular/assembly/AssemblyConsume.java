package com.pelbeto.modularordinancelite.modular.assembly;

/**
 * Shared on/off flag telling code that reacts to part removal that the parts are being consumed
 * rather than broken normally. Check it with {@link #isActive()}.
 */
public final class AssemblyConsume {

    /**
     * One static flag shared by every caller and every level, with no synchronization.
     */
    private static boolean active = false;

    private AssemblyConsume() {}

    public static boolean isActive() {
        return active;
    }

    /**
     * Run {@code task} with the consume flag set; the flag is reset on exit even if the task
     * throws. Nested calls are safe (the inner call restores the outer flag).
     */
    public static void runSilently(Runnable task) {
        // Restoring the saved value rather than false keeps an outer call's flag set after a
        // nested call returns.
        boolean previous = active;
        active = true;
        try {
            task.run();
        } finally {
            active = previous;
        }
    }
}
