// Stand-in for the consent SDK's consent state (com.google.android.ump.ConsentInformation), kept per app in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The status is REQUIRED until a shown ConsentForm records OBTAINED. Listeners are called later on
 * the main looper, never from inside the call that was given them.
 */
public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** Tests set this to false to have no consent form available (loadConsentForm then fails). */
    public static boolean standInFormAvailable = true;
    /** Tests set this to true to make requestConsentInfoUpdate fail. */
    public static boolean standInUpdateError = false;

    private static final String PREFS = "standin_consent";
    private static final String KEY_STATUS = "consent_status";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Forgets the recorded consent, so the status is REQUIRED again. */
    public static void reset(Context context) {
        prefs(context).edit().remove(KEY_STATUS).apply();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (standInUpdateError) {
            FormError error = new FormError("Consent info update failed (stand-in switch)");
            postToMain(() -> failureListener.onConsentInfoUpdateFailure(error));
        } else {
            postToMain(successListener::onConsentInfoUpdateSuccess);
        }
    }

    public boolean isConsentFormAvailable() {
        return standInFormAvailable;
    }

    public int getConsentStatus() {
        return prefs(context).getInt(KEY_STATUS, ConsentStatus.REQUIRED);
    }

    static void recordStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_STATUS, status).apply();
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
