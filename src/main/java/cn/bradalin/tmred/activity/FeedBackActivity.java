/*
 * Runs the feedback chat screen, where the user sends text and image messages and sees replies as
 * they arrive. initData loads the user's stored messages from FeedBackDao into the shared
 * AppConfig.feedBackList and into the local list behind the adapter. Each send builds a
 * FeedBackBean with sendflag 0, stores it and appends it to both lists. Text then goes straight to
 * TCPService.tcpHandler as packet type 35, while an image is first uploaded on a background thread
 * and then sent with the returned URLs. MyReceiver appends incoming replies and sets sendflag 1 on
 * the message whose id matches a type-35 ack.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.FeedBackAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.UploadBean;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = FeedBackActivity.class.getSimpleName();
    private Button                              sendButton;
    private ImageView                           picButton;
    EditText                                    inputEdit;
    private int fromWhere;
    private PullLoadListView listView;
    /**
     * Backs the adapter. It holds the same bean objects as AppConfig.feedBackList, so a sendflag
     * change made through the shared list shows here on the next notifyDataSetChanged.
     */
    private List<FeedBackBean> feedBackList = new ArrayList<FeedBackBean>();
    FeedBackAdapter                             adapter;
    FeedBackDao                                 feedBackDao;
    PreferenceStore settings = PreferenceStore.getInstance();
    Handler                                     handler;
    String cameraPath;
    /**
     * Set to false when an image upload starts and to true when its ack arrives.
     */
    HashMap<String, Boolean> sendStatusMap = new HashMap<String, Boolean>();
    String                                      draftText;
    private MyReceiver                          receiver;
    /**
     * Static hand-off of a message id from onActivityResult to the sendMessage call that follows
     * it; sendMessage consumes it and resets it to "" so the next message gets a fresh id.
     */
    static String pendingMsgId;

    /**
     * The order matters: initData fills feedBackList before initTitleAndInput builds the adapter
     * on it, and initViews must run first because initTitleAndInput uses inputEdit and listView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ActivityStack.getInstance().push(this);
        initData();
        initViews();
        initTitleAndInput();
        registerFeedbackReceiver();
        ReportUtils.reportIn("feedback");
    }

    public void initViews() {
        picButton = findViewById(R.id.btn_pic);
        picButton.setOnClickListener(this);

        listView = findViewById(R.id.listview);
        // Pull refresh and pull load are both off because initData loads the whole history at
        // once.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(R.color.transparent);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setEnabled(true);
        sendButton.setOnClickListener(this);

        inputEdit = findViewById(R.id.et_sendmessage);
        setScrollListener();
    }

    private void setScrollListener() {
        // With both flags true, the image loader pauses while the list scrolls and while it
        // flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(listener);
    }

    private void initTitleAndInput() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("小助手");
        // Only when opened with FromWhere 1 does the title get a right icon, which onClick routes
        // to FeedBackDetailActivity.
        if (fromWhere == 1) {
            setTitleRightIv(R.drawable.selector_btn_people_one, this);
        }
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Fires on the keyboard's send action or an Enter key. Blank input returns false,
                // so the event is not consumed and nothing is sent.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        return false;
                    }
                    sendMessage("text", null);
                    return true;
                }
                return false;
            }
        });

        adapter = new FeedBackAdapter(this, feedBackList, listView, this);
        listView.setAdapter(adapter);
        listView.setSelection(listView.getCount() - 1);
    }

    public void initData() {
        handler = new Handler();
        feedBackDao = FeedBackDao.getInstance(FeedBackActivity.this);

        Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getIntExtra("FromWhere", 0);
        }
        // Clears the shared static lists so entries from an earlier visit are not duplicated; any
        // replies already queued in feedBacks are dropped from the queue.
        AppConfig.feedBacks.clear();
        AppConfig.feedBackList.clear();
        AppConfig.feedBackList.addAll(feedBackDao.queryByUserId(settings.getUserId()));
        // Copies the references, so both lists point at the same beans.
        for (int i = 0; i < AppConfig.feedBackList.size(); i++) {
            feedBackList.add(AppConfig.feedBackList.get(i));
        }
    }

    private void registerFeedbackReceiver() {
        receiver = new MyReceiver();

        IntentFilter filter = new IntentFilter();
        // One action carries server acks for sent messages and the other signals new replies
        // waiting in AppConfig.feedBacks.
        filter.addAction("com.evrovan.x1.tcp.action.ACK");
        filter.addAction("com.evrovan.x1.tcp.action.FEEDBACK");
        filter.setPriority(1000);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * On each ACTION_DOWN, tests the touch against the send button's bounds in window coordinates.
     * For example, a button at (600, 1800) sized 120x80 contains a touch at (650, 1850). Inside,
     * setCanTouch(false) is called; outside, setCanTouch(true) is called and the event goes to
     * Utils.hideKeyboardOnTouchOutside. The event is always passed on to super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        sendButton.getLocationInWindow(location);
        int sendBtnY = location[1];
        int sendBtnX = location[0];

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() > sendBtnY && ev.getY() <= sendBtnY + sendButton.getHeight() && ev.getX() > sendBtnX && ev.getX() <= sendBtnX + sendButton.getWidth()) {
                setCanTouch(false);
            } else {
                setCanTouch(true);
                Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Marks the user's feedback as previewed and clears the session's unread count each time the
     * screen becomes visible; onPause repeats this so replies received while open are also counted
     * as read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        feedBackDao.markPreviewed(settings.getUserId());
        SessionDao.getInstance().clearUnreadCount("feedback", AppConfig.limitN, settings.getUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Input that is blank after trimming is ignored; the text itself is sent
                // untrimmed.
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()))
                    sendMessage("text", null);
                break;
            case R.id.activity_base_title_left_iv:
                exitPage();
                break;
            case R.id.activity_base_title_right_iv:
                Intent intent = new Intent();
                intent.setClass(FeedBackActivity.this, FeedBackDetailActivity.class);
                // Request code 2 comes back to case 2 of onActivityResult, which reads the "clear"
                // extra.
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_pic:
                showImagePicker(FeedBackActivity.this);
                break;
        }
    }

    /**
     * 图像选择提示框
     */
    public void showImagePicker(Context context) {
        // The window's layout and content are set only after show(), because the dialog installs
        // its own layout when it is first shown.
        final AlertDialog dialog =  new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pop_set_portrait);// 设置弹出框加载的布局
        window.setGravity(Gravity.CENTER);

        TextView title = window.findViewById(R.id.title);
        title.setText("添加图片");
        RelativeLayout layout1 = window.findViewById(R.id.layout1);
        RelativeLayout layout2 = window.findViewById(R.id.layout2);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册中取图片
                Intent intent = new Intent(FeedBackActivity.this, PhotoChooseActivity.class);
                intent.putExtra("JumpType", 3);
                // Request code 0 is handled by case 0 of onActivityResult.
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 照相
                File photo = new File(FileUtils.getTakePhotoDir(FeedBackActivity.this) + File.separator + "feedbackImg.png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getFileUri(FeedBackActivity.this, photo));
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except a cancel is handled, including RESULT_OK and custom codes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {

                // 相册
                case 0:
                    String imagelist = data.getStringExtra("ImageList");
                    // The id is made here, in the form userId_millis (for example "u7_123456"), so
                    // the compressed file and the message sent next share one id.
                    pendingMsgId = settings.getUserId() + "_" + System.currentTimeMillis();
                    // The compressed path is kept in the field and becomes the message content,
                    // while the picker's own path is what gets uploaded.
                    imagePath = ImageUtils.compressImageForUpload(data.getData(), pendingMsgId, imagelist);

                    LogUtils.d(TAG, "img path =====" + imagePath);
                    sendMessage("image", imagelist);
                    break;

                // 照相
                case 1:
                    if (CropImageHelper.hasSdcard()) {
                        cameraPath = FileUtils.getTakePhotoDir(FeedBackActivity.this) + File.separator + "feedbackImg.png";
                        File file = new File(cameraPath);
                        pendingMsgId = settings.getUserId() + "_" + System.currentTimeMillis();
                        imagePath = ImageUtils.compressImageForUpload(Uri.fromFile(file), pendingMsgId, cameraPath);
                        sendMessage("image", cameraPath);
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    // Empties only the on-screen list; AppConfig.feedBackList and the database are
                    // not touched here.
                    if (data != null && data.getBooleanExtra("clear", false)) {
                        feedBackList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves and shows the message before any network work, then routes it by type: text is sent at
     * once, and an image is sent only after its upload succeeds.
     */
    void sendMessage(String type, String imgPath) {
        String content = inputEdit.getText().toString();
        // Typing "###" sends Utils.getDebugInfo() in place of the text.
        if (content.length() > 0 && content.trim().equalsIgnoreCase("###"))
            content = Utils.getDebugInfo();

        FeedBackBean message = new FeedBackBean();
        long now = System.currentTimeMillis();
        String msgId = settings.getUserId() + "_" + now;
        // An id prepared by onActivityResult wins over the timestamp id and is cleared after use.
        if (!Utils.isEmpty(pendingMsgId)) {
            msgId = pendingMsgId;
            pendingMsgId = "";
        }
        message.setId(msgId);
        message.setUserid(settings.getUserId());
        message.setFamilyid(settings.getFamilyId());
        message.setChat_type("feedback");
        message.setInsertstamp(now);
        message.setServicestamp(now);
        message.setName(AppConfig.allUserInfo.userName);
        message.setComMeg(false);
        message.setIcon(AppConfig.allUserInfo.userIcon);
        message.setContent_type(type);
        message.setSend_to_userid("1");
        message.setSendflag(0);
        // An image message's content is the compressed path from imagePath; a text message's
        // content is the raw input.
        if (type.equals("image"))
            message.setContent(imagePath);
        else if (type.equals("text"))
            message.setContent(content);
        feedBackDao.insert(message);
        SessionManager.getInstance().convertFeedBack(message);
        feedBackList.add(message);
        // Adding the message to the shared list lets MyReceiver find it by id when its ack
        // arrives.
        AppConfig.feedBackList.add(message);
        adapter.notifyDataSetChanged();
        // The delayed scroll repeats the selection after AppConfig.scrollDelayMillis, in addition
        // to the immediate one below.
        scheduleScrollToBottom();
        inputEdit.setText("");
        inputEdit.setSelection(0);
        listView.setSelection(listView.getCount() - 1);
        if (type.equals("image")) {
            uploadImage(message, imgPath, adapter.getCount() - 1);
        } else if (type.equals("text")) {
            sendToServer(type, message);
        }
    }

    private String imagePath;

    /**
     * Uploads the file on a new thread. On success the small and large URLs are stored on the bean
     * and the message is sent to the server. On a missing file or a failure the message is only
     * marked with sendflag 2.
     */
    public void uploadImage(final FeedBackBean message, final String path, final int pos) {
        sendStatusMap.put(message.getId(), false);
        final FileUploader uploader = new FileUploader();
        File imgFile = new File(path);
        if (imgFile != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploader.uploadFile(path, new FileUploader.OnUploadListener() {
                        @Override
                        public void onSuccess(UploadBean data) {
                            message.setSmall_url(data.sImage);
                            message.setLarge_url(data.lImage);
                            sendToServer("image", message);
                        }

                        @Override
                        public void onFileNotFound() {
                            // A sendflag of 2 marks a failed send (the list shows its resend mark).
                            // 0 means pending and 1 means acknowledged by the server.
                            message.setSendflag(2);
                        }

                        @Override
                        public void onFailure(String msg) {
                            message.setSendflag(2);
                        }
                    });

                    // Runs after uploadFile returns, on the UI thread, because the adapter may
                    // only be refreshed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }

    private void scheduleScrollToBottom() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount() - 1);
            }
        }, AppConfig.scrollDelayMillis);
    }

    /**
     * Builds the JSON body and posts it to the TCP handler, which also works from the upload
     * thread because Handler messages can be sent from any thread. A text "hi" with id u7_123
     * becomes {"id":"u7_123","chat_type":"feedback","content_type":"text","content":"hi"}.
     */
    private void sendToServer(String type, FeedBackBean message) {
        Message msgObj = TCPService.tcpHandler.obtainMessage();
        JSONObject json = new JSONObject();
        try {
            json.put("id", message.getId());
            json.put("chat_type", "feedback");
            json.put("content_type", message.getContent_type());

            if (type.equals("image")) {
                JSONObject jsonurl = new JSONObject();
                jsonurl.put("small", message.getSmall_url());
                jsonurl.put("large", message.getLarge_url());
                // The URL object is stored as a JSON string, not as a nested object.
                json.put("img_url", jsonurl.toString());
            } else {
                json.put("content", message.getContent());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        msgObj.what = 1;
        // Type 35 is the same value MyReceiver matches on incoming acks.
        msgObj.arg1 = 35;
        msgObj.obj = Utils.buildPacket(35, json);
        TCPService.tcpHandler.sendMessage(msgObj);

    }

    /**
     * Sets the setup-notify flag. A screen opened from a push (the PUSH extra) starts HomeActivity
     * and stays unfinished; otherwise the screen simply finishes.
     */
    private void exitPage() {

        PreferenceStore.getInstance().setSetupNotify(true);

        boolean isPush = getIntent().getBooleanExtra("PUSH", false);
        if (isPush) {
            PreferenceStore.getInstance().setHomeNotify(true);
            Intent homeIntent = new Intent();
            homeIntent.setClass(FeedBackActivity.this, HomeActivity.class);
            startActivity(homeIntent);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the new-feedback flag as well as the read state that onResume also clears.
        PreferenceStore.getInstance().setHasNewFeedBack(false);
        feedBackDao.markPreviewed(settings.getUserId());

        SessionDao.getInstance().clearUnreadCount("feedback", AppConfig.limitN, settings.getUserId());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitPage runs, and the key still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFeedbackReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * As an inner class it changes the activity's lists directly. LocalBroadcastManager delivers
     * on the main thread, so it refreshes the adapter without posting.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evrovan.x1.tcp.action.FEEDBACK")) {
                // Drains the queue from the front, keeping arrival order. Each reply goes only to
                // the local list, not to AppConfig.feedBackList.
                while (AppConfig.feedBacks.size() > 0) {
                    FeedBackBean xiaozhu = AppConfig.feedBacks.remove(0);
                    feedBackList.add(xiaozhu);
                    feedBackDao.markPreviewed(settings.getUserId());

                    adapter.notifyDataSetChanged();

                    listView.setSelection(listView.getCount() - 1);
                }
            }
            if (action.equals("com.evrovan.x1.tcp.action.ACK")) {
                AckInfoBean ack = (AckInfoBean) intent.getSerializableExtra("ackinfo");
                // Only acks of type 35, the type sendToServer uses, are matched.
                if (ack.getType() == 35) {
                    LogUtils.d(TAG, "ack id ====" + ack.getId());
                    // Searches from the newest message backwards and stops at the first id match.
                    for (int i = AppConfig.feedBackList.size() - 1; i >= 0; i--) {
                        FeedBackBean msg = AppConfig.feedBackList.get(i);
                        if (msg.getId() == ack.getId() || ack.getId().equals(msg.getId())) {
                            AppConfig.feedBackList.get(i).setSendflag(1);
                            AppConfig.feedBackList.get(i).setServicestamp(ack.getStamp());
                            sendStatusMap.put(ack.getId(), true);
                            // Persists sendflag 1, the ack's URL and the server stamp for that id.
                            feedBackDao.updateSendInfo(ack.getId(), ack.getUrl(), 1, ack.getStamp());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

    }
}
