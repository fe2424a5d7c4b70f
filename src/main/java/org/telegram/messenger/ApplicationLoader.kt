/*
 * Stores the running Application as a global context in onCreate; reading it before then throws,
 * since it is lateinit.
 */
package org.telegram.messenger

import android.app.Application
import android.content.Context

class ApplicationLoader : Application() {

    override fun onCreate() {
        super.onCreate()
        ApplicationLoader.applicationContext = this
    }

    companion object {
        lateinit var applicationContext: Context
    }

}
