/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as text through this package's Base64 class. Both methods build the same 16-character
 * key from fixed slices of the caller's key string and reuse the key bytes as the IV, so a value
 * decrypts only with a key string whose slices match. Null input, a short key or any cipher
 * failure gives null.
 */
package app.device;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

    public static String decrypt(String inString, String inKey) {
        if (inString == null || inKey == null) {
            return null;
        }
        try {
            // Takes characters 4-9, 11-15 and 20-24, so inKey needs at least 25 characters; a
            // shorter one throws inside the try and the method returns null. Single-byte text
            // yields 16 bytes here, an AES-128 key.
            String tempKey = inKey.substring(4, 10) + inKey.substring(11, 16) + inKey.substring(20, 25);

            byte[] key = tempKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secureKey = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the key bytes themselves, which fits because the derived key is 16 bytes,
            // the AES block size.
            cipher.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(key));

            byte[] bBufferTemp = Base64.decode(inString);
            byte[] bBufferRet = cipher.doFinal(bBufferTemp);
            // Turns the plaintext bytes into a String with the platform default charset, while
            // encrypt encodes its input with UTF-8.
            String sbStringRet = new String(bBufferRet);

            return sbStringRet;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String encrypt(String inString, String inKey) {
        if (inString == null || inKey == null) {
            return null;
        }
        try {
            String tempKey = inKey.substring(4, 10) + inKey.substring(11, 16) + inKey.substring(20, 25);

            byte[] key = tempKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secureKey = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secureKey, new IvParameterSpec(key));

            byte[] bBufferRet = cipher.doFinal(inString.getBytes(StandardCharsets.UTF_8));
            String sbStringRet = Base64.encode(bBufferRet);

            return sbStringRet;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
