/*
 * Static helpers to check external storage, size and delete file trees, and copy files.
 * downloadImage gets a file through Glide's download-only request and then copies it to the target
 * path with copyFile. The methods keep no state and share only the log tag. downloadImage blocks
 * on the Glide future, so it must not be called on the main thread.
 */
package com.ximalaya.ting.android.car.device;

import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * 文件下载、文件拷贝、删除、大小获取
 */
public class FileDownloader {
    private final static String TAG = "c";


    /**
     * 检测外部存储是否可用状态
     */
    public static boolean isExternalStorageMounted() {
        String st = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(st)) {
            return true;
        }
        return false;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File dir) {

        // Sums file lengths depth-first. A null or missing path gives 0, a plain file gives its
        // own length, and a directory whose listing is null also gives 0. Example: a folder
        // holding files of 100 and 200 bytes plus a subfolder with a 50-byte file yields 350.
        long size = 0;
        if (dir != null && dir.exists()) {
            if (!dir.isDirectory()) { // 如果是文件，递归结束
                return dir.length();
            } else { // 如果是文件夹，遍历所有目录
                File[] list = dir.listFiles();
                // listFiles can return null, for example on an I/O error; every path through this
                // block returns 0.
                if (list == null) {
                    String errorMessage = null;
                    if (!dir.exists()) {
                        errorMessage = dir + " does not exist";
                    } else if (!dir.isDirectory()) {
                        errorMessage = dir + " is not a directory";
                    }
                    if (errorMessage != null) {
                        return 0;
                    }
                    return 0;
                }
                for (int i = 0; i < list.length; i++) {
                    // 递归遍历孩子
                    if (list[i].isDirectory()) {
                        size += getFileSize(list[i]);
                    } else {
                        size += list[i].length();
                    }
                }
            }
            return size;
        } else {
            return 0;
        }
    }

    /**
     * Children are deleted before their parent because File.delete removes only empty directories.
     * Any entry whose path contains "download" is kept, and so is each ancestor of a kept entry,
     * since it stays non-empty. The result is true whether or not the deletes succeed.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
            if (fileOrDirectory != null && !fileOrDirectory.getPath().contains("download")) {
                fileOrDirectory.delete();
            }
        } else {
            if (fileOrDirectory != null && !fileOrDirectory.getPath().contains("download")) {
                fileOrDirectory.delete();
            }
        }
        return true;
    }

    /**
     * 下载制定的文件
     *
     * @param downURL 下载的地址
     * @param fileURL 本地的保存路径
     */
    public static boolean downloadImage(String downURL, String fileURL) {
        try {
            // submit().get() waits until Glide has the file; copyFile then writes it to fileURL
            // and its result is returned. Exceptions other than the two caught below propagate to
            // the caller.
            File srcFile = Glide.with(AppContext.getContext())
                    .downloadOnly().load(downURL)
                    .submit()
                    .get();

            return copyFile(srcFile, new File(fileURL));

        } catch (ExecutionException e) {
            Log.i(TAG, "FileUtils,downloadImage:ExecutionException error " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Log.i(TAG, "FileUtils,downloadImage: InterruptedException error " + e.getMessage());
            return false;
        }
    }

    /**
     * Streams src into target in 1024-byte chunks; FileOutputStream creates or overwrites the
     * target. Any exception while opening, reading or writing is logged and gives false, and both
     * streams are closed in finally. If closing throws, the method returns false even after a full
     * copy.
     */
    public static boolean copyFile(File src, File target) {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(target);
            byte data[] = new byte[1024];
            int length;
            while ((length = is.read(data)) > 0) {
                os.write(data, 0, length);
            }

            return true;
        } catch (Exception e) {
            Log.i(TAG, "FileUtils,copy: fail " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.i(TAG, "FileUtils,copy: IOException fail 2 " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    public static boolean deleteFile(String path) {
        // A missing file counts as success; otherwise the result of File.delete is returned.
        File oldFile = new File(path);
        if (oldFile.exists()) {
            return oldFile.delete();
        }
        return true;
    }
}
