package com.jalrenex.megamillions.UtilitsMegaMillions;

/**
 * Values shared by the whole app.
 */
public class GlobalVariable {

    // Card taps counted app-wide; every 4th one goes through an interstitial ad.
    public static int count = 0;
}
