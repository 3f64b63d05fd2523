/*
 * Shows a watch phone's charge and data-flow query screen. A button tap or a typed command goes to
 * sendQuery, which stores a history record through QueryChargeDao, reloads the list, passes the
 * query to the bound QueryChargeService and posts it with WatchOrderHttpManager. The two result
 * broadcast actions go to QueryChargeResultReceiver, which is registered in onCreate and
 * unregistered in onDestroy. onActivityCreated must run its four steps in order, because
 * setupContent uses the list created in initArguments and the views found in initViews. sendQuery
 * does nothing while chargeService is still null, and numbers starting with "170" get an HTML tip
 * instead of the query area.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.adapter.ChargeRecordAdapter;
import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.dataManager.WatchOrderHttpManager;
import cn.bradalin.tmred.database.QueryChargeDao;
import cn.bradalin.tmred.service.QueryChargeService;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QueryChargeFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Its getUserId() value, paired with the watch's userId, keys every history read, delete and
	 * insert in this class.
	 */
	PreferenceStore userInfo = PreferenceStore.getInstance();

	// 查询结果广播
	private BroadcastReceiver resultReceiver = new QueryChargeResultReceiver(this);

	/**
	 * initArguments reads back "user_id" and "from"; a "from" of "push" makes close() open
	 * HomeActivity before finishing.
	 */
	public static QueryChargeFragment newInstance(String userId, String from) {
		QueryChargeFragment fragment = new QueryChargeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		bundle.putString("from", from);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with reportOut("phonecharge") in onDestroy.
		ReportUtils.reportIn("phonecharge");

		// 注册广播
		registerReceivers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_query_charge, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActivityStack.getInstance().push(mActivity);
		// Must be set before initViews and setupContent, which look up views and set the title
		// through it.
		baseActivity = (BaseActivity) getActivity();

		// start service
		startAndBindService();
		// initial arguments
		initArguments();
		// initial views
		initViews();
		// setup
		setupContent();
	}

	// 注册广播接收器
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// Only these two actions reach resultReceiver, and only when they are sent through
		// LocalBroadcastManager in this process.
		filter.addAction("com.evrovan.x1.query.action.success");
		filter.addAction("com.evrovan.x1.query.action.timeout");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver, filter);
	}

	/**
	 * Given this fragment; chargeService stays null until a binder is delivered.
	 */
	private ServiceConnection serviceConnection = new QueryChargeServiceConnection(this);

	/**
	 * Null until bound; both sendQuery and the cleanup in onDestroy check it first.
	 */
	QueryChargeService.QueryChargeBinder chargeService;
	// 高度变化阈值，取自 R.dimen.change_height
	int changeHeight;

	// 启动并绑定查询服务
	private void startAndBindService() {

		Intent service = new Intent(getActivity(), QueryChargeService.class);

		// Because the service is started as well as bound, unbinding in onDestroy does not by
		// itself end it. A started service keeps running until it is stopped.
		getActivity().startService(service);
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	String userId;
	private String babyName;
	private String phoneNumber;
	private String from;

	// 初始化参数
	private void initArguments() {

		Bundle args = getArguments();

		userId = args.getString("user_id");
		// setupContent calls startsWith on phoneNumber, so this lookup must not return null.
		babyName = MemberDeviceUtils.getMemberName(userId);
		phoneNumber = MemberDeviceUtils.getDevicePhone(userId);

		from = args.getString("from");

		// Built before setupContent hands it to the adapter. loadChargeHistory refills this same
		// instance, so the adapter sees the changes.
		chargeList = new ArrayList<>();

		changeHeight = getResources().getDimensionPixelSize(R.dimen.change_height);
	}

	// 查询信息背景
	RelativeLayout queryBg;
	// 键盘图标
	ImageView keyboardIv;
	// 列表
	ListView listView;

	// 查询话费
	private TextView queryChargeTv;
	// 查询流量
	private TextView queryDataFlowTv;
	// 按钮布局
	private LinearLayout btnLayout;
	// 输入框布局
	private LinearLayout editLayout;
	// 查询内容
	private EditText queryEdit;
	// 没有历史记录
	private RelativeLayout emptyLayout;
	// 提示信息
	private RelativeLayout tipLayout;
	private TextView tipsTv;
	// 查询信息
	private RelativeLayout queryLayout;

	private void initViews() {

		// Views are looked up on the activity, not on this fragment's inflated root, so they must
		// already be in the activity's window by onActivityCreated.
		queryBg = baseActivity.findViewById(R.id.query_bg);
		keyboardIv = baseActivity.findViewById(R.id.keyboard_iv);
		listView = baseActivity.findViewById(R.id.query_list);

		queryChargeTv = baseActivity.findViewById(R.id.query_charge);
		queryDataFlowTv = baseActivity.findViewById(R.id.query_data_flow);
		btnLayout = baseActivity.findViewById(R.id.btn_lay);
		editLayout = baseActivity.findViewById(R.id.edit_lay);
		queryEdit = baseActivity.findViewById(R.id.query_et);
		// onEditorAction handles only SEND_MANUAL_QUERY and returns false for any other action.
		queryEdit.setOnEditorActionListener(this);
		emptyLayout = baseActivity.findViewById(R.id.empty_lay);
		tipLayout = baseActivity.findViewById(R.id.query_tip_lay);
		tipsTv = baseActivity.findViewById(R.id.tips);
		queryLayout = baseActivity.findViewById(R.id.query_lay);

		// An empty footer at least 10dp tall leaves space below the last record; the adapter's
		// count does not include it.
		View view = new View(baseActivity);
		view.setMinimumHeight(Utils.dpToPx(baseActivity, 10.0F));
		listView.addFooterView(view);

		// Runs on every global layout pass of queryBg, with this fragment passed in.
		queryBg.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
	}

	// 历史记录
	private List<QueryChargeBean> chargeList;
	ChargeRecordAdapter chargeAdapter;

	BaseActivity baseActivity;

	// 初始化页面
	private void setupContent() {

		baseActivity.setTitleTv(R.string.charge_and_flow);
		baseActivity.setTitleLeftIv(R.drawable.btn_left, this);
		// Both title views use this fragment as listener; onClick tells them apart by view id.
		baseActivity.setTitleRightTv("清空", this);

		// 隐藏输入框布局，显示按钮布局
		btnLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		// Starts false to match the button layout being visible; the keyboard icon decides which
		// layout to show by this flag.
		keyboardShown = false;

		queryChargeTv.setOnClickListener(this);
		queryDataFlowTv.setOnClickListener(this);
		keyboardIv.setOnClickListener(this);

		chargeAdapter = new ChargeRecordAdapter(getActivity(), chargeList);
		listView.setAdapter(chargeAdapter);

		// babyName fills the single %s in tipResource, and Html.fromHtml renders its paragraphs
		// and font colours.
		tipsTv.setText(Html.fromHtml(String.format(tipResource, babyName)));

		// For a number such as "1701234…" the query area is hidden, the tip is shown and history
		// is never loaded.
		if (phoneNumber.startsWith("170")) {

			queryLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);

		} else {

			queryLayout.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);

			loadChargeHistory();
		}

	}

	// 查询记录
	final void loadChargeHistory() {

		// 获取历史记录
		List<QueryChargeBean> queryHis = QueryChargeDao.getInstance().queryCharges(userInfo.getUserId(), userId);
		// 显示历史记录
		if (queryHis.size() > 0) {
			// The list is refilled in place because the adapter holds this instance. The view then
			// scrolls to the last record: with 5 records, setSelection(4).
			chargeList.clear();
			chargeList.addAll(queryHis);
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			chargeAdapter.notifyDataSetChanged();
			listView.setSelection(chargeAdapter.getCount() - 1);
		} else {
			// On an empty result chargeList keeps its old entries and only visibility changes.
			// This is how the clear action ends up showing emptyLayout.
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Pending queries are cancelled through the binder before the connection is released.
		if (chargeService != null) {
			chargeService.cancelAllQueries();

			getActivity().unbindService(serviceConnection);
		}
		// Matches the registration made in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);

		ReportUtils.reportOut("phonecharge");
		super.onDestroy();
	}

	// 隐藏软键盘
	private void hideKeyboard() {

		// Clearing the text means switching back to the buttons, or closing, discards unsent
		// input.
		queryEdit.setText("");

		InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(queryEdit.getWindowToken(), 0);
	}

	// 显示软键盘
	private void showKeyboard() {

		// The field must be focusable and focused before the delayed runnable asks for the soft
		// keyboard.
		queryEdit.setFocusable(true);
		queryEdit.setFocusableInTouchMode(true);
		queryEdit.requestFocus();
		// 显示输入法并不能立即显示软键盘,要延迟定时器
		handler.postDelayed(new SoftInputShowRunnable(this), 100L);
	}

	// 软键盘是否显示
	boolean keyboardShown;
	/**
	 * Created on the thread that builds the fragment; used only for the delayed keyboard show.
	 */
	private Handler handler = new Handler();
	/**
	 * HTML template with one %s for the child's name, shown instead of the query area for "170"
	 * numbers.
	 */
	private String tipResource = "<p>%s的手表手机号属于<font color=\"red\">虚拟运营商</font>号段，比如170开头的号码，暂时无法通过app客户端查话费和流量。"
			+ "</p>"
			+ "<p>建议您先去了解手机号属于哪家虚拟运营商，再通过其官网或app查询话费流量。"
			+ "</p>"
			+ "<p><font color=\"gray\">帮助信息</font><br>"
			+ "<font color=\"gray\">常见虚拟运营商有哪些？</font><br>" + "<font color=\"gray\">阿里通信、小米移动、蜗牛移动、北纬通信、"
			+ "京东、国美、苏宁......等。</font>" + "</p>"
			+ "<p><font color=\"gray\">如何查询手表手机卡属于哪家虚拟运营商？<br>" + "方法一，把手机卡从手表中取出查看手机卡背面的标识是哪家运营商的。</font>" + "</p>"
			+ "<p><font color=\"gray\">方法二，在任意网页输入手机号，查看手机号属于移动还是联通，再拨打对应的客服电话，转人工服务后直接咨询手机卡属于哪家虚拟运营商和如何查话费。"
			+ "</font>" + "</p>";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 标题栏返回图标
			case R.id.activity_base_title_left_iv :
				close();
				break;
			case R.id.activity_base_title_right_tv : // 清空
				// Deletes every record for this user and watch pair; the reload then shows
				// emptyLayout.
				QueryChargeDao.getInstance().deleteQueryCharges(userInfo.getUserId(), userId);
				loadChargeHistory();
				break;
			case R.id.keyboard_iv : // 切换输入法
				// Toggles between the input row and the button row; the flag itself is not changed
				// here.
				if (keyboardShown) {
					editLayout.setVisibility(View.GONE);
					btnLayout.setVisibility(View.VISIBLE);
					hideKeyboard();
				} else {
					editLayout.setVisibility(View.VISIBLE);
					btnLayout.setVisibility(View.GONE);
					showKeyboard();
				}
				break;
			case R.id.query_charge : // 查询话费
				// The stored record is a type 2 notice. Its queryType 0 is also the subType sent,
				// and no content goes with the order.
				QueryChargeBean queryCharge = new QueryChargeBean();
				queryCharge.babyId = userId;
				queryCharge.userId = userInfo.getUserId();
				queryCharge.type = 2;
				queryCharge.queryType = 0;
				queryCharge.content = "查询话费指令已发送，请稍后查收";
				queryCharge.stamp = System.currentTimeMillis();

				sendQuery(queryCharge, queryCharge.queryType, null);

				break;
			case R.id.query_data_flow : // 查询流量
				QueryChargeBean queryFlow = new QueryChargeBean();
				queryFlow.babyId = userId;
				queryFlow.userId = userInfo.getUserId();
				queryFlow.type = 2;
				// Same as the charge query, but with queryType 1 as the subType.
				queryFlow.queryType = 1;
				queryFlow.content = "查询流量指令已发送，请稍后查收";
				queryFlow.stamp = System.currentTimeMillis();

				sendQuery(queryFlow, queryFlow.queryType, null);

				break;
		}
	}

	/**
	 * 发送查询
	 */
	private void sendQuery(QueryChargeBean charge, int subType, String content) {

		// 记录并显示
		if (chargeService != null) {
			// The record is inserted before the request goes out, so the reload below already
			// shows it.
			QueryChargeDao.getInstance().insertQueryCharge(charge);

			// 自定义查询需要添加个提示
			if (charge.queryType == 2) {
				QueryChargeBean cus = new QueryChargeBean();
				cus.userId = userInfo.getUserId();
				cus.babyId = userId;
				cus.stamp = System.currentTimeMillis();
				cus.content = "自定义指令已发送，请稍后查收";
				cus.type = 2;
				cus.queryType = 2;
				QueryChargeDao.getInstance().insertQueryCharge(cus);
			}

			loadChargeHistory();

			// 发送请求
			chargeService.startQuery(charge, subType);

			// The service and the HTTP order get the same subType; content is non-null only for
			// typed commands. ChargeQueryCallback is given the record and the subType.
			WatchOrderHttpManager.postOrder(userId, subType, content, new ChargeQueryCallback(this, charge, subType));
		}
	}

	/** 发送输入框命令 */
	private final static int SEND_MANUAL_QUERY = 4 ;

	// 软键盘回车键监听
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle = false;

		if (actionId == SEND_MANUAL_QUERY) { // 发送输入框请求
			String content = queryEdit.getText().toString().trim();

			// Returning true consumes the Send action even on error, so only the toast appears.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(baseActivity, getString(R.string.query_empty), Toast.LENGTH_SHORT).show();
				return true;
			}

			// The length is counted after trim, so "  abcd  " counts as 4 and is accepted, while
			// 11 characters are rejected.
			if (content.length() > 10) {
				Toast.makeText(baseActivity, getString(R.string.query_too_long), Toast.LENGTH_SHORT).show();
				return true;
			}

			// 不为空且没超过长度
			if (!TextUtils.isEmpty(content)) {
				QueryChargeBean query = new QueryChargeBean();
				query.userId = userInfo.getUserId();
				query.babyId = userId;
				query.stamp = System.currentTimeMillis();
				query.content = content;
				query.type = 1;
				query.queryType = 2;

				// The field is cleared before sending, so the next command starts empty.
				queryEdit.setText("");
				sendQuery(query, query.queryType, query.content);
			}
			handle = true;
		}

		return handle;
	}


	public void close() {
		// 关闭键盘
		hideKeyboard();
		// When opened from a push, HomeActivity is started before this activity finishes, so the
		// user does not leave the app.
		if (!TextUtils.isEmpty(from) && from.equals("push")) {
			// 推送进来时跳转到首页
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			getActivity().startActivity(intent);
		}
		baseActivity.finish();
	}
}
