/*
 * App-wide accessors built on ApplicationLoader.applicationContext: package name, version code and
 * the private "mainconfig" SharedPreferences. Helpers read or remove keys there, and a guard runs
 * a block only from a given SDK level.
 */
package ru.brivovex

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import org.telegram.messenger.ApplicationLoader

val appPackageName: String
    get() = ApplicationLoader.applicationContext.packageName
val appVersionCode: Int
    get() = ApplicationLoader.applicationContext.packageManager
            .getPackageInfo(ApplicationLoader.applicationContext.packageName, 0)
            .versionCode / 10
val preferences: SharedPreferences
    get() = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE)

fun getIntPreference(key: String, defaultValue: Int, preferences: SharedPreferences = ru.brivovex.preferences)
        = preferences.getInt(key, defaultValue)

fun clearPreferences(vararg keys: String, preferences: SharedPreferences = ru.brivovex.preferences) {
    preferences.edit().apply {
        keys.forEach {
            remove(it)
            Log.d(SharedPreferences::class.java.simpleName, "CLEAR PREFERENCE: \"$it\"")
        }
    }.apply()
}

fun runSafe(block: () -> Unit, minSdkInt: Int = Build.VERSION_CODES.LOLLIPOP) {
    if (Build.VERSION.SDK_INT >= minSdkInt) block()
}
