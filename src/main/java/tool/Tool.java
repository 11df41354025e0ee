package tool;

/**
 * Helpers for reading the device's little-endian records.
 */
public class Tool {
    /**
     * 取得 b 中自 offset 起 length (1 到 4) 個 byte 的值, little-endian
     *
     * @param b
     * @param offset
     * @param length
     * @return the value, the byte at offset lowest
     */
    public static int getInt(byte[] b, int offset, int length) {
        int rc = 0;
        // Bytes 34 12 give 0x1234; a 4-byte value whose top byte is 0x80 or more is negative.
        for (int i = length - 1; i >= 0; i--) {
            rc = (rc << 8) | (b[offset + i] & 0xFF);
        }
        return rc;
    }
}
