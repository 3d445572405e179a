package com.pelbeto.modularordinancelite;

import java.util.Map;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Each test starts with the COMMON config not loaded, and ends with the defaults loaded again, as
 * the host leaves them when there is no config file.
 */
public final class UnloadedConfig implements BeforeEachCallback, AfterEachCallback {
    @Override
    public void beforeEach(ExtensionContext context) {
        Config.SPEC.acceptConfig(null);
    }

    @Override
    public void afterEach(ExtensionContext context) {
        Config.SPEC.acceptConfig(Map.of());
    }
}
