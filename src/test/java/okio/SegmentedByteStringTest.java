package okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentedByteStringTest {

    @Test
    public void snapshotOfSeveralSegmentsReadsLikeTheFlatBytes() throws Exception {
        byte[] bytes = new byte[20000]; // three segments
        // Multiplying by 31 and truncating to a byte gives varied bytes, so reading from a wrong
        // offset changes the result.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        ByteString snapshot = new Buffer().write(bytes).snapshot();
        ByteString flat = ByteString.of(bytes);

        assertTrue(snapshot instanceof SegmentedByteString);
        // the jar's Buffer builds the project's class, not the jar's own copy
        assertFalse(SegmentedByteString.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar"));
        assertArrayEquals(bytes, snapshot.toByteArray());
        // Index 12345 falls in the second 8192-byte segment, so the lookup has to find the right
        // segment.
        assertEquals(bytes[12345], snapshot.getByte(12345));
        // Equality is checked both ways because each side's equals runs different code.
        assertEquals(flat, snapshot);
        assertEquals(snapshot, flat);
        assertEquals(flat.hashCode(), snapshot.hashCode());
        assertEquals(flat.utf8(), snapshot.utf8());
        assertEquals(flat.base64(), snapshot.base64());
        assertEquals(flat.hex(), snapshot.hex());
        assertEquals(flat.md5(), snapshot.md5());
        assertEquals(flat.sha1(), snapshot.sha1());
        assertEquals(flat.sha256(), snapshot.sha256());
        // 8000..9000 spans the boundary at 8192, so the substring joins two segments.
        assertEquals(flat.substring(8000, 9000), snapshot.substring(8000, 9000));
        ByteString part = flat.substring(9000, 9010);
        assertEquals(flat.lastIndexOf(part), snapshot.lastIndexOf(part));
        assertEquals(new Buffer().write(flat), new Buffer().write(snapshot));
    }

    @Test
    public void jarBufferUsesTheProjectUtil() throws Exception {
        // 14 bytes: 2 for the short, 4 for the int and 8 for the long, all read little-endian.
        Buffer buffer = new Buffer().write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
        // Bytes 1 and 2, low byte first, give 0x0201.
        assertEquals(0x0201, buffer.readShortLe());
        assertEquals(0x06050403, buffer.readIntLe());
        assertEquals(0x0e0d0c0b0a090807L, buffer.readLongLe());
    }
}
