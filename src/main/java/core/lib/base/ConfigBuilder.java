package core.lib.base;

/**
 * Start-up options of the core library's ads: test ads and debug logging.
 */
public class ConfigBuilder {
    private boolean testMode;
    private boolean debugLogging;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }
}
