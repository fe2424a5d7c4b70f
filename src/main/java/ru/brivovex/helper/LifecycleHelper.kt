/*
 * Contract for objects driven by a start call and ended by a stop call.
 */
package ru.brivovex.helper

interface LifecycleHelper {

    fun start()

    fun stop()

}
