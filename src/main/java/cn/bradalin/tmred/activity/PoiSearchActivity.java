/*
 * Searches points of interest near a coordinate passed in by the caller and returns the chosen
 * suggestion or result to it. requestPoiSearch posts a suggestion query, doSearch, reachable from
 * the title button, runs a full search from page 0, and loadMore repeats that search for the
 * stored page. Each request carries the stored token, longitude, latitude and search text, and its
 * response goes to a separate callback class that is handed this activity. returnTip and returnPoi
 * end the screen with distinct result codes so the caller can tell which kind came back.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.PoiAdapter;
import cn.bradalin.tmred.adapter.PoiTipAdapter;
import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.bean.PoiTip;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.google.gson.Gson;

import java.util.List;

public class PoiSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Custom result codes in place of RESULT_OK: 0x1001 marks a PoiTip result and 0x1002 a Poi
     * result, each under its own extra key.
     */
    private final static int RESULT_POI_TIP = 0x1001;
    private final static int RESULT_POI_DATA = 0x1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);

        setFullScreen(8);
        initServices();
        initViews55();
        initListeners3();
    }

    private void initServices() {
        userManager = PreferenceStore.getInstance();
        gson = new Gson();
        // Missing extras default to 0, which every request then sends as the string "0.0".
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        // One handler instance posts every request from this screen.
        httpClient = new PoiSearchSilentErrorHandler(this);
    }

    private void initViews55() {
        searchInput = findViewById(R.id.et_search);
        tipList = findViewById(R.id.lv_tip);
        poiList = findViewById(R.id.lv_poi);
        clearBtn = findViewById(R.id.btn_clear);
        emptyLayout = findViewById(R.id.layout_empty);
    }

    private void initListeners3() {
        searchInput.addTextChangedListener(new PoiSearchWatcher(this));
        searchInput
                .setOnEditorActionListener(new PoiSearchEditorActionListener(
                        this));
        // Only loading more at the bottom is enabled; pull-to-refresh at the top is switched off.
        poiList.setPullLoadEnable(true);
        poiList.setPullRefreshEnable(false);
        poiList.setPullLoadListener(new PoiListLoadListener(this));
    }

    private void searchTips(String key) {
        // A null or empty key hides the suggestions and sends no request.
        if (key == null || key.equals("")) {
            tipList.setVisibility(View.GONE);
            return;
        }
        requestPoiSearch(key);
    }

    void requestPoiSearch(String key) {
        // Offline, nothing is sent and no message is shown.
        if (NetworkUtils.isConnected()) {
            AppRequestParams params = new AppRequestParams();
            params.put("token", userManager.getToken());
            params.put("longitude", "" + longitude);
            params.put("latitude", "" + latitude);
            params.put("key", key);
            httpClient.post(this, ApiUrls.geoPoiTipsUrl, params,
                    new PoiSearchTipCallback(this, this, ApiUrls.geoPoiTipsUrl,
                            true));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clears only the text; the lists and adapters are left as they are.
                searchInput.setText("");
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.activity_base_title_right_tv:
                doSearch();
                break;
            default:
                break;
        }
    }

    final void doSearch() {
        // Both adapters are dropped and both lists hidden before anything else, so stale rows
        // never sit under a new query, even when the key is empty and no request goes out.
        poiList.setAdapter(null);
        tipList.setAdapter(null);
        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        tipList.setVisibility(View.GONE);
        poiList.setVisibility(View.GONE);
        String key = searchInput.getText().toString();
        // Only the exact empty string is rejected; a key made of spaces is still sent.
        if (key.equals("")) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            AppRequestParams params = new AppRequestParams();
            params.put("token", userManager.getToken());
            params.put("longitude", "" + longitude);
            params.put("latitude", "" + latitude);
            params.put("key", key);
            // A new search starts again from the first page.
            page = 0;
            params.put("page", "" + page);
            httpClient.post(this, ApiUrls.geoPoiSearchUrl, params, new PoiSearchResultCallback(this, this, ApiUrls.geoPoiSearchUrl,
                    true));
        }
    }

    /**
     * Unlike doSearch, there is no network check or empty-key check, and page is sent as stored,
     * so whichever code advances it decides the next page; doSearch resets it to 0.
     */
    final void loadMore() {
        String key = searchInput.getText().toString();
        AppRequestParams params = new AppRequestParams();
        params.put("token", userManager.getToken());
        params.put("longitude", "" + longitude);
        params.put("latitude", "" + latitude);
        params.put("key", key);
        params.put("page", "" + page);
        httpClient.post(this, ApiUrls.geoPoiSearchUrl, params, new PoiLoadMoreCallback(this, this, ApiUrls.geoPoiSearchUrl, true));
    }

    void returnTip(PoiTip tip) {
        ReportUtils.reportClick("fence", "fencetips");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PoiTip", tip);
        intent.putExtras(bundle);
        // The caller tells a suggestion from a full result by this code, then reads the matching
        // parcelable key.
        setResult(RESULT_POI_TIP, intent);
        finish();
    }

    void returnPoi(Poi poi) {
        ReportUtils.reportClick("fence", "fencesearchresult");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Poi", poi);
        intent.putExtras(bundle);
        setResult(RESULT_POI_DATA, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        poiList.release();
    }

    List<Poi> poiResults;
    List<PoiTip> tipResults;
    PoiTipAdapter tipAdapter;
    PoiAdapter poiAdapter;
    private PreferenceStore userManager;
    private HttpErrorHandler httpClient;
    Gson gson;
    ListView tipList;
    PullLoadListView poiList;
    ImageView clearBtn;
    LinearLayout emptyLayout;
    private EditText searchInput;
    private double longitude;
    private double latitude;
    /**
     * Page index sent with full searches; doSearch starts it at 0.
     */
    int page;

}
