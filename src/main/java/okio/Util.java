package okio;

import java.nio.charset.Charset;

abstract class Util {
    /**
     * The UTF-8 encoding.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the values catches a negative in either one with a single test. Comparing size -
        // offset avoids overflow in offset + byteCount.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static boolean arrayRangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static int reverseBytes(int i) {
        return ((i & 0xff000000) >>> 24)
                | ((i & 0x00ff0000) >>> 8)
                | ((i & 0x0000ff00) << 8)
                | ((i & 0x000000ff) << 24);
    }

    public static short reverseBytes(short s) {
        // Masking stops sign extension of a negative short before its bytes are shifted.
        int i = s & 0xffff;
        int reversed = ((i & 0xff00) >>> 8) | ((i & 0x00ff) << 8);
        return (short) reversed;
    }

    /**
     * Throws {@code e} without declaring it. This is implemented with a
     * little generics trick.
     */
    public static void e(Throwable e) {
        Util.<RuntimeException>f(e);
    }

    private static <T extends Throwable> void f(Throwable o) throws T {
        // The cast is erased, so any Throwable is rethrown without being declared.
        throw (T) o;
    }

}
