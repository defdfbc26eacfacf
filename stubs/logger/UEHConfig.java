/*
 * Stand-in for the logging library's UEHConfig: an empty settings singleton
 * passed to DefaultUEH.
 */
package logger;

public class UEHConfig {

    private static final UEHConfig INSTANCE = new UEHConfig();

    private UEHConfig() {
    }

    public static UEHConfig getInstance() {
        return INSTANCE;
    }
}
