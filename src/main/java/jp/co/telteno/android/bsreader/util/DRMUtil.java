/*
 * Decrypts AES/CBC/PKCS5Padding data with the key and IV given to the constructor, then inverts
 * every bit of the first eight plaintext bytes. decode is the public entry point: it calls decrypt
 * and turns any exception into a null result, so callers must check for null. The constructor
 * keeps references to the caller's arrays.
 */
package jp.co.telteno.android.bsreader.util;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 暗号化されたデータを復号化
 * 1.src(暗号化されたデータ)を復号化
 * 2.1 で作成したデータの先頭8バイトを bit反転
 */
public class DRMUtil {

    /**
     * AES key bytes; a length AES does not accept makes cipher.init throw, and decode then returns
     * null.
     */
    private byte[] key = null;
    private byte[] vector = null;

    private static final String ALGORITHM_NAME = "AES";
    /**
     * XOR with 0xFF flips all eight bits, so 0x0F becomes 0xF0 and applying it twice restores the
     * byte.
     */
    private static final byte xorkey = (byte)0xFF;

    public DRMUtil(final byte[] key, final byte[] vector){
        this.key = key;
        this.vector = vector;
    }

    /**
     * 復号処理
     * @param src ソースデータ
     * @return 復号後のデータ
     */
    private byte[] decrypt(final byte[] src) throws
    InvalidAlgorithmParameterException,
    InvalidKeyException,
    NoSuchAlgorithmException,
    InvalidParameterSpecException,
    BadPaddingException,
    IllegalBlockSizeException,
    NoSuchPaddingException {

        //ivの生成
        final AlgorithmParameters ivParam = AlgorithmParameters.getInstance(ALGORITHM_NAME);
        // Wraps the IV in AES parameters for cipher.init. An IV that is not 16 bytes makes
        // initialisation throw.
        ivParam.init(new IvParameterSpec(this.vector));

        // 暗号
        final SecretKeySpec sks = new SecretKeySpec(key, ALGORITHM_NAME);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sks, ivParam);

        // doFinal strips the PKCS5 padding. Input that is not a multiple of 16 bytes throws
        // IllegalBlockSizeException, and a wrong key usually surfaces as BadPaddingException.
        final byte[] decryptData = cipher.doFinal(src);
        // Assumes at least 8 bytes of plaintext; a shorter result throws an index exception, which
        // decode also catches.
        for(int m =0; m<8;m++){
            decryptData[m] = (byte) (decryptData[m] ^ xorkey);
        }
        return decryptData;
    }

    /**
     * 復号処理
     * @param src ソースデータ
     * @return 復号後のデータ（失敗時はnull）
     */
    public byte[] decode(final byte[] src){
        byte[] decryptData = null;
        try {
            // Every exception from decrypt is swallowed here, leaving the null initial value as
            // the result.
            decryptData = decrypt(src);
        } catch (final Exception e) {

        }
        return decryptData;
    }

}
