package app.usecase

import app.mapper.AppVersionMapper
import app.model2.AppVersionRequirement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.Result
import server.StandInServer

/** Each use case against the REST stand-in of stubs/, as the app's component joins it. */
@RunWith(RobolectricTestRunner::class)
class UseCaseTest {
    private lateinit var origin: String

    @Before
    fun startServer() {
        origin = StandInServer.start(0)
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun versionRequirementComesFromTheVersionAddress() {
        val results = CheckAppUpdatesUseCase(api(origin), AppVersionMapper(), errorMapper()).results()
        val requirement = (results[1] as Result.Success<AppVersionRequirement>).data
        assertEquals("1.2.0", requirement.currentAppVersion!!.version)
        assertEquals("1.0.0", requirement.requiredAppVersion!!.version)
    }

    @Test
    fun masterAddressIsTheAtlasUrl() {
        assertEquals(listOf(Result.Loading, Result.Success("$origin/atlas")), GetAtlasUseCase(api(origin), errorMapper()).results())
    }
}
