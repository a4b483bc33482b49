/*
 * Computes the app's signing-certificate hash through the package manager; the script's signature
 * query uses the result.
 */
package org.cocos2dx.ninda.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class SignatureHasher {

    /**
     * The SHA-1 digest of the app's first signing certificate, in Base64 (the form app key hashes
     * take). An app with no signature gives "".
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureHash(Context context)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, NoSuchProviderException {
        PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Every Java platform is required to provide SHA-1. NO_WRAP keeps the Base64 text on one
        // line with no trailing newline.
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // A SHA-1 digest is 20 bytes, so the result is always 28 Base64 characters, for example
        // for the test's certificate bytes 1, 2, 3, 4.
        return Base64.encodeToString(digest.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
    }
}
