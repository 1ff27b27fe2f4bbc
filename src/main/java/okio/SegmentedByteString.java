/*
 * Presents the first byteCount bytes of a Buffer as one immutable ByteString by keeping references
 * to the buffer's segment arrays instead of copying them into one array. The constructor builds a
 * directory of cumulative end offsets and start positions and marks each segment shared. getByte,
 * both rangeEquals overloads, hashCode and write(Buffer) read bytes in place by mapping a logical
 * index to a segment through that directory. toByteArray concatenates the pieces, and most other
 * operations build a flat ByteString from that copy and delegate to it.
 */
package okio;

import java.util.Arrays;

/**
 * An immutable byte string composed of segmented byte arrays.
 */
final class SegmentedByteString extends ByteString {
    /**
     * One entry per covered segment, each the segment's own data array; a segment's bytes begin at
     * its recorded start position, not at index 0.
     */
    final transient byte[][] segments;
    // Cumulative end offset of each segment, followed by each segment's start position.
    final transient int[] directory;

    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);

        // Throws ArrayIndexOutOfBoundsException when byteCount is negative or larger than the
        // buffer's size.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The first pass only counts how many segments from the head are needed to reach
        // byteCount; the last one may hold more bytes than needed. With segments of 5 and 8 bytes
        // and byteCount 10, offset goes 5 then 13, so the count is 2.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                // A zero-length segment would add a zero-width directory entry, so the walk
                // requires every segment it visits to be non-empty.
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += (s.limit - s.pos);
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        // For the example above, with the two segments starting at positions 3 and 0, the
        // directory becomes {5, 10, 3, 0}.
        directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += (s.limit - s.pos);
            // Despite sharing more bytes, only report having up to byteCount.
            directory[segmentCount] = Math.min(offset, byteCount);
            directory[segmentCount + segments.length] = s.pos;
            // Flags the source segment as shared because this string now refers to its array.
            s.shared = true;
            segmentCount++;
        }
    }

    /**
     * These delegating methods each copy every byte into a new flat ByteString first, so each call
     * allocates a full copy before doing its work.
     */
    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public ByteString md5() {
        return toByteString().md5();
    }

    @Override
    public ByteString sha1() {
        return toByteString().sha1();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override public String string(java.nio.charset.Charset charset) { return toByteString().string(charset); }
    @Override public String base64Url() { return toByteString().base64Url(); }
    @Override public ByteString toAsciiLowercase() { return toByteString().toAsciiLowercase(); }
    @Override public ByteString toAsciiUppercase() { return toByteString().toAsciiUppercase(); }
    @Override public ByteString hmacSha1(ByteString key) { return toByteString().hmacSha1(key); }
    @Override public ByteString hmacSha256(ByteString key) { return toByteString().hmacSha256(key); }
    @Override public ByteString substring(int beginIndex) { return toByteString().substring(beginIndex); }
    /**
     * Wraps a fresh copy, so the read-only buffer does not reflect or expose the segment arrays.
     */
    @Override public java.nio.ByteBuffer asByteBuffer() { return java.nio.ByteBuffer.wrap(toByteArray()).asReadOnlyBuffer(); }
    @Override public void write(java.io.OutputStream out) throws java.io.IOException { out.write(toByteArray()); }
    @Override public int indexOf(byte[] other, int fromIndex) { return toByteString().indexOf(other, fromIndex); }
    @Override public int lastIndexOf(byte[] other, int fromIndex) { return toByteString().lastIndexOf(other, fromIndex); }
    /**
     * No single array holds all the bytes, so a newly assembled copy is returned on each call.
     */
    @Override byte[] internalArray() { return toByteArray(); }

    @Override
    public byte getByte(int pos) {
        // The last cumulative entry is the total size, so any pos outside [0, size) throws here.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segment(pos);
        // Continuing the example directory {5, 10, 3, 0}, pos 7 maps to segment 1, segmentOffset 5
        // and segmentPos 0, so the byte is segments[1][2].
        int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public byte[] toByteArray() {
        // With directory {5, 10, 3, 0} this copies 5 bytes from segments[0] starting at 3, then 5
        // bytes from segments[1] starting at 0 into result[5..10).
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int i = 0, count = segments.length; i < count; i++) {
            int segmentPos = directory[count + i];
            int segmentSize = directory[i] - segmentOffset;
            System.arraycopy(segments[i], segmentPos, result, segmentOffset, segmentSize);
            segmentOffset += segmentSize;
        }
        return result;
    }

    @Override
    void write(Buffer buffer) {
        int offset = 0;
        for (int i = 0, segmentCount = segments.length; i < segmentCount; i++) {
            int segmentPos = directory[segmentCount + i];
            int nextSegmentOffset = directory[i];

            // Each new segment wraps the same array from its start position to start plus that
            // segment's length, flagged shared and not owned; for the example, limits are 8 and 5.
            Segment segment = new Segment(segments[i], segmentPos,
                    segmentPos + nextSegmentOffset - offset, true, false);
            // An empty buffer gets the segment as a one-element circular list; otherwise it is
            // pushed after the tail, head.prev, so bytes append in order.
            if (buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            offset = nextSegmentOffset;
        }
        // After the loop offset equals this string's total size.
        buffer.size += offset;
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // An out-of-range request on this side returns false rather than throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        // Compares one segment's worth at a time starting from the segment that holds offset. With
        // directory {5, 10, 3, 0}, offset 3 and byteCount 4, it compares 2 bytes from segments[0]
        // at index 6, then 2 bytes from segments[1] at index 0.
        for (int s = segment(offset); byteCount > 0; s++) {
            int segmentOffset = (s == 0) ? 0 : directory[s - 1];
            // directory[s] minus offset is the number of bytes left in segment s from the current
            // logical offset.
            int segmentSize = Math.min(byteCount, directory[s] - offset);
            int segmentPos = directory[segments.length + s];
            if (!other.rangeEquals(otherOffset,
                    segments[s], offset - segmentOffset + segmentPos, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }

        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, both ranges are checked here, so arrayRangeEquals below
        // never indexes outside either array.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segment(offset); byteCount > 0; s++) {
            int segmentOffset = (s == 0) ? 0 : directory[s - 1];
            int segmentSize = Math.min(byteCount, directory[s] - offset);
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(segments[s],
                    offset - segmentOffset + segmentPos, other, otherOffset, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }

        return true;
    }

    @Override
    public ByteString sha256() {
        return toByteString().sha256();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            // Equal sizes make the full-length rangeEquals cover every byte of both strings.
            return that.size() == size()
                    && rangeEquals(0, that, 0, size());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; the value is cached in the inherited hashCode field.
        int result = hashCode;
        if (result != 0) return result;

        // Starting at 1 and folding 31 * result + byte in order yields the same value as
        // Arrays.hashCode over toByteArray().
        result = 1;
        int segmentOffset = 0;
        for (int i = 0, segmentCount = segments.length; i < segmentCount; i++) {
            byte[] segment = segments[i];
            int segmentPos = directory[segmentCount + i];
            int nextSegmentOffset = directory[i];
            int segmentSize = nextSegmentOffset - segmentOffset;

            for (int j = segmentPos, limit = segmentPos + segmentSize; j < limit; j++) {
                result = 31 * result + segment[j];
            }

            segmentOffset = nextSegmentOffset;
        }

        hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    private ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    /**
     * Serialized as a plain ByteString.
     */
    private Object writeReplace() {
        // Java serialization writes the returned object in place of this one, so the transient
        // fields are never serialized and readers get a plain ByteString.
        return toByteString();
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    private int segment(int pos) {
        // Searches the cumulative ends for pos + 1: an exact hit at i means pos is the last byte
        // of segment i, otherwise the insertion point ~i is the first segment ending beyond pos.
        // With ends {5, 10}, pos 4 finds key 5 at index 0, and pos 5 searches 6 and gets insertion
        // point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }
}
