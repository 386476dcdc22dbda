// Stand-in for the Decoder.BASE64Decoder library class, written from this app's calls; not the library's code.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    /** Decodes Base64 text; line breaks and other non-alphabet characters are skipped. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
