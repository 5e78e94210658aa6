/*
 * Checks that a string was signed by the holder of an RSA key. verifyPurchase rejects blank
 * inputs, turns the Base64 X.509 public key into a PublicKey through generatePublicKey, then hands
 * it to verify. verify decodes the Base64 signature and checks it with SHA1withRSA over the UTF-8
 * bytes of the data. A malformed key spec surfaces as IOException, a missing algorithm as
 * RuntimeException, and a bad signature or key as false.
 */
package com.dalridex.freetones.utils

import android.text.TextUtils
import android.util.Base64

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class IAPSecurity {


    private val TAG = "IABUtil/Security"

    private val KEY_FACTORY_ALGORITHM = "RSA"

    private val SIGNATURE_ALGORITHM = "SHA1withRSA"

    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String?, signedData: String, signature: String?): Boolean {
        // Any null or empty argument yields false before any decoding is attempted, so blank input
        // never reaches the key or signature code.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false
        }
        val key = generatePublicKey(base64PublicKey)
        return verify(key, signedData, signature)
    }

    @Throws(IOException::class)
    fun generatePublicKey(encodedPublicKey: String?): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; anything else
            // raises InvalidKeySpecException, which is rethrown below as the declared IOException.
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e")
        }

    }

    fun verify(publicKey: PublicKey?, signedData: String, signature: String?): Boolean {
        var signatureBytes: ByteArray
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            // A signature that is not valid Base64 counts as a failed check rather than an error.
            return false
        }

        try {
            val signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM)
            signatureAlgorithm.initVerify(publicKey)
            signatureAlgorithm.update(signedData.toByteArray())
            return signatureAlgorithm.verify(signatureBytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
        } catch (e: SignatureException) {
        }

        // InvalidKeyException and SignatureException are caught without action above and end here,
        // so they also report false.
        return false
    }
}
