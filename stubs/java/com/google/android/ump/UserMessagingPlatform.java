// Stand-in for the consent SDK's entry point (com.google.android.ump.UserMessagingPlatform).
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // This stub builds a new object on each call, where the real SDK hands out one shared
        // instance; the stored status is still shared through SharedPreferences.
        return new ConsentInformation(context);
    }

    /** Fails (on the main looper, like success) when ConsentInformation.standInFormAvailable is false. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        if (ConsentInformation.standInFormAvailable) {
            ConsentForm form = new ConsentForm(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            ConsentInformation.postToMain(() -> successListener.onConsentFormLoadSuccess(form));
        } else {
            FormError error = new FormError("No consent form available (stand-in switch)");
            ConsentInformation.postToMain(() -> failureListener.onConsentFormLoadFailure(error));
        }
    }
}
