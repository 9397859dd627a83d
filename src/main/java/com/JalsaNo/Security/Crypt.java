/*
 * Keeps one piece of text encrypted in app preferences. startEncrypt makes a fresh AES-256 key and
 * a random 16-byte IV, encrypts the trimmed text with AES/CBC/PKCS5Padding, and saves the Base64
 * forms of the ciphertext, key and IV through UtilCrypt. getDecrypt reads those three strings
 * back, decodes them, rebuilds the key and decrypts. It caches the plain text in a static field
 * shared by all instances. startEncrypt clears that cache, so the next getDecrypt decrypts the
 * newly saved value.
 */
package com.JalsaNo.Security;

import android.content.Context;
import android.util.Base64;

import com.JalsaNo.Util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt{

    private byte[] secretKeyBytes;
    private KeyGenerator keyGenerator;
    private SecureRandom random;
    private SecretKey secretKey;
    private byte[] cipherText;
    /**
     * Cache of the last decrypted text. Because it is static, one decryption serves every instance
     * until startEncrypt sets it back to null.
     */
    private static String decryptedText;

    private String strSecretKey;

    /**
     * Each startEncrypt fills this array in place with random bytes. The length of 16 matches the
     * AES block size, which CBC needs for its IV.
     */
    byte[] initVector = new byte[16];

    public Crypt() {
    }

    private byte[] decoderBase64(String str_for_decode) {
        byte[] stringBytes = Base64.decode(str_for_decode, Base64.DEFAULT);

        return stringBytes;
    }

    /**
     * Returns null instead of throwing on any failure, such as a wrong key or IV that ends in a
     * padding error. The bytes become a String with the platform default charset, which matches
     * the getBytes() call used when encrypting.
     */
    public static String decrypt(byte[] cipherText, SecretKey secretKey,  byte[] initVector) {

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(initVector);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

             byte[] result = cipher.doFinal(cipherText);

            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * PKCS5 padding adds 1 to 16 bytes, so the output is the next multiple of 16 above the input
     * length: 20 bytes give 32, and exactly 16 bytes also give 32.
     */
    public static byte[] encrypt(byte[] plainText, SecretKey secretKey,
                                 byte[] initVector) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(initVector);

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        byte[] cipherText = cipher.doFinal(plainText);

        return cipherText;
    }

    public String encoderBase64(byte[] textPartern) {
        return Base64.encodeToString(textPartern,Base64.DEFAULT);

    }

    /**
     * Decrypts only on the first call or after startEncrypt has cleared the cache. If decryption
     * failed, the cache stays null and each later call tries again.
     */
    public String getDecrypt( Context context){
        if(decryptedText == null){
            startDecrypt(context);
        }

        return decryptedText;
    }

    public String startDecrypt(Context context) {

        List<String> listData = UtilCrypt.getData(context);
        String textEncripted = null, secretKey = null, initVector = null;
        Log.d("PTT","startDecrypt");
        // getData always returns three entries, in the order text, key, IV, and entries that were
        // never saved come back as empty strings.
        if (listData.size() > 0) {
            textEncripted = listData.get(0);
            secretKey = listData.get(1);
            initVector = listData.get(2);
        }

        try {
            // Base64.DEFAULT output ends with a line break, which trim removes before decoding.
            // Any failure here or while rebuilding the key is logged, and the cached value is
            // returned unchanged.
            byte[] textDecoder = decoderBase64(textEncripted.trim()); //Decode Text String
            byte[] iVDecoder = decoderBase64(initVector.trim()); // Decode IV
            byte[] secretKeyDecoder = decoderBase64(secretKey.trim()); // Decode SecretKey

            //Rebuild SecretKey
            SecretKey originalKey = new SecretKeySpec(secretKeyDecoder, 0, secretKeyDecoder.length, "AES");

            //Decrypt String
            decryptedText = decrypt(textDecoder, originalKey, iVDecoder);

        }catch(Exception e){
            Log.e("PTT", "startDecrypt Error " + e.getMessage());
            e.printStackTrace();
        }

        return decryptedText;
    }

    public String startEncrypt(Context context, String textToEncrypt ) {

        String loadSecretKey = null, textEncripted, baseInitVector;

        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // A 256-bit key is 32 bytes, and its Base64 form is 44 characters before the line break.
        keyGenerator.init(256);
        secretKey = keyGenerator.generateKey();
        secretKeyBytes = secretKey.getEncoded();                     //Get raw SecretKey bytes

        // Encode Key Text
        strSecretKey = encoderBase64(secretKeyBytes);

        random = new SecureRandom();
        random.nextBytes(initVector);// creating a random initialization vector


        // The text is trimmed and then turned into bytes with the default charset, so decryption
        // does not give back leading or trailing whitespace.
        try {

            //Encript String
            cipherText = encrypt(textToEncrypt.trim().getBytes(), secretKey, initVector);
            textEncripted = encoderBase64(cipherText);

            //Encode Initial Vector
            baseInitVector = encoderBase64(initVector);

            // The three strings are saved together so that the stored key, IV and ciphertext
            // belong to each other. Clearing the cache afterwards makes getDecrypt read the new
            // value.
            UtilCrypt.saveData( context, textEncripted, strSecretKey, baseInitVector);
            decryptedText = null;
            // The Base64 key is returned only after saving has succeeded. If any step of
            // encrypting or saving throws, the result is null.
            loadSecretKey = strSecretKey;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadSecretKey;
    }

}
