/*
 * Holds app-wide state in static fields shared between screens, plus small helpers for checking
 * connectivity and using SharedPreferences. Statics such as poseImageIds and clickedPosition are
 * written by one screen and read by a later one, so they last only as long as the process. String
 * and boolean preferences use a file named by the app_name resource and commit synchronously. Int
 * preferences use a file named by the package name and apply asynchronously. A key written through
 * one group cannot be read through the other.
 */
package com.lorrovio.posecameraguidetophotos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.model.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppSettings
{
	
	public static String appId="YOUR_APP_ID";
	public static String appName="Pose Camera : Guide to Photos";
	public static String exitLinkPath="app_link/example_dev_exit";
	public static String splashLinkPath="app_link/example_dev_splash";
	public static String serviceBaseUrl="http://api.example/service/";
	/**
	 * AdGridAdapter replaces this on every tap with a reference to its own list.
	 */
	public static List<Integer> poseImageIds=new ArrayList<Integer>();
    public static Bitmap splashLogo;
	public static int clickedPosition=0;
	public static String privacyLink;
	public static int saveWithPose;
	public static ArrayList<AppItem> exitApps=new ArrayList<AppItem>();
	public static ArrayList<AppItem> splashApps=new ArrayList<AppItem>();
	public static ArrayList<AppItem> favoritePoses=new ArrayList<AppItem>();
	public static ArrayList<AppItem> recentPoses=new ArrayList<AppItem>();

	public static int selectedCategory;
	public static String accountLink;
	public static String savedImagePath;
	
	/**
	 * getActiveNetworkInfo returns null when no network is active, and that case counts as
	 * offline. The result is a boxed Boolean.
	 */
	public static Boolean isNetworkAvailable(Context mcontext)
	{
        ConnectivityManager connectivity = (ConnectivityManager) mcontext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isConnected())
        {
            return true;
        } else
        {
            return false;
        }
    }
	
	/**
	 * A null context yields an empty string instead of an exception. A missing key also yields an
	 * empty string, so callers cannot tell absent from empty.
	 */
	public static String getPrefString(Context context, String key) 
	{
		if (context != null)
		{
			SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			String value = prefs.getString(key, "");
			return value;
		}
		return "";
	}
	
	public static void putPrefInt(Context context, String key, int value) 
	{
		// Unlike the getters, this has no null check, so a null context throws here.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.apply();
	}
	
	public static void putPrefString(Context context, String key, String value) 
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// commit blocks until the write finishes and returns a success flag, which is ignored
		// here.
		edit.commit();
	}
	
	public static void putPrefBoolean(Context context, String key, boolean value) 
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	/**
	 * A null context or a missing key both return false.
	 */
	public static boolean getPrefBoolean(Context context, String key) 
	{
		if (context != null) 
		{
			SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			boolean value = prefs.getBoolean(key, false);
			return value;
		}
		return false;
	}
	
	public static int getPrefInt(Context context, String key) 
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// A missing key returns 1, not 0.
		int value = prefs.getInt(key, 1);
		return value;
	}
}
