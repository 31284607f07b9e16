/*
 * Publishes the running Application as a static instance on creation and prepares the shared
 * administrator with its base context.
 */
package pl.seldarel.shared.helpers

import android.app.Application

class MyApplication : Application() {

    val administrator = AppAdministrator.instance

    override fun onCreate() {
        super.onCreate()
        instance = this
        administrator.prepareAdministrator(baseContext)
    }

    companion object {
        lateinit var instance: MyApplication
            private set
    }
}
