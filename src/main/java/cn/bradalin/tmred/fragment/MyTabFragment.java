/*
 * Builds the "my" tab: a profile header, a pending-apply counter and a set of menu rows that open
 * other activities or a signed web page. onCreate loads singletons and registers a local broadcast
 * receiver. The cached view is bound once in onCreateView, and onResume refreshes profile, badges,
 * remote config and bind status each time the tab returns. Red-dot state is kept in redPointShown,
 * pendingFlag and applyCount, and is reported through redPointListener under the keys "i" and
 * "timo". The receiver, unregistered in onDestroy, toggles the collection row when the permission
 * broadcast arrives.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FamilyManagerActivity;
import cn.bradalin.tmred.activity.FeedBackActivity;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.activity.MyCollectionDatasActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.SetActivity;
import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UpdateChecker;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyTabFragment extends BaseFragment implements View.OnClickListener{
	
    private ImageView setPointImage;
	private ImageView feedbackNewImage;
	private RelativeLayout collectionLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout questionLayout;
	/**
	 * Static, so it is shared by every instance of this fragment; each initData call reassigns the
	 * same singleton.
	 */
	static PreferenceStore session;
	private Handler handler;
	/**
	 * Start as empty beans in initData and are replaced in onResume with stored values, which
	 * updateSetPoint reads.
	 */
	BindStatusBean qqBindStatus, smsBindStatus;
	private TextView applyNumText; 
	private ImageView headImage;
	private TextView nameText;
	private TextView roleText;
	private DatabaseOperator database;
	final String TAG = MyTabFragment.class.getSimpleName();
	/**
	 * Static and recreated by every initData call, so the most recently created fragment's client
	 * is the one all instances use.
	 */
	private static AppHttpClient httpClient;
	private MyReceiver receiver;
    ConfigInfoBean configInfo;
	/**
	 * The "i" badge listener always receives redPointShown ORed with pendingFlag; in the code here
	 * pendingFlag is only ever set to false.
	 */
	private boolean redPointShown = false, pendingFlag = false;
	private int applyCount=0;
	/**
	 * Filled in onResume as the config's web IP and port joined by a colon; it is the prefix of
	 * the signed URL built for the sale row.
	 */
	private String webBaseUrl = "";
	
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so getActivity() is already non-null when registerReceivers uses
        // it.
        initData();  
        registerReceivers();
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// The view is inflated and bound only the first time; later calls reuse the same instance
    	// and keep the field references from bindViews.
    	if(view==null){
    		view= LayoutInflater.from(mContext).inflate(R.layout.moreoperate, null);
    		bindViews(view);
    	}
        // A reused view may still be attached to the container from an earlier pass, and adding a
        // view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();  
        if (parent != null) {  
            parent.removeView(view);  
        }  
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }
 
    
    public void initData() {
		session = PreferenceStore.getInstance();
		handler = new Handler();
		database = DatabaseOperator.getInstance();
		qqBindStatus = new BindStatusBean();
		smsBindStatus = new BindStatusBean();
		httpClient = new AppHttpClient();
		redPointShown = false;
		pendingFlag = false;
		// Seeds applyCount before any view exists; the query runs twice, first as a null guard and
		// then for the size.
		if(database.queryApplyRequests(session.getUserId(), session.getFamilyId())!=null){
			applyCount = database.queryApplyRequests(session.getUserId(), session.getFamilyId()).size();
		}		
	}
    
	private void bindViews(View view) {
		headImage = view.findViewById(R.id.iv_head);
		nameText = view.findViewById(R.id.tv_name);
		roleText = view.findViewById(R.id.tv_role);
		applyNumText = view.findViewById(R.id.tv_applynum);
		collectionLayout = view.findViewById(R.id.collectionlayout);
		questionLayout = view.findViewById(R.id.questionlayout);
		setPointImage = view.findViewById(R.id.iv_set_point);
		// The settings dot starts hidden and only becomes visible through setPointVisible.
		setPointImage.setVisibility(View.GONE);
		feedbackNewImage = view.findViewById(R.id.iv_feedback_new);
		feedbackLayout = view.findViewById(R.id.feedbacklayout);
	}
	
    private void registerReceivers() {
    	receiver  = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrovan.x1.tcp.action.NOTICE");
		filter.addAction("com.evrovan.x1.tcp.action.permission");
		// The same receiver instance is registered for both filters, so a single
		// unregisterReceiver call in onDestroy removes every registration.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.evrovan.x1.tcp.action.FEEDBACK");
		filter2.setPriority(1);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter2);
    }
    
	/**
	 * Returns true as soon as one device has a positive friend-apply count or needs a firmware
	 * update; a null or empty device list yields false.
	 */
	private boolean hasUnreadDevice() {
		boolean flag = false;
		if(AppConfig.allUserInfo.deviceBeans!=null&&AppConfig.allUserInfo.deviceBeans.size()>0){
			for(DeviceBean deviceBean:AppConfig.allUserInfo.deviceBeans){
				// The non-short-circuit | means the firmware check runs even when the apply count
				// is already positive.
				flag = session.getFriendApplysPoint(deviceBean.user_id)>0|Utils.needsFirmwareUpdate(deviceBean.user_id);			
				if(flag) break;
			}				
		}
		return flag;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Clears the set-to-bind flag on every return to this tab, before the badges are
		// recomputed.
		session.setSetToBind(false);
        refreshUserInfo();
        updateRedPoints();
        requestAppInfo();
        // A resolved permission flag of "1" shows the collection and question rows; the bind status
        // requests and the full set-point check only run then too.
        if(session.resolveFlag(session.getPermission()).equals("1")){
        	collectionLayout.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.VISIBLE);
			qqBindStatus = DataStore.loadQqBind(session.getUserId());			
			smsBindStatus = DataStore.loadPhoneBind(session.getUserId());
			requestBindStatus();
			requestSetting();
			updateSetPoint();
        }
        else {
        	questionLayout.setVisibility(View.GONE);
        	collectionLayout.setVisibility(View.GONE);
        	updateSetPointLocal();
		}
        // When no config is stored, webBaseUrl keeps whatever value it had from an earlier resume.
        configInfo=DataStore.loadConfig();
        if (configInfo!=null) {
        	webBaseUrl=configInfo.getWeb_ip()+":"+configInfo.getWeb_port();
		}
        
	}
    
    final void updateRedPoints() {		
		// Recounts pending apply requests on every call, so the badge tracks the database rather
		// than the value seeded in initData.
		applyCount=database.queryApplyRequests(session.getUserId(), session.getFamilyId()).size();
		if(applyCount>0&&applyNumText!=null){
			applyNumText.setText(applyCount+"");
			applyNumText.setVisibility(View.VISIBLE);
		}else if(applyNumText!=null){
			// INVISIBLE hides the counter but keeps its layout space, so the row does not shift
			// when the count drops to zero.
			applyNumText.setVisibility(View.INVISIBLE);
		}
		if(redPointListener!=null){
			// Example: with 3 pending requests and no dot set, the listener receives ("i", false,
			// 3).
			redPointListener.onRedPointChanged("i", redPointShown|pendingFlag , applyCount);
		}
		// The second badge is for the device tab: its dot comes from hasUnreadDevice and its count
		// from the unread message total.
		int unread = SessionDao.getInstance().getUnreadTotal(session.getUserId());
		if(redPointListener!=null){
			redPointListener.onRedPointChanged("timo", hasUnreadDevice(),unread);
		}
		
	}

    private void refreshUserInfo() {
        ImageLoader.getInstance()
                .displayImage(MemberDeviceUtils.getMemberAvatar(session.getUserId()),
                        headImage);
        nameText.setText(MemberDeviceUtils.getMemberName(session.getUserId()));
        roleText.setText(MemberDeviceUtils.getMemberRoleName(session.getUserId()));
    }

    /**
     * Posts the token to the QQ bind info URL; the callback gets this fragment so the response can
     * be applied to it.
     */
    private void requestBindStatus() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", session.getToken());		
		httpClient.request(ApiUrls.qqBindInfoUrl, params, new QQBindStatusCallback(this, mContext,
                ApiUrls.qqBindInfoUrl, true));
	}
    
    /**
     * Despite its name, this posts the token to the phone bind info URL, with an
     * SmsBindStatusCallback bound to this fragment.
     */
    private void requestSetting() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", session.getToken());		
		httpClient.request(ApiUrls.phoneBindInfoUrl, params, new SmsBindStatusCallback(this,
                mContext, ApiUrls.phoneBindInfoUrl, true));
	}
    
    public void requestAppInfo() {
		AppRequestParams params = new AppRequestParams();
		params.put("app_version", Utils.getVersionNameWithSuffix(getContext()));			
		// The partner id is always sent as "0"; the callback's last argument is false here, while
		// both bind requests pass true.
		params.put("partner_id", "0");			
		params.put("platform", "android");
		params.put("system_version", Build.VERSION.RELEASE);
		httpClient.request(ApiUrls.configUrl, params, new ConfigInfoCallback(this,getContext(), ApiUrls.configUrl, false));
	}
    
	/**
	 * Computes the settings dot from the update check and the two bind statuses, and runs only on
	 * the permission-"1" branch of onResume. Once the user has opened settings (isSetupNotify),
	 * the dot is forced off.
	 */
	final void updateSetPoint() {
		boolean flag;
		if(!session.isSetupNotify()){
			boolean flag2 = UpdateChecker.getInstance().isUpdateRequired();
			if (qqBindStatus!=null) {
				if (qqBindStatus.getBinded()==1) {
					// If QQ is bound but its connected value is neither 1 nor 2, this block leaves
					// the dot untouched.
					if (qqBindStatus.getConnected()==1||qqBindStatus.getConnected()==2) {
					flag = flag2|| (session.isQQBindFail() == false && session.isQQBindFailed()==true|| session.isPhoneBindFail() == false && session.isPhoneBindFailed()==true);
					setPointVisible(flag, setPointImage);
                    }					
				}
				else{
					setPointVisible(flag2, setPointImage);
				}
			}
			else {
				setPointVisible(flag2, setPointImage);
			}
			// The SMS bind status is checked after the QQ one, so whenever this block sets the
			// dot, it overrides what the first block set.
			if (smsBindStatus!=null) {
				if (smsBindStatus.getBinded()==1) {
					if (smsBindStatus.getConnected()==1) {
					flag = flag2|| (session.isQQBindFail() == false && session.isQQBindFailed()==true|| session.isPhoneBindFail() == false);
					setPointVisible(flag, setPointImage);
					}					
				}
			}
			else {
				// With no SMS bind status at all, the dot shows when an update is required or when
				// isQQBindFail is false.
				setPointVisible(flag2|| (session.isQQBindFail() == false), setPointImage);
			}
		}else{
			setPointVisible(false, setPointImage);
		}
	}

	/**
	 * The simpler variant used when permission is not "1": only a pending app update, and only
	 * before the user has visited settings, lights the dot.
	 */
	final void updateSetPointLocal() {
		if(!session.isSetupNotify()){
			boolean flag2 = UpdateChecker.getInstance().isUpdateRequired();
			setPointVisible(flag2 , setPointImage);
		}else{
			setPointVisible(false , setPointImage);
		}

	}

	/**
	 * Stores the state before notifying, so the "i" listener sees the new value; a null view only
	 * skips the visibility change.
	 */
	private void setPointVisible(boolean visible, ImageView view) {
		redPointShown = visible;
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
		if(redPointListener!=null){
			redPointListener.onRedPointChanged("i", redPointShown|pendingFlag , applyCount);
		}
		
	}
          
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.familylayout:
			ReportUtils.reportClick("setting", "settingfamily");
            startActivityByClass(FamilyManagerActivity.class);
			break;
		case R.id.rl_myself:
			Intent intent = new Intent();
			intent.putExtra("member", MemberDeviceUtils.findMemberByUserId(session.getUserId()));
			intent.setClass(mContext, ParentsInfoActivity.class);
			// Request code 1; the member passed in is looked up by the current user id.
			startActivityForResult(intent, 1);
			break;
		case R.id.storylayout:
			ReportUtils.reportClick("setting", "settingstory");
			FragmentPage.story.start(getActivity());
			break;
		case R.id.collectionlayout:
			ReportUtils.reportClick("setting", "settingfavorite");
            startActivityByClass(MyCollectionDatasActivity.class);
			break;
		case R.id.rl_sale:
            AppRequestParams params = new AppRequestParams();
			// The signature is computed after id, stamp and token are added and before sig itself
			// is put, so it covers exactly those three values; stamp is the current time in
			// milliseconds.
			params.put("id", session.getUserId());
			params.put("stamp", System.currentTimeMillis()+"");
			params.put("token", session.getToken());
			params.put("sig", Utils.computeRequestSign(params));
			String paramsString = params.toQueryString();
			String setUpUrl = webBaseUrl + "/u/as/login_app?"+paramsString;
			
			String url = setUpUrl;
			// the query carries the token, so only the base address is logged
			LogUtils.d(TAG, "url==="+webBaseUrl + "/u/as/login_app");
			Intent intent5=new Intent(mContext,WebActivity.class);
			intent5.putExtra("JumpType", 1);
			intent5.putExtra("url", url);
			startActivity(intent5);
            break;
		case R.id.feedbacklayout:
			ReportUtils.reportClick("setting", "settingfeedback");
            startActivityByClass(FeedBackActivity.class);
			break;
		case R.id.questionlayout:
			ReportUtils.reportClick("setting", "settingqalist");
			Intent intent2 = new Intent(mContext, HowDownAppActivity.class);
			intent2.putExtra("url", "http://faq.example/web/faqnew/question.html");
			intent2.putExtra("title", "常见问题列表");
			startActivity(intent2);
			break;
		case R.id.setlayout:
			// Marks settings as visited before opening them, so the next onResume hides the
			// settings dot through the isSetupNotify check.
			session.setSetupNotify(true);
            startActivityByClass(SetActivity.class);
			break;
		default:
			break;
		}
	}
	
    private void startActivityByClass(Class<?> clz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clz);
        startActivity(intent);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
    
    public class MyReceiver extends BroadcastReceiver {
		/**
		 * Explicit reference to the enclosing fragment, whose session, handler and
		 * collectionLayout the receiver reads.
		 */
		final MyTabFragment tabFragment = MyTabFragment.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.evrovan.x1.tcp.action.NOTICE")) {
				// The bean is null when the intent has no such extra; only notices of type
				// "applyBind" go on to post to the handler.
				RemoveOrApplyRequestBean bean=(RemoveOrApplyRequestBean)intent.getSerializableExtra("removeorapply");
				if (bean!=null&&"applyBind".equals(bean.getNotice_type())) {
					handler.post(new Runnable() {

								@Override
								public void run() {
								}
							});
				}
			}
			if (action.equals("com.evrovan.x1.tcp.action.FEEDBACK")) {
			}
			if (action.equals("com.evrovan.x1.tcp.action.permission")) {
				// The collection row shows only when the permission flag resolves to "1".
				if(session.resolveFlag(session.getPermission()).equals("1")){
		        	collectionLayout.setVisibility(View.VISIBLE);
		        }
		        else {
		        	collectionLayout.setVisibility(View.GONE);
				}
			}
			
		}
    	
    }
	
}
