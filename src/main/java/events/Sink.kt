package events

/** Where a callback hands its one result (see app.login.FreshTokensBlock). */
fun interface Sink {
    fun emit(value: Any)
}

fun interface ResultSink : Sink
