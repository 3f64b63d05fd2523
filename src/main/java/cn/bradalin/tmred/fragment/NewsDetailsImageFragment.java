/*
 * Shows one news item as a swipeable image gallery with a caption line and a transparent title bar
 * with back and share buttons. onActivityCreated reads the arguments, binds views and then
 * requests the content, in that order, because the request uses both the argument fields and the
 * loading and content views. NewsContentCallback, ImagePageChangeListener and the tap and touch
 * listeners are given this fragment, and showImages and showImageText are package-visible so they
 * can update the pager and caption. The share button opens a bottom dialog whose options each
 * receive the dialog and the title, summary and URL from the item's first url_info entry.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.NewsDetailsImageAdapter;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.dataManager.NewsDataManager;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class NewsDetailsImageFragment extends BasePageFragment {

    private ViewPager viewPager;
    private TextView contentText;

    NewsDetailsImageAdapter imageAdapter;

    NewsContentDataBean newsContent;
    String type;

    View textLayout;
    View contentView;
    View loadingView2;
    GestureDetector gestureDetector;
    private IWXAPI wxApi;

    private String gid;
    private String label;
    private String url;
    private String topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent is passed, so the layout's own root layout params are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_news_details_image, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        bindViews();
        loadContent();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // getArguments() must be non-null; every key is read as a string and may be absent, giving
        // null.
        gid = args.getString("gid");
        type = args.getString("type");
        label = args.getString("label");
        url = args.getString("url");
        topic =args.getString("topic");
    }

    private void bindViews() {
        contentView = getView().findViewById(R.id.content);
        viewPager = getView().findViewById(R.id.view_paper);
        textLayout = getView().findViewById(R.id.text_layout);
        contentText = getView().findViewById(R.id.text);
        loadingView2 = getView().findViewById(R.id.loading);

        setupTitleBar();
        registerWxApi();

        // The right title image is made visible and given the share icon; its clicks are handled
        // in onClick.
        activity.getTitleRightIv().setVisibility(View.VISIBLE);
        activity.getTitleRightIv().setImageResource(R.drawable.sl_title_share);

        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The tap listener receives this fragment so it can act on the page when an image is
        // tapped.
        gestureDetector = new GestureDetector(new ImageTapListener(this));

        imageAdapter = new NewsDetailsImageAdapter(getActivity());
        viewPager.setAdapter(imageAdapter);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        viewPager.setOnTouchListener(new ImageTouchListener(this));
    }

    private void loadContent() {
        requestNewsContent();
    }

    private void requestNewsContent() {
        final String uuid = Utils.getDeviceUdid();
        final String udid = Utils.getDeviceUuid();
        // Shows the loading view and hides the content until the request finishes; the trailing
        // false is passed to getNewsContent as is.
        loadingView2.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        NewsDataManager.getNewsContent(label, url, uuid, topic, udid,gid,false, new NewsContentCallback(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.activity_base_title_right_iv:
                if(newsContent!=null && newsContent.getUrl_info()!=null && !newsContent.getUrl_info().isEmpty()){
                    // Only the first url_info entry is shared; an empty list has nothing to share.
                    String title = newsContent.getUrl_info().get(0).getTitle();
                    String info = newsContent.getUrl_info().get(0).getContent();
                    String surl = newsContent.getUrl_info().get(0).getSurl();
                    // Summaries longer than 20 characters are cut to their first 19; one of
                    // exactly 20 is kept whole, so a 25-character summary is shared as 19
                    // characters.
                    if (AppStringUtils.isNotEmpty(info) && info.length()>20) {
                        info=info.substring(0, 19);
                    }
                    showShareDialog(title, info, surl, wxApi);
                }
                else {
                    UiHelper.showToast("无分享内容");
                }

                break;
            default:
                break;
        }

    }

    final void showImages(List<NewsContentDataBean.ImageInfo> images) {
        // Null or empty lists show a toast naming the type and leave the adapter unchanged.
        if (images == null || images.isEmpty()) {
            UiHelper.showShortToast("无可展示信息内容|" + type);
            return;
        }

        imageAdapter.setImages(images);
        // New images always reset the pager to the first page.
        viewPager.setCurrentItem(0);
    }

    /**
     * The position must be a valid index into images; the caption is one-based, so position 2 of 5
     * images reads "3/5 " followed by that image's description.
     */
    void showImageText(List<NewsContentDataBean.ImageInfo> images, int position) {
        NewsContentDataBean.ImageInfo imageInfo = images.get(position);
        String description = imageInfo.getContent();
        String text = (position + 1) + "/" + images.size() + " " + description;
        contentText.setText(text);
    }

    /**
     * Hides the activity's default title, status bar and title image, and lays a transparent title
     * bar with back and share icons over the content.
     */
    private void setupTitleBar() {
        activity.activity_base_title.setVisibility(View.GONE);
        activity.status_bar.setVisibility(View.GONE);
        activity.titleIv.setVisibility(View.GONE);

        activity.getTitleLayout().setBackgroundResource(R.color.transparent);
        activity.setTitleLeftImage(R.drawable.sl_news_white_back);
        activity.setTitleRightImage(R.drawable.sl_news_white_share);
        activity.setTitleOverlay(true);
    }


    /**
     * The API object registered here is the one the share dialog passes to both WeChat listeners.
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void showShareDialog(final String title, final String content,
                                final String url, final IWXAPI wxApi) {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is set, so the custom layout replaces what
        // the dialog installs when it first shows.
        dlg.show();
        Window window = dlg.getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.sharechoicepopup);
        window.setGravity(Gravity.BOTTOM);
        TextView topView = window.findViewById(R.id.title);
        // The popup's title row is hidden.
        topView.setVisibility(View.GONE);
        RelativeLayout wxpyqLayout = window.findViewById(R.id.wxpyqlayout);
        wxpyqLayout.setOnClickListener(new WeChatTimelineShareListener(this, wxApi, title, content, url, dlg));

        RelativeLayout wxhyLayout = window.findViewById(R.id.wxhylayout);
        wxhyLayout.setOnClickListener(new WeChatSessionShareListener(this, wxApi, title, content, url, dlg));

        RelativeLayout wxblogLayout = window.findViewById(R.id.sinabloglayout);
        wxblogLayout.setOnClickListener(new WeiboShareClickListener(this, url, title, content, dlg));


        // All three share rows are forced visible, while the delete row below is hidden.
        wxhyLayout.setVisibility(View.VISIBLE);
        wxpyqLayout.setVisibility(View.VISIBLE);
        wxblogLayout.setVisibility(View.VISIBLE);

        RelativeLayout cancelLayout = window.findViewById(R.id.cancellayout);
        cancelLayout.setOnClickListener(new ShareDialogCancelListener(this, dlg));
        RelativeLayout delLayout = window.findViewById(R.id.dellayout);
        delLayout.setVisibility(View.GONE);
    }

}
