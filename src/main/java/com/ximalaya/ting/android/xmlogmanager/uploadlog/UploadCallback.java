/*
 * Hook that is given each upload pass's file list before filtering.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import java.io.File;
import java.util.List;

public interface UploadCallback {
    void onFilesReady(List<File> files);
}
