/*
 * Static helpers for date handling, display sizing and file work. Fixed-pattern formatters turn
 * Dates into display strings and parse guide timestamps. Calendar-based methods shift or truncate
 * times. Asset and Downloads helpers copy, open or check files by name. The guide parsers call
 * DateFromString for programme start and stop times, and copyAssets hands its streams to copyFile
 * for the byte copy. Every formatter is one static instance shared by all calls, built with the
 * device's default locale when the class loads.
 */
package valtavex.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.DimenRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilsMethods {


    /**
     * Pattern for guide timestamps: fourteen digits running from year down to second, a space,
     * then a zone offset such as +0100. Within this class it is only used for parsing.
     */
    private final static SimpleDateFormat sDATE_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());

    private final static SimpleDateFormat sTIME_FORMAT =
            new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final static SimpleDateFormat eTIME_FORMAT =
            new SimpleDateFormat("hh:mm a", Locale.getDefault());

    private final static SimpleDateFormat aSIMPLE_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private final static SimpleDateFormat sDATE_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());

    private final static SimpleDateFormat sdf =
            new SimpleDateFormat("EEE MM/dd", Locale.getDefault());


    /**
     * Parses a timestamp in the pattern above. If parsing fails, the stack trace is printed and
     * the current time is returned, so a malformed value yields "now" rather than an exception.
     */
    static Date DateFromString(String date) {

        Date dates = new Date();
        try {
            dates = sDATE_FORMAT.parse(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }



    /**
     * Method converts value from dp to px(the size in absolute pixels)
     * @param cont
     * @param value
     * @return
     */
    public static int dpToPx(Context cont, float value) {
        // applyDimension multiplies by the screen density and the cast truncates. At density 1.5,
        // 10dp gives 15 and 1dp gives 1.
        Resources r = cont.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    public static int getHour(Date in) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(in);
        // Calendar.HOUR is the 12-hour field, so a time of 15:20 returns 3, not 15.
        return calTime.get(Calendar.HOUR);
    }

    /**
     * Reads the minute of the current time, not of any given date.
     */
    public static int getMinutes() {
        Calendar calTime = Calendar.getInstance();
        return calTime.get(Calendar.MINUTE);
    }

    public static Date setHour(Date in,int hrs) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(in);
        // Sets the 12-hour field and keeps the AM/PM half of the input. Setting 3 on an afternoon
        // date gives 15:00, with minutes and seconds unchanged.
        calTime.set(Calendar.HOUR, hrs);
        return calTime.getTime();
    }

    /**
     * Builds a time from the current date and hour, the given minute, and zeroed seconds and
     * milliseconds. Values above 59 roll into the next hour because Calendar is lenient by
     * default.
     */
    public static Date setMinutes(int mins) {
        Calendar calTime = Calendar.getInstance();
        calTime.set(Calendar.MINUTE, mins);
        calTime.set(Calendar.SECOND, 0);
        calTime.set(Calendar.MILLISECOND, 0);
        return calTime.getTime();
    }
    public static Date getDate(long milSeconds) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(milSeconds);
        return calTime.getTime();
    }

    /**
     * Moves the input 30 minutes later and clears seconds and milliseconds, so 10:45:30 becomes
     * 11:15:00.
     */
    public static Date addMinutes(Date in) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(in);
        calTime.add(Calendar.MINUTE, 30);
        calTime.set(Calendar.SECOND, 0);
        calTime.set(Calendar.MILLISECOND, 0);
        return calTime.getTime();
    }

    /**
     * Returns the same instant truncated to the whole minute.
     */
    public static Date getDateFrom(Date in) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(in);
        calTime.set(Calendar.SECOND, 0);
        calTime.set(Calendar.MILLISECOND, 0);
        return calTime.getTime();
    }

    /**
     * Gives the same result as getDate(long): the Date for the given epoch milliseconds.
     */
    public static Date milionsToDate(long mills) {
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(mills);
        return calTime.getTime();
    }

    /**
     * method converts the Time to  24hr Formate string
     *
     * @param date - Date
     * @return Time Formatted String
     */

    public static String getTime(Date date) {
        // A null date gives an empty string. Otherwise the result is a 24-hour time such as 15:05.
        if (date == null)
            return "";
        return sTIME_FORMAT.format(date);
    }
    /**
     * Has no null guard, unlike getTime, so a null date goes straight to the formatter.
     */
    public static String getDay(Date date) {
        return aSIMPLE_DATE_FORMAT.format(date);
    }

    /**
     * Formats the day as yyyy-MM-dd followed by a 12-hour time with AM/PM marker. A null date
     * gives an empty string.
     */
    public static String getDateString(Date date) {
        if (date == null)
            return "";
        return sDATE_TIME_FORMAT.format(date);
    }

    /**
     * method converts the Time to  12hr Formate string
     *
     * @param date - Date
     * @return Time Formatted String
     */
    public static String getEndDateString(Date date) {
        if (date == null)
            return "";
        return eTIME_FORMAT.format(date);
    }

    /**
     * Output is the short weekday name, then the two-digit month and day separated by a slash.
     */
    public static String getDisplayDay(Date date) {
        return sdf.format(date);
    }

    /**
     * method returns date from given year, month and date
     *
     * @param year  - int
     * @param month - int
     * @param day   - int
     * @return Date instance
     */
    public static Date getDate(int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        // Month is zero-based as in Calendar, so 0 means January. Hour, minute, second and
        // millisecond are kept from the current time.
        cal.set(year, month, day);

        return cal.getTime();
    }
    public static void copyAssets(Context cont,String file) {
        // Copies the named asset into the public Downloads directory under the same name,
        // replacing any existing file. The root asset listing only gates the attempt: if listing
        // fails, nothing is copied. An open or write failure is logged, and both streams are
        // closed in finally with close errors ignored.
        AssetManager assetManager = cont.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null){
            InputStream in = null;
            OutputStream out = null;
            try {
                  in = assetManager.open(file);
                  File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                  File outFile = new File(downloads,file);

                out = new FileOutputStream(outFile);
                copyFile(in, out);

            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + file, e);
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }
    public static InputStream readFromAssets(Context cont,String file){
        // Returns an open stream for the named asset, which the caller must close. Returns null if
        // either the root listing or the open fails.
        AssetManager assetManager = cont.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null){

            InputStream in = null;
            try {
                in = assetManager.open(file);
                return in;
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + file, e);
                return null;
            }
        }
        return null;
    }
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read.
        // Neither stream is closed here.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    public static boolean checkCurrentXMLFile(){
        // True when xmltv_new.xml exists in the public Downloads directory.
        File filesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String file = filesPath.toString() + "/xmltv_new.xml";
        File f = new File(file);
        return f.exists();
    }
    public static boolean checkCurrentCSVFile(){
        // True when channel_ip_address.csv exists in the public Downloads directory.
        File filesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String file = filesPath.toString() + "/channel_ip_address.csv";
        File f = new File(file);
        return f.exists();
    }
    /* Converts dp to pixel value */
    public static int dpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static  int getPixel(Context cont, @DimenRes int resId) {
        // getDimension already returns pixels for the current density; the cast drops the
        // fraction.
        return   (int) cont.getResources().getDimension(resId);
    }
    public static String wrapString(String str){
        // Flattens multi-line text: each line is trimmed and the lines are joined by single
        // spaces, so " a \n b " gives "a b". Null or empty input gives an empty string.
        if (TextUtils.isEmpty(str)){
            return "";
        }
        String[] split = str.split("\n");
        StringBuilder montageBuilder = new StringBuilder();
        for (String substring : split) {
            montageBuilder.append(substring.trim() + " ");

        }
      return montageBuilder.toString().trim();
    }
}
