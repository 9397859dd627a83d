/*
 * Wraps javax.crypto for string and byte encryption in two styles. The seed-based overloads turn a
 * seed into a 128-bit key with getRawKey, then run the caller's transformation with only a key and
 * no IV. The two-argument encrypt instead uses its second argument's bytes directly as an AES key
 * in CBC mode with a zero IV, and returns upper-case hex. Checked exceptions from the seed-based
 * methods reach the caller, while the hex encrypt wraps any failure in IllegalStateException.
 */
package com.JalsaNo.Security;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class MTCryptoGraphy {

    // Fixed, as the ciphertext carries no salt: the same seed must give the same key.
    private static final byte[] KEY_SALT = "MTCryptoGraphy".getBytes();

    /**
     * The encrypted string's own bytes under the default charset are used as the ciphertext, with
     * no Base64 or hex decoding. The string must therefore carry the raw cipher bytes unchanged.
     */
    public static String decrypt(String seed, String encrypted, String cipherTransformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes(),cipherTransformation);
        byte[] enc = encrypted.getBytes();
        byte[] result = decrypt(rawKey, enc,cipherTransformation);
        return new String(result);
    }

    public static String decrypt(String seed, byte[] encrypted, String cipherTransformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes(), cipherTransformation);
        byte[] result = decrypt(rawKey, encrypted,cipherTransformation);
        return new String(result);
    }

    /**
     * The transformation string is also passed as the key algorithm, and init gets no IV. It must
     * therefore name a mode that needs no IV for decryption, such as plain AES.
     */
    public static byte[] decrypt(byte[] raw, byte[] encrypted, String cipherTransformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, cipherTransformation);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    @NonNull
    public static String encrypt(@NonNull String sClear, @NonNull String cipherTransformation){
        String sCriptada = "";
        try
        {
            // The second argument's bytes are the key. It must be 16, 24 or 32 bytes long, or init
            // fails and IllegalStateException is thrown.
            SecretKeySpec skeySpec = new SecretKeySpec(cipherTransformation.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // The IV is fixed at 16 zero bytes, so the same text and key always give the same
            // output.
            byte[] iv = new byte[16];
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] byteEncriptado = cipher.doFinal(sClear.getBytes());
            // Each byte becomes two hex digits: a 5-byte text pads to one 16-byte block and yields
            // 32 upper-case characters.
            sCriptada = new String(Hex.encodeHex(byteEncriptado));
            sCriptada = sCriptada.toUpperCase();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return sCriptada;
    }

    //encrypt message
    public static byte[] encrypt(String seed, String cleartext, String cipherTransformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes(),cipherTransformation);
        byte[] result = encrypt(rawKey, cleartext.getBytes(),cipherTransformation);
        return result;
    }

    /**
     * Follows the same key-spec and no-IV rules as the byte decrypt. For a mode without an IV,
     * output from here decrypts there with the same raw key and transformation.
     */
    public static byte[] encrypt(byte[] raw, byte[] clear, String cipherTransformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, cipherTransformation);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    //derive a 128-bit AES key from the seed with PBKDF2, the same key for the same seed on every platform
    public static byte[] getRawKey(byte[] seed, String cipherTransformation) throws NoSuchAlgorithmException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        try {
            // The seed bytes are turned back into chars with the default charset. With 10000
            // iterations and a length of 128 bits, the result is 16 key bytes.
            return factory.generateSecret(new PBEKeySpec(new String(seed).toCharArray(), KEY_SALT, 10000, 128)).getEncoded();
        } catch (InvalidKeySpecException e) {
            throw new IllegalStateException(e);
        }
    }
}
