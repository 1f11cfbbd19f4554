package app.usecase

import app.errors.ErrorSource
import app.log.AuthLog
import app.mapper.ErrorResponseMapper
import app.model.AtlasConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.Request
import result.Result

open class GetAtlasUseCase(private val lsaService: ApiService, private val errorMapper: ErrorResponseMapper) : UseCase() {

    override suspend fun execute(request: Request): Flow<Result<String>> {
        return flow {
            emit(Result.Loading)
            val response = lsaService.getMasterIpAddress()
            val atlas: AtlasConfig? = response.data
            val atlasUrl = atlas?.masterAtlasUrl
            // A successful response without masterAtlasUrl is handled the same as a failed call.
            if (response.isSuccessful && atlasUrl != null) {
                emit(Result.Success(atlasUrl))
            } else {
                val error = errorMapper.map(response.errorBody!!, response.call.request, ErrorSource.FEDERATION)
                emit(Result.Error(error, error.apiMessage ?: response.errorMessage))
            }
        }.catch { cause ->
            AuthLog.logger.logException(cause)
            this.emitError(cause)
        }

    }
}
