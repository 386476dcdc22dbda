/*
 * Builds a table of four message strings once in the static initializer and overrides a to update
 * the state field i on a reader. A reader of type h is handed to its o method instead. For other
 * readers a zero i is first filled in, three accepted values are rewritten, and any other value
 * raises an IllegalStateException whose text joins the z strings with details read from the
 * reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u
{

    /**
     * Filled once by the static block; indexes 0 to 3 are the pieces joined into the exception
     * text in a.
     */
    private static final String[] z;

    // Decodes the message strings used in the exception text.
    static
    {
        String[] strings = new String[4];
        String encoded = "";
        // state starts at -1 and steps to 0, 1 and 2 as each pass stores a string, while slot goes
        // 0 to 3, so four passes fill the array in order and the pass with state 2 publishes it to
        // z.
        int state = -1;
        int slot = 0;
        decode: while (true)
        {
            char[] chars = encoded.toCharArray();
            int length;
            int charCount = length = chars.length;
            int pos = 0;
            int decodeNext;
            if (charCount <= 1)
            {
                decodeNext = 1;
            } else
            {
                decodeNext = 0;
            }
            while (true)
            {
                if (decodeNext != 0)
                {
                    int counter = pos;
                    while (true)
                    {
                        char c = chars[pos];
                        int keyIndex = counter % 5;
                        // Each character is XORed with one of five key values chosen by its
                        // position modulo 5.
                        chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 63 : 11 : 27 : 111 : 84));
                        counter++;
                        if (length != 0)
                        {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    decodeNext = 0;
                    continue;
                }
                // When pos reaches the end, the whole buffer has been decoded, so it is interned
                // and stored.
                if (length <= pos)
                {
                    String decoded = new String(chars).intern();
                    if (state != 0)
                    {
                        if (state != 1)
                        {
                            if (state == 2)
                            {
                                strings[slot] = decoded;
                                z = strings;
                                break decode;
                            }
                            strings[slot] = decoded;
                            encoded = "";
                            state = 0;
                            slot = 1;
                        } else
                        {
                            strings[slot] = decoded;
                            encoded = "";
                            state = 2;
                            slot = 3;
                        }
                    } else
                    {
                        strings[slot] = decoded;
                        encoded = "";
                        state = 1;
                        slot = 2;
                    }
                    break;
                }
                decodeNext = 1;
            }
        }
    }

    @Override
    public final void a(a reader)
    {
        if (reader instanceof h)
        {
            ((h) reader).o();
            return;
        }
        // A zero in reader.i is replaced by the value access$2700 returns before the checks below.
        int i = reader.i;
        if (i == 0)
        {
            i = a.access$2700(reader);
        }
        // Only 13, 12 and 14 are accepted, rewritten to 9, 8 and 10; that write to reader.i is the
        // method's only effect on success.
        if (i == 13)
        {
            reader.i = 9;
            return;
        }
        if (i == 12)
        {
            reader.i = 8;
            return;
        }
        if (i != 14)
        {
            // The message joins z[1], f(), z[0], access$2800, z[2], u(), z[3] and q() in that
            // order.
            throw new IllegalStateException(new StringBuilder(z[1]).append(reader.f()).append(z[0]).append(a.access$2800(reader)).append(z[2]).append(reader.u()).append(z[3]).append(reader.q()).toString());
        }
        reader.i = 10;
    }
}
