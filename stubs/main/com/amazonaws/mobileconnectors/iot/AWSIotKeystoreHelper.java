/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper of the AWS IoT SDK for
 * Android (not served), with the members commtransports/mqtt/AwsIotMqttClient calls. The keystore
 * is a file of the platform's default KeyStore type under the given directory; the stand-in keeps
 * only the certificate (PEM) under its id, since the in-process broker does no TLS and needs no
 * private key.
 */
package com.amazonaws.mobileconnectors.iot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class AWSIotKeystoreHelper {

    public static void saveCertificateAndPrivateKey(String certId, String certPem, String keyPem,
            String keystorePath, String keystoreName, String keystorePassword) {
        try {
            File file = new File(keystorePath, keystoreName);
            KeyStore keyStore = load(file, keystorePassword);
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)));
            keyStore.setCertificateEntry(certId, certificate);
            try (OutputStream out = new FileOutputStream(file)) {
                keyStore.store(out, keystorePassword.toCharArray());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to save the certificate: " + e.getMessage(), e);
        }
    }

    public static Boolean isKeystorePresent(String keystorePath, String keystoreName) {
        return new File(keystorePath, keystoreName).exists();
    }

    public static Boolean keystoreContainsAlias(String certId, String keystorePath, String keystoreName, String keystorePassword) {
        try {
            return load(new File(keystorePath, keystoreName), keystorePassword).containsAlias(certId);
        } catch (Exception e) {
            return false;
        }
    }

    public static KeyStore getIotKeystore(String certId, String keystorePath, String keystoreName, String keystorePassword) {
        try {
            // certId is ignored and the whole file's keystore comes back. The SDK instead returns
            // an in-memory keystore holding only that id's certificate and key.
            return load(new File(keystorePath, keystoreName), keystorePassword);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to load the keystore: " + e.getMessage(), e);
        }
    }

    private static KeyStore load(File file, String keystorePassword) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, keystorePassword.toCharArray());
            }
        } else {
            keyStore.load(null, null);
        }
        return keyStore;
    }
}
