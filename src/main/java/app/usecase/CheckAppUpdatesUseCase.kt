package app.usecase

import android.content.Context
import app.belnolin.PackageUtils
import app.mapper.AppVersionMapper
import app.mapper.ErrorResponseMapper
import app.errors.ErrorSource
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import network.ServerSetting
import app.model.AppVersionRequirement
import timber.log.Timber
import result.Result
import result.Request

/**
 * Use case for checking the app's version requirement.
 */
class CheckAppUpdatesUseCase(
    private val lsaService: ApiService,
    private val appVersionMapper: AppVersionMapper,
    private val errorMapper: ErrorResponseMapper,
    context: Context
) : BaseUseCase<Result<AppVersionRequirement>>() {
    /** This build's version, read from the installed package; the update prompts compare against it. */
    val installedVersion = AppVersionRequirement.AppVersion(PackageUtils.getPackageInfoCompat(context).versionName)

    override suspend fun execute(request: Request?) = flow {
        // Loading goes out before the network call, so collectors see it before any Success or
        // Error.
        emit(Result.Loading)

        val response = lsaService.fetchUrl(ServerSetting.resolve("https://federation.vendor.example/federation-app-version-requirement/apps/client-android"))
        val versionInfo = response.body()
        // Success needs both a passing check and a non-null body. Otherwise the error branch runs,
        // and its errorBody()!! throws when there is none. The catch below then handles that throw.
        if (response.isSuccessful && versionInfo != null) {
            val appVersionRequirement = appVersionMapper.map(versionInfo)
            emit(Result.Success(appVersionRequirement))
        } else {
            val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.FEDERATION)
            // Falls back to the response-derived message when the mapped error has none.
            val apiMessage = error.apiMessage ?: getErrorMessage(response)
            emit(Result.Error(error, apiMessage))
        }
    }.catch { error ->
        // Log the error
        Timber.e(error)
        emitError(this, error)
    }
}
