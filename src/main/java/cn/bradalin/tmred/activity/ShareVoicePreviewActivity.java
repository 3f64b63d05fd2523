/*
 * Shows a list of chosen voice messages and plays them through ShareVoiceAdapter, then lets the
 * user share them to WeChat or Weibo. The messages arrive in the launching intent under
 * "choicelist", and the same list object is handed to the adapter. During playback, proximity
 * sensor readings switch the audio between the loudspeaker and MODE_IN_CALL. This switching is
 * skipped while a headset is plugged in, which is tracked by a broadcast receiver. The sensor
 * listener is registered in onResume and removed in onPause, and the receiver is registered in
 * onCreate and removed in onDestroy. The share flow runs from the next button through a bottom
 * dialog to requestShareUrls, which posts the messages to ApiUrls.shareAddUrl, and
 * sendWebpageToWeChat, which builds the WeChat request.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ShareVoiceAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareVoicePreviewActivity extends BaseActivity implements
        SensorEventListener, View.OnClickListener {

    static final String logTag = ShareVoicePreviewActivity.class
            .getSimpleName();

    private PullLoadListView listView;

    ImageView listenImage;

    ShareVoiceAdapter adapter;

    private Intent intent;

    /**
     * Starts out as an empty list and is replaced in initData by the intent's list; the adapter
     * reads this same object.
     */
    private List<ChatMsgBean> chatMessages = new ArrayList<>();

    private AudioManager audioManager;

    private SensorManager sensorManager;

    private Sensor proximitySensor;

    /**
     * Updated only by MyReceiver; while it is true, onSensorChanged ignores proximity readings.
     */
    private boolean headsetPlugged = false;

    private MyReceiver headsetReceiver;

    private ImageView earphoneImage;

    private ImageView nextImage, sharePopupImage;
    LinearLayout sharePopupLayout, voiceVolumeLayout;
    ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
            .getInstance();
    ImageLoadingListener imageLoadingListener = new ImageFadeListener();

    /**
     * Keeps each loaded bitmap for the Weibo share and fades a URI in only the first time it is
     * displayed.
     */
    private class ImageFadeListener extends SimpleImageLoadingListener {

        final List<String> fadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                sharedBitmap = loadedImage;
                // When AppConfig.progressMax equals 1, a finished load also opens the Weibo share
                // screen straight away with this bitmap.
                if (AppConfig.progressMax == 1) {
                    setSharePopupVisible(true);
                    shareToWeibo();
                }
                ImageView imageView = (ImageView) view;
                // A URI already recorded in fadedUrls is shown without animation, so an image
                // bound again to a recycled row does not fade a second time.
                boolean firstDisplay = !this.fadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    this.fadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Set to true by requestShareUrls and cleared in onResume; onKeyDown checks it.
     */
    boolean sharing = false;

    /**
     * Static, so it is shared by every instance of this activity; shareToWeibo hands it to
     * ShareUtil.
     */
    private static Bitmap sharedBitmap;

    private static HttpErrorHandler requestSender = new NoopErrorHandler();

    IWXAPI wxApi;

    Comparator<ChatMsgBean> messageComparator = new ChatMsgComparator(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharevoicepreview);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("预览分享");
        // initData must run before initViews because the adapter is built from chatMessages;
        // initWeChat must run before onDestroy detaches wxApi.
        initData();
        initWeChat();
        initViews();
        registerHeadsetReceiver();
    }

    private void initData() {
        audioManager = (AudioManager) this
                .getSystemService(ShareVoicePreviewActivity.AUDIO_SERVICE);
        sensorManager = (SensorManager) this
                .getSystemService(ShareVoicePreviewActivity.SENSOR_SERVICE);
        proximitySensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_PROXIMITY);
        intent = this.getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra. Each message's length is then logged.
            chatMessages = (List<ChatMsgBean>) intent
                    .getSerializableExtra("choicelist");
            for (ChatMsgBean chatMsgBean : chatMessages) {
                LogUtils.d(logTag, "voice length===" + chatMsgBean.getLength());
            }
        }
        // Default WeChat thumbnail; sendWebpageToWeChat swaps it for AppConfig.cachedBitmap
        // whenever that is set.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feedbackteemo);
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    @Override
    public void onResume() {
        super.onResume();
        ReportUtils.reportIn("talking");
        // Playback is stopped on every resume. The sharing flag and the share overlay are reset so
        // the screen comes back idle.
        adapter.stopPlaying();
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        sharing = false;
        sharePopupLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume so the sensor is not read while the activity is
        // paused.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    private void registerHeadsetReceiver() {
        headsetReceiver = new ShareVoicePreviewActivity.MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset broadcast's "state" extra is read as 0 for unplugged and 1 for plugged;
            // a missing extra or any other value leaves the flag as it was.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    headsetPlugged = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    headsetPlugged = true;
                }
            }
        }

    }

    private void initScrollListener() {
        /**
         * Listen for list scrolling. Pause image loads when the list is flung
         * or touch-scrolled.
         */
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(listener);
    }

    private void initViews() {

        listView = findViewById(R.id.listview);
        // Pull-to-refresh and pull-to-load are both switched off because the list only holds the
        // messages passed in.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.stopRefresh();
        initScrollListener();

        listenImage = findViewById(R.id.listenimg);
        listenImage.setOnClickListener(this);
        adapter = new ShareVoiceAdapter(this, this, chatMessages);

        earphoneImage = findViewById(R.id.earphone);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(R.color.transparent);
        listView.setAdapter(adapter);
        nextImage = findViewById(R.id.nextimg);
        nextImage.setOnClickListener(this);
        sharePopupLayout = findViewById(R.id.sharepoplayout);
        sharePopupLayout.setVisibility(View.GONE);
        sharePopupImage = findViewById(R.id.sharepopimg);
        voiceVolumeLayout = findViewById(R.id.voice_volume);
        voiceVolumeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate and detaches the WeChat API created in
        // initWeChat.
        unregisterReceiver(headsetReceiver);
        wxApi.detach();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * True while audio is routed in MODE_IN_CALL because something is near the proximity sensor.
     */
    private boolean earpieceMode = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With a headset plugged in, sensor events do nothing. While playing, a reading below the
        // sensor's maximum range switches to MODE_IN_CALL, shows the earphone icon and restarts
        // the clip. For example, with a range of 5, a reading of 0 counts as near. A reading at or
        // above the range switches back. When playback has stopped, any active earpiece mode is
        // switched back.
        if (!headsetPlugged) {
            final MediaPlayer mediaPlayer = adapter.getMediaPlayer();
            if (adapter.isPlaying()) {
                if ((event.values[0] < proximitySensor.getMaximumRange())
                        && !earpieceMode) {
                    earpieceMode = true;
                    earphoneImage.setVisibility(View.VISIBLE);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                    }
                } else if (earpieceMode
                        && event.values[0] >= proximitySensor.getMaximumRange()) {
                    earpieceMode = false;
                    switchAudioOutput(View.GONE, AudioManager.MODE_NORMAL, mediaPlayer);
                }
            } else {
                if (earpieceMode) {
                    earpieceMode = false;
                    switchAudioOutput(View.GONE, AudioManager.MODE_NORMAL, mediaPlayer);
                }
            }
        }
    }

    /**
     * Shows a toast, applies the audio mode, restarts the current clip from 0 and clears
     * earpieceMode; both callers pass GONE and MODE_NORMAL.
     */
    private void switchAudioOutput(int earphoneVisibility, int audioMode, MediaPlayer mediaPlayer) {
        earphoneImage.setVisibility(earphoneVisibility);
        Toast.makeText(this, "已切换扬声器播放模式", Toast.LENGTH_SHORT).show();
        audioManager.setMode(audioMode);
        if (mediaPlayer != null) {// 切换模式时，需要手动重置
            mediaPlayer.seekTo(0);
        }
        earpieceMode = false;
    }

    /**
     * Shows the volume indicator and hides it again 1000 ms later through the shared handler.
     */
    public void showVoiceVolume() {
        voiceVolumeLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceVolumeLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                // Playback is stopped before finishing so the audio does not keep going after the
                // screen closes.
                adapter.stopPlaying();
                finish();
                break;
            case R.id.nextimg:
                // The share dialog opens only when the network is available; otherwise a toast is
                // shown instead.
                if (NetworkUtils.isNetworkAvailable()) {
                    setSharePopupVisible(false);
                    showShareDialog();
                } else {
                    setSharePopupVisible(true);
                    Toast.makeText(ShareVoicePreviewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the share overlay is visible, each ACTION_DOWN is consumed here, so taps never
        // reach the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (sharePopupLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showShareDialog() {
        // The dialog is shown before its window is sized to full width, given the share-choice
        // layout and anchored to the bottom. Each of the four options gets a listener that holds
        // both this activity and the dialog.
        AlertDialog shareDialog = new AlertDialog.Builder(this).create();
        shareDialog.show();
        Window popupWindow = shareDialog.getWindow();
        popupWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(R.layout.sharechoicepopup);
        popupWindow.setGravity(Gravity.BOTTOM);
        RelativeLayout wxFriendsLayout = popupWindow
                .findViewById(R.id.wxpyqlayout);
        wxFriendsLayout
                .setOnClickListener(new ShareToWeixinTimelineListener(this,
                        shareDialog));
        RelativeLayout wxMsgLayout = popupWindow
                .findViewById(R.id.wxhylayout);
        wxMsgLayout.setOnClickListener(new ShareToWeixinSessionListener(this,
                shareDialog));
        RelativeLayout sinaLayout = popupWindow
                .findViewById(R.id.sinabloglayout);
        sinaLayout.setOnClickListener(new ShareToWeiboListener(this,
                shareDialog));
        RelativeLayout cancelLayout = popupWindow
                .findViewById(R.id.cancellayout);
        cancelLayout.setOnClickListener(new ShareCancelListener(this,
                shareDialog));
    }

    private void showSharePopup() {
        sharePopupLayout.setVisibility(View.VISIBLE);
        // The cast assumes the overlay image's drawable is an AnimationDrawable; the frame
        // animation starts as the overlay appears.
        AnimationDrawable drawable = (AnimationDrawable) sharePopupImage
                .getDrawable();
        drawable.start();
    }

    void setSharePopupVisible(boolean visible) {
    }

    /**
     * Shows the overlay and sets sharing, then builds one JSON object per message in list order,
     * with the length as a string in "time", plus "uid" and "url". Two messages of length 3 and 7,
     * for example, give "time" values of "3" and "7". A JSONException is rethrown unchecked. The
     * request also carries the app version, a millisecond stamp and the stored token, and its
     * reply goes to ShareInfoHandler along with the share type.
     */
    void requestShareUrls(int type) {
        showSharePopup();
        sharing = true;
        AppRequestParams requestParams = new AppRequestParams();
        JSONArray urls = new JSONArray();
        try {
            for (int i = 0; i < chatMessages.size(); ++i) {
                JSONObject urlObj = new JSONObject();
                urlObj.put("time", "" + chatMessages.get(i).getLength());
                urlObj.put("uid", chatMessages.get(i).getUserid());
                urlObj.put("url", chatMessages.get(i).getUrl());
                urls.put(i, urlObj);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        requestParams.put("app_version", "" + Utils.getAppVersion(this));
        requestParams
                .put("stamp", String.valueOf(System.currentTimeMillis()));
        requestParams.put("token", getLocalString("token", ""));
        requestParams.put("type", "" + type);// 0:微信, 2:朋友圈
        requestParams.put("urls", urls.toString());
        requestSender.sendRequest(this, ApiUrls.shareAddUrl, requestParams,
                new ShareInfoHandler(this, this, ApiUrls.shareAddUrl, false,
                        type));
    }

    final void shareByScene(int scene) {
        sendWebpageToWeChat(scene);
    }


    /**
     * Appends the current millisecond time to the target, giving "webpage" followed by the digits;
     * a null target yields the time alone.
     */
    private String buildTransactionId(String target) {
        return (target == null) ? String.valueOf(System.currentTimeMillis()) : target + System.currentTimeMillis();
    }

    /**
     * shareTitle, shareDescription and webpageUrl fill the WeChat message, and shareContent is
     * sent to the Weibo screen.
     */
    String shareTitle;
    String shareDescription;
    String webpageUrl;
    String shareLink;
    String shareImageUrl;
    String shareContent;
    private Bitmap thumbBitmap;

    private void sendWebpageToWeChat(int scene) {
        if (AppConfig.cachedBitmap != null) {
            thumbBitmap = AppConfig.cachedBitmap;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // An empty title or description is replaced with a single space before it is put on the
        // message.
        if (Utils.isEmpty(shareTitle)) {
            shareTitle = " ";
        }
        if (Utils.isEmpty(shareDescription)) {
            shareDescription = " ";
        }
        msg.title = shareTitle;
        msg.description = shareDescription;
        msg.thumbData = ImageUtils.bitmapToPngBytes(thumbBitmap, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // A scene of 0 targets a chat session and 2 targets the timeline; any other value leaves
        // req.scene unassigned.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
        // After the request is sent, playback stops and setSharePopupVisible(true) is scheduled
        // for 2000 ms later.
        adapter.stopPlaying();
        hideSharePopupDelayed();
    }

    private void shareToWeibo() {
        // The bitmap is passed through the ShareUtil singleton rather than the intent; only the
        // content text and type 1 travel as extras.
        ShareUtil.getInstance().setBitmap(sharedBitmap);
        Intent intent = new Intent();
        intent.setClass(ShareVoicePreviewActivity.this, WeiboShareActivity.class);
        intent.putExtra("content", shareContent);
        intent.putExtra("type", 1);
        startActivity(intent);
        adapter.stopPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the share overlay is visible, Back is consumed. Otherwise
            // setSharePopupVisible(true) runs when no share is in progress, and the default
            // handling then proceeds.
            if (sharePopupLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
            if (!sharing) {
                setSharePopupVisible(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created when the activity is constructed, so its posted runnables run on the thread that
     * touches the views.
     */
    Handler handler = new Handler();

    private void hideSharePopupDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSharePopupVisible(true);
            }
        }, 2000);
    }
}
