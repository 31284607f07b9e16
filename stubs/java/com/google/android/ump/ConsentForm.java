// Stand-in for the consent SDK's form (com.google.android.ump.ConsentForm): showing it records consent at once, no UI.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError error);
    }

    private final Context context;

    ConsentForm(Context context) {
        this.context = context;
    }

    /** Records OBTAINED for the app, then tells the listener (with no error) on the main looper. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation.recordStatus(context, ConsentInformation.ConsentStatus.OBTAINED);
        ConsentInformation.postToMain(() -> listener.onConsentFormDismissed(null));
    }
}
