/*
 * Shares a link or a local image through the Facebook share dialog and reports the result with
 * toasts and log lines. The constructor creates a CallbackManager, builds the dialog on the stored
 * Activity and registers the result callback on it, so the dialog exists before Game_DoShare runs.
 * Game_DoShare reads a JSON string with shareType, shareUrl and imgPath, and builds link content
 * for type 0 or photo content for type 2.
 */
package com.evviza.superboys.third;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制中心
 */
public class Game_FBShareControl {
    private final String TAG =  this.getClass().getSimpleName();
    private static Game_FBShareControl mInstance;
    /**
     * Static and overwritten by each constructor call; the dialog is both created and shown with
     * it.
     */
    private static Activity mActivity;
    /**
     * Carries share results to the callback registered in Game_InitFBShare.
     */
    private CallbackManager fbCallback = null;
    private ShareDialog fbShareDialog;

    public static Game_FBShareControl getInstance() {
        if (mInstance==null){
            if (mActivity!=null){
                mInstance = new Game_FBShareControl(mActivity);
            }else{
                mInstance = new Game_FBShareControl(Game_AppInfo.getInstance().getActivity());
            }
        }
        return mInstance;
    }

    public void Game_InitFBShare(){
        fbShareDialog = new ShareDialog(mActivity);
        fbShareDialog.registerCallback(fbCallback, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d(TAG,"onSuccess: 分享成功");
                ToastUtil.showShortToast("分享成功");
            }

            @Override
            public void onCancel() {
                Logger.d(TAG,"onSuccess: 分享取消");
                ToastUtil.showShortToast("分享取消");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG,"onSuccess: 分享失败:"+e);
                ToastUtil.showShortToast("分享失败:"+e);
            }
        });
    }


    public Game_FBShareControl(Activity context) {
        mActivity = context;
        fbCallback = CallbackManager.Factory.create();
        Game_InitFBShare();
    }


    /**
     * All three keys are required for either type: getInt and getString throw on a missing key, so
     * an input like shareType 0 with no imgPath ends in the catch toast.
     */
    public void Game_DoShare(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int shareType = jsonObject.getInt("shareType");
            String shareUrl = jsonObject.getString("shareUrl");
            String imgPath = jsonObject.getString("imgPath");
            // A shareType other than 0 or 2 does nothing, and so does a type whose content canShow
            // rejects.
            if (shareType ==0 ){
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareUrl))
                            .build();
                    fbShareDialog.show(mActivity,linkContent);
                }
            }else if (shareType ==2){
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    File file = new File(imgPath);
                    // A missing image file ends the share with a log line only; no toast is shown.
                    if (!file.exists()){
                        Logger.d(TAG,"doShare: Share IMG file no exists");
                        return;
                    }
                    // Loads the whole image file into memory as a bitmap for the photo content.
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                    fbShareDialog.show(mActivity,photoContent);
                }
            }

        } catch (JSONException e ) {
            ToastUtil.showShortToast("分享失败:"+e);
        }
    }

}
