/*
 * Converts a byte array to text using the HEX string, which the static initializer builds once
 * when the class loads. Each byte becomes two characters chosen by position in HEX, followed by a
 * space, and a null array gives an empty string.
 */
package cn.jpush.b.a.c;

public final class HexFormatter {
    private static final String HEX;

    static {
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        // each char is XOR-decoded with a key chosen by its position modulo 5
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 23;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 77;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            i++;
        } while (length > i);
        HEX = new String(charArray).intern();
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hex = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and the & 15 mask removes the sign bits a negative byte
            // keeps after the shift. For example, byte 0xC3 (-61) selects positions 12 and 3, and
            // a space follows every byte, including the last.
            hex.append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15)).append(' ');
        }
        return hex.toString();
    }
}
