package com.ralnenia.bioar.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralnenia.bioar.biology.PrefManager;
import com.ralnenia.bioar.biology.view.ActivateActivity;

import se.simbio.encryption.Encryption;

/**
 * The licence check: the app is activated only when the stored activation code is the one that
 * ActivateActivity saves for the stored QR code on this device.
 */
public class Activation {
    private final Context context;

    public Activation(Context context) {
        this.context = context;
    }

    public boolean isActivated() {
        PrefManager prefManager = new PrefManager(context);
        String qrCode = prefManager.getQRCode();
        if (qrCode.isEmpty()) {
            return false;
        }
        String imei = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String code = Encryption.getDefault("YOUR_ENCRYPTION_KEY", imei, new byte[16]).encryptOrNull(qrCode);
        return code != null && code.equals(prefManager.getActivationCode());
    }

    /**
     * Tells that the free version is limited; its action opens the QR activation screen.
     */
    public void activationRequiredAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Free version")
                .setMessage("This part is not in the free version. Scan your QR code to activate the full version.")
                .setPositiveButton("Activate", (dialog, which) ->
                        activity.startActivity(new Intent(activity, ActivateActivity.class)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The licence server's address. The setting activation.server (scheme, host and port) takes
     * the place of the one written in url; without it url stays as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("activation.server");
        if (server == null) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
