/*
 * Base for one-shot HTTP requests run with RxJava. start builds the subclass's request on an io
 * thread, passes the body text to handler and delivers the result to onSuccess on the main thread.
 * Failures go to onError and FileLog, and to Rollbar unless the host was unreachable or timed out.
 * stop disposes the subscription that start stored.
 */
package ru.brivovex.helper

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.telegram.messenger.FileLog
import ru.brivovex.RollbarLog

abstract class AbstractRemoteRequestHelper<E> : LifecycleHelper {

    private var disposable: Disposable? = null

    /**
     * Built on first use, so a subclass's prepareClient override is not called during
     * construction.
     */
    private val okHttpClient by lazy { prepareClient() }

    abstract var onSuccess: (E) -> Unit

    open var onError: (Throwable) -> Unit = {}

    abstract fun request(): Request

    abstract fun handler(response: String): E

    override fun start() {
        Log.d(this::class.java.simpleName, "${this::class.java.simpleName} started")
        disposable = Observable.just(1)
                .observeOn(Schedulers.io())
                .map {
                    request()
                            .also { Log.d(this::class.java.simpleName, "Request: $it") }
                            .let { okHttpClient.newCall(request()).execute().use { if (it.isSuccessful) it.body()!!.string() else throw IOException("$it") } }
                }.map {
                    Log.d(this::class.java.simpleName, "Response: $it")
                    handler(it)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onSuccess.invoke(it) },
                        {
                            onError.invoke(it)
                            FileLog.e(it)
                            // Network unavailability is not reported to Rollbar
                            if (it !is SocketTimeoutException && it !is UnknownHostException) {
                                // request() is built again here only to report its URL.
                                RollbarLog.error(it, mapOf("url" to request().url().toString()))
                            }
                        }
                )
    }

    override fun stop() {
        Log.d(this::class.java.simpleName, "${this::class.java.simpleName} stopped")
        // Disposing stops pending results from reaching onSuccess or onError; before start it does
        // nothing.
        disposable?.dispose()
    }

    open fun prepareClient(): OkHttpClient =
            OkHttpClient.Builder()
                    .cache(null)
                    .build()

}
