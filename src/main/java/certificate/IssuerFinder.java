package certificate;

import java.security.cert.X509Certificate;

/**
 * Given a certificate, try to find its issuer.
 */
public interface IssuerFinder {
	/**
	 * @param cert certificate to find an issuer for.
	 * @return the issuer for {@code cert} or {@code null} if no issuer could be found.
	 */
    X509Certificate findIssuer(final X509Certificate cert);
}
