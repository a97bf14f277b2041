/*
 * Closes streams and channels and copies data between streams and file paths, printing IO errors
 * rather than throwing them. Every copyFile overload funnels into the stream-to-stream version,
 * and each one closes both ends before returning, so callers must not reuse the streams they pass
 * in. Callers cannot tell a failed copy from a successful one.
 */
package ir.rallatec.app.orashchequeassistant.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class HelperIO {
    /**
     * Unlike closeStream, this does not check for null.
     */
    public static void closeChannel(FileChannel in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeStream(InputStream in) {
        // a stream that failed to open is left null by the callers
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeStream(OutputStream out) {
        if (out == null)
            return;
        try {
            // The flush pushes any buffered bytes out before the stream closes.
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(InputStream in, OutputStream out) {
        // Data moves through an 8 KB buffer. Only the bytes actually read are written, so a
        // 10,000-byte input goes out as 8,192 bytes and then 1,808 bytes.
        byte[] buffer = new byte[8 * 1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here even when the copy fails, which means the caller gives
            // up ownership of them.
            HelperIO.closeStream(in);
            HelperIO.closeStream(out);
        }
    }

    public static void copyFile(InputStream in, String outFilePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFilePath);
            copyFile(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed even when the output file cannot be opened. After a
            // successful copy, this second close follows the one done inside the stream-to-stream
            // copy.
            HelperIO.closeStream(in);
            HelperIO.closeStream(out);
        }
    }

    public static void copyFile(String inFilePath, OutputStream out) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(inFilePath);
            copyFile(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            HelperIO.closeStream(in);
            HelperIO.closeStream(out);
        }
    }

    public static void copyFile(String inFilePath, String outFilePath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inFilePath);
            out = new FileOutputStream(outFilePath);
            copyFile(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            HelperIO.closeStream(in);
            HelperIO.closeStream(out);
        }
    }
}
