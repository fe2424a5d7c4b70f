/*
 * Robolectric tests for helpers in ru.brivovex: colour and drawable lookup, view visibility,
 * mock-location checks and location formatting, package name and version code, the mainconfig
 * preferences and runSafe. Some tests rewrite Build.VERSION.SDK_INT through reflection, and
 * restoreSdk runs after each test to put back the level read when the test class was built.
 */
package ru.brivovex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.view.View
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Read at construction, before any test rewrites it, so restoreSdk has the runner's own level
     * to restore.
     */
    private val sdk = Build.VERSION.SDK_INT

    private fun setSdk(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    @After
    fun restoreSdk() = setSdk(sdk)

    @Test
    fun colourAndDrawableOnBothSidesOfApi23() {
        // Runs once at the runner's level and once at 22, so both sides of API 23 are covered.
        for (level in listOf(sdk, 22)) {
            setSdk(level)
            assertEquals(Color.WHITE, View(context).getColorSafe(android.R.color.white))
            assertEquals(Color.WHITE, (context.getDrawableSafe(android.R.color.white) as ColorDrawable).color)
        }
    }

    @Test
    fun setIsVisible() = with(View(context)) {
        setIsVisible(false)
        assertEquals(View.GONE, visibility)
        setIsVisible(true)
        assertEquals(View.VISIBLE, visibility)
        // The second argument picks the hidden state; without it, false gives GONE.
        setIsVisible(false, View.INVISIBLE)
        assertEquals(View.INVISIBLE, visibility)
    }

    @Test
    fun mockLocationAndPrintable() {
        val location = Location("gps").apply { latitude = 1.5; longitude = 2.25; time = 3; accuracy = 4f }
        assertFalse(location.isFromMockProviderSafe())
        assertEquals("LOCATION: s=gps lat=1.500000 long=2.250000 time=3 acc=4.000000 mock=false", location.printable())
        assertEquals("NULL", (null as Location?).printable())
        // At SDK 17 the same fix with accuracy 4 is expected to count as mock, and raising
        // accuracy to 10 must clear that.
        setSdk(17)
        assertTrue(location.isFromMockProviderSafe())
        location.accuracy = 10f
        assertFalse(location.isFromMockProviderSafe())
    }

    @Test
    fun appIdentityFromTheManifest() {
        assertEquals("ru.brivovex", appPackageName)
        assertEquals(123, appVersionCode)
    }

    @Test
    fun preferences() {
        val mainconfig = context.getSharedPreferences("mainconfig", 0)
        // commit writes synchronously, so the reads below see these values.
        mainconfig.edit().putInt("a", 1).putInt("b", 2).putInt("c", 3).commit()
        assertEquals(3, getIntPreference("c", 0))
        assertEquals(7, getIntPreference("absent", 7))
        // Only the named keys may go; c must survive.
        clearPreferences("a", "b")
        assertEquals(setOf("c"), mainconfig.all.keys)
    }

    @Test
    fun runSafeOnlyFromItsLevel() {
        var runs = 0
        runSafe({ runs++ })
        // With level 99, above the SDK under test, the block is expected to be skipped, leaving
        // runs at 1.
        runSafe({ runs++ }, 99)
        assertEquals(1, runs)
    }

}
