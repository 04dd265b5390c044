/*
 * Encrypts written data through a CipherOutputStream, but first inverts every bit of the first
 * eight bytes the stream receives, counted across all write calls. Single-byte writes go through
 * the array path, so they count toward the same eight.
 */
package app.crypto.stream;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class HeaderSkippingCipherStream extends CipherOutputStream {
    /**
     * Bytes inverted so far, from 0 up to 8; once it reaches 8, every later write passes through
     * unchanged.
     */
    private int skippedBytes = 0;
    
    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }
    
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        if (bytes != null && this.skippedBytes < 8) {
            // Counts header bytes still to flip, capped by length: 3 already flipped and length 10
            // give 5.
            int len = 8 - this.skippedBytes;
            if (len > length) {
                len = length;
            }
            
            // invert the leading bytes on a copy so the caller's buffer stays untouched
            byte[] newBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
            bytes = newBytes;
            
            // Inversion starts at offset rather than index 0, so only the bytes actually being
            // written in this call are touched.
            for (int i = offset; i < offset + len; i++) {
                int newByte = bytes[i];
                newByte = (byte) (newByte ^ 0xFF);
                bytes[i] = (byte) newByte;
                
                this.skippedBytes++;
            }
        }
        super.write(bytes, offset, length);
    }
    
    
    public HeaderSkippingCipherStream(OutputStream strm, Cipher cipher) {
        super(strm, cipher);
        
        this.skippedBytes = 0;
    }
    
}
