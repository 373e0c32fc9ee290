package net.drarimex.prinelix.pinning;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.drarimex.prinelix.R;

/**
 * Loads the certificates from the raw folder into an SSL context.
 */
public class KeyPinStore {

    /**
     * <p>SSL Context instance.</p>
     *
     * <p>Initialized with the certificates loaded from the raw resource directory.</p>
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * Each entry is a raw resource holding one X.509 certificate, and every one becomes a trust
     * anchor. Order matters only when two certificates share a subject name: the later one
     * overwrites the earlier alias.
     */
    private static final int[] CERTS_PATH = {
            R.raw.digitalnow,
            R.raw.i3onecontact,
            R.raw.onecontactglobal,
            R.raw.usonecontact,
            R.raw.atosonecontactweb,
            R.raw.gmsonecontact,
            R.raw.eu2atosonecontact,
            R.raw.atosonecontactweb_com
    };

    /**
     * The singleton instance.
     */
    private static KeyPinStore instance;

    /**
     * Creates an instance of {@code KeyPinStore}.
     *
     * <p>The KeyStore is initialized with the SSL certificates
     * loaded from the raw resource directory.</p>
     *
     * @param context the active context to access resources.
     * @throws CertificateException  if any of the certificates in the
     *                               keystore could not be loaded
     * @throws IOException           if there is an I/O or format problem with the
     *                               keystore data, if a password is required but not given,
     *                               or if the given password was incorrect.
     * @throws KeyStoreException     if no Provider supports a KeyStoreSpi implementation for the
     *                               specified type.
     * @throws NoSuchAlgorithmException  if the algorithm used to check
     *                               the integrity of the keystore cannot be found
     * @throws KeyManagementException    if initializing the SSL context fails.
     */
    private KeyPinStore(Context context) throws CertificateException, IOException,
            KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Create a keystore using the default keystore type.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        // Initializes this keystore.
        keyStore.load(null, null);

        // The keystore starts empty, so connections using this context trust only these
        // certificates, not the system CAs. If any resource fails to parse, the constructor throws
        // and no instance is kept.
        for (int path: CERTS_PATH) {

            // Create a CertificateFactory.
            CertificateFactory factory = CertificateFactory.getInstance("X.509");

            // Open an InputStream.
            InputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(path));

            // Declared outside the try so both stay usable after finally has closed the stream.
            Certificate ca;
            String alias;
            try {
                // Generate the certificate.
                ca = factory.generateCertificate(inputStream);

                // The subject DN in RFC 2253 form is the alias. Distinct certificates with
                // identical subjects therefore collide.
                alias = ((X509Certificate) ca).getSubjectX500Principal().getName();
                System.out.println(alias + "=" + ((X509Certificate) ca).getSubjectDN());
            } finally {

                // Close the InputStream.
                inputStream.close();
            }

            // Set the certificate in the keystore using the generated certificate and the subject's DN
            // as the alias.
            keyStore.setCertificateEntry(alias, ca);
        }

        // Create a TrustManagerFactory.
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        // Initialize this TrustManagerFactory with the keystore.
        trustManagerFactory.init(keyStore);

        // Initialize SSL Context with the TrustManagers.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    /**
     * Returns {@code KeyPinStore} instance if exists or else creates and instantiate.
     *
     * @param context the Context to access resources.
     * @return the KeyPinStore instance.
     * @throws CertificateException  if any of the certificates in the
     *                               keystore could not be loaded.
     * @throws IOException           if there is an I/O or format problem with the
     *                               keystore data, if a password is required but not given,
     *                               or if the given password was incorrect.
     * @throws KeyStoreException     if no Provider supports a KeyStoreSpi implementation for the specified type.
     * @throws NoSuchAlgorithmException  if the algorithm used to check
     *                               the integrity of the keystore cannot be found
     * @throws KeyManagementException    if initializing the SSL context fails.
     */
    public static synchronized KeyPinStore getInstance(Context context)
            throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException,
            KeyManagementException {
        // The store is built once per process, and the context passed on later calls is ignored.
        // After a failed construction, instance stays null and the next call retries.
        if (instance == null) {
            instance = new KeyPinStore(context);
        }

        return instance;
    }

    /**
     * Returns SSLContext instance having SSL Certificates.
     *
     * @return the SSLContext instance having SSL Certificates.
     */
    public SSLContext getContext() {
        // The same SSLContext is returned on every call, so its trust settings are shared by all
        // callers.
        return sslContext;
    }
}
