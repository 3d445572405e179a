package com.pelbeto.modularordinancelite.acoustic;

/** Lifecycle actions carried by acoustic event payloads. */
public enum AcousticAction {
    /** One-shot layered sample event. */
    IMPULSE(0),
    /** Start a persistent attached audio instance. */
    ATTACHED_START(1),
    /** Stop the attached instance by entity id. */
    ATTACHED_STOP(2),
    /** Cancel pending sound for an entity id. */
    CANCEL(3),
    /** Fade an attached instance toward zero then stop. */
    ATTACHED_FADE(4);

    /**
     * Ids are the values carried on the wire. They must stay stable between client and server,
     * independent of constant order.
     */
    private final int id;
    AcousticAction(int id) { this.id = id; }
    public int id() { return id; }

    /**
     * Unknown ids fall back to IMPULSE instead of throwing.
     */
    public static AcousticAction byId(int id) {
        for (AcousticAction a : values()) if (a.id == id) return a;
        return IMPULSE;
    }
}
