package com.galvabex.themeapk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class PlayStoreHelper {

    /**
     * Anything not starting with "http" is taken as a package id, so "com.example.app" becomes the
     * Play Store details URL for that id.
     */
    public static String toPlayStoreUrl(String url) {
        if (!url.startsWith("http")) {
            url = "https://play.google.com/store/apps/details?id=" + url;
        }
        return url;
    }

    public static boolean isPlayStoreUrl(String url) {
        return url.startsWith("https://play.google.com/store/apps/details?id=");
    }

    public static void startActivitySafely(Context ctx, Intent intent) {
        try {
            if (ctx instanceof Activity) {
                ctx.startActivity(intent);
            } else {
                // A non-Activity context has no task to join, so NEW_TASK is required; setFlags
                // replaces any flags the intent already had.
                ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openInPlayStore(Context ctx, String storeUrl, Intent intent) {
        final String marketUrl = storeUrl.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
        final String playStore = "com.android.vending";
        intent.setPackage(playStore);
        intent.setData(Uri.parse(marketUrl));
        startActivitySafely(ctx, intent);
    }

    /**
     * The default state counts as enabled; an exception, such as the package not existing, counts
     * as not enabled.
     */
    public static boolean isPlayStoreEnabled(Context ctx) {
        try {
            int setting = ctx.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept, so those count as
     * installed.
     */
    public static boolean isPackageInstalled(Context ctx, String pkg) {
        if (pkg == null || "".equals(pkg))
            return false;
        boolean installed = true;
        try {
            ctx.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns the package of the first matching activity, or null when nothing resolves the
     * intent.
     */
    public static String findHandlerPackage(Context ctx, Intent intent) {
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return list.get(0).activityInfo.packageName;
        }
        return null;
    }

    public static void openWithHandler(Context ctx, String storeUrl, Intent intent) {
        intent.setData(Uri.parse(storeUrl));
        final String handler = findHandlerPackage(ctx, intent);
        if (handler != null) {
            intent.setPackage(handler);
        }
        startActivitySafely(ctx, intent);
    }

    public static void openStorePage(Context ctx, String pkgId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final String storeUrl = toPlayStoreUrl(pkgId);
        if (isPlayStoreUrl(storeUrl)) {
            if (isPlayStoreEnabled(ctx)) {
                openInPlayStore(ctx, storeUrl, intent);
            } else {
                openWithHandler(ctx, storeUrl, intent);
            }
        } else {
            openWithHandler(ctx, storeUrl, intent);
        }
    }

}
