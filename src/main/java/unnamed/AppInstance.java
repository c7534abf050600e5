/*
 * Publishes itself through getInstance when the process starts, and fills in first values for
 * settings before any screen runs.
 */
package unnamed;

import android.app.Application;

/**
 * The application. It stores the settings' first values when they are unset.
 */
public class AppInstance extends Application {
    private static AppInstance instance;
    public static boolean flagForRate;

    public static AppInstance getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String[][] firstValues = {{"last_played", "1"}, {"AUTO_ROTATED1", "0"}, {"SHOW_RESUME1", "0"}};
        for (String[] setting : firstValues) {
            // A missing key reads as an empty string, so only unset keys are written and choices
            // already saved are kept.
            if (PrefsHelper.getSettings(this, setting[0]).isEmpty()) {
                PrefsHelper.saveSettings(this, setting[0], setting[1]);
            }
        }
    }
}
