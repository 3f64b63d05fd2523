/*
 * Shows the add-feed dialog and the album label dialog that can follow it, and provides two
 * helpers the click listeners call. showFeedAddDialog inflates dialog_feed_add, shows the video
 * row only in mode 1 and the camera title only in mode 3. It gives the camera, video, choose and
 * cancel rows listeners that share the dialog, mode, activity and fragment. In mode 1 the choose
 * row opens showFeedAddLabelDialog, which reuses the same layout with relabelled rows for album
 * pictures and videos. refreshSocialFragment runs before several launches made from a fragment,
 * and requestCameraPermission gates video recording.
 */
package cn.bradalin.tmred.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.NewPhotoChecker;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FeedAddDialogs {

    /**
     * feedId becomes the camera listener's photoId and so names the captured .jpg; items reach
     * only the choose listener.
     */
    public static void showFeedAddDialog(Activity activity, Fragment fragment, final long feedId,
            final ArrayList<GalleryItem> items, final int mode) {
        AlertDialog dialog;
        // With a null activity the method returns without showing anything.
        if (activity != null) {
            dialog = new AlertDialog.Builder(activity).create();
            if (dialog != null) {
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(LayoutInflater.from(activity).inflate(
                        R.layout.dialog_feed_add, null));
                // the video entry is shown only in mode 1
                if(mode == 1){
                    window.findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
                }else{
                    window.findViewById(R.id.rl_video).setVisibility(View.GONE);
                }
                // the camera title is shown only in mode 3
                if(mode == 3){
                    window.findViewById(R.id.camera_title).setVisibility(View.VISIBLE);
                }else{
                    window.findViewById(R.id.camera_title).setVisibility(View.GONE);
                }
                window.findViewById(R.id.camera_layout).setOnClickListener(
                        new CameraClickListener(activity, feedId, fragment, mode,dialog));
                // The video listener is attached in every mode, but its row is visible only in
                // mode 1.
                window.findViewById(R.id.rl_video).setOnClickListener(new VideoClickListener(activity, fragment, dialog));
                window.findViewById(R.id.choose_layout).setOnClickListener(
                        new ChooseClickListener(mode, fragment, activity, items, feedId, dialog));
                window.findViewById(R.id.cancel_layout).setOnClickListener(new CancelClickListener(dialog));
            }
        }
    }

    public static void showFeedAddLabelDialog(Activity mActivity, Fragment fragment, long feedId){
        AlertDialog mDialog = new AlertDialog.Builder(mActivity).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_feed_add, null));
        ((TextView) window.findViewById(R.id.tv_add_pic1)).setText(R.string.add_pic);
        ((TextView) window.findViewById(R.id.tv_add_pic2)).setText(R.string.add_video);
        window.findViewById(R.id.camera_layout).setOnClickListener(
                new AlbumPictureClickListener(mActivity,fragment,mDialog));
        window.findViewById(R.id.choose_layout).setOnClickListener(
                new AlbumVideoClickListener(mActivity,fragment,mDialog));
        window.findViewById(R.id.cancel_layout).setOnClickListener(new FeedAddLabelCancelListener(mDialog));
    }

    /**
     * Only a SocialFragment is affected: the stored photo count is updated before its photo guide
     * is reset. Any other fragment, and null, is ignored.
     */
    static void refreshSocialFragment(final Fragment fragment) {
        if (fragment instanceof SocialFragment) {
            NewPhotoChecker.updateStoredCount();
            ((SocialFragment) fragment).resetPhotoGuide();
        }
    }

    /**
     * Both CAMERA and RECORD_AUDIO must already be held for accept to run at once. If either is
     * missing, the callback goes to PermissionUtils.requestPermission, which handles the outcome.
     */
    public static void requestCameraPermission(Activity mActivity,PermissionUtils.PermissionCallback callback) {
        PermissionUtils permissionUtils = PermissionUtils.getInstance(mActivity);
        if (permissionUtils.hasPermission(Manifest.permission.CAMERA) &&
                permissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // A null callback is tolerated on the granted path, and nothing happens then.
            if (callback != null) {
                callback.accept();
            }
        } else {
            permissionUtils.requestPermission(mActivity, callback);
        }
    }
}
