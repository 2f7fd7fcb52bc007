/*
 * Reads a whole file or stream into a byte array and returns null on failure instead of throwing.
 * readFile sizes one buffer from the file channel and closes both channel and stream in finally.
 * readStream copies in fixed chunks.
 */
package com.ximalaya.ting.android.xmtrace.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class IoUtils {

    public static byte[] readFile(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        FileChannel fc = null;
        byte[] buffer = null;

        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            // The buffer is sized once from the channel size cast to int. The loop ends when read
            // returns 0 because the buffer is full, or -1 at end of file. If the file shrinks
            // meanwhile, the array keeps trailing zeros.
            ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
            while (fc.read(bb) > 0) { }
            buffer = bb.array();
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static byte[] readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8 * 1024];
            int len;
            // Copies 8 KiB chunks until read returns -1. The stream is closed only on this path;
            // if an IOException occurs, null is returned.
            while ((len = in.read(b, 0, b.length)) != -1) {
                out.write(b, 0, len);
            }
            out.flush();
            in.close();
            return out.toByteArray();
        } catch (IOException e) { }
        return null;
    }
}
