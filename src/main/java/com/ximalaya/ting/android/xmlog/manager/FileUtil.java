/*
 * Lists, sorts and prunes the files in a log directory. The comparator orders files by ascending
 * modification time, so index 0 is the oldest. getCanUploadFiles uses that order to hold back the
 * newest file, and removeSpaceCache uses it to delete the oldest entries. cleanUnFormalFile
 * deletes regular files whose names do not start with "xmlog". Directory listings that come back
 * null or empty are returned as null rather than an empty list.
 */
package com.ximalaya.ting.android.xmlog.manager;

import com.ximalaya.ting.android.xmlog.XmLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtil {

    /**
     * Returns null for a missing directory or one with at most one entry; otherwise, for example
     * with three files, it returns the two oldest.
     */
    public static ArrayList<File> getCanUploadFiles(String filePath) {
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        //如果无文件或者只有一个文件（不可直接上传）
        if (files == null || files.length <= 1) {
            return null;
        }
        Arrays.sort(files, new FileLastModifiedSort());
        ArrayList<File> canUploadFiles = new ArrayList<>();
        canUploadFiles.addAll(Arrays.asList(files));
        //去除最后一个文件
        canUploadFiles.remove(canUploadFiles.size() - 1);
        return canUploadFiles;
    }

    /**
     * Returns null instead of an empty list when the path cannot be listed or has no entries.
     */
    public static ArrayList<File> getAllFile(String filePath) {
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            ArrayList<File> allFiles = new ArrayList<>(files.length);
            allFiles.addAll(Arrays.asList(files));
            return allFiles;
        }
        return null;
    }

    /**
     * Same as the String overload but first rejects null, missing or non-directory arguments.
     */
    public static ArrayList<File> getAllFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            ArrayList<File> allFiles = new ArrayList<>(files.length);
            allFiles.addAll(Arrays.asList(files));
            return allFiles;
        }
        return null;
    }

    public static void cleanUnFormalFile(String filePath){
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for(File file:files){
            if(file.isFile() && !file.getName().startsWith("xmlog")){
                file.delete();
            }
        }
    }

    /**
     * Does nothing until the regular files together exceed 8 MiB, then removes the oldest share of
     * entries and logs how many bytes were freed.
     */
    public static void removeSpaceCache(String filePath) {
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        if (files == null || filesSize(files) <= 8 * 1024 * 1024) {
            return;
        }
        long totalDeleteLength = 0;
        // Rounds up, so 10 entries remove 4 and 7 entries remove ceil(2.8) = 3; directories in
        // those slots count toward the total but are not deleted.
        int removeLength = (int) Math.ceil(((double)files.length) * 0.4);
        Arrays.sort(files, new FileLastModifiedSort());
        for (int i = 0;i < removeLength;i ++) {
            if (files[i].isFile()){
                totalDeleteLength += files[i].length();
                files[i].delete();
            }

        }

        XmLogger.syncLog(XmLogger.Builder.buildLog("ctrace", "xlog_localClean")
                .putInt("trigger", 1)
                .putString("length", totalDeleteLength + ""));
    }

    /**
     * Sums only regular files, accumulating into an int.
     */
    public static int filesSize(File[] files) {
        int size = 0;
        for (int i = 0;i < files.length;i ++) {
            File file = files[i];
            if (file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }


    /**
     * On equal timestamps a longer o1 sorts first; otherwise the pair is treated as equal.
     */
    static class FileLastModifiedSort implements Comparator<File>{
        @Override
        public int compare(File o1, File o2) {
            if(o1.lastModified() > o2.lastModified()){
                return 1;
            }else if(o1.lastModified() == o2.lastModified()){
                if(o1.length() > o2.length()){
                    return -1;
                }else{
                    return 0;
                }
            }else{
                return -1;
            }
        }
    }
}
