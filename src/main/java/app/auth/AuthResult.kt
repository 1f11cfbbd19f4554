package app.auth

import net.openid.appauth.AuthorizationException

/**
 * What LoginController.getFreshTokens() hands the use cases: the access token and the end-user (id)
 * token of the signed-in user, or the exception of a failed token refresh.
 */
class AuthResult(val accessToken: String?, val endUserToken: String?, val exception: AuthorizationException?)
