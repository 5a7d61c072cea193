/*
 * Gives the English text for a key from a table that is loaded lazily from /lang/en.txt on the
 * first getString and kept in a static field. A key with no entry comes back as itself, so a
 * missing text shows its key instead of null.
 */
package jimm.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

// The English texts, read once from /lang/en.txt: one "key=text" a line, UTF-8.
public final class ResourceBundle {

    private static Hashtable strings;

    public static String getString(String key) {
        // The table is set even when loading failed, so a failed load is not retried.
        if (strings == null) {
            strings = load("/lang/en.txt");
        }
        String text = (String) strings.get(key);
        return text == null ? key : text;
    }

    private static Hashtable load(String path) {
        Hashtable table = new Hashtable();
        StringBuffer line = new StringBuffer();
        try {
            InputStream stream = ResourceBundle.class.getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int c;
            do {
                c = reader.read();
                // End of stream also ends a line, so a last line with no newline is kept. Carriage
                // returns are dropped, so CRLF files parse the same.
                if (c == '\n' || c == -1) {
                    String text = line.toString();
                    int split = text.indexOf('=');
                    // Splits at the first '=', so a value may contain '='. A line with no '=' or
                    // with an empty key (split at 0) is skipped, and a repeated key keeps its last
                    // value. For example, "back = Back" stores "Back" under "back".
                    if (split > 0) {
                        table.put(text.substring(0, split).trim(), text.substring(split + 1).trim());
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
            System.out.println("EXCEPTION: " + e);
        }
        return table;
    }
}
