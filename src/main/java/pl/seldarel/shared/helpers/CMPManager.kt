/*
 * Runs the User Messaging Platform consent flow for an activity and reports its end through
 * listener.cmpFinished. show forces the form, while showIfNeeded shows it only when consent is
 * REQUIRED. Both set required and call runCMP, which refreshes the consent information. On success
 * the form is loaded when one is available, and the load callback either shows it or finishes.
 * Dismissing the form clears required and reloads it, so the cycle repeats until the status is no
 * longer REQUIRED. Every failure callback also finishes.
 */
package pl.seldarel.shared.helpers

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class CMPManager(val activity: Activity, val listener: CMPListener) {

    private var required = false
    /**
     * runCMP assigns this before sending the request, so the callbacks that read it find it set.
     */
    private lateinit var consentInformation: ConsentInformation

    fun show() {
        required = true
        runCMP()
    }

    fun showIfNeeded() {
        required = false
        runCMP()
    }

    private fun runCMP() {
        // The request marks the user as not under the age of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            consentInformationSuccessListener,
            consentInformationFailureListener
        )
    }

    private val consentInformationSuccessListener = ConsentInformation.OnConsentInfoUpdateSuccessListener {
        if (consentInformation.isConsentFormAvailable) {
            loadCMPForm()
        } else {
            finish()
        }
    }

    private val consentInformationFailureListener = ConsentInformation.OnConsentInfoUpdateFailureListener {
        Log.d("CMP", "CMP: consentInformationFailureListener")
        finish()
    }

    // The form is shown only when consent is still required or the caller forced it
    private val consentFormSuccessListener = UserMessagingPlatform.OnConsentFormLoadSuccessListener {
        if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED && !required) {
            finish()
        } else {
            it.show(activity, consentFormDissmisedListener)
        }
    }

    private val consentFormFailureListener = UserMessagingPlatform.OnConsentFormLoadFailureListener {
        Log.d("CMP", "CMP: consentFormFailureListener")
        finish()
    }

    private val consentFormDissmisedListener = ConsentForm.OnConsentFormDismissedListener {
        // Clearing the forced flag means the reload shows the form again only while consent is
        // still REQUIRED, and finishes otherwise.
        required = false
        loadCMPForm()
    }

    private fun loadCMPForm() {
        UserMessagingPlatform.loadConsentForm(activity, consentFormSuccessListener, consentFormFailureListener)
    }

    private fun finish() {
        listener.cmpFinished()
    }
}
