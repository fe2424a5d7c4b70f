/*
 * Reports a throwable to the Android log and appends its stack trace to log.txt in the app's files
 * directory.
 */
package org.telegram.messenger

import android.util.Log
import java.io.File

object FileLog {

    fun e(throwable: Throwable) {
        Log.e(FileLog::class.java.simpleName, throwable.message, throwable)
        File(ApplicationLoader.applicationContext.filesDir, "log.txt").appendText(throwable.stackTraceToString())
    }

}
