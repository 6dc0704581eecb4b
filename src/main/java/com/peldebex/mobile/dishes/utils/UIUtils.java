/*
 * Static helpers for the UI, files and the installed package. They cover text highlighting, view
 * and install intents, the soft keyboard, saving and recycling bitmaps, clearing thumbnail slots,
 * and a one-shot layout callback. Objects are cached in a "data" folder under the cache directory
 * chosen by getBestCacheDir, with the reading and writing done by SerializeUtils. Another helper
 * reads a channel name from an entry in the installed APK.
 */
package com.peldebex.mobile.dishes.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UIUtils
{
    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private UIUtils()
    {
    }

    public static CharSequence formatText(Context context, String text, String patternText) {
        // If either string is null or empty, the text comes back unchanged with no spans.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(patternText))
            return text;

        int color = context.getResources().getColor(R.color.app_theme);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Highlight every run of characters that occur in patternText
        Pattern p = Pattern.compile("[" + Pattern.quote(patternText) + "]+");
        // With patternText "an" and text "banana", the single match covers indexes 1 to 6, so
        // "anana" is coloured and "b" is not.
        Matcher m = p.matcher(text);
        while (m.find()) {
            // Each run gets its own span object. The inclusive flags let text inserted later at a
            // run's edges take the colour too.
            builder.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    public static void startWebViewURL(Context cxt, String url)
    {
        // There is no check for a handler, so a url that no app can open makes startActivity throw
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        cxt.startActivity(intent);
    }

    public static boolean isExternalStorageAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Intent newInstallApkIntent(File file)
    {
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        installApk.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        return installApk;
    }

    public static String getStackTraceString(Throwable t)
    {
        // A null throwable gives an empty string instead of failing.
        if (t == null) {
            return "";
        }

        String error = "";
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            error = stringWriter.toString();
            stringWriter.close();
            printWriter.close();
        } catch (IOException e) {
            error = e.getMessage();
        }
        return error;
    }

    public static void writeToFile(String fileName , String content){
        // A null or empty name writes nothing. FileWriter in append mode creates the file if it is
        // missing and adds content at its end. Failures are printed, not thrown.
        if(!TextUtils.isEmpty(fileName))
        {
            FileWriter writer = null;
            try {
                writer = new FileWriter(fileName , true);
                writer.write(content);
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void toggleInputFromWindow(View v , boolean visible){
        InputMethodManager inputMethodManager=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(visible){
            inputMethodManager.showSoftInput(v, 0);
        }else{
            // Hiding uses the view's window token, so the view must be attached to a window for
            // the keyboard to close.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

    public static boolean saveBitmapToFile(Bitmap bmp , File file){
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file);
            // This writes JPEG at quality 100. The result of compress is not read, so the method
            // returns true whenever the file could be opened.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }catch(FileNotFoundException e){
            e.printStackTrace();
            return false;
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {}
            }
        }
        return true;
    }
    
    /**
     * Empties a recycled row's thumbnail slots: each image's pending load is cancelled and the
     * images and texts are cleared.
     */
    public static void emptySlots(Context context, ImageView[] images, TextView... texts){
        for(ImageView image : images){
            // Cancelling before clearing stops an earlier load that finishes later from putting an
            // old image back into the slot.
            Picasso.with(context).cancelRequest(image);
            image.setImageDrawable(null);
        }
        for(TextView text : texts)
            text.setText(null);
    }

    public static void recycleBitmap(Bitmap bmp){
        // Null bitmaps and ones already recycled are skipped, so calling this twice on one bitmap
        // recycles it only once.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
    
    /**
     * Prefers the external cache and falls back to internal storage when getExternalCacheDir
     * returns null. For example, "data" gives the "data" folder inside whichever one is chosen.
     */
    public static File getBestCacheDir(Context context, String cacheDirName){
        if (context == null)
            throw new NullPointerException();
        File cacheDirFile = context.getExternalCacheDir();
        if (cacheDirFile == null)
            cacheDirFile = context.getCacheDir();
        cacheDirFile = new File(cacheDirFile, cacheDirName);
        if (!cacheDirFile.exists())
            cacheDirFile.mkdirs();
        return cacheDirFile;
    }
    
    public static void serialization(String fileName , Object obj){
        // A null object writes nothing, and any earlier file with that name is kept.
        if(obj != null){
            File pathFile = getBestCacheDir(AppContext.getInstance(), "data");
            File file = new File(pathFile , fileName);
            if(file.exists())file.delete();
            SerializeUtils.serialization(file.getAbsolutePath(), obj);
        }
    }
    
    public static Object deserialization(String fileName){
        File pathFile = getBestCacheDir(AppContext.getInstance(), "data");
        File file = new File(pathFile , fileName);
        // The existence check turns a missing file into null, because SerializeUtils would throw
        // on it.
        return file.exists() ? SerializeUtils.deserialization(file.getAbsolutePath()) : null;
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void doGlobalLayout(final View view , final Runnable runnable){
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running, so layout changes made by the
                // runnable do not call it again. removeOnGlobalLayoutListener exists only from
                // Jelly Bean on, which is why the older name and the two suppressions are needed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runnable.run();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static String getApplicationForChannel(Context context)
    {
        String channelEntry = null;

        ZipFile apkFile = null;
        try
        {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            // An APK is a zip file, so its entries are scanned for the first one whose name starts
            // with "META-INF/channel". Only the first match is used, in the zip's entry order.
            apkFile = new ZipFile(sourceDir);

            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    channelEntry = entryName;
                    break;
                }
            }
        }
        catch (IOException e) {
            // On a read failure channelEntry stays null, so the method returns an empty string.
            e.printStackTrace();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                }
                catch (IOException e) {
                }
            }
        }
        if (!TextUtils.isEmpty(channelEntry)) {
            // The channel is everything after the first underscore, so "META-INF/channel_abc_1"
            // gives "abc_1". split drops trailing empty strings, so "META-INF/channel_" yields one
            // part and returns an empty string.
            String[] parts = channelEntry.split("_");
            if ((parts == null) || (parts.length < 2)) return "";
            return channelEntry.substring(parts[0].length() + 1);
        }
        return "";
    }
}
