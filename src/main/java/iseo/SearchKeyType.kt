package iseo

/**
 * What a key status request asks the key SDK to do.
 */
enum class SearchKeyType {
    INIT, SEARCH_KEY, VALIDATE_KEY, STOP_SEARCH, STOP_KEY_ALIVE, KEEP_KEY_ALIVE, SKIP_FW_UPDATE
}
