/*
 * Scans text for the substring between a start marker and an end marker, beginning at a given
 * offset, and records both the result and the offset just past the end marker in public fields. A
 * caller walks through repeated blocks by passing position back as the next searchFrom. Optional
 * stopper strings cancel a match when one appears before the end marker. All public extract
 * methods route through extractBetween.
 */
package app.billing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * DelimitedTextParser — Extracts substrings between two delimiter strings from raw text.
 */
public class DelimitedTextParser {

        /**
         * Holds the offset after the last successful match, or the searchFrom of a failed one.
         */
        public int position = 0;
        public String lastMatch = "";
        /**
         * When true, a failed search throws instead of returning an empty string.
         */
        public boolean throwOnMissing = false;

        private String extractBetween(String source, String startMarker, String endMarker,
                              int searchFrom, List stoppers) throws Exception {
                int start = source.indexOf(startMarker, searchFrom);
                int end = source.indexOf(endMarker, start + startMarker.length());

                // A stopper that is absent (index -1) does not limit the match.
                int minStopper = end;
                // Stoppers are searched from searchFrom, not from the start marker, so a stopper
                // lying before the start marker also cancels the match.
                if (!stoppers.isEmpty()) {
                        for (Iterator it = stoppers.iterator(); it.hasNext(); ) {
                                String s = (String) it.next();
                                int idx = source.indexOf(s, searchFrom);
                                if (idx > -1) minStopper = Math.min(minStopper, idx);
                        }
                }

                // Example: for source "<a>1</a><a>2</a>" with markers "<a>" and "</a>", searchFrom
                // 0 gives "1" and position 8. Searching again from 8 gives "2" and position 16.
                if (start > -1 && end > -1 && end <= minStopper) {
                        lastMatch = source.substring(start + startMarker.length(), end);
                        position = end + endMarker.length();
                } else {
                        position = searchFrom;
                        lastMatch = "";
                        if (throwOnMissing) {
                                throw new Exception("Erreur recherche : " + startMarker + " / " + endMarker);
                        }
                }
                return lastMatch;
        }

        public String extractStopping(String source, String startMarker, String endMarker,
                                      int searchFrom, String stopper) throws Exception {
                List list = new ArrayList();
                list.add(stopper);
                return extractBetween(source, startMarker, endMarker, searchFrom, list);
        }

        public void setPosition(int newPosition) {
                this.position = newPosition;
        }

        public String extract(String source, String startMarker, String endMarker,
                              int searchFrom) throws Exception {
                return extractBetween(source, startMarker, endMarker, searchFrom, new ArrayList());
        }

        public String extractStoppingAny(String source, String startMarker, String endMarker,
                                         int searchFrom, List stoppers) throws Exception {
                return extractBetween(source, startMarker, endMarker, searchFrom, stoppers);
        }

}
