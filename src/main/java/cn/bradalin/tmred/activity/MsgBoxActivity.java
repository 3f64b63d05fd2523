/*
 * Shows the stored SMS box for the baby id passed in the launching intent, read for the current
 * user from SmsBoxDao. The messages list is owned here and handed by reference to SmsBoxAdapter,
 * so every load, reload or add mutates it in place, then calls notifyDataSetChanged and
 * updateViews. updateViews picks between the list and a tips panel from two inputs: the device's
 * sms_upload_switch and whether the list holds any non-tips message. onCreate loads data, binds
 * views, lays them out and registers a local broadcast receiver; onResume reloads; onDestroy
 * unregisters the receiver.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.SmsBoxAdapter;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.SMSBoxBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.database.SmsBoxDao;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MsgBoxActivity extends BaseActivity implements View.OnClickListener{

    private PullLoadListView messageListView;
    /**
     * Shared with the adapter built in initViews, so it is cleared and refilled rather than
     * replaced.
     */
    private List<SMSBoxBean> messages = new ArrayList<SMSBoxBean>();
    private SmsBoxAdapter adapter;
    private SmsBoxDao database = SmsBoxDao.getInstance();
    /**
     * Registered in registerSmsReceiver from onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private BroadcastReceiver smsReceiver = new MsgBoxReceiver(this);
    private RelativeLayout tipsLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    // T2 设备使用的副标题
    private TextView tipsSubText;
    Button switchButton;
    ProgressBar progressBar;
    String babyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_box);
        // Order matters: messages must be filled before initViews builds the adapter over them,
        // and updateViews needs the views that initViews looks up.
        loadMessages();
        initViews();
        updateViews();

        registerSmsReceiver();
    }

    /**
     * 载入资料，并且更新时间戳的显示
     */
    public void loadMessages() {
        // stateHolder is first set here, and reloadMessages relies on it later, so loadMessages
        // must run before any reload.
        stateHolder = PreferenceStore.getInstance();

        babyId = getIntent().getStringExtra("baby_id");
        List<SMSBoxBean> list = database.getSmsBoxList(babyId, stateHolder.getUserId());

        if (null != list) {
            messages.clear();
            messages.addAll(list);
        } else {
            messages.clear();
        }
        // The tips bean built here is not put into messages, unlike in reloadMessages.
        if(!isSmsUploadEnabled() && !hasOnlyTips()){
            SMSBoxBean tips = new SMSBoxBean();
            tips.stamp = System.currentTimeMillis();
            tips.isTipsMessage = true;
            tips.baby_id = babyId;
            tips.user_id = stateHolder.getUserId();
        }
        // On first start onResume follows onCreate, so reloadMessages reads the database once more
        // straight after this.
        updateTimeStamps(messages);

    }

    /**
     * 设置初始的Views
     */
    public void initViews() {
        messageListView = findViewById(R.id.msgListView);
        adapter = new SmsBoxAdapter(this, messages);
        messageListView.setAdapter(adapter);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsImage = findViewById(R.id.tipsImage);
        tipsText = findViewById(R.id.tips_Tv);
        tipsSubText = findViewById(R.id.tips_Tv_forT2);
        switchButton = findViewById(R.id.msgSwitch_btn);
        progressBar = findViewById(R.id.bar);
        // 设定为不上拉，没有更多的说法
        messageListView.setPullLoadEnable(false);
        // 下拉更多关闭
        messageListView.setPullRefreshEnable(false);

        messageListView.stopLoadMore();

        setupScrollListener();
        //短信历史记录打开的时候初始化一下短信同步开关
        setSmsUploadSwitch(1);
    }

    private void setupScrollListener() {
        /**
         * 滚动的时候不加载网络图片
         */
        messageListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 根据不同的显示情况选择不同的views
     */
    public void updateViews() {
        setTitleTv("\u77ed\u4fe1\u4ee3\u6536");
        setTitleRightIv(R.drawable.btn_manager_selector, this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tipsLayout.getLayoutParams();
        // Four layouts: switch on or off, crossed with whether only tips beans (or nothing)
        // remain. An empty list counts as only tips, because hasOnlyTips returns true when no bean
        // is present.
        if (isSmsUploadEnabled()) {
            if (hasOnlyTips()) {
                // 如果只有监护短信的提示信息，则隐藏listview
                messageListView.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                tipsImage.setImageResource(R.drawable.image_messagebox_empty);
                tipsText.setText(getResources().getString(R.string.msg_nosms_desc));

                // 判断是不是t2，如果是设置副标题
                if(MemberDeviceUtils.isT2DeviceOwnedBy(babyId)) {
                    tipsSubText.setVisibility(View.VISIBLE);
                } else {
                    tipsSubText.setVisibility(View.GONE);
                }
                // 设置topmargin为90dp
                layoutParams.topMargin = (int)(90.0F * dm.density);
                tipsText.setTextColor(0xff999999);
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            } else {
                // 如果开开关了，有短信信息，则显示listview
                messageListView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            setTitleRightIvVisibility(View.VISIBLE);
        } else {
            // With the switch off and nothing to show, the guide image and the switch button are
            // offered, and the button is re-enabled after an earlier tap disabled it.
            if (hasOnlyTips()) {
                   //如果只有监护短信的提示信息，则隐藏listview
                messageListView.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setEnabled(true);
                tipsImage.setImageResource(R.drawable.image_messagebox_guide);
                tipsText.setText(getResources().getText(R.string.msg_sw_desc));
                // 隐藏标题栏右侧按钮
                setTitleRightIvVisibility(View.GONE);
                tipsText.setTextColor(0xff666666);
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Zero margin pulls the guide panel up, unlike the 90dp used for the empty state.
                layoutParams.topMargin = (int)(0 * dm.density);
            } else {
                // 有短信信息，则显示listview
                messageListView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                setTitleRightIvVisibility(View.VISIBLE);
            }
        }

        messageListView.setCacheColorHint(Color.TRANSPARENT); //取消listview拖动的cache色问题
        messageListView.setSelector(R.color.transparent); //去除拖动时的蓝色背景色
        messageListView.setSelection(130);

    }

    /**
     * Same query as loadMessages, but afterwards it also refreshes the adapter and the layout,
     * since views already exist.
     */
    public void reloadMessages() {
        List<SMSBoxBean> list = database.getSmsBoxList(babyId, stateHolder.getUserId());

        if (null != list) {
            messages.clear();
            messages.addAll(list);
        } else {
            messages.clear();
        }
        // 短信同步未开启且已有短信时，插入提示消息
        if (!isSmsUploadEnabled() && !hasOnlyTips()) {
            SMSBoxBean tips = new SMSBoxBean();
            tips.stamp = System.currentTimeMillis();
            tips.isTipsMessage = true;
            tips.baby_id = babyId;
            tips.user_id = stateHolder.getUserId();
            messages.add(tips);
        }
        updateTimeStamps(messages);

        adapter.notifyDataSetChanged();
        updateViews();
    }

    /**
     * Marks which rows show a time header by comparing each message with the nearest earlier row
     * that shows one. Example with stamps 0, 200000 and 400000 ms: row 0 shows, row 1 is 200000
     * after row 0 and hides, row 2 is 400000 after row 0 and shows.
     */
    public void updateTimeStamps(List<SMSBoxBean> messages) {
        for (int i = 0; i < messages.size(); i++) {
            SMSBoxBean message = messages.get(i);

            //列表的第一个肯定要显示时间戳
            if (0 == i) {
                message.showTimeStamp = true;
            } else {
                //找到最近一个显示时间戳的消息，然后计算和这个消息的时间间距
                SMSBoxBean lastTimeStampMessage = findPreviousTimeStampBean(messages, i);

                // Only reached if no earlier row is marked; since row 0 is always marked first,
                // this is a fallback.
                if (null == lastTimeStampMessage) {
                    message.showTimeStamp = true;
                } else {
                    // 与上一个显示时间戳的消息间隔超过5分钟才显示时间
                    long timeDiff = messages.get(i).stamp - lastTimeStampMessage.stamp;
                    // 300000 ms is five minutes; exactly five minutes apart still hides the
                    // header.
                    if (timeDiff > 300000L) {
                        message.showTimeStamp = true;
                    } else {
                        message.showTimeStamp = false;
                    }
                }
            }

            // Applied after the gap check, so a tips bean never shows a time header; a later row
            // then measures its gap from an earlier stamped row instead.
            if(message.isTipsMessage){
                message.showTimeStamp = false;
            }
        }
    }

    /**
     * 找到比较的对象之前一个显示时间戳的bean，如果有返回，否则返回null
     *
     * @param currentIndex 当前比较对象的索引值
     */
    public SMSBoxBean findPreviousTimeStampBean(List<SMSBoxBean> messages, int currentIndex) {

        if (currentIndex == 0) {
            return null;
        }

        for (int i = currentIndex - 1; i >= 0; i--) {
            SMSBoxBean bean = messages.get(i);

            if (bean.showTimeStamp) {
                return bean;
            }
        }

        return null;
    }

    /**
     * Scans from the end so addMessage can compare a new bean with the latest row that shows a
     * timestamp.
     */
    public SMSBoxBean findLastTimeStampBean(List<SMSBoxBean> messages) {

        for (int i = messages.size() - 1; i >= 0; i--) {
            SMSBoxBean bean = messages.get(i);

            if (bean.showTimeStamp) {
                return bean;
            }
        }

        return null;
    }

    public boolean isSmsUploadEnabled() {
        DeviceBean device = MemberDeviceUtils.findDeviceByUserId(babyId);
        // Returns false when no device matches babyId; otherwise it is true only when
        // sms_upload_switch equals 1.
        return (null != device) ? device.watch_setting.sms_upload_switch == 1 : false;
    }

    /**
     * 新增数据
     */
    public void addMessage(SMSBoxBean bean) {
        // Sets the new bean's flag incrementally instead of rerunning updateTimeStamps over the
        // whole list. Example: if the last stamped row is at 1000000 ms and the new bean at
        // 1200000 ms, the gap of 200000 hides its header.
        if (0 == messages.size()) {
            bean.showTimeStamp = true;
        } else {
            SMSBoxBean lastTimeStampBean = findLastTimeStampBean(messages);

            if (null == lastTimeStampBean) {
                bean.showTimeStamp = true;
            } else {
                long timeDiff = bean.stamp - lastTimeStampBean.stamp;

                if (timeDiff > 300000L) {
                    bean.showTimeStamp = true;
                } else {
                    bean.showTimeStamp = false;
                }
            }
        }
        // Appended to the end, so callers are expected to pass beans in time order for the gap
        // logic to hold.
        messages.add(bean);

        adapter.notifyDataSetChanged();
        updateViews();
    }

    /**
     * True for an empty list as well as for a list made only of tips beans.
     */
    public boolean hasOnlyTips(){
        for (SMSBoxBean bean : messages) {
            if(!bean.isTipsMessage){
                return false;
            }
        }
        return true;
    }

    private void setSmsUploadSwitch(int switchValue){
        // The value 1 before babyId is passed as given; the outcome arrives asynchronously in
        // MsgBoxDataListener.
        OtherFunctionHttpManager.setTimoConfig("sms_upload_switch",
                1,
                babyId,
                switchValue,
                new MsgBoxDataListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msgSwitch_btn:
                //这里状态提示：打开短信开关
                progressBar.setVisibility(View.VISIBLE);
                switchButton.setEnabled(false);
                setSmsUploadSwitch(0);
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.activity_base_title_right_iv:
                Intent intent = new Intent(this, SetMsgBoxActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("baby_id", babyId);
                // Tells the settings screen whether any real SMS records exist, not counting tips
                // beans.
                bundle.putBoolean("hasSMSRecord", !hasOnlyTips());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the database each time the screen returns to the front, so changes made in
        // SetMsgBoxActivity appear.
        reloadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores 0 as the health prompt value for this baby each time the screen leaves the
        // foreground.
        PreferenceStore.getInstance().saveHealthPrompt(babyId, 0);
    }

    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.smsbox.info");
        filter.addAction("com.evrovan.x1.tcp.action.timoconfig");

        // LocalBroadcastManager only delivers broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册本地广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }
}
