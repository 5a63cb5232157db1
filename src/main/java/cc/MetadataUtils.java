package cc;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Cleans stream tag text. Stations often send UTF-8 that arrives read as Latin-1; such text is
 * decoded again as UTF-8 when its bytes are valid UTF-8.
 */
public class MetadataUtils {

    public static String normalize(String text) {
        // null gives an empty string, never null.
        if (text == null)
            return "";
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        // getBytes turns a character above U+00FF into '?'. Such text did not come through
        // Latin-1, so it is kept as it is.
        if (!new String(bytes, StandardCharsets.ISO_8859_1).equals(text))
            return text.trim();
        try {
            // Example: "Ã©" is bytes C3 A9, which decode as UTF-8 to "é". Bytes that are not valid
            // UTF-8, such as a lone E9, make the decoder throw.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString().trim();
        } catch (CharacterCodingException e) {
            return text.trim();
        }
    }
}
