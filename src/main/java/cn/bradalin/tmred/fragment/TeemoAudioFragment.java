/*
 * Records three samples of a wake word, plays a bundled reference clip, and uploads the samples to
 * the server one after another. Taps go through onClick to togglePlayback, which drives a reused
 * MediaPlayer and a sliding background animation; toggleRecord, which runs the shared
 * AudioRecorder for one slot at a time; and saveRecordings, which needs all three files before it
 * uploads slot 0. Helper handler and listener objects built with this fragment call back into its
 * package-visible methods to upload the next slot, reset the rows, and show or dismiss the
 * full-screen popups. onPause drops the player, and onDestroy closes any popup still showing.
 */
package cn.bradalin.tmred.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.utils.AudioRecorder;
import cn.bradalin.tmred.utils.HttpUtil;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 唤醒词采集
 */
public class TeemoAudioFragment extends BasePageFragment implements View.OnClickListener {
    TextView statusText1, actionButton1, statusText2, actionButton2, statusText3, actionButton3, playButton;
    /**
     * Process-wide singleton; setupAnimation points its listener at this fragment, so the
     * recorder's state is shared with every other user of getInstance.
     */
    AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Recordings for slots 0, 1 and 2; saveRecordings refuses to upload unless all three are
     * non-null, and resetRecords sets them back to null.
     */
    File file1, file2, file3;
    /**
     * Slot whose recording is in progress or locked in, 0 to 2; -1 means none, and only
     * resetRecords sets it back to -1.
     */
    int currentSlot = -1;
    /**
     * True only between a pause in togglePlayback and the next resume or fresh start; onPause
     * clears it along with the player.
     */
    boolean paused = false;
    /**
     * Despite its name this slides aniBgImage along the x axis rather than rotating it.
     */
    ObjectAnimator rotateAnimator;
    MediaPlayer mediaPlayer;
    int recordIndex;
    private ImageView aniBgImage;

    //UI
    private PopupWindow obtainPopup;
    private PopupWindow thankPopup;
    private PopupWindow uploadingPopup;
    private PopupWindow uploadErrorPopup;

    //view

    ProgressBar progressBar1, progressBar2, progressBar3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; its children are later looked up through the
        // activity, which only works once this view is attached.
        return inflater.inflate(R.layout.teemo_audio, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because setupAnimation builds the animator around aniBgImage
        // and the later calls use the bound views.
        initViews();
        setupAnimation();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dismiss call checks for null and for isShowing, so popups that were never created
        // are skipped.
        dismissUploadingPopup();
        dismissThankPopup();
        dismissObtainPopup();
        dismissUploadError();
    }

    private void initViews() {
        // Lookups go through the activity rather than getView(), so ids must be unique across the
        // whole activity layout.
        activity.setTitleTv(R.string.audio_title);
        statusText1 = activity.findViewById(R.id.text_1m);
        actionButton1 = activity.findViewById(R.id.btn_action_1m);
        progressBar1 = activity.findViewById(R.id.progress_1m);
        statusText2 = activity.findViewById(R.id.text_2m);
        actionButton2 = activity.findViewById(R.id.btn_action_2m);
        progressBar2 = activity.findViewById(R.id.progress_2m);
        statusText3 = activity.findViewById(R.id.text_3m);
        actionButton3 = activity.findViewById(R.id.btn_action_3m);
        progressBar3 = activity.findViewById(R.id.progress_3m);
        playButton = activity.findViewById(R.id.btn_bofang);
        aniBgImage = activity.findViewById(R.id.iv_ani_bg);
        playDownImage = activity.findViewById(R.id.iv_bofang_down);

    }

    ImageView playDownImage;

    private void setupAnimation() {
        // Registered on every onActivityCreated, replacing whatever listener the singleton held
        // before.
        recorder.setListener(new TeemoAudioPlayerListener(this));
        if (rotateAnimator == null) {
            // Created only once and reused; it runs from x = 0 to x = 580 over 11000 ms and
            // repeats until paused or cancelled.
            rotateAnimator = ObjectAnimator.ofFloat(aniBgImage, "x", 0f, 580f);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(11000);
        }
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv://返回
                activity.finish();
                break;
            case R.id.btn_bofang://播放
                togglePlayback();
                break;
            case R.id.btn_action_1m://录制1
                toggleRecord(0);
                break;
            case R.id.btn_action_2m://录制2
                toggleRecord(1);
                break;
            case R.id.btn_action_3m://录制3
                toggleRecord(2);
                break;
            case R.id.btn_action_save://保存
                saveRecordings();
                break;
        }
    }

    /**
     * Three cases: if audio is playing, pause it; if it was paused by this method, resume it;
     * otherwise start the clip from the beginning. Example: tap, tap, tap gives start, pause,
     * resume.
     */
    private void togglePlayback() {
        playDownImage.setVisibility(View.VISIBLE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            // Animator pause and resume exist only from API 19; on older devices the slide is
            // cancelled, and on resume it is started again from x = 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            	rotateAnimator.pause();
            } else {
            	rotateAnimator.cancel();
            }
            playButton.setText(R.string.video_play);
        } else if (paused) {
            // onPause clears mediaPlayer and paused together, so after the fragment comes back a
            // tap starts over from the beginning.
            if (mediaPlayer != null) {
                mediaPlayer.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                	rotateAnimator.resume();
                } else {
                	rotateAnimator.start();
                }
                playButton.setText(R.string.video_playing);
            }
        } else {
            // Reached on the first tap, and again after the player was cleared by onPause.
            startPlayback();
        }
    }

    private void startPlayback() {
        // The UI switches to the playing state before the clip is loaded, so a load failure below
        // still leaves the animation running and the playing label shown.
        paused = false;
        rotateAnimator.start();
        playButton.setText(R.string.video_playing);

        // Points at res/raw/awaken inside this app's own package.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/awaken");
        LogUtils.logInfo("TeemoAudioFragment_Video_Call", "playRemindSound:" + uri.toString());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns a reused player to the idle state, which setDataSource requires;
            // without it a second play after completion would throw IllegalStateException.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), uri);
            // Synchronous prepare blocks until the local resource is ready, so start can follow at
            // once.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // A new completion listener is attached on every start.
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void toggleRecord(int position) {
        // The first slot tapped becomes the locked slot, and taps on any other slot are rejected
        // with a toast until resetRecords frees the lock. Example: tap slot 1, then slot 2, and
        // you get the toast.
        if (currentSlot == -1 || currentSlot == position) {
            currentSlot = position;
        } else {
            UiHelper.showShortToast("请先完成当前的录制");
            return;
        }

        // The same button both starts and stops: a recorder in state start is stopped, and any
        // other state starts a new recording.
        if (AudioRecorder.RecordState.start.equals(recorder.getState())) {
            recorder.stopRecording();
        } else {
            recorder.startRecording();
        }
    }

    final void saveRecordings() {
        // Uploads start only when all three slots hold a file; the uploading popup stays up while
        // the uploads run one at a time, beginning with file1 as slot 0.
        if (file1 != null && file2 != null && file3 != null) {
            showUploadingPopup();

            uploadFirst();
        } else {
            UiHelper.showShortToast("请都录制完成后再点击保存");
        }
    }

    private void uploadFirst() {
        uploadFile(file1, 0);
    }

    /**
     * Uploads the second recording as slot 1, reusing the same signed request built for the first.
     */
    final void uploadSecond() {
        uploadFile(file2, 1);
    }

    /**
     * Uploads the third recording as slot 2.
     */
    final void uploadThird() {
        uploadFile(file3, 2);

    }


    //上传唤醒词文件
    private void uploadFile(File file, int slot) {
        String userId = PreferenceStore.getInstance().getUserId();
        Log.i("TeemoAudioFragment", "doUploadFile|" + file.getAbsolutePath() + "|" + slot);
        // The request id is the current millisecond time followed by the user id, e.g. time 1234
        // and user "u7" give "1234u7".
        String uid = System.currentTimeMillis() + userId;

        try {
            // A TreeMap keeps the keys sorted ("id" before "sub") for signing; the same id and sub
            // values are sent again in the multipart body.
            Map<String, String> map = new TreeMap<String, String>();
            map.put("id", uid);
            map.put("sub", String.valueOf(0));
            String url = Utils.signParams(ApiUrls.awakenUploadUrl, map, "");
            RequestParams params = new RequestParams();
            params.put("id", uid);
            params.put("sub", String.valueOf(0));
            // The file goes into the multipart body; only id and sub are part of the signed URL.
            params.put("file", file);

            // If signing or building the request throws, nothing is posted and the exception is
            // only logged.
            postFile(url, params, slot);
        } catch (Exception e) {
            Log.e("TeemoAudioFragment", e.getMessage(), e);
        }
    }

    public void fetchRecordList() {
        try {
            // Signed with no parameters; the null is cast to the raw Map type to pick the overload
            // that takes a map.
            String url = Utils.signParams(ApiUrls.awakenCoinUrl, (Map) null, "");
            fetchUrl(url);
        } catch (Exception e) {
            Log.e("TeemoAudioFragment", e.getMessage(), e);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------------------------------
    // ---------------------------------http handlers----------------
    // --------------------------------------------------------------------------------------------------------------------

    private void postFile(final String url, RequestParams params, final int slot) {
        try {
            // The handler receives the url, params and slot along with the fragment, so it knows
            // which upload finished.
            HttpUtil.httpPost(url, params, new UploadResponseHandler(this, url, params, slot));
        } catch (Exception e) {
            Log.e("TeemoAudioFragment", e.getMessage(), e);
        }
    }

    //重置录音界面
    final void resetRecords() {
        // getResources and the views are only valid while the fragment is attached, so a callback
        // that arrives later does nothing.
        if (isAdded()) {
            // Freeing the slot lock lets toggleRecord accept any slot again.
            currentSlot = -1;

            file1 = null;
            statusText1.setText("未录制");
            actionButton1.setBackgroundResource(R.drawable.btn_action);
            actionButton1.setText("录制");
            actionButton1.setClickable(true);
            // Each progress bar gets its own drawable from getDrawable before its progress is set
            // back to 0.
            Drawable drawable = getResources().getDrawable(R.drawable.progressbar_color);
            progressBar1.setProgressDrawable(drawable);
            progressBar1.setProgress(0);

            file2 = null;
            statusText2.setText("未录制");
            actionButton2.setBackgroundResource(R.drawable.btn_action);
            actionButton2.setText("录制");
            actionButton2.setClickable(true);
            Drawable drawable1 = getResources().getDrawable(R.drawable.progressbar_color);
            progressBar2.setProgressDrawable(drawable1);
            progressBar2.setProgress(0);

            file3 = null;
            statusText3.setText("未录制");
            actionButton3.setBackgroundResource(R.drawable.btn_action);
            actionButton3.setText("录制");
            actionButton3.setClickable(true);
            Drawable drawable2 = getResources().getDrawable(R.drawable.progressbar_color);
            progressBar3.setProgressDrawable(drawable2);
            progressBar3.setProgress(0);
        }
    }

    private void fetchUrl(final String url) {
        HttpUtil.httpGet(url, new RequestParams(), new ObtainResponseHandler(this));
    }

    //--------------------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------------------------------
    // ---------------------------------ui-----------------------------------------------
    // --------------------------------------------------------------------------------------------------------------------

    //领取弹窗
    final void showObtainPopup() {
        // Dismissing first keeps at most one obtain popup on screen, since the field is
        // overwritten just below.
        dismissObtainPopup();
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_obtain, null);
        View closeView = popupView.findViewById(R.id.close);
        View openView = popupView.findViewById(R.id.change);
        obtainPopup = new PopupWindow(getActivity());
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        obtainPopup.setBackgroundDrawable(colorDrawable);
        obtainPopup.setContentView(popupView);
        // Full width and height, so the popup's background covers the whole page behind it.
        obtainPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        obtainPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Anchored to this fragment's root view, which must already be attached to a window.
        obtainPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        closeView.setOnClickListener(new AudioToggleClickListener(this));
        openView.setOnClickListener(new AudioToggleAndXClickListener(this));
    }

    final void dismissObtainPopup() {
        if (obtainPopup != null && obtainPopup.isShowing()) {
            obtainPopup.dismiss();
        }
    }

    //录制唤醒词后的界面
    final void showThankPopup() {
        dismissThankPopup();
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_thank, null);
        View closeView = popupView.findViewById(R.id.close);
        View openView = popupView.findViewById(R.id.change);
        thankPopup = new PopupWindow(getActivity());
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        thankPopup.setBackgroundDrawable(colorDrawable);
        thankPopup.setContentView(popupView);
        thankPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        thankPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        thankPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        closeView.setOnClickListener(new AudioStopClickListener(this));
        openView.setOnClickListener(new AudioStopAndFinishClickListener(this));
    }

    final void dismissThankPopup() {
        if (thankPopup != null && thankPopup.isShowing()) {
            thankPopup.dismiss();
        }
    }

    //正在上传录音界面
    private void showUploadingPopup() {
        dismissUploadingPopup();
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_uploading, null);
        View closeView = popupView.findViewById(R.id.close);
        uploadingPopup = new PopupWindow(getActivity());
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        uploadingPopup.setBackgroundDrawable(colorDrawable);
        uploadingPopup.setContentView(popupView);
        uploadingPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        uploadingPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        uploadingPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        closeView.setOnClickListener(new AudioResetClickListener(this));
    }

    final void dismissUploadingPopup() {
        // Unlike the obtain and thank dismissers, this one also requires the fragment to be
        // attached.
        if (isAdded() && uploadingPopup != null && uploadingPopup.isShowing()) {
            uploadingPopup.dismiss();
        }
    }

    //上传失败
    final void showUploadError() {
        // Stops here when the activity is gone or finishing, because a popup cannot be shown over
        // a window that is being removed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissUploadError();
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_upload_error, null);
        View closeView = popupView.findViewById(R.id.close);
        View openView = popupView.findViewById(R.id.change);
        uploadErrorPopup = new PopupWindow(getActivity());
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        uploadErrorPopup.setBackgroundDrawable(colorDrawable);
        uploadErrorPopup.setContentView(popupView);
        uploadErrorPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        uploadErrorPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        uploadErrorPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        closeView.setOnClickListener(new AudioActionClickListener(this));
        openView.setOnClickListener(new AudioActionAndReloadClickListener(this));
    }

    final void dismissUploadError() {
        if (isAdded() && uploadErrorPopup != null && uploadErrorPopup.isShowing()) {
            uploadErrorPopup.dismiss();
        }
    }

    //打开唤醒词网页
    final void openWebPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebActivity.class);
        // The web page address goes to WebActivity in the "url" extra; the host activity is then
        // finished so Back does not return here.
        intent.putExtra("url", ApiUrls.webAwakenIndexUrl);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped and the player reference dropped, so the next tap goes through
        // startPlayback and creates a fresh player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer = null;
            paused = false;
        }
    }
}
