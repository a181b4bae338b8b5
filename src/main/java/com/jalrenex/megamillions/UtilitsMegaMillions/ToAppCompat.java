package com.jalrenex.megamillions.UtilitsMegaMillions;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * AppCompat's start-up switch, called first on each screen.
 */
public class ToAppCompat {

    // Turns on AppCompat's vector-drawable support for the app's resources.
    public static void Open(Activity activity) {
        // The activity argument is not used; the switch is process-wide static state.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
