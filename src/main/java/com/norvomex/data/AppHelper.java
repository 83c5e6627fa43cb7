/*
 * Static helpers used across the app: opening an app listing in the store app or a browser,
 * reading and writing typed values in private SharedPreferences files, checking whether a package
 * is installed, loading images with Picasso, converting dp to pixels, and forwarding analytics
 * events by reflection. openInStore builds a listing URL. It uses the store app when the URL has
 * the listing prefix and the store package is enabled, and otherwise resolves some app that
 * handles the link. Both paths end in startActivitySafely. The preference helpers all go through
 * getPreferences and writePreference, and the dialog flags share one preferences file.
 */
package com.norvomex.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class AppHelper {
	/**
	 * One Gson instance returned by every call to getGson. Gson instances keep no per-call state
	 * and may be shared across threads.
	 */
	private static Gson gson = new Gson();


	public static void openInStore(Context context, String packageName) {
        final Intent in = new Intent(Intent.ACTION_VIEW);
        // A bare package name such as com.example.app becomes the https details URL ending in
        // id=com.example.app, while an http link passes through unchanged.
        final String url = toMarketUrl(packageName);

        // check if url is a store url and we want to open in google play store
        // (instead of a browser) or not
        if (isStoreUrl(url) && isPlayStoreEnabled(context)) {
            startMarketIntent(context, url, in);
        } else {
            // open in browser
            startWebIntent(context, url, in);
        }
	}

    public static String toMarketUrl(String packageName) {
        // Any value starting with http, including https and non-store links, is returned as is. A
        // null packageName throws NullPointerException here.
        if (!packageName.startsWith("http")){
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }else{
            return packageName;
        }
    }
    
    public static boolean isStoreUrl(String url) {
        // Only the exact https listing prefix counts, so an http store link or a link to another
        // host takes the browser path.
        return url.startsWith("https://play.google.com/store/apps/details?id=");
    }
    
    public static boolean isPlayStoreEnabled(Context context) {
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException when the store package
            // is not installed. The catch turns that into false, so the browser path is used.
            int setting = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            // android default (either on or off)
            if (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return true;
            }
            // explicitly enabled
            if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return true;
            }
            // disabled or disabled-user
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    

    public static void startMarketIntent(Context context, String url, Intent in) {
        // Only the https listing prefix is swapped for the market details scheme, so the id and
        // anything after it are kept.
        String marketUrl = url.replace("https://play.google.com/store/apps/details?id=",
                "market://details?id=");
        // Pinning the package sends the market URI to the store app rather than letting the system
        // choose a handler.
        in.setPackage("com.android.vending");
        in.setData(Uri.parse(marketUrl));
        startActivitySafely(context, in);
    }

    public static void startActivitySafely(Context context, Intent in) {
        try {
            // Starting an activity from a non-Activity context, such as the Application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Activity) {
                context.startActivity(in);
            } else {
                // setFlags replaces any flags already on the Intent instead of adding to them.
                context.startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
			// Failures such as no matching activity are printed and swallowed, so callers get no
			// signal that nothing opened.
			e.printStackTrace();
        }
    }

    public static void startWebIntent(Context context, String url, Intent in) {
        in.setData(Uri.parse(url));
        // When nothing can handle the URL, the Intent stays implicit and startActivity fails
        // inside startActivitySafely.
        String browser = resolveBrowserPackage(context, in);
        if (browser != null) {
            in.setPackage(browser);
        }
        startActivitySafely(context, in);
    }

    public static String resolveBrowserPackage(Context context, Intent in) {
        PackageManager pm = context.getPackageManager();
        // Returns the package of the first entry in the list that queryIntentActivities gives
        // back, or null when that list is empty.
        List<ResolveInfo> activitiesCanHandle = pm.queryIntentActivities(in, 0);
        if (activitiesCanHandle.size() > 0) {
            return activitiesCanHandle.get(0).activityInfo.packageName;
        }
        return null;
    }

	public static void savePreference(Context context, String name, String key, Object value) {
		SharedPreferences sp = getPreferences(context, name);
		writePreference(sp, key, value);
	}

	/**
	 * Reads the whole map so that a stored value can be told apart from an absent key. The value
	 * parameter is returned only when the key is missing. A stored object comes back with its own
	 * type, so the caller's cast must match what was saved.
	 */
	public static Object getPreference(Context context, String name, String key, Object value) {
		SharedPreferences sp = getPreferences(context, name);
		Map<String, ?> map = sp.getAll();
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return value;
	}

	private static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void writePreference(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// Only String, Integer, Boolean and Float are written. A null value or any other type,
		// such as Long, matches no branch, and apply then commits an empty edit.
		if (value instanceof String) {
			editor.putString(key, value.toString());
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		}
		// apply updates the in-memory map at once and writes to disk in the background, so a
		// following getPreference already sees the value.
		editor.apply();
	}
	
	public static void setHaveComment(Context context, boolean isComment) {
		savePreference(context, "ivy_module_ivyui_comment", "ishavecomment", isComment);
	}
	
	public static boolean isEvaluationDialogShown(Context context) {
		// The cast relies on a Boolean under this key, which setEvaluationDialogShown writes. It
		// returns false until the flag is first set.
		return (Boolean) getPreference(context, "ivy_module_ivyui_comment", "evaluation_dialog_have_shown", false);
	}

	public static void setEvaluationDialogShown(Context context, boolean isShown) {
		savePreference(context, "ivy_module_ivyui_comment", "evaluation_dialog_have_shown", isShown);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		Log.e("AppHelper", "isInstallApp-packageName=" + packageName);
		boolean installed = false;
		// Null or empty names return false without any package lookup.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (info != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A package unknown to the PackageManager ends up here and is reported as not
			// installed.
			installed = false;
			Log.e("AppHelper", "isInstallApp-NameNotFoundException=" + e.getMessage());
		}
		return installed;
	}

	/**
	 * Same as loadImageWithDefault with the last two arguments swapped. Both end in
	 * loadImageWithListener with a null callback.
	 */
	public static void loadImage(Context context, String url, ImageView view, int placeholderResId) {
		loadImageWithDefault(context, url, placeholderResId, view);
	}
	
	public static void loadImageWithDefault(Context context, String url, int placeholderResId, ImageView view) {
		loadImageWithListener(context, url, placeholderResId, view, null);
	}
	
	public static void loadImageWithListener(Context context, String url, int placeholderResId, ImageView view,
			Callback callback) {
		// A null, empty or whitespace-only URL shows the placeholder directly and skips Picasso,
		// so the callback is not invoked in that case.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
			view.setImageResource(placeholderResId);
		} else {
            // fit() scales the image to the view's measured size and defers until layout if
            // needed. RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888.
            Picasso.with(context).load(url)
                    .placeholder(placeholderResId)
                    .fit().config(Bitmap.Config.RGB_565).into(view, callback);
		}
	}
	
	public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the display density and the cast truncates, so 10 dp at
        // density 2.625 gives 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, displayMetrics);
	}
	
	public static void trackEvent(String category, String action, String label, int num) {
		try {
			// The class is looked up by name, so no compile-time reference is needed. If the class
			// or method is absent, the exception is only logged.
			Class<?> androidSdk = Class.forName("com.android.client.AndroidSdk");
			Method track = androidSdk.getMethod("track", new Class<?>[] { String.class, String.class, String.class, int.class });
			track.setAccessible(true);
			// track is static, so the Class object passed as the receiver is ignored.
			track.invoke(androidSdk, new Object[] { category, action, label, num });
		} catch (Exception e) {
			Log.e("AppHelper", "track exception=" + e.getMessage());
		}
	}

	public static Gson getGson() {
		return gson;
	}
}
