package iseo

/**
 * The atlas server's address, the registration code to enrol this phone with (if any), and whether
 * the atlas server is to be polled for keys waiting at this phone.
 */
class SearchKeyParam(
    val atlas: String,
    val registrationCode: String? = null,
    val poll: Boolean = false
)
