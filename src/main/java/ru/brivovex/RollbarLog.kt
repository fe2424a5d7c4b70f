/*
 * Sends errors to Rollbar through a client built lazily on first use from the app's manifest
 * meta-data, with the version code attached.
 */
package ru.brivovex

import android.content.pm.PackageManager
import com.rollbar.notifier.Rollbar
import com.rollbar.notifier.config.ConfigBuilder
import org.telegram.messenger.ApplicationLoader

object RollbarLog {

    private val rollbar: Rollbar? by lazy {
        val settings = ApplicationLoader.applicationContext.packageManager
                .getApplicationInfo(appPackageName, PackageManager.GET_META_DATA).metaData
        // With no meta-data bundle or no access token the client stays null, and error() then does
        // nothing.
        settings?.getString("rollbar.access_token")?.let {
            Rollbar.init(ConfigBuilder.withAccessToken(it).endpoint(settings.getString("rollbar.endpoint"))
                    .codeVersion(appVersionCode.toString()).build())
        }
    }

    fun error(throwable: Throwable, custom: Map<String, Any>) {
        rollbar?.error(throwable, custom)
    }

}
