package org.telegram.messenger

import android.util.Log
import java.io.File

object FileLog {

    /** Logs the error and appends it to log.txt in the app's files folder. */
    fun e(throwable: Throwable) {
        Log.e(FileLog::class.java.simpleName, throwable.message, throwable)
        File(ApplicationLoader.applicationContext.filesDir, "log.txt").appendText(throwable.stackTraceToString())
    }

}
