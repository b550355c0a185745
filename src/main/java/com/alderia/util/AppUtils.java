/*
 * Small app helpers: click throttling on one shared timestamp, masking of phone numbers and e-mail
 * addresses, opening the customer service screen, checking whether a package is installed, and
 * copying an asset to a file.
 */
package com.alderia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alderia.activity.CustomServiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {
    /**
     * Shared by both throttle methods, so a click allowed by one blocks the other for its
     * interval.
     */
    private static long lastActionTime;

    public static boolean allowClick() {
        if (System.currentTimeMillis() - lastActionTime < 200) {
            return false;
        }

        lastActionTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Same as allowClick with the interval in milliseconds; a refused call leaves the timestamp
     * unchanged, so the window counts from the last allowed click.
     */
    public static boolean allowClickWithin(int interval) {
        if (System.currentTimeMillis() - lastActionTime < interval) {
            return false;
        }

        lastActionTime = System.currentTimeMillis();
        return true;
    }


    public static String maskSensitive(String content) {
        return content.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")
                .replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
    }

    public static void openCustomService(Context context) {
        context.startActivity(new Intent(context, CustomServiceActivity.class));
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean isInstalled = false;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                // MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their
                // data kept, so those count as installed.
                context.getPackageManager().getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return isInstalled;
    }

    public static boolean copyAsset(Context context, String assetName, String destFile) {
        boolean copyIsFinish = false;
        // Any IOException, from opening the asset to writing the file, is printed and gives false;
        // a partly written file may be left behind.
        try (InputStream is = context.getAssets().open(assetName)) {
            File file = new File(destFile);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int bufsize = 0;
                // read returns -1 at the end of the asset, which stops the loop; each pass moves
                // up to 1024 bytes.
                while ((bufsize = is.read(temp)) > 0) {
                    fos.write(temp, 0, bufsize);
                }
            }
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return copyIsFinish;
    }
}
