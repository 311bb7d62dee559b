package com.ralnenia.bioar.Utilities;

/**
 * Whether the app is activated, kept for the Unity side of the AR scene.
 */
public class UnityActivation {
    private static boolean activationDone = false;

    public static void setActivationDone(boolean done) {
        activationDone = done;
    }
}
