package config;

public final class FeatureFlags {
    /**
     * A compile-time constant, so Java inlines the literal into every class that reads it.
     */
    public static final boolean enabled = true;
}
