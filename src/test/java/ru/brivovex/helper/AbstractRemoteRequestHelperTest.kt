/*
 * Drives an anonymous AbstractRemoteRequestHelper against a MockWebServer. Each start() builds a
 * request to the given path and parses the body as an Int, and the callbacks record a result only
 * when called on the main looper. awaitResult then polls for it. The tests check that results
 * reach the main thread, that stop() suppresses callbacks, and that failures arrive as exceptions.
 * A parse failure must also be written to log.txt and posted as a report to a Rollbar endpoint on
 * the same server.
 */
package ru.brivovex.helper

import android.os.Bundle
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbstractRemoteRequestHelperTest {

    private val server = MockWebServer()
    /**
     * Filled only from the main looper and drained one entry per awaitResult call.
     */
    private val results = mutableListOf<Any>()

    private fun record(result: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) results += result
    }

    private fun start(path: String) = object : AbstractRemoteRequestHelper<Int>() {
        override var onSuccess: (Int) -> Unit = ::record
        override var onError: (Throwable) -> Unit = ::record
        override fun request() = Request.Builder().url(server.url(path)).build()
        override fun handler(response: String) = response.toInt()
        // The one-second read timeout makes the three-second delayed body in the failure test time
        // out quickly.
        override fun prepareClient() = OkHttpClient.Builder().readTimeout(1, SECONDS).build()
    }.apply { start() }

    private fun awaitResult(): Any? {
        // Up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
        // posted callbacks run, and the method returns null if nothing arrives.
        repeat(200) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
            results.removeFirstOrNull()?.let { return it }
        }
        return null
    }

    @Test
    fun resultOnTheMainThreadAndNoneAfterStop() {
        server.enqueue(MockResponse().setBody("42"))
        start("/")
        assertEquals(42, awaitResult())
        server.enqueue(MockResponse().setBody("43"))
        // stop() right after start(); awaitResult then returning null shows the queued response
        // produced no callback.
        start("/").stop()
        assertNull(awaitResult())
    }

    @Test
    fun failuresLoggedAndReportedUnlessTimedOut() {
        val context = RuntimeEnvironment.getApplication()
        // Gives Rollbar a token and points its endpoint at the mock server, so any report shows up
        // among its requests.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData =
                Bundle().apply { putString("rollbar.access_token", "t"); putString("rollbar.endpoint", "${server.url("/")}") }
        server.enqueue(MockResponse().setBody("42").setBodyDelay(3, SECONDS))
        start("/slow")
        assertTrue(awaitResult() is SocketTimeoutException)
        server.enqueue(MockResponse().setBody("not a number"))
        start("/bad")
        assertTrue(awaitResult() is NumberFormatException)
        // The parse failure's stack trace must also be in log.txt.
        assertTrue(File(context.filesDir, "log.txt").readText().contains("NumberFormatException"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("1"))
        start("/500")
        // A 500 status must arrive as an IOException even though its body would parse.
        assertTrue(awaitResult() is IOException)
        // Reads the first four requests the server received and expects the last of them to be the
        // report carrying the /bad URL as custom data.
        val report = (1..4).map { server.takeRequest(20, SECONDS)!!.body.readUtf8() }.last()
        assertTrue(report.contains("\"custom\":{\"url\":\"${server.url("/bad")}\"}"))
    }

}
