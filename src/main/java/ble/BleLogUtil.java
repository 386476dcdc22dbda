/*
 * Logs each message both to logcat under one fixed tag and to a text file on external storage. The
 * file is appended one timestamped line per call and rotated to a single .bak file when it grows
 * past a size limit. Logging is skipped entirely when isLog is false.
 */
package ble;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BleLogUtil {

    private static final String TAG = "Ble";
    public static final String BLE_LOG = "BLELOG";
    /**
     * Master switch checked by every public logging method before anything is written.
     */
    private static boolean isLog = true;
    public static final String BLE_LOG_FILE_NAME = "BleLocal.log";
    private static String format = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * 250 MiB, i.e. 262,144,000, compared against the file length in bytes.
     */
    private static double logFileSize = 250 * 1024 * 1024;

    private BleLogUtil() {

    }

    /**
     * Unlike the tagged overloads, this writes the file line before the logcat line and uses no
     * tag in the file.
     */
    public static void d(String msg) {

        if (isLog) {
            writeLog("debug-" + msg);
            Log.d(TAG, " " + msg);
        }

    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(TAG, tag + " " + msg);
            writeLog("debug-" + getTagName(tag) + " : " + msg);
        }

    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(TAG, tag + " " + msg);
            writeLog("info-" + getTagName(tag) + " : " + msg);
        }

    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(TAG, tag + " " + msg);
            writeLog("error-" + getTagName(tag) + " : " + msg);
        }
    }

    /**
     * Does nothing unless external storage is mounted, and drops the line without any report when
     * any I/O step fails.
     */
    private static void writeLog(String log) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        String timeString = new SimpleDateFormat(format).format(new Date());
        // Produces a line such as "[2020-01-01 12:00:00.000] debug-Ble : msg" followed by CRLF.
        String line = String.format("[%s]", timeString) + " " + log;
        line = line + "\r\n";

        FileOutputStream mFileOutputStream = null;
        String saveDir = Environment.getExternalStorageDirectory().toString()
                + "/" + BLE_LOG;

        try {
            File mFile = new File(saveDir + "/" + BLE_LOG_FILE_NAME);

            double logFileLength = mFile.length();
            // Uses the character count of the message, not the encoded length of the full line, as
            // the size estimate.
            double logByteLength = log.length();
            //当写入的日志大小大于预先设置的文件大小，那么则将原来日志备份为备份文件 .bak
            if ((float) (logFileLength + logByteLength) > logFileSize) {
                // Keeps only one backup: an existing .bak is deleted, then the current file is
                // renamed over it, so the next write starts a fresh file.
                File flielBak = new File(mFile.getPath() + ".bak");
                if (flielBak.exists()) {
                    flielBak.delete();
                }
                mFile.renameTo(flielBak);
            }

            File file = new File(saveDir);
            if (!file.exists()) {
                // Creates only the last directory level; if the parent is absent, the stream open
                // below fails and the line is lost.
                file.mkdir();
            }

            File saveFile = new File(saveDir + "/" + BLE_LOG_FILE_NAME);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            // Opens in append mode so earlier lines are kept.
            mFileOutputStream = new FileOutputStream(saveFile, true);

            mFileOutputStream.write(line.getBytes(CHARSET_UTF_8));

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (null != mFileOutputStream) {
                try {
                    mFileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private static String getTagName(String tag) {
        // A null tag is logged to the file as BLE_LOG.
        return tag == null ? BLE_LOG : tag;
    }

}
