/*
 * Keeps the app's small files under an "elife/data" folder inside the app's files directory: a
 * per-user authorization list, an appended error log, cached images and saved bitmaps. Every path
 * is built by joining the static root path, the "data" folder and a file name. hasFile and
 * getImageFile create the missing folders and an empty file before anything else touches that
 * path. restoreAuthLog uses getRestorStr to rebuild the whole list in memory and then rewrites the
 * file. getStoreUserAuthKey reads one line back from that list. Two helpers at the end write or
 * read a whole string against any File the caller gives.
 */
package com.telderix.qmsales.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.telderix.qmsales.application.App;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.UUID;

/**
 * Util class for file
 * <p/>
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    // The app's own files folder: the stored authorization data is readable by no other app.
    private static String localFiePath = App.getAppContext().getFilesDir().getPath() + File.separator + "elife" + File.separator;
    private static final String LOCAL = "elife";
    private static final String DATAFILE = "data";
    private static String authFileName = "data.db";
    private static String errorFileName = "elog.txt";

    /**
     * 检测SdCard是否存在
     *
     * @return
     */
    public static boolean isExitsdCard() {
        // Only the plain mounted state counts, so storage that is mounted read-only gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取本地是否有指定文件（保证路径是存在的）
     *
     * @param fileName
     * @return
     */
    private static boolean hasFile(String fileName) {
        // The result is true when the file is created here, or when it already existed and the
        // data folder exists. It is false only if creation throws. A createNewFile call that
        // returns false without throwing still yields true.
        boolean hasedCachedImage = false;
        // The root and then the data folder are made before the file, because createNewFile needs
        // its parent folder to exist.
        File localRootDir = new File(localFiePath);
        if (!localRootDir.exists()) {
            localRootDir.mkdirs();
        }

        File localDataDir = new File(localFiePath + DATAFILE + File.separator);
        if (!localDataDir.exists()) {
            localDataDir.mkdirs();
        }

        File myCaptureFile = new File(localFiePath + DATAFILE + File.separator + fileName);
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
                hasedCachedImage = true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            hasedCachedImage = localDataDir.exists();
        }
        return hasedCachedImage;
    }

    /**
     * @param imagePath 图片缓存名称
     * @return 应用目录下的图片路径， 为空 创建失败
     * @category 获取图片缓存路径, 如果有，返回路径，没有则新建路径
     */
    public static String getImageFile(String imagePath) {
        // Stays empty if creating the file throws, so callers must treat "" as failure. For
        // example, "avatar" gives the absolute path of elife/data/avatar.jpg, and that file is
        // created empty if it was missing.
        String result = "";
        File localRootDir = new File(localFiePath);
        if (!localRootDir.exists()) {
            localRootDir.mkdirs();
        }

        File localDataDir = new File(localFiePath + DATAFILE + File.separator);
        if (!localDataDir.exists()) {
            localDataDir.mkdirs();
        }

        File myCaptureFile = new File(localFiePath + DATAFILE + File.separator + imagePath + ".jpg");
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
                result = myCaptureFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        } else {
            result = myCaptureFile.getAbsolutePath();
        }
        return result;
    }

    /**
     * 保存异常日志到本地
     *
     * @param excp
     */
    public static void restoreErrorLog(Throwable excp) {
        // Nothing is logged if the log file cannot be made, and the exception is dropped.
        if(hasFile(errorFileName)){
            FileWriter fw = null;
            try {
                // Opened in append mode, so each call adds a new dated block after the earlier
                // ones.
                fw = new FileWriter(localFiePath + DATAFILE + File.separator + errorFileName, true);
                // Both writers wrap the same FileWriter, so the PrintWriter's stack trace and the
                // BufferedWriter's text end up in one file. Closing bw also closes fw.
                BufferedWriter bw = new BufferedWriter(fw);
                PrintWriter pw = new PrintWriter(fw);
                bw.write("\n\n\n\n");
                pw.println("\n\n--------------------" + new Date().toString() + "---------------------");
                excp.printStackTrace(pw);
                bw.write("\n");
                bw.newLine();
                bw.flush();
                bw.close();
            } catch (IOException e) {
                Log.i(TAG, "创建日志失败");
                e.printStackTrace();
            } finally {
                // This close covers the path where an exception is thrown before bw.close is
                // reached.
                try {
                    if (fw != null)
                        fw.close();
                    fw = null;
                } catch (IOException e) {
                    Log.i(TAG, "创建日志失败");
                }
            }
        }
    }

    /**
     * 储存用户授权信息到本地
     *
     * @param strAuth
     */
    public static void restoreAuthLog(String userName, String strAuth) {
        // Makes sure the folder and file exist before they are read and rewritten.
        if (!hasFile(authFileName)) {
            Log.i(TAG, "本地文件创建失败");
            return;
        }
        FileWriter fw = null;
        try {
            // The new content must be built before the FileWriter below is opened. Opening with
            // append false empties the file, and reading after that would lose every other user's
            // line.
            String strLog = getRestorStr(userName, strAuth);
            fw = new FileWriter(localFiePath + DATAFILE + File.separator + authFileName, false);
            BufferedWriter bw = new BufferedWriter(fw);
            // getRestorStr leaves the appended new user's line without a newline, so this adds the
            // final one.
            bw.write(strLog + "\n");
            Log.i(TAG, "创建日志");
            bw.flush();
            bw.close();
        } catch (IOException e) {
            Log.i(TAG, "创建日志失败");
            e.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
                fw = null;
            } catch (IOException e) {
                Log.i(TAG, "创建日志失败");
            }
        }
    }

    /**
     * 获取储存的授权信息| 每一行代表一个，以&!&分割,第一项表示用户，第二项表示授权信息
     *
     * @return
     */
    private static String getRestorStr(String userName, String strAuth) {
        // Returns "" when the auth file cannot be made. If reading fails partway, it returns
        // whatever was collected before the failure.
        String content = "";

        if (hasFile(authFileName)) {
            StringBuffer myInitContent = new StringBuffer("");
            File file = new File(localFiePath + DATAFILE + File.separator + authFileName);
            if (file.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(file);
                    boolean hasAddUser = false;
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        // 分行读取
                        while ((line = buffreader.readLine()) != null) {
                            // Each line has the form user&!&auth. Lines without the separator, or
                            // with an empty part after it, are copied unchanged.
                            if (line.contains("&!&")) {
                                String[] temp = line.split("&!&");
                                if (temp.length > 1) {
                                    String name = temp[0];
                                    // Example: the file holds "a&!&x" and "b&!&y", and the call
                                    // passes "b" with "z". The result is "a&!&x\nb&!&z\n". With an
                                    // empty strAuth, b's entry is dropped and its line becomes
                                    // empty.
                                    if (name.equals(userName)) {
                                        if (!"".equals(strAuth)){
                                            myInitContent.append(userName + "&!&" + strAuth);
                                        }
                                        hasAddUser = true;
                                    } else {
                                        myInitContent.append(line);
                                    }
                                } else {
                                    myInitContent.append(line);
                                }
                            } else {
                                myInitContent.append(line);
                            }
                            // A newline follows every kept line, even when the matched user's
                            // entry was dropped.
                            myInitContent.append("\n");
                        }
                        // An unknown user is added at the end, even when strAuth is empty, which
                        // gives "user&!&".
                        if (!hasAddUser)
                            myInitContent.append(userName + "&!&" + strAuth);
                        Log.d("content = ", String.valueOf(myInitContent.length()));
                        instream.close();
                    }
                } catch (java.io.FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            content = myInitContent.toString();
        }
        return content;
    }

    /**
     * 在本地查找授权信息所在的行
     *
     * @param userName
     * @return
     */
    public static String getStoreUserAuthKey(String userName) {
        // Returns the whole matching line, not just the auth part, or "" if the file is missing or
        // nothing matches.
        String voucher = "";
        FileWriter fwTwo = null;
        try {
            FileInputStream fis = new FileInputStream(new File(localFiePath + DATAFILE + File.separator + authFileName));
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String str = null;
            while ((str = br.readLine()) != null) {
                if (str.contains("&!&")) {
                    String[] temp = str.split("&!&");
                    if (temp.length > 1) {
                        // The match is made on the second field of each line, the part after the
                        // first &!&, and the first matching line wins.
                        String name = temp[1];
                        if (name.equals(userName)) {
                            voucher = str;
                            break;
                        }
                    }
                }
            }
            fis.close();
            br.close();
        } catch (FileNotFoundException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (fwTwo != null)
                    fwTwo.close();
            } catch (IOException e) {
                System.out.println(e.toString());
                e.printStackTrace();
            }
        }
        return voucher;
    }

    /**
     * 保存bitmap
     *
     * @param mBitmap
     * @param mFileName
     */
    public void save(final Bitmap mBitmap, final String mFileName) {
        Thread thread;

        // The write runs on a new thread, so save returns before the file is written. Callers get
        // no signal of success or failure.
        thread = new Thread(  new Runnable() {
            @Override
            public void run() {
                // Gives the new thread its own Looper. loop is never called, so no messages are
                // handled.
                Looper.prepare();
                if (!hasFile(mFileName)) {
                    return;
                }
                // The name is used exactly as given, with no extension added. hasFile has already
                // created the empty file, which is then overwritten.
                File myCaptureFile = new File(localFiePath + DATAFILE + File.separator + mFileName);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(myCaptureFile));
                    // PNG is lossless, so the quality value 100 has no effect.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 保存数据
     *
     * @param mz_json
     */
    public void saveFile(String mz_json) {

        // This targets the same data.db that holds the &!& user list, and it replaces the whole
        // content with the given string. It does not make the folders. If they are missing, the
        // FileNotFoundException is printed and nothing is written.
        String path = localFiePath + DATAFILE + File.separator + authFileName;
        File myCaptureFile = new File(path);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            // Uses the platform's default charset to encode the string.
            bos.write(mz_json.getBytes());
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void writeStringToFile(File file, String stringParams)
            throws IOException {
        // A directory at the target path is renamed aside, with a random UUID added straight onto
        // its path and no separator, so a regular file can be made there. The result of renameTo
        // is not checked, so if the rename fails, opening the stream throws instead.
        if (file.exists()) {
            if (file.isDirectory()) {
                file.renameTo(new File(file.getAbsolutePath()
                        + UUID.randomUUID().toString()));
            }
        }

        // Creates or truncates the file. The bytes are encoded in the default charset.
        FileOutputStream out = new FileOutputStream(file);
        out.write(stringParams.getBytes());
        out.close();

    }

    public static String readStringFromFile(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // Reads the whole file into one array sized from its length, cast to int, and decodes it
        // with the default charset.
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();

        return new String(bytes);
    }
}
