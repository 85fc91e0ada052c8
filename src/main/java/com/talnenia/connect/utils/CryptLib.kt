package com.talnenia.connect.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens the texts the server sends encrypted (e.g. video links): AES-256 in CBC mode with PKCS5
 * padding, keyed by the SHA-256 of the shared key, the random 16-byte IV sent ahead of the cipher
 * text, all in Base64.
 */
class CryptLib {

    fun decryptCipherTextWithRandomIV(cipherText: String, key: String): String {
        val bytes = Base64.decode(cipherText, Base64.DEFAULT)
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(bytes, 0, IV_LENGTH))
        return String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    }

    private companion object {
        const val IV_LENGTH = 16
    }
}
