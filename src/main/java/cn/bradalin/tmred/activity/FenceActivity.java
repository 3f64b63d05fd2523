/*
 * Shows the user's geofences, such as the fixed "家" (home) and "学校" (school) entries, and lets the
 * user add, edit or delete them. Each resume reloads the list from FenceDao into a new adapter,
 * then, when the network is up, posts a fence-list request and builds a tip naming members whose
 * devices have location sharing switched off. Add and edit both open EditFenceActivity with
 * request code 4097. onActivityResult merges the returned bean into the list in place: result 4098
 * updates an existing id, and 4099 fills the home or school entry or appends a new fence. onCreate
 * and onDestroy report this page's entry and exit under "accompany".
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.FenceAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.AppStringUtils;

import com.google.gson.Gson;

import java.util.List;

public class FenceActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;
    /**
     * Replaced on every resume; onActivityResult edits the current instance, which the current
     * adapter shows.
     */
    List<FenceBean> fences;
    FenceAdapter fenceAdapter;
    private AppHttpClient httpClient;
    private PreferenceStore prefs;

    Gson gson;
    
    /**
     * Caller tag from the "From" extra; it decides where exitFence goes.
     */
    private String from;

    private RelativeLayout noAuthLayout;
    private TextView noAuthText;
    private String unsharedTip;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence);

        initData();
        initViews();
        setupViews();
        ReportUtils.reportIn("accompany");
    }

    private void initData() {
        fences = FenceDao.getInstance().loadFences();
        fenceAdapter = new FenceAdapter(this, fences);
        
        httpClient = new AppHttpClient();
        prefs = PreferenceStore.getInstance();

        gson = new Gson();
        
        from = getIntent().getStringExtra("From");
    }

    private void initViews() {
        listView = findViewById(R.id.listview);
        noAuthLayout = findViewById(R.id.layout_no_auth);
        noAuthText = findViewById(R.id.tv_no_auth);
    }

    private void setupViews() {
        setTitleTv(R.string.fence);
        setTitleLeftIv(R.drawable.btn_left, this);
        
        listView.setAdapter(fenceAdapter);
        listView.setOnItemClickListener(new FenceItemClickListener(this));
        listView.setOnItemLongClickListener(new FenceItemLongClickListener(this));
    }

    /**
     * Long-press menu, only for fences with a non-zero id, so placeholders not yet saved get no
     * menu. The second button is hidden, and the first one's label is "清除" for the home and school
     * entries and "删除" for others. Its click is handled with the position and dialog.
     */
    void showFenceMenu(int position) {
        if(fences.get(position).getId() != 0) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.editdialog, null);
            TextView title = view.findViewById(R.id.title);
            TextView editBtn = view.findViewById(R.id.edit1);
            TextView deleteBtn = view.findViewById(R.id.edit2);
            title.setText("宝贝动态");
            deleteBtn.setVisibility(View.GONE);

            if (fences.get(position).getName() != null
                    && (fences.get(position).getName().equals("家") || fences.get(position).getName().equals("学校"))) {
                editBtn.setText("清除");
            } else {
                editBtn.setText("删除");
            }

            window.setContentView(view);
            editBtn.setOnClickListener(new FenceDeleteClickListener(this, position, dialog));
        }
    }

    /**
     * Posts the fence id with the user's token to the delete endpoint. The result is handled with
     * the bean. With no network, only a toast is shown.
     */
    void deleteFence(final FenceBean bean) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }

        AppRequestParams params = new AppRequestParams();
        params.put("token", prefs.getToken());
        params.put("id", "" + bean.getId());

        httpClient.post(ApiUrls.fenceDeleteUrl, params, new FenceDeleteHttpHandler(this, this, ApiUrls.fenceDeleteUrl, true, bean));
    }

    final void openFence(FenceBean bean) {
        // Only a never-saved fence (id 0) that is not home or school opens the add screen. Home
        // and school open the edit screen even with id 0, so their fixed names go to the editor.
        if (bean.getId() == 0
                && !("家".equals(bean.getName()) || "学校".equals(bean.getName()))) {
            openAddFence(bean);
        } else {
            openEditFence(bean);
        }
    }

    private void openAddFence(FenceBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, EditFenceActivity.class);

        FenceBean fence = bean;
        // A null bean, as from the add button, becomes an empty FenceBean so the editor always
        // gets a parcel.
        if (fence == null) {
            fence = new FenceBean();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("FenceBean", fence);
        intent.putExtras(bundle);
        intent.putExtra("title", "添加新地点");
        startActivityForResult(intent, 4097);
        
        ReportUtils.reportClick("accompany", "accompanyadd");
    }

    private void openEditFence(FenceBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, EditFenceActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("FenceBean", bean);
        intent.putExtras(bundle);
        intent.putExtra("title", "编辑地点");
        startActivityForResult(intent, 4097);
        
        ReportUtils.reportClick("accompany", "accompanyedit");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFences();
    }

    /**
     * The local list and adapter are rebuilt before the network check, so stored fences show even
     * when offline. Offline, the method returns early, so the server request is not sent and the
     * tip panel is left as it was.
     */
    private void refreshFences() {
        fences = FenceDao.getInstance().loadFences();
        fenceAdapter = new FenceAdapter(this, fences);
        listView.setAdapter(fenceAdapter);
        
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }

        AppRequestParams params = new AppRequestParams();
        params.put("token", prefs.getToken());
        // The version value sent with the list request is always 1.
        params.put("fenceVersion", String.valueOf(1));

        httpClient.post(ApiUrls.fenceListUrl, params, new FenceListHttpHandler(this, this, ApiUrls.fenceListUrl, true));
                
        unsharedTip = "";
        // Collects the names of members whose device has gps_switcher 0, each followed by "、". The
        // last separator is then cut: "A、B、" becomes "A、B" before the sharing-off notice text is
        // added.
        List<DeviceBean> deviceList = MemberDeviceUtils.getM2Devices();
        if(deviceList!=null && deviceList.size()>0) {
            StringBuilder name = new StringBuilder();
            for(DeviceBean device : deviceList) {
                if(device.getGps_switcher()==0) {
                    name.append(MemberDeviceUtils.getMemberName(device.getUser_id())).append("、");
                }
            }
            if(name.length()>0) {
                unsharedTip = name.substring(0, name.length()-1);
                unsharedTip = unsharedTip + "未开启分享位置，无法收到通知提醒";
            }
        }
        
        // An empty tip hides the layout, so no stale tip stays after sharing is turned back on.
        if(!AppStringUtils.isEmpty(unsharedTip)) {
            // The layout is shown with the tip text and click handler only when a tip was built.
            noAuthLayout.setVisibility(View.VISIBLE);
            noAuthText.setText(unsharedTip);
            noAuthLayout.setOnClickListener(new LocationPermissionHelpListener(this));
        } else {
            noAuthLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_base_title_left_iv:
            exitFence();
            break;
        case R.id.layout_add:
            openAddFence(null);
            break;
        default:
            break;
        }
    }
    
    /**
     * Callers tagged HomeMoreFunciton or Flow get RESULT_OK and return to the screen below. Any
     * other entry starts LocationActivity in a new task before finishing.
     */
    private void exitFence() {
        if("HomeMoreFunciton".equals(from) || "Flow".equals(from)) {
            setResult(RESULT_OK);
            finish();            
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, LocationActivity.class);
            startActivity(intent);

            finish();            
        }
               
    }
    
    /** 处理返回键 */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            exitFence();
            // Returning true consumes back, so the default back handling does not also finish the
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4097) {
            // Result 4098 copies address, caption and coordinates onto the list entry with the
            // same id. Without a match, only the adapter refresh happens.
            if(resultCode == 4098) {
                FenceBean bean = null;
                
                for (FenceBean fAux : fences) {
                    bean = data.getParcelableExtra("FenceBean");
                    if (fAux.getId() == bean.getId()) {
                        fAux.setAddress(bean.getAddress());
                        fAux.setCaption(bean.getCaption());
                        fAux.setLatitude(bean.getLatitude());
                        fAux.setLongitude(bean.getLongitude());
                        break;
                    }
                }
                
                fenceAdapter.notifyDataSetChanged();                
            } else if(resultCode == 4099) {
                FenceBean bean = data.getParcelableExtra("FenceBean");
                
                if (bean.getName() != null && bean.getName().equals("家")) {
                    for (FenceBean fAux : fences) {
                        if (fAux.getName() != null && fAux.getName().equals("家")) {
                            fAux.setId(bean.getId());
                            fAux.setAddress(bean.getAddress());
                            fAux.setCaption(bean.getCaption());
                            fAux.setLatitude(bean.getLatitude());
                            fAux.setLongitude(bean.getLongitude());
                            break;
                        }
                    }
                } else if (bean.getName() != null && bean.getName().equals("学校")) {
                    for (FenceBean fAux : fences) {
                        if (fAux.getName() != null && fAux.getName().equals("学校")) {
                            fAux.setId(bean.getId());
                            fAux.setAddress(bean.getAddress());
                            fAux.setCaption(bean.getCaption());
                            fAux.setLatitude(bean.getLatitude());
                            fAux.setLongitude(bean.getLongitude());
                            break;
                        }
                    }
                } else {
                    fences.add(bean);
                }
                fenceAdapter.notifyDataSetChanged();                    
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        ReportUtils.reportOut("accompany");   
    }
}
