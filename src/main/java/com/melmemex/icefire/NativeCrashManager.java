/*
 * Keeps an update log named after the package in the update engine's assets out dir, appends lines
 * to it and resolves host addresses from http URLs. The private helpers move .dmp files from the
 * cache crashes folder into a crashup folder and add a copy of lordtest.log and a device info
 * file. They then zip that folder into the cache dir under the package name and version code. The
 * cache dir is the external cache when present, otherwise the internal one, and the upload methods
 * have empty bodies.
 */
package com.melmemex.icefire;

import android.content.pm.PackageManager;
import android.os.Build;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NativeCrashManager {

    private static String getUpdateLogName() {
        return GameApp.getApp().getPackageName() + "_update.log";
    }

    public static void handleUpdateFiles() {
        String filePath = UpdateEngineActivity.getAssetsOutDir() + "/"
                + getUpdateLogName();

        uploadUpdateErrorLog(filePath);
    }

    /**
     * Clears the update log by renaming any existing file to its path plus the current millisecond
     * time, deleting that renamed file and creating a new empty one. If the rename fails, the
     * delete finds nothing and createNewFile returns false, so the old content stays.
     */
    public static void createUpdateLogFile() {
        File updateLogFile = new File(UpdateEngineActivity.getAssetsOutDir()
                + "/" + getUpdateLogName());

        if (updateLogFile.exists()) {
            File createFile = new File(
                    updateLogFile.getAbsolutePath()
                            + System.currentTimeMillis());
            updateLogFile.renameTo(createFile);
            createFile.delete();
        }

        try {
            updateLogFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void uploadUpdateErrorLog(String filePath) {
    }

    public static void UpLoadSDCrash() {
    }

    private static String[] searchForDumpFiles() {
        File dir = new File(getCrashesDir());

        // Creating the folder first lets list see a directory; File.list returns null when the
        // path is not a readable directory, and the names it returns carry no folder part.
        dir.mkdirs();

        String[] files = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".dmp");
            }
        });

        return files;
    }

    private static void moveFile(String path, String folderPath) {
        File myFile = new File(path);
        File folder = new File(folderPath);
        // Keeps the file name inside the target folder; renameTo reports failure only through its
        // return value, which is ignored.
        myFile.renameTo(new File(folder, myFile.getName()));
    }

    private static void copyFile(String path, String folderPath) {
        try {
            File myFile = new File(path);

            // A missing source is skipped without output; a target of the same name is
            // overwritten, copied in 4096-byte chunks.
            if (myFile.exists()) {
                File newFile = new File(folderPath + "/" + myFile.getName());
                InputStream is = new FileInputStream(myFile);
                OutputStream os = new FileOutputStream(newFile);
                int count;
                byte[] buffer = new byte[4096];

                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }

                is.close();

                os.flush();
                os.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void saveDeviceInfo(String path) {
        try {
            // PrintWriter creates or truncates the file; if it cannot be opened, the
            // FileNotFoundException is printed and nothing is written.
            PrintWriter pw = new PrintWriter(path);

            pw.println("os.version: " + System.getProperty("os.version"));

            pw.println("android.os.Build.BOARD: " + Build.BOARD);

            pw.println("android.os.Build.BOOTLOADER: " + Build.BOOTLOADER);

            pw.println("android.os.Build.BRAND: " + Build.BRAND);

            pw.println("android.os.Build.CPU_ABI: " + Build.CPU_ABI);

            pw.println("android.os.Build.CPU_ABI2: " + Build.CPU_ABI2);

            pw.println("android.os.Build.DEVICE: " + Build.DEVICE);

            pw.println("android.os.Build.DISPLAY: " + Build.DISPLAY);

            pw.println("android.os.Build.FINGERPRINT: " + Build.FINGERPRINT);

            pw.println("android.os.Build.HARDWARE: " + Build.HARDWARE);

            pw.println("android.os.Build.HOST: " + Build.HOST);

            pw.println("android.os.Build.ID: " + Build.ID);

            pw.println("android.os.Build.MANUFACTURER: "
                    + Build.MANUFACTURER);

            pw.println("android.os.Build.MODEL: " + Build.MODEL);

            pw.println("android.os.Build.PRODUCT: " + Build.PRODUCT);

            pw.println("android.os.Build.RADIO: " + Build.RADIO);

            pw.println("android.os.Build.TAGS: " + Build.TAGS);

            pw.println("android.os.Build.TIME: " + Build.TIME);

            pw.println("android.os.Build.TYPE: " + Build.TYPE);

            pw.println("android.os.Build.UNKNOWN: " + "unknown");

            pw.println("android.os.Build.USER: " + Build.USER);

            pw.println("android.os.Build.VERSION.CODENAME: "
                    + Build.VERSION.CODENAME);

            pw.println("android.os.Build.VERSION.INCREMENTAL: "
                    + Build.VERSION.INCREMENTAL);

            pw.println("android.os.Build.VERSION.RELEASE: "
                    + Build.VERSION.RELEASE);

            pw.println("android.os.Build.VERSION.SDK: "
                    + Build.VERSION.SDK);

            pw.println("android.os.Build.VERSION.SDK_INT: "
                    + Build.VERSION.SDK_INT);

            // The VERSION_CODES lines print fixed numbers instead of reading Build, so they are
            // the same on every device.
            pw.println("android.os.Build.VERSION_CODES.BASE: " + 1);

            pw.println("android.os.Build.VERSION_CODES.BASE_1_1: " + 2);

            pw.println("android.os.Build.VERSION_CODES.CUPCAKE: " + 3);

            pw.println("android.os.Build.VERSION_CODES.CUR_DEVELOPMENT: "
                    + 10000);

            pw.println("android.os.Build.VERSION_CODES.DONUT: " + 4);

            pw.println("android.os.Build.VERSION_CODES.ECLAIR: " + 5);

            pw.println("android.os.Build.VERSION_CODES.ECLAIR_0_1: " + 6);

            pw.println("android.os.Build.VERSION_CODES.ECLAIR_MR1: " + 7);

            pw.println("android.os.Build.VERSION_CODES.FROYO: " + 8);

            pw.flush();
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: files is non-null, since the loop iterates it directly. The crashup folder is
     * emptied before dumps are moved in, so old files are not zipped again. The log copy and
     * device info are added before zipping so they land in the archive. Returns the zip, or null
     * after an I/O error or when the package info cannot be found.
     */
    private static File packageDumlFiles(String[] files) {
        File crash_pack = new File(getCrashUpDir());
        // Remove previously packed files
        UpdateEngineActivity.RemoveDir(crash_pack.getAbsolutePath());
        // Make sure the directory exists
        crash_pack.mkdirs();

        for (String name : files) {
            moveFile(getCrashesDir() + "/" + name,
                    crash_pack.getAbsolutePath());
        }

        copyFile(UpdateEngineActivity.getAssetsOutDir() + "/"
                + "lordtest.log", crash_pack.getAbsolutePath());
        saveDeviceInfo(crash_pack.getAbsolutePath() + "/"
                + "deviceinfo.txt");

        try {
            byte[] buffer = new byte[4096];

            File outputFile = new File(getCrashZipFile());
            outputFile.delete();
            OutputStream os = new FileOutputStream(outputFile);
            ZipOutputStream zos = new ZipOutputStream(os);

            // Each file in crashup becomes a top-level entry named only by its file name, so the
            // archive is flat.
            for (File file : crash_pack.listFiles()) {
                ZipEntry newZipEntry = new ZipEntry(file.getName());
                zos.putNextEntry(newZipEntry);

                InputStream is = new FileInputStream(file);
                int count;

                while ((count = is.read(buffer)) != -1) {
                    zos.write(buffer, 0, count);
                }

                is.close();
                zos.closeEntry();
            }

            zos.flush();
            os.flush();
            zos.close();
            os.close();

            return outputFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getCacheDir() {
        // Prefers the external cache dir, which is null when shared storage is unavailable, and
        // falls back to the internal cache.
        if (GameApp.getApp().getExternalCacheDir() != null) {
            return GameApp.getApp().getExternalCacheDir().getAbsolutePath();
        }

        return GameApp.getApp().getCacheDir().getAbsolutePath();
    }

    public static String getCrashesDir() {
        return getCacheDir() + "/crashes";
    }

    public static String getCrashUpDir() {
        return getCacheDir() + "/crashup";
    }

    /**
     * For package com.example.game with versionCode 12 this yields
     * <cache>/com.example.game_12.zip; getPackageInfo may throw NameNotFoundException, which
     * packageDumlFiles catches.
     */
    private static String getCrashZipFile()
            throws PackageManager.NameNotFoundException {
        return getCacheDir()
                + "/"
                + GameApp.getApp().getPackageName()
                + "_"
                + GameApp
                .getApp()
                .getPackageManager()
                .getPackageInfo(GameApp.getApp().getPackageName(),
                        0).versionCode + ".zip";
    }

    public static void LogUpdateIPAddress(String url) {
        // 去掉请求路径，只剩下域名
        if (url.indexOf("http://") != -1) {
            url = url.substring(url.indexOf("http://") + "http://".length(), url
                    .length());
            if (url.indexOf("/") != -1) {
                url = url.substring(0, url.indexOf("/"));
            }
        }

        try {
            // getByName performs a lookup that blocks the calling thread; toString gives the host
            // name and address separated by a slash.
            InetAddress addressInfo = InetAddress.getByName(url);
            SDXLLog("ip address = " + addressInfo.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the update log in append mode for each line and closes it again, so lines from
     * separate calls accumulate in order. Any error, including a missing folder, is swallowed.
     */
    public static  void SDXLLog(String log){
        try {

            File updateLogFile = new File(UpdateEngineActivity.getAssetsOutDir()
                    + "/" + getUpdateLogName());
            BufferedWriter updateLogWrite = new BufferedWriter(new FileWriter(updateLogFile.getAbsolutePath(), true));
            updateLogWrite.write(log + "\n");
            updateLogWrite.flush();
            updateLogWrite.close();

        } catch (Exception e) {
        }
    }
    /**
     * Parses the host the same way as LogUpdateIPAddress and returns the host/address text, or an
     * empty string when the host cannot be resolved.
     */
    public static String GetIPAddress(String url) {
        // 去掉请求路径，只剩下域名
        if (url.indexOf("http://") != -1) {
            url = url.substring(url.indexOf("http://") + "http://".length(), url
                    .length());
            if (url.indexOf("/") != -1) {
                url = url.substring(0, url.indexOf("/"));
            }
        }

        try {
            InetAddress addressInfo = InetAddress.getByName(url);
            return addressInfo.toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }
}
