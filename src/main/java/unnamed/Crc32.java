/*
 * Computes the checksum of a byte array, building the 256-entry table on the first call and
 * keeping it in a static field that every instance shares.
 */
package unnamed;

// The CRC-32 of PNG chunks (polynomial 0xEDB88320, reflected, inverted before and after).
public final class Crc32 {

    private static int[] table;

    public final long compute(byte[] data) {
        if (table == null) {
            int[] values = new int[256];
            for (int n = 0; n < 256; ++n) {
                int c = n;
                for (int k = 0; k < 8; ++k) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                values[n] = c;
            }
            table = values;
        }
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < data.length; ++i) {
            crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
        }
        // Masking keeps the result unsigned in a long.
        return (crc ^ 0xFFFFFFFF) & 0xFFFFFFFFL;
    }
}
