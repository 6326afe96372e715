/*
 * Static lifecycle hooks that ignore their Context argument, even null.
 */
package com.valvolia.umeng;

import android.content.Context;

/**
 * 空的实现，不会连接后台
 */
public final class UMengHelper
{
	
	  
    public static void onCreate(Context ctx) {
    }

    public static void onResume(Context ctx) {
    }

    /**
     * No pairing with onResume is checked, so calls in any order work.
     */
    public static void onPause(Context ctx) {
    }
}
