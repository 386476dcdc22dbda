/*
 * A ByteArrayOutputStream whose backing arrays are borrowed from and returned to a shared
 * ByteArrayPool. Sizes start at 512 and double. Callers can read the internal array and count
 * directly without copying.
 */
package ble;

import com.ralvoro.toolbox.ByteArrayPool;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteArrayTool extends ByteArrayOutputStream {

    public static ByteArrayTool getIntance(int initialSize) {
        ByteArrayTool tool = new ByteArrayTool(initialSize);
        return tool;
    }

    private static final int DEFAULT_SIZE = 512;
    private final ByteArrayPool mPool = ByteArrayPool.get();

    /**
     * Rounds the requested size up to 512 times a power of two; e.g. 1500 goes 512, 1024, 2048.
     */
    protected ByteArrayTool(int initialSize) {
        int size = DEFAULT_SIZE;
        while (size < initialSize) {
            size *= 2;
        }
        buf = mPool.getBuf(size);
    }

    @Override
    public void close() throws IOException {
        // Gives the array back to the pool and nulls it, so the stream must not be written after
        // close.
        mPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        mPool.returnBuf(buf);
    }

    /**
     * Grows by doubling until count plus i fits: with a 512 array, count 500 and i 100, the new
     * size is 1024. The old bytes are copied, then the old array is returned.
     */
    private void expand(int i) {
        /* Can the buffer handle @i more bytes, if not expand it */
        if (count + i <= buf.length) {
            return;
        }

        int size=buf.length * 2;

        while(count + i >size){
            size*=2;
        }
        byte[] bigger = mPool.getBuf(size);
        System.arraycopy(buf, 0, bigger, 0, count);
        mPool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    public byte get(int index) {
        return buf[index];
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live backing array; only the first getCount() bytes are data, and later writes
     * may replace the array.
     */
    public byte[] getBuffer() {
        return buf;
    }

}
