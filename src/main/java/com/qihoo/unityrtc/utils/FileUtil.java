/*
 * Writes each byte buffer it is given to its own file under the 123aaa folder of external storage,
 * named a0 to a9 by a static counter, and ignores every call once ten writes have succeeded.
 */
package com.qihoo.unityrtc.utils;

import android.os.Environment;

import java.io.FileOutputStream;

public class FileUtil {
    private static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

   private static int count = 0;

    public static void writeFileData(byte[] args) {
        try {
            if (count == 10) {
                return;
            }
            FileOutputStream fout = new FileOutputStream(sdCardPath + "/123aaa/a"+count); //獲取文件輸出流對象
            try {
                fout.write(args);  //向文件中寫入內容
            } finally {
                fout.close(); //關閉文件輸出流對象
            }
            // Only reached after the write and close succeed, so a failed write retries the same
            // file name on the next call.
            count++;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
