package com.solvedor.com.linkup;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Class for working with secure connection between
 * LinkUp device and application
 */
public class DeviceDriveTrustManager {

    /**
     * Null until init() has run. getSSLContext() returns it as it is, so callers must call init()
     * first.
     */
    private static SSLContext sslContext;
    private static DeviceDriveTrustManager instance;
    private static final String TAG = "DeviceDriveTrustManager";

    /**
     * Init secure connection
     */
    public static boolean init() {
        // The instance exists only to reach a class loader for the certificate resource.
        if (instance == null)
            instance = new DeviceDriveTrustManager();

        try {
            // Load CAs from the bundled certificate resource
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The certificate is read as a class-loader resource at this path, so it must be
            // packaged there.
            InputStream caInput = instance.getClass().getClassLoader().getResourceAsStream("res/raw/server.cert");
            Certificate ca;

            try {
                ca = cf.generateCertificate(caInput);
                Log.i(TAG, "Generated certificate : CA=" + ((X509Certificate) ca).getSubjectDN());

            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store. setCertificateEntry throws
            // KeyStoreException on an unloaded store.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The resulting trust managers accept only chains that lead to the one bundled
            // certificate, not the system CAs.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());

            // Returns false on any certificate, keystore or I/O failure. The error is only logged.
            return false;
        }

        return true;
    }

    public static SSLContext getSSLContext() {
        return sslContext;
    }
}
