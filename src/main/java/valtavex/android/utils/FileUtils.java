/*
 * Stores and reads app files: OkHttp response bodies are streamed into the public Downloads
 * folder, either as-is or as the first entry of a ZIP archive, and a configuration file in that
 * same folder is parsed into a Config. Each download is written to a name with "downloading"
 * appended and is renamed to the final name only after the copy finishes, so a copy that fails
 * midway leaves no file under the final name. Registration state lives in the app's private files
 * directory and is read from whether a "registration" path exists. The name getters return the
 * production file names for the EPG and configuration files.
 */
package valtavex.android.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import valtavex.android.models.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

public final class FileUtils {

    private static String REGISTRATION_FILE_NAME = "securetv.reg";

    private static final String EPGs_SECURE_TV_TEST = "epgs.txt";
    private static final String EPGs_SECURE_TV_PRODUCTION = "epgs.securetv";
    private static final String FILE_NAME_CONFIG_TEST = "config.txt";
    private static final String FILE_NAME_CONFIG_PRODUCTION = "config.securetv";

    /**
     * Name of the path under getFilesDir() whose existence marks the device as registered;
     * getRegistrationFileDirectory and isAlreadyRegistered both build the path the same way.
     */
    private static final String DIRECTORY_REGISTRATION = "registration";

    public static boolean writeResponseBodyToMemory(Context cnx, ResponseBody body, String path) throws IOException {

        File directory = new File(cnx.getFilesDir() + "/" + DIRECTORY_REGISTRATION);

        return false;
    }

    /**
     * Copies the body byte for byte into Downloads/fileName through a temporary file. Any
     * IOException from reading, writing or closing propagates, and the finally block closes
     * whichever streams were opened.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String fileName) throws IOException {

        File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        String tempFileName = fileName + "downloading";
        File downloadingFile = new File(destinationFolder, tempFileName);
        File destFile = new File(destinationFolder, fileName);

        // Removing leftovers first means FileOutputStream starts on an empty temp file and the
        // rename target is free, since renameTo may fail when the target already exists.
        if (downloadingFile.exists()) {
            downloadingFile.delete();
        }
        if (destFile.exists()) {
            destFile.delete();
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] fileReader = new byte[4096];

            // contentLength() is -1 when the server sent no length; the value feeds only the
            // progress log, so an unknown size does not stop the copy.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            is = body.byteStream();
            os = new FileOutputStream(downloadingFile);

            int read;
            // read() returns how many bytes it actually filled, so only that many bytes of
            // fileReader are written, and -1 marks the end of the stream. A 10,000-byte body is
            // copied as 4096 + 4096 + 1808.
            while ((read = is.read(fileReader)) != -1) {
                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;

                Log.d(">>ConfigFile", "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            os.flush();
            // The file gets its final name only after flush, so the final name appears only once
            // the full content is on disk.
            if (downloadingFile.exists()) {
                if (downloadingFile.renameTo(destFile)) {
                    downloadingFile.delete();
                }
            }

            return true;
        } finally {

            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Follows the same delete, temp-file and rename flow as writeResponseBodyToDisk, but reads the
     * body as a ZIP stream, so the saved file holds the decompressed bytes of the archive's first
     * entry. Returns false when the archive has no entry.
     */
    public static boolean writeZipResponseBodyToDisk(ResponseBody body, String fileName) throws IOException {

        File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        String tempFileName = fileName + "downloading";
        File downloadingFile = new File(destinationFolder, tempFileName);
        File destFile = new File(destinationFolder, fileName);

        if (downloadingFile.exists()) {
            downloadingFile.delete();
        }
        if (destFile.exists()) {
            destFile.delete();
        }

        InputStream is = null;
        OutputStream os = null;
        ZipInputStream zipInputStream = null;
        try {
            byte[] fileReader = new byte[1024];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            is = body.byteStream();
            os = new FileOutputStream(downloadingFile);

            // Only the first entry of the archive is extracted
            zipInputStream = new ZipInputStream(is);
            ZipEntry zipEntry = zipInputStream.getNextEntry();

            if (zipEntry != null) {

                Log.d(">>ConfigFile", "file downloading: " + zipEntry.getName());

                int read;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // stops after the first entry and later entries are never read. The logged
                // progress compares uncompressed bytes written with the compressed body length.
                while ((read = zipInputStream.read(fileReader)) != -1) {
                    os.write(fileReader, 0, read);
                    fileSizeDownloaded += read;

                    Log.d(">>ConfigFile", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                os.flush();
                if (downloadingFile.exists()) {
                    if (downloadingFile.renameTo(destFile)) {
                        downloadingFile.delete();
                    }
                }

                return true;
            } else {
                return false;
            }
        } finally {

            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (zipInputStream != null) {
                zipInputStream.closeEntry();
                zipInputStream.close();
            }
        }
    }

    /**
     * Parses Downloads/getFileNameConfig() as key=value lines into a new Config. A missing or
     * unreadable file yields an empty Config, because FileNotFoundException is an IOException and
     * is caught below.
     */
    public static Config readConfiguration() {
        File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(destinationFolder, FileUtils.getFileNameConfig());

        FileInputStream configFileInputStream = null;

        InputStreamReader streamReader = null;

        try {
            configFileInputStream = new FileInputStream(file);

            streamReader = new InputStreamReader(configFileInputStream);
            BufferedReader reader = new BufferedReader(streamReader);

            String line;
            Config config = new Config();
            while ((line = reader.readLine()) != null) {
                Log.d(">>>Config", line);

                // Empty lines and lines without '=' are skipped. Splitting with limit 2 keeps any
                // later '=' in the value, so "Vod = a=b" gives key "vod" and value "a=b". Keys
                // match case-insensitively, unknown keys are ignored, and a repeated key
                // overwrites the earlier value.
                if (!TextUtils.isEmpty(line) && line.contains("=")) {
                    String[] tokens = line.split("=", 2);
                    String key = tokens[0].trim();

                    switch (key.toLowerCase()) {
                        case "ad_url":
                            config.setAd_url(tokens[1].trim());
                            break;
                        case "ad_status":
                            config.setAd_status(tokens[1].trim());
                            break;
                        case "vod":
                            config.setVod(tokens[1].trim());
                            break;
                        case "ad_landscape_url":
                            config.setAd_landscape_url(tokens[1].trim());
                            break;
                    }
                }
            }

            return config;

        } catch (IOException e) {
            e.printStackTrace();
            return new Config();
        } finally {
            if (configFileInputStream != null) {
                try {
                    configFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the path of the registration file, creating it if it does not exist yet.
     *
     * @return path of registration file
     */

    public static String getRegistrationFileDirectory(Context context) {
        // createNewFile makes the path exist as an empty file, which is what isAlreadyRegistered
        // later tests for. If creation throws, the files directory's own path is returned instead.
        File registrationFile = new File(context.getFilesDir() + "/" + DIRECTORY_REGISTRATION);
        if (!registrationFile.exists()) {
            try {
                registrationFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return context.getFilesDir().getAbsolutePath();
            }
        }

        return registrationFile.getAbsolutePath();
    }

    /**
     * Check registration file in device.
     *
     * @return containingStatus
     */
    public static boolean isAlreadyRegistered(Context context) {

        boolean containingStatus;
        // Registration is decided only by whether this path exists; its contents are not read.
        File registrationFile = new File(context.getFilesDir() + "/" + DIRECTORY_REGISTRATION);
        containingStatus = registrationFile.exists();
        return containingStatus;
    }

    public static boolean isFileExists(Context context, String fileName) {

        // Looks in the public Downloads folder, where the write methods save their files.
        File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File destFile = new File(destinationFolder, fileName);
        return destFile.exists();
    }

    /**
     * Name under which the EPG archive's first entry is saved and later looked for in test mode.
     */
    public static String getEPGsSecureTv() {
        return EPGs_SECURE_TV_PRODUCTION;
    }

    public static String getFileNameConfig() {
        return FILE_NAME_CONFIG_PRODUCTION;
    }
}
