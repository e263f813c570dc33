/*
 * Decrypts hex-encoded AES-CBC data whose first block is the IV, returning the UTF-8 plaintext or
 * null. On failure the exception text is kept in the static lastError. hexToBytes turns the hex
 * input into bytes before the IV and the ciphertext are split apart.
 */
package com.lanretia.ovulationpro;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("all")
public class AesDecryptor {
    final static String type="AES/CBC/PKCS5Padding";
    /**
     * Static and shared by every call, so it holds only the most recent failure and is not cleared
     * by a later success.
     */
    public static String lastError;

    public static String decryptAes(String str, String str2) {
        String str3;
        byte[] keyBytes;
        byte[] encryptedBytes;
        try {
            // The key is the string's bytes in the default charset, so it must come to 16, 24 or
            // 32 bytes for AES; any other length makes init throw and the method returns null.
            keyBytes  = str2.getBytes();
            encryptedBytes = hexToBytes(str);
            Cipher instance = Cipher.getInstance(type);
            int blockSize = instance.getBlockSize();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes , "AES");
            // the first block of the input is the IV, the rest is the ciphertext
            byte[] bArr = new byte[blockSize];
            // Input shorter than one block, 16 bytes for AES, makes this copy throw, which also
            // ends in a null return.
            System.arraycopy(encryptedBytes , 0, bArr, 0, blockSize);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr);
            byte[] bArr2 = new byte[(encryptedBytes.length - blockSize)];
            System.arraycopy(encryptedBytes , blockSize, bArr2, 0, bArr2.length);
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, secretKeySpec, ivParameterSpec);
            byte[] res = instance.doFinal(bArr2);
           str3 =  new String(res, "UTF-8");
        } catch (Exception ex) {
            str3 = null;
            lastError=ex.toString();
        }
        return str3;
    }

    public static byte[] hexToBytes(String str) {
        // Each pair of hex characters gives one byte: "7f" gives 127, and "ff" gives -1 after
        // byteValue. With an odd length the last character is ignored.
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < bArr.length; i++) {
            bArr[i] = Integer.valueOf(str.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return bArr;
    }
}
