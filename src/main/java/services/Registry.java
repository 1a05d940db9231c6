package services;

/**
 * Holds the settings that are shared across the app. Until others are registered, the level is 0
 * and the settings are disabled.
 */
public final class Registry {

    private static volatile Settings settings = new Settings(0f, false);

    private Registry() {
    }

    public static Settings settings() {
        return settings;
    }

    public static void register(Settings newSettings) {
        settings = newSettings;
    }

    public static final class Settings {

        private final float level;
        private final boolean enabled;

        public Settings(float level, boolean enabled) {
            this.level = level;
            this.enabled = enabled;
        }

        public float level() {
            return level;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
