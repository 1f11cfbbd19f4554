package app.belnolin

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PackageUtilsTest {

    @Test
    fun readsTheVersionNameOfTheManifest() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("1.2.0", PackageUtils.getPackageInfoCompat(context).versionName)
    }
}
