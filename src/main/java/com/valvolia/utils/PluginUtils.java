/*
 * Static helpers for common Android chores: they show dialogs and toasts on the UI thread, choose
 * a writable folder, read device and network state, and detect installed store apps. They also
 * pick a language code, open URLs or the store page, hash text to hex MD5 and print log lines.
 * rate builds on hasGooglePlay and hasAmazon, and both of those go through hasPackage. The only
 * shared state is two static fields: the cached language for lang(Context) and the log buffer
 * drained by printlnFinished.
 */
package com.valvolia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valvolia.define.PluginConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class PluginUtils {
    /**
     * Cache for lang(Context): null until its first call, then kept for the life of the process,
     * so later locale changes are not picked up.
     */
    static String lang;
    
    public static void alert(final Activity activity, final String title, final String... context){
        // A thread with no Looper is treated as a background thread and the dialog is posted to
        // the UI thread; a thread that has a Looper builds the dialog directly.
        if(Looper.myLooper() == null){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The context varargs become the dialog's list items with no click handler,
                    // and "Ok" only dismisses it.
                    new AlertDialog.Builder(activity).setTitle(title).setItems(context, null).setPositiveButton("Ok", null).create().show();
                }
            });
        } else {
            new AlertDialog.Builder(activity).setTitle(title).setItems(context, null).setPositiveButton("Ok", null).create().show();
        }
    }
    
    public static String autoSetRootPath(Context context, String folder_name) {
        String dirPath = "";
        // With external storage mounted, the folder is created under its root and the result of
        // mkdirs is ignored. Otherwise the app's private files dir is used and folder_name plays
        // no part. Both results end with "/" so a file name can be appended directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + folder_name + "/";
            new File(dirPath).mkdirs();
        } else {
            dirPath = context.getFilesDir().getPath() + "/";
        }
        return dirPath;
    }
    public static HashMap getPhoneInfo(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only three keys are stored, within the initial capacity of 6.
        HashMap map = new HashMap(6);
        // A null subscriber id is replaced with an empty string; the device id and Android id are
        // stored exactly as returned, with no such substitution.
        map.put("imsi", mTelephonyMgr.getSubscriberId() == null ? ""
                : mTelephonyMgr.getSubscriberId()); // subscriberId：IMSI
        map.put("imei", mTelephonyMgr.getDeviceId());
        map.put("android_id", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        return map;
    }
    
    public static boolean hasAmazon(Context context) {
        return hasPackage(context, "com.amazon.venezia");
    }

    public static boolean hasGooglePlay(Context context) {
        return hasPackage(context, "com.android.vending");
    }
    
    public static boolean hasPackage(Context context, String packageName) {
        boolean installed = false;
        try {
            // Any package the package manager can resolve counts as installed;
            // NameNotFoundException leaves the result false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null)
                installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return installed;
    }
    
    public static boolean isNetworkAvailable(Context context) {  
        ConnectivityManager connectivity = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectivity.getActiveNetworkInfo();  
        if (info != null) {  
            // Both available and connected are required, and having no active network counts as
            // offline.
            if (info.isAvailable() && info.isConnected())  
            {  
                return true;  
            }  
        }  
        return false;  
    }
    
    public static String lang(){
        String lang = Locale.getDefault().getLanguage();
        // Only Chinese gets a region suffix. zh with country CN gives "zh-CN", and zh with any
        // other country gives "zh-TW". Every other language comes back as the bare code, such as
        // "fr".
        if(lang.equals("zh") ){
            if(Locale.getDefault().getCountry().equals("CN")){
                lang = "zh-CN"; 
            } else {
                lang = "zh-TW"; 
            }
        }
        return lang;
    }
    
    public static String lang(Context context){
        if(lang == null){
            try {
                // Reads the whole raw/lang asset into one buffer sized by available() and
                // lowercases it; if the asset cannot be opened or read, "en" serves as the list.
                InputStream in = context.getAssets().open("raw/lang");
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                lang = new String(buffer).toLowerCase();
            } catch (IOException e1) {
                e1.printStackTrace();
                lang = "en";
            }
           
            String country = Locale.getDefault().getCountry().toLowerCase();
            // Plain substring test against the asset text: for text "fr,de,br" and country "BR",
            // "br" is found and becomes the language. The country code is tried before the
            // language code, and "en" is used when neither is found.
            if(lang.contains(country)){
                lang = country;
                return lang;
            } 
            
            country = Locale.getDefault().getLanguage().toLowerCase();
            if(lang.contains(country)){
                lang = country;
                return lang;
            } 
            
            lang = "en";
        }
        return lang;
    }
    
    public static void loadUrl(Context context, String url){
        
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }
    
    public static String md5(String sign) {
        // Returned unchanged when hashing throws.
        String s = "1111111vendor111111";
        try {
            MessageDigest dgst = MessageDigest.getInstance("md5");
            byte[] byteDigest = dgst.digest(sign.getBytes());
            StringBuilder buf = new StringBuilder(byteDigest.length << 1);
            for (int i = 0; i < byteDigest.length; i++) {
                // Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte
                // digest gives 32 characters. Masking with 0xF drops the sign extension, so byte
                // -1 gives "ff" and 0x3A gives "3a".
                buf.append(Character.forDigit((byteDigest[i] >> 4) & 0xF, 16));
                buf.append(Character.forDigit(byteDigest[i] & 0xF, 16));
            }
            s = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Buffer of String lines that printlnFinished writes out.
     */
    static ArrayList logs; 
    public static void println(String msg, boolean... end){
        // Prints only to standard output with a fixed prefix; nothing is added to logs.
        msg = "println ----> " + msg;
        System.out.println(msg);
    }
    
    /**
     * Appends the buffered lines to .zalrovex/.log on external storage with no separators added.
     * The buffer is cleared in finally, so lines are dropped even when the write fails.
     */
    public static void printlnFinished(){
        if(logs != null){
            FileOutputStream fos = null;
            try {
                // Opens in append mode, so earlier file contents are kept; the .zalrovex folder is
                // not created here.
                fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/.zalrovex/" +".log"), true);
                Iterator it = logs.iterator();
                while(it.hasNext()){
                    fos.write(((String)it.next()).getBytes());
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                logs = null;
            }
        }
    }
    
    public static void rate(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = context.getPackageName();
        String url=packageName;
        // The store follows PluginConfig.CONF_PLATFORM. For "android" or "amazon", the store's own
        // URI scheme is used and the intent is pinned to the store app when it is installed;
        // otherwise a web URL opens in any handler. Any other platform leaves the bare package
        // name as the data.
        if(PluginConfig.CONF_PLATFORM.equals("android")){
            if(hasGooglePlay(context)){
                url="market://details?id="+packageName;
                intent.setPackage("com.android.vending");
            }else{
                url="https://play.google.com/store/apps/details?id="+packageName;
            }
        } else if(PluginConfig.CONF_PLATFORM.equals("amazon")){
            if(hasAmazon(context)){
                url="amzn://aps/android?p="+packageName;
                intent.setPackage("com.amazon.venezia");
            }else{
                url="http://www.amazon.com/gp/mas/dl/android?s="+packageName;
            }
        } 
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
    
    /**
     * Same thread rule as alert: without a Looper the toast is posted to the UI thread; longTime
     * selects LENGTH_LONG over LENGTH_SHORT.
     */
    public static void toast(Activity activity, final String text, final boolean longTime){
        if(Looper.myLooper() == null){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(activity, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
