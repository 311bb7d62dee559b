/*
 * Keeps the activation QR code, the activation code and two quiz-finished flags in one private
 * SharedPreferences file. Activation compares the two stored codes to decide whether the app is
 * activated. Each setter saves with apply, which updates the in-memory values at once and writes
 * to disk in the background.
 */
package com.ralnenia.bioar.biology;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the activation QR code and code, and which quizzes were finished.
 */
public class PrefManager {
    private static final String PREF_NAME = "dtp_biology";
    private static final String KEY_QR_CODE = "qr_code";
    private static final String KEY_ACTIVATION_CODE = "activation_code";
    private static final String KEY_TRUE_FALSE_FINISHED = "true_false_finished";
    private static final String KEY_MULTIPLE_CHOICE_FINISHED = "multiple_choice_finished";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An empty string means no QR code was saved, and Activation.isActivated then returns false
     * without checking further.
     */
    public String getQRCode() {
        return pref.getString(KEY_QR_CODE, "");
    }

    public void setQRCode(String qrCode) {
        pref.edit().putString(KEY_QR_CODE, qrCode).apply();
    }

    public String getActivationCode() {
        return pref.getString(KEY_ACTIVATION_CODE, "");
    }

    public void setActivationCode(String activationCode) {
        pref.edit().putString(KEY_ACTIVATION_CODE, activationCode).apply();
    }

    public void setTrueFalseFinished(boolean finished) {
        pref.edit().putBoolean(KEY_TRUE_FALSE_FINISHED, finished).apply();
    }

    public void setMultipleChoiceFinished(boolean finished) {
        pref.edit().putBoolean(KEY_MULTIPLE_CHOICE_FINISHED, finished).apply();
    }
}
