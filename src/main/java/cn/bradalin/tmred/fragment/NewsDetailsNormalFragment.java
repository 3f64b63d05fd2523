/*
 * Shows one news article. It reads the article keys from the fragment arguments, asks
 * NewsDataManager for the content, and renders the HTML body in a WebView with a related-news list
 * below it. onActivityCreated fixes the order: arguments first, then views, then the request,
 * since the request uses the argument fields and the loading view. The content callback receives
 * this fragment, so it can reach the package-private showContent and showList. newsContent is read
 * by the share button and by onDestroy, and each checks that its url_info list is non-empty first.
 * Title-bar clicks route through onClick to either close the screen or open a WeChat/Weibo share
 * dialog.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.adapter.NewsListAdapter;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.dataManager.NewsDataManager;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.ScreenUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.List;

public class NewsDetailsNormalFragment extends BasePageFragment implements
        View.OnClickListener {

    View contentLayout;

    TextView titleTv;

    TextView fromTv;

    TextView timeTv;

    private View lineView;

    private View aboutView;

    private WebView webView;

    ListView listView;

    NewsListAdapter adapter;

    /**
     * Article id from the arguments; it is passed on to the content request.
     */
    String gid;

    String type;

    View loadingView3;

    Handler handler = new Handler();

    /**
     * The loaded article. It is package-private and never assigned in this class, so it stays null
     * unless code outside this class sets it; onClick and onDestroy check it before use.
     */
    NewsContentDataBean newsContent;

    private IWXAPI wxApi;

    private String label;

    private String url;

    private String topic;

    /**
     * Read from the "PUSH" argument. It is forwarded to the content request and makes
     * closeFragment open HomeActivity before finishing.
     */
    boolean isPush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes in the XML are not applied; the
        // fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_news_details_normal, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the first url_info entry to NewsTracker when the fragment is destroyed. The null
        // and empty checks stop get(0) from throwing when no content was loaded.
        if (newsContent != null && newsContent.getUrl_info() != null
                && !newsContent.getUrl_info().isEmpty()) {
            NewsTracker.getInstance().reportNews(
                    newsContent.getUrl_info().get(0).getTitle(),
                    newsContent.getUrl_info().get(0).getUrl(),
                    String.valueOf(newsContent.getUrl_info().get(0).getGid()),
                    false);
        }

    }

    private void loadArguments() {
        // getArguments() must be non-null here. A missing string key yields null, and a missing
        // "PUSH" yields false.
        Bundle args = getArguments();
        gid = args.getString("gid");
        type = args.getString("type");
        isPush = args.getBoolean("PUSH");
        label = args.getString("label");
        url = args.getString("url");
        topic = args.getString("topic");
    }

    private void initViews() {

        // getView() is usable now because onCreateView has returned; initTitleBar below also
        // depends on it.
        contentLayout = getView().findViewById(R.id.content_layout);

        titleTv = (TextView) getView().findViewById(R.id.title);

        fromTv = (TextView) getView().findViewById(R.id.from);

        timeTv = (TextView) getView().findViewById(R.id.time);

        webView = (WebView) getView().findViewById(R.id.webview);

        listView = (ListView) getView().findViewById(R.id.listview);

        lineView = getView().findViewById(R.id.line);

        aboutView = getView().findViewById(R.id.about);

        loadingView3 = getView().findViewById(R.id.loading);

        initTitleBar();

        initWxApi();

        // These settings are all applied before showContent loads anything: zoom is off, the
        // default font size is 18, and text decodes as UTF-8.
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultFontSize(18);
        settings.setDefaultFixedFontSize(18);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // NormalNewsWebViewClient gets this fragment, so page events can reach it.
        webView.setWebViewClient(new NormalNewsWebViewClient(this));

        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired, and goes to
        // the network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Related-news list; its items arrive through showList.
        adapter = new NewsListAdapter(getActivity(), false);
        listView.setAdapter(adapter);
        // set the item click
        listView.setOnItemClickListener(new NewsItemClickListener(this));

    }

    private void loadData() {
        // request content
        requestNews();
    }

    private void initWxApi() {
        // The same app id string is used to create the API object and to register it; wxApi is
        // later handed to the share listeners.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initTitleBar() {

        // Pushes the scroll view down by the action bar height plus the status bar height, e.g.
        // 168 px + 72 px gives a 240 px top margin. The cast requires the scroll view's parent to
        // be a LinearLayout, otherwise it throws ClassCastException.
        int actionbarHeight = getResources().getDimensionPixelSize(
                R.dimen.abc_action_bar_default_height_material);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        View scrollView = getView().findViewById(R.id.content_scroll);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                .getLayoutParams();
        params.topMargin = actionbarHeight + statusBarHeight;
        scrollView.setLayoutParams(params);

        // hide title bars
        activity.activity_base_title.setVisibility(View.GONE);
        activity.status_bar.setVisibility(View.GONE);
        activity.titleIv.setVisibility(View.GONE);
        // activity is the host field inherited from BasePageFragment; overlay mode is switched on
        // after its title views are hidden.
        activity.setTitleOverlay(true);
    }

    private void requestNews() {

        String udid = Utils.getDeviceUdid();
        String uuid = Utils.getDeviceUuid();
        String gid = this.gid;
        // The loading view is shown and the content hidden before the request starts; nothing in
        // this method switches them back.
        loadingView3.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Arguments go in the order label, url, udid, topic, uuid, gid, isPush. The callback holds
        // this fragment so results can come back to it.
        NewsDataManager.getNewsContent(this.label, this.url, udid,
                this.topic, uuid, gid, isPush,
                new NewsNormalContentCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_base_title_left_iv:
            closeFragment();
            break;

        case R.id.activity_base_title_right_iv:
            // Shares only when content with at least one url_info entry exists; otherwise a toast
            // says there is nothing to share.
            if (newsContent != null && newsContent.getUrl_info() != null
                    && !newsContent.getUrl_info().isEmpty()) {

                String title = newsContent.getUrl_info().get(0).getTitle();
                String content = newsContent.getUrl_info().get(0).getContent();
                String url = newsContent.getUrl_info().get(0).getSource_url();

                // The body is reduced to plain text and trimmed. Text longer than 20 characters is
                // cut to its first 19: 25 characters become 19, while exactly 20 stays whole.
                if (AppStringUtils.isNotEmpty(content)) {
                    content = htmlToText(content);
                    content = content.trim();
                    if (content.length() > 20) {
                        content = content.substring(0, 19);
                    }
                }

                // The shortened text goes into showShareDialog's imageUrl parameter, and
                // source_url is used as the link.
                showShareDialog(title, content, url, wxApi);
            } else {
                UiHelper.showToast("无分享内容");
            }
            break;
        }
    }

    @Override
    public void closeFragment() {
        // When opened from a push, HomeActivity is started with TabType "more" before the host
        // activity finishes; otherwise the activity just finishes.
        if (isPush) {
            Intent intent = new Intent();
            intent.putExtra("TabType", "more");
            intent.setClass(activity, HomeActivity.class);
            startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Package-private so other classes in this package can call it. title holds the article HTML;
     * a null WebView or empty HTML shows a toast and loads nothing.
     */
    void showContent(final String title,
            List<NewsContentDataBean.ImageInfo> imageInfoList) {
        if (webView == null || AppStringUtils.isEmpty(title)) {
            UiHelper.showShortToast("无可展示信息容器或信息内容");
            return;
        }

        String html = buildHtml(title);
        // A null base URL resolves relative links against about:blank; the string is loaded as
        // UTF-8 text/html.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Parses the HTML with Jsoup and makes every img full width with auto height, displayed as a
     * block. It then wraps the serialized document in a body with no margin, justified text and a
     * 2em first-line indent.
     */
    private String buildHtml(String title) {

        Document doc = Jsoup.parse(title);
        // make every image fit the page width
        Elements bs = doc.select("img");
        if (bs.size() != 0) {
            for (Element node : bs) {
                node.attr("width", "100%");
                node.attr("height", "auto");
                node.attr("style", "display: block");
            }
        }

        String html = "<![CDATA["
                + "<html> "
                + "<head></head> "
                + "<body style=\"margin:0;padding:0;text-align:justify;text-indent:2em\"> "
                + doc.toString()
                + " <p> </body></html>";

        return html;
    }

    /**
     * A null or empty list hides the divider, the about header and the list. Otherwise the adapter
     * gets the items and the views keep their current visibility.
     */
    void showList(List<NewsListDataBean.NewsListInfo> newsListInfoList) {

        if (newsListInfoList == null || newsListInfoList.isEmpty()) {
            lineView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            adapter.setItems(newsListInfoList);
        }
    }

    /**
     * Shows a full-width dialog anchored to the bottom and sets the share layout on its window
     * after show(). The two WeChat rows and the Weibo row each get a listener that carries the
     * dialog; the title and delete rows are hidden.
     */
    public void showShareDialog(String title, String imageUrl, String url,
            IWXAPI wxapi) {

        final AlertDialog menuDlg = new AlertDialog.Builder(getActivity())
                .create();
        menuDlg.show();
        Window window = menuDlg.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.sharechoicepopup);
        window.setGravity(Gravity.BOTTOM); // Gravity.BOTTOM底部显示，默认居中
        TextView sharetitle = ((TextView) window.findViewById(R.id.title));
        sharetitle.setVisibility(View.GONE);
        RelativeLayout wxpyqlayout = ((RelativeLayout) window
                .findViewById(R.id.wxpyqlayout));
        wxpyqlayout
                .setOnClickListener(new WeixinTimelineShareListener(this,
                        wxapi, title, imageUrl, url, menuDlg));
        RelativeLayout wxhylayout = ((RelativeLayout) window
                .findViewById(R.id.wxhylayout));
        wxhylayout.setOnClickListener(new WeixinSessionShareListener(this,
                wxapi, title, imageUrl, url, menuDlg));
        RelativeLayout sinalayout = ((RelativeLayout) window
                .findViewById(R.id.sinabloglayout));
        sinalayout.setOnClickListener(new WeiboShareListener(this, url,
                title, imageUrl, menuDlg));

        wxpyqlayout.setVisibility(View.VISIBLE);
        wxhylayout.setVisibility(View.VISIBLE);
        sinalayout.setVisibility(View.VISIBLE);

        RelativeLayout layout = ((RelativeLayout) window
                .findViewById(R.id.cancellayout));
        layout.setOnClickListener(new NewsShareCancelListener(this, menuDlg));
        RelativeLayout dellayout = ((RelativeLayout) window
                .findViewById(R.id.dellayout));
        dellayout.setVisibility(View.GONE);
    }

    /**
     * Strips markup in four passes: script blocks with their content, style blocks with their
     * content, every complete tag, then any unclosed "<..." left over. Example: "<p>Hi</p><b"
     * becomes "Hi<b" after pass three and "Hi" after pass four. Any exception, including one from
     * null input, is printed and yields an empty string.
     */
    public String htmlToText(String htmlStr) {
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;

        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
            String regEx_html1 = "<[^>]+";

            p_script = java.util.regex.Pattern.compile(regEx_script,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            p_style = java.util.regex.Pattern.compile(regEx_style,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            p_html = java.util.regex.Pattern.compile(regEx_html,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            p_html = java.util.regex.Pattern.compile(regEx_html1,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            textStr = htmlStr;

        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }

        return textStr;
    }

}
