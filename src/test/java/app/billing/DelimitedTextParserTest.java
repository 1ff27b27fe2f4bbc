package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class DelimitedTextParserTest {

    @Test
    public void extractsBetweenMarkersAndMovesPastTheEnd() throws Exception {
        DelimitedTextParser p = new DelimitedTextParser();
        String text = "<i>1</i><i>2</i>";
        assertEquals("1", p.extract(text, "<i>", "</i>", 0));
        // 8 is just past the first "</i>"; "<i>1</i>" is 8 characters long.
        assertEquals(8, p.position);
        assertEquals("2", p.extract(text, "<i>", "</i>", p.position));
        // missing end marker: empty match, position back to where the search started
        assertEquals("", p.extract("<i>3", "<i>", "</i>", 0));
        assertEquals(0, p.position);
    }

    @Test
    public void aStopperBeforeTheEndMarkerFailsTheMatch() throws Exception {
        DelimitedTextParser p = new DelimitedTextParser();
        String text = "<i>1</i><h2><i>2</i>";
        assertEquals("1", p.extractStopping(text, "<i>", "</i>", 0, "<h2>"));
        int after = p.position;
        // From after, the next "<i>" lies beyond "<h2>", so the match fails and position stays
        // where the search began.
        assertEquals("", p.extractStopping(text, "<i>", "</i>", after, "<h2>"));
        assertEquals(after, p.position);
        // A stopper found inside the matched text also fails the match.
        assertEquals("", p.extractStoppingAny(text, "<i>", "</i>", 0, Arrays.asList("1")));
        // a stopper that never occurs does not stop the match
        assertEquals("1", p.extractStopping(text, "<i>", "</i>", 0, "<h3>"));
    }

    @Test
    public void throwOnMissingThrowsInsteadOfReturningEmpty() {
        DelimitedTextParser p = new DelimitedTextParser();
        p.throwOnMissing = true;
        try {
            p.extract("<i>1", "<i>", "</i>", 0);
            fail();
        } catch (Exception e) {
            // When extract throws, lastMatch is left empty.
            assertEquals("", p.lastMatch);
        }
    }
}
