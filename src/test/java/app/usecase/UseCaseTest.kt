/*
 * Runs each use case against StandInServer over the shared api() stack, with tokens from a real
 * signIn handed over by the loginController proxy. startServer starts a server on a free port for
 * each test and stopServer stops it afterwards. Changes a test makes through the server reach that
 * test's later calls, as requestEntrance followed by requestStatus and currentWork shows. Most
 * tests read the final result through data, which requires Loading first and Success last.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ApiError
import app.mapper.AlarmListMapper
import app.mapper.AppVersionMapper
import app.mapper.JobMapper
import app.mapper.KeyOwnerMapper
import app.mapper.UserDetailsMapper
import app.mapper.LogOffAlarmMapper
import app.mapper.RequestStatusMapper
import app.mapper.SiteMapper
import app.model.AppVersionRequirement
import app.model.KeyOwner
import app.model.ListSite
import app.model.RequestStatus
import app.model.Site
import app.model.SiteAlarm
import app.model.SiteAlarmDifference
import app.model.UserDetails
import app.model.WorkActivity
import app.model.WorkType
import app.request.AlarmsRequest
import app.request.EnterSiteRequest
import app.request.FindSiteRequest
import app.request.KeyAssignmentInfoRequest
import app.request.KeyRequest
import app.request.SearchSiteRequest
import app.request.ExitSiteRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.BaseResult
import result.Result
import server.StandInServer

/** Each use case against the REST stand-in of stubs/, signed in at the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
class UseCaseTest {
    /**
     * Set in startServer from the port the server chose; expected URLs are built from it.
     */
    private lateinit var origin: String
    private lateinit var api: network.ApiService
    private lateinit var login: app.login.LoginController

    @Before
    fun startServer() {
        // Port 0 lets the server choose a free port, and the returned origin is its base URL.
        origin = StandInServer.start(0)
        api = api(origin)
        // Signs in over HTTP once per test, and the proxy hands these same tokens to every
        // getFreshTokens call.
        login = loginController(signIn(origin))
    }

    @After
    fun stopServer() = StandInServer.stop()

    /** The data of the use case's last result, after Loading. */
    private fun <T> BaseUseCase<BaseResult<T>>.data(request: result.Request? = null): T {
        // Collecting blocks until the use case's flow completes.
        val results = results(request)
        assertEquals(Result.Loading, results.first())
        // A final result that is not Success, such as Error or Idle, throws ClassCastException
        // here and fails the test.
        return (results.last() as Result.Success<T>).data
    }

    private fun requestStatus() = GetRequestStatusUseCase(api, login, RequestStatusMapper(), errorMapper()).data()

    private fun currentWork() = GetCurrentActivityUseCase(api, login, JobMapper(), errorMapper()).data()

    /**
     * Books on at site 101. The site "101" and "JR-7" passed here come back in the WorkActivity
     * from currentWork, and status.id selects the request status the server records.
     */
    private fun requestEntrance(status: RequestStatus) = RequestEntranceUseCase(api, login, errorMapper())
        .results(EnterSiteRequest("101", true, "JR-7", "02:30", status.id)).last()

    @Test
    fun versionRequirementComesFromTheVersionAddress() {
        val results = CheckAppUpdatesUseCase(api, AppVersionMapper(), errorMapper(), RuntimeEnvironment.getApplication()).results()
        // Index 1 is the first result after Loading.
        val requirement = (results[1] as Result.Success<AppVersionRequirement>).data
        assertEquals("1.2.0", requirement.currentAppVersion!!.version)
        assertEquals("1.0.0", requirement.requiredAppVersion!!.version)
    }

    @Test
    fun masterAddressIsTheAtlasUrl() {
        assertEquals(listOf(Result.Loading, Result.Success("$origin/atlas")), GetAtlasUseCase(api, errorMapper()).results())
    }

    @Test
    fun userDetailsOfTheSignedInUser() {
        val user: UserDetails = GetUserDetailsUseCase(api, login, UserDetailsMapper(), errorMapper()).data()
        assertEquals(UserDetails(false, false, "U1001", "Alex Morgan", "+44 7700 900123", "Trackside Works Ltd", "Technician"), user)
    }

    @Test
    fun notBookedOnMeansNoCurrentWork() {
        // No entrance has been requested yet, so the use case's data is null.
        assertEquals(null, currentWork())
    }

    @Test
    fun requestEntranceChangesTheRequestStatusAndTheCurrentWork() {
        assertEquals(RequestStatus.NONE, requestStatus())
        // Comparing classes checks that the result is a Success, whatever data it carries.
        assertEquals(Result.Success(Any()).javaClass, requestEntrance(RequestStatus.ENTRANCE_APPROVED).javaClass)
        assertEquals(RequestStatus.ENTRANCE_APPROVED, requestStatus())
        // The site name and "CLJ-SB1" come from the server's data for site 101, not from the
        // request.
        assertEquals(WorkActivity("job-1", "CLJ-SB1", "101", "Clapham Junction", WorkType.INTRUSIVE, "JR-7"), currentWork())
    }

    @Test
    fun requestExitOfTheWorkBookedOnAndAgainWhilePending() {
        requestEntrance(RequestStatus.ENTRANCE_APPROVED)
        val exit = RequestExitUseCase(api, login, errorMapper())
        assertEquals(Result.Success(Any()).javaClass, exit.results(ExitSiteRequest(RequestStatus.EXIT_PENDING.id)).last().javaClass)
        assertEquals(RequestStatus.EXIT_PENDING, requestStatus())
        // The same use case, sent again while the exit is pending, ends in an Error whose apiError
        // is USER_IS_PENDING_BOOK_OFF.
        val again = exit.results(ExitSiteRequest(RequestStatus.EXIT_PENDING.id)).last() as Result.Error
        assertEquals(ApiError.USER_IS_PENDING_BOOK_OFF, again.apiError)
    }

    @Test
    fun findSiteById() {
        // The final result is cast directly, so any result that is not Success fails the test
        // here.
        val site = FindSiteByIdUseCase(api, login, SiteMapper(), errorMapper()).results(FindSiteRequest("103")).last() as Result.Success<Site>
        assertEquals("Woking Track Circuit Hut", site.data.name)
        assertEquals(-1L, site.data.easting)
    }

    @Test
    fun searchSitesByPartOfTheirName() {
        // The lower-case query "junction" still finds the site named with a capital J, and the
        // list holds only site 101.
        assertEquals(listOf(ListSite("101", "Clapham Junction Signal Box")),
            SearchSiteUseCase(api, login, SiteMapper(), errorMapper()).data(SearchSiteRequest("junction")))
    }

    @Test
    fun alarmListOfASite() {
        val alarms: List<SiteAlarm> = GetSiteAlarmsUseCase(api, login, AlarmListMapper(), errorMapper()).data(AlarmsRequest("101"))
        // Only the alarm numbers are compared, in the order the server lists them.
        assertEquals(listOf("A-1001", "A-1002"), alarms.map { it.alarmNo })
    }

    @Test
    fun alarmDifferencesAtLogOff() {
        val differences: SiteAlarmDifference = GetSiteAlarmDifferenceUseCase(api, login, LogOffAlarmMapper(), errorMapper()).data(AlarmsRequest("101"))
        // Site 101's alarms differ at log-off. The difference list holds A-1002 and A-1003, while
        // the plain alarm list above held A-1001 and A-1002.
        assertEquals(true, differences.changed)
        assertEquals(listOf("A-1002", "A-1003"), differences.logOffAlarmList.map { it.alarmNo })
    }

    @Test
    fun keyOwnerAndKeySelfAssign() {
        val owner = GetKeyAssignmentInfoUseCase(api, login, KeyOwnerMapper(), errorMapper())
        // K0000003 already belongs to another user and K0000001 to nobody. After KeyRequestUseCase
        // assigns K0000001, the same query reports it as the user's own.
        assertEquals(KeyOwner.ASSIGNED_TO_ANOTHER_USER, owner.data(KeyAssignmentInfoRequest("K0000003")))
        assertEquals(KeyOwner.UNASSIGNED, owner.data(KeyAssignmentInfoRequest("K0000001")))
        // data is called here only for its checks: Loading first and a Success last.
        KeyRequestUseCase(api, login, errorMapper()).data(KeyRequest("K0000001"))
        assertEquals(KeyOwner.ALREADY_ASSIGNED_TO_USER, owner.data(KeyAssignmentInfoRequest("K0000001")))
    }

    @Test
    fun withoutTokensTheUseCaseSignsOutAndEndsIdle() {
        // With every token field null, the flow gives Idle straight after Loading, and no Error.
        val signedOut = loginController(AuthResult(null, null, null))
        assertEquals(listOf(Result.Loading, BaseResult.Idle), GetRequestStatusUseCase(api, signedOut, RequestStatusMapper(), errorMapper()).results())
    }
}
