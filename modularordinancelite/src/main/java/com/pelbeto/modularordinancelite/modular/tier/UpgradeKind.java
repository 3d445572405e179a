/*
 * The two upgrade kinds; TierUpgradeItem uses one to pick its tier enum and tooltip stats.
 */
package com.pelbeto.modularordinancelite.modular.tier;

public enum UpgradeKind {
    NOZZLE,
    FUEL_CORE,
}
