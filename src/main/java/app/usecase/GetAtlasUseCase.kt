/*
 * Fetches the master atlas URL as a cold flow: Loading first, then Success with the URL, or an
 * Error built by the error mapper with the federation source. Any exception thrown while the flow
 * is collected is logged and passed to emitError.
 */
package app.usecase

import app.errors.ErrorSource
import timber.log.Timber
import app.mapper.ErrorResponseMapper
import app.model.AtlasConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.Request
import result.Result

open class GetAtlasUseCase(private val lsaService: ApiService, private val errorMapper: ErrorResponseMapper) : BaseUseCase<Result<String>>() {

    override suspend fun execute(request: Request?): Flow<Result<String>> {
        return flow {
            emit(Result.Loading)
            val response = lsaService.getMasterIpAddress()
            val atlas: AtlasConfig? = response.body()
            val atlasUrl = atlas?.masterAtlasUrl
            // A successful response whose body or masterAtlasUrl is null still goes to the error
            // branch.
            if (response.isSuccessful && atlasUrl != null) {
                emit(Result.Success(atlasUrl))
            } else {
                val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.FEDERATION)
                emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
            }
        }.catch { cause ->
            Timber.e(cause)
            this.emitError(cause)
        }

    }
}
