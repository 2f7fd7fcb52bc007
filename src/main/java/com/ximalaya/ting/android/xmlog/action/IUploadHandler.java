package com.ximalaya.ting.android.xmlog.action;

import java.io.File;
import java.util.List;

/**
 * Supplies directories and upload handling; read by XmLogger at init and by the file observer.
 */
public interface IUploadHandler {
    void uploadFileList(List<File> fileList);

    boolean canUpdate();

    /**
     * @return 文件目录的全路径
     */
    String getUploadDir();

    /**
     * 日志产生目录：默认：context.getFilesDir().getPath() + "/xloggo/xlog_" + process
     * @return 文件目录的全路径
     */
    String getFileDir();

    /**
     * 日志缓存目录：默认：context.getFilesDir().getPath() + "/xlog_" + process
     * @return 文件目录的全路径
     */
    String getCacheDir();
}
