package app.device;

/**
 * Reads a value handed on by ApiParams.resolveHost. Those values are plain text (a round trip in
 * milliseconds), so the value is returned as it is; nothing here decodes hidden strings.
 */
public class EncodedValueReader {

    public static String decode(String value) {
        return value == null ? "" : value;
    }
}
