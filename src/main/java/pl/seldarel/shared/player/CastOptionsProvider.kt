/*
 * Supplies Cast framework options. The receiver application id comes from AppAdministrator.
 * Launches send an "android" credentials type and do not mark the receiver as Android-compatible.
 * No additional session providers are returned.
 */
package pl.seldarel.shared.player

import android.content.Context

import com.google.android.gms.cast.CredentialsData
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

import pl.seldarel.shared.helpers.AppAdministrator

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        return null
    }

    override fun getCastOptions(context: Context): CastOptions {
        val credentialsData: CredentialsData = CredentialsData.Builder().setCredentialsType("android").build()

        val launchOptions: LaunchOptions = LaunchOptions.Builder()
            .setAndroidReceiverCompatible(false)
            .setCredentialsData(credentialsData)
            .build()

        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setReceiverApplicationId(AppAdministrator.instance.getCastAppId())
            .build()
    }
    
}
