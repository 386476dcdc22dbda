// Stand-in for the Decoder.BASE64Encoder library class, written from this app's calls; not the library's code.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    /** Base64 text in lines of at most 76 characters. */
    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }
}
