/*
 * Static helpers for the package: a UTF-8 charset constant, an offset-and-count bounds check, a
 * byte-range comparison, byte-order reversal for int, short and long, and a way to throw any
 * Throwable without declaring it.
 */
package okio;

import java.nio.charset.Charset;

abstract class Util {
    /**
     * The UTF-8 encoding.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative if either is, and comparing size - offset avoids
        // the overflow offset + byteCount could cause. Example: size 10, offset 8, byteCount 3
        // gives 2 < 3 and throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static boolean arrayRangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            // No bounds check is made; a range past either array throws
            // ArrayIndexOutOfBoundsException.
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static int reverseBytesInt(int i) {
        // Unsigned shifts keep the top byte from sign-extending; 0x11223344 becomes 0x44332211.
        return ((i & 0xff000000) >>> 24)
                | ((i & 0x00ff0000) >>> 8)
                | ((i & 0x0000ff00) << 8)
                | ((i & 0x000000ff) << 24);
    }

    public static short reverseBytesShort(short s) {
        // Masking to 16 bits drops the sign extension a negative short gets when widened to int.
        int i = s & 0xffff;
        int reversed = ((i & 0xff00) >>> 8) | ((i & 0x00ff) << 8);
        return (short) reversed;
    }

    public static long reverseBytesLong(long v) {
        return ((v & 0xff00000000000000L) >>> 56) | ((v & 0x00ff000000000000L) >>> 40)
                | ((v & 0x0000ff0000000000L) >>> 24) | ((v & 0x000000ff00000000L) >>> 8)
                | ((v & 0x00000000ff000000L) << 8) | ((v & 0x0000000000ff0000L) << 24)
                | ((v & 0x000000000000ff00L) << 40) | ((v & 0x00000000000000ffL) << 56);
    }

    /**
     * Throws {@code e} without declaring it. This is implemented with a
     * little generics trick.
     */
    public static void sneakyRethrow(Throwable e) {
        Util.<RuntimeException>sneakyThrow2(e);
    }

    private static <T extends Throwable> void sneakyThrow2(Throwable o) throws T {
        // The cast to T is erased at run time, so the Throwable is thrown unchanged while callers
        // see only the unchecked RuntimeException.
        throw (T) o;
    }

}
