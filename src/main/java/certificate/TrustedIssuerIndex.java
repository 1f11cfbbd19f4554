/*
 * Indexes trusted CA certificates by their subject name so that a certificate's issuer can be
 * found by looking up the certificate's issuer name and checking its signature against each
 * candidate's public key. The constructor builds the map once and findIssuer only reads it.
 * Equality and hash code depend on that map alone.
 */
package certificate;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Given a certificate, find a trusted issuer using a collection of trusted CA certificates.
 */
public final class TrustedIssuerIndex implements IssuerFinder {
    /**
     * Insertion-ordered, so candidates that share a subject are tried in the order given to the
     * constructor, and each set drops duplicate certificates.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certificatesByIssuer;

    public TrustedIssuerIndex(final X509Certificate... caCerts) {
        // Group certificates by their subject principal
        certificatesByIssuer = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            final var subjectX500Principal = caCert.getSubjectX500Principal();
            var issuerCerts = certificatesByIssuer.get(subjectX500Principal);
            if (issuerCerts == null) {
                issuerCerts = new LinkedHashSet<>();
                certificatesByIssuer.put(subjectX500Principal, issuerCerts);
            }
            issuerCerts.add(caCert);
        }
    }

    @Override
	public final X509Certificate findIssuer(final X509Certificate cert) {
        final var issuerX500Principal = cert.getIssuerX500Principal();

		final var list = certificatesByIssuer.get(issuerX500Principal);

        if (list == null) {
	        return null;
        }

        for (X509Certificate x509Certificate : list) {
	        try {
		        // Any verification failure, whether a wrong key or an unsupported algorithm, moves
		        // on to the next candidate, and the first certificate that verifies is returned.
		        cert.verify(x509Certificate.getPublicKey());
	        } catch (final Exception ignored) {
		        continue;
	        }

	        return x509Certificate;
        }
        return null;
    }

	@Override
	public final boolean equals(final Object other) {
	    return other == this ||
            other instanceof TrustedIssuerIndex &&
                ((TrustedIssuerIndex) other).certificatesByIssuer.equals(certificatesByIssuer);
    }

    @Override
	public final int hashCode() {
        return certificatesByIssuer.hashCode();
    }
}
