package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AdUnitKeyTest {

    @Test
    public void onlyAdmobKeysCarryTheirIndex() {
        // Only ADMOB keys carry their index; other providers build their bare name.
        assertEquals("ADMOB_2", new AdUnitKey(2, "ADMOB").buildKey());
        assertEquals("IRON", new AdUnitKey(2, "IRON").buildKey());
        assertEquals("", new AdUnitKey().buildKey());
        // Equality follows the built key, so a non-ADMOB key ignores its index.
        assertEquals(new AdUnitKey(5, "IRON"), new AdUnitKey("IRON"));
        assertNotEquals(new AdUnitKey(1, "ADMOB"), new AdUnitKey("ADMOB"));
        assertEquals(1, Arrays.asList(new AdUnitKey("AUTOPROMO"), new AdUnitKey("IRON")).indexOf(new AdUnitKey("IRON")));
        // The two ADMOB_1 keys are equal and so are the two IRON keys, leaving 2 entries.
        assertEquals(2, new HashSet<>(Arrays.asList(new AdUnitKey(1, "ADMOB"), new AdUnitKey(1, "ADMOB"), new AdUnitKey(5, "IRON"), new AdUnitKey("IRON"))).size());
    }
}
