/*
 * Fetches a Flow of T for a Request subtype, resumed through a Kotlin Continuation.
 */
package result;

public interface DataSource<T, S extends Request> {
    Object fetch(S request, kotlin.coroutines.Continuation<? super kotlinx.coroutines.flow.Flow<? extends T>> continuation);
}
