/*
 * Checks how ErrorResponseMapper turns an error body, HTTP status and ErrorSource into an
 * ApiError, then how GetAtlasUseCase reports a missing network and a server that never answers.
 * The first three tests call the mapper directly through map. The last two run the use case
 * through the shared api() stack and expect Loading followed by exactly one Error.
 */
package app.usecase

import android.net.ConnectivityManager
import app.errors.ApiError
import app.errors.ErrorSource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.Result
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest {

    /**
     * Labels the text as a JSON body whatever it holds, so non-JSON text such as HTML also reaches
     * the mapper.
     */
    private fun map(body: String, status: Int, source: ErrorSource) =
        errorMapper().map(body.toResponseBody("application/json".toMediaType()), status, source)

    @Test
    fun aCodeSharedByTwoErrorsIsToldApartBySource() {
        // Code 40401 with a 404 gives a key error from FEDERATION and a site error from
        // NETWORK_RAIL, so the source picks the error, not the code alone.
        assertEquals(ApiError.KEY_NOT_FOUND, map("""{"code":40401}""", 404, ErrorSource.FEDERATION))
        assertEquals(ApiError.SITE_NOT_FOUND, map("""{"code":40401}""", 404, ErrorSource.NETWORK_RAIL))
        assertEquals(ApiError.KEY_ALREADY_ASSIGNED_TO_ANOTHER_USER, map("""{"code":40901}""", 409, ErrorSource.FEDERATION))
        assertEquals(ApiError.USER_IS_ALREADY_BOOKED_ON, map("""{"code":40901}""", 409, ErrorSource.NETWORK_RAIL))
    }

    @Test
    fun aCodeGivesItsErrorWithTheBodysMessageAndAnUnknownCodeGivesGeneric() {
        // The body's message text is kept on the returned error as apiMessage.
        val error = map("""{"code":40902,"message":"pending"}""", 409, ErrorSource.NETWORK_RAIL)
        assertEquals(ApiError.USER_IS_PENDING_BOOK_ON, error)
        assertEquals("pending", error.apiMessage)
        // A code the mapper does not know falls back to GENERIC.
        assertEquals(ApiError.GENERIC, map("""{"code":12345}""", 400, ErrorSource.NETWORK_RAIL))
    }

    @Test
    fun withoutACodeA404IsServiceDownAndAnythingElseGeneric() {
        // With no code field, a 404 means SERVICE_DOWN even when the body is not JSON, while an
        // empty object with a 500 gives GENERIC.
        assertEquals(ApiError.SERVICE_DOWN, map("<html>Not Found</html>", 404, ErrorSource.FEDERATION))
        assertEquals(ApiError.GENERIC, map("{}", 500, ErrorSource.FEDERATION))
    }

    @Test
    fun withoutANetworkTheUseCaseGivesNoInternetConnection() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Marks the shadowed default network inactive. The api() stack's connectivity interceptor
        // was given this same application, and the call ends in NO_INTERNET_CONNECTION.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val results = GetAtlasUseCase(api("http://127.0.0.1:9/"), errorMapper()).results()
        assertEquals(listOf(Result.Loading, Result.Error(ApiError.NO_INTERNET_CONNECTION, null)), results)
    }

    @Test
    fun aServerThatDoesNotAnswerInTimeGivesServiceDown() {
        // Port 0 binds any free port. The socket listens but is never accepted or read, so no
        // reply ever comes, and the 200 ms read timeout ends the call with SERVICE_DOWN. use
        // closes the socket afterwards.
        ServerSocket(0).use { silent ->
            val results = GetAtlasUseCase(api("http://127.0.0.1:${silent.localPort}/", 200), errorMapper()).results()
            assertEquals(listOf(Result.Loading, Result.Error(ApiError.SERVICE_DOWN, null)), results)
        }
    }
}
