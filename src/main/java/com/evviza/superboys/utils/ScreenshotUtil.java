package com.evviza.superboys.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

public class ScreenshotUtil {
    private static String TAG = "ScreenshotUtil";

    /**
     * Draws the view into a bitmap, saves it as a PNG in the device's images collection, where the
     * gallery finds it, and tells the user whether it was saved.
     */
    public static void saveScreenshotFromView(View view, Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = activity.getContentResolver();
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtil.showShortToast("账号截图已保存到相册");
        } catch (Exception e) {
            Logger.e(TAG, "save screenshot failed: " + e);
            ToastUtil.showShortToast("账号截图保存失败，请手动截图保存");
        }
    }
}
