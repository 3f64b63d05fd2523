/*
 * Runs the bottom part of the location map screen: the zoom buttons, a header strip of member
 * avatars, and a list of member positions whose height follows its row count. The host must call
 * setDataSource and setSwitchListener before populateHeader, showLocations or the member-selection
 * methods, because those read dataSource and pass switchListener to each new LocationAdapter.
 * populateHeader builds the avatar views and the user-id-to-ImageView map that updateAvatars later
 * reuses. Position updates either rebuild the adapter or edit the adapter's beans in place. While
 * the adapter reports an active SOS, the list contents are left alone.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.LocationAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.location.LocationMapController;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * location页面 底部视图， 包含左下方的缩放控制按钮，右下方的列表视图
 */
@SuppressWarnings("javadoc")
public class BottomPanel {

    private final String tag = "LocationBottomView";
    /**
     * Height of one list row in dp; it is converted to pixels when the list height is sized.
     */
    private int iconSize = 73;

    /**
     ** 两个缩放按钮
     */
    private ImageView zoomInView;
    private ImageView zoomOutView;

    /**
     * 该变量控制左上角长条显示
     */
    private LinearLayout rushLayout;

    private ImageView shadowTopLine;

    /**
     * 移动控件关闭开启
     */
    private ImageView changeViewButton;
    private Context context;
    private LocationProvider dataSource;
    private ListView listView;
    private LocationAdapter adapter;
    /**
     * Package-private so the click listeners built with this panel can reach it; it is passed to
     * every adapter this class creates.
     */
    LocationListener switchListener;
    /**
     * Maps user id to the header ImageView for that user; it is rebuilt by populateHeader and read
     * by updateAvatars, which fails if populateHeader has not run yet.
     */
    private Map<String, ImageView> mIcons;
    private ImageLoader mImageLoader;
    PreferenceStore userSession;

    /*
     * 地图缩放级别枚举，通知BottomPanel做相应显示
	 */
    public enum ScaleMode {
        /**
         * max disables zoom-in, min disables zoom-out, normal enables both.
         */
        max, min, normal
    }

    public interface LocationListener {
        /**
         * Called with FOLLOW and a user id when a member is selected; the id is passed in the
         * pocketId parameter.
         */
        void onSwitch(LocationMapController.ViewMode targetViewMode, String pocketId);
    }

    /**
     * Supplies the position data behind the header strip and the list; the adapters also receive
     * it.
     */
    public interface LocationProvider {

        List<PositionBean> getPositions();

        List<PositionBean> findByUserId(String userId);

        PositionBean getCurrent();
    }

    /**
     * The root view must contain the zoom, strip, shadow and switch-button ids, because bindViews
     * looks them all up at once.
     */
    public BottomPanel(View view, ListView listView) {
        context            = view.getContext();
        this.listView      = listView;
        this.mImageLoader  = ImageLoader.getInstance();
        this.userSession   = PreferenceStore.getInstance();
        bindViews(view);

    }

    /**
     * 钩取地图底部栏用控件
     */
    private void bindViews(View view) {
        zoomInView   = view.findViewById(R.id.zoominview);
        zoomOutView  = view.findViewById(R.id.zoomoutview);
        rushLayout   = view.findViewById(R.id.ll_rush);
        shadowTopLine = view.findViewById(R.id.shadow_top_line);
        changeViewButton = view.findViewById(R.id.changeView);
        // The switch button gets a listener holding this panel, so that listener can reach the
        // panel's package-private members.
        changeViewButton.setOnClickListener(new OverallClickListener(BottomPanel.this));

    }

    /**
     ** 地图缩比在+的地方不显示
     */
    private void setMaxZoomState() {
        zoomOutView.setEnabled(true);
        zoomInView.setEnabled(false);
        zoomInView.setImageResource(R.drawable.btn_map_zoomin_disabled);
        zoomOutView.setImageResource(R.drawable.btn_map_zoomout_down);
    }

    /**
     ** 地图缩比在-的地方不显示
     */
    private void setMinZoomState() {
        zoomInView.setEnabled(true);
        zoomOutView.setEnabled(false);
        zoomOutView.setImageResource(R.drawable.btn_map_zoomout_disabled);
        zoomInView.setImageResource(R.drawable.btn_map_zoomin_up);
    }

    /**
     ** 地图缩比在正常状态时, 启用ZoomIn ZoomOut
     */
    private void setNormalZoomState() {
        zoomInView.setEnabled(true);
        zoomOutView.setEnabled(true);
        zoomInView.setImageResource(R.drawable.btn_map_zoomin_up);
        zoomOutView.setImageResource(R.drawable.btn_map_zoomout_down);
    }

    /**
     * 当地图缩比变化时被调用
     */
    public void onZoomLevelChanged(double zoomLevel) {
        // Levels from 18 up count as maximum and levels from 4 down count as minimum; for example
        // 18.0 disables zoom-in, 4.5 is normal, and 3.2 disables zoom-out.
        if (zoomLevel >= 18) {
            // 最大状态
            setMaxZoomState();
        } else if (zoomLevel <= 4) {
            // 最小状态
            setMinZoomState();
        } else {
            // 正常状态
            setNormalZoomState();
        }

    }

    /**
     ** 根据缩放级别枚举设置缩放按钮状态
     */
    public void setZoomState(ScaleMode zoomState) {
        switch (zoomState) {
            case max:
                setMaxZoomState();
                break;
            case min:
                setMinZoomState();
                break;
            case normal:
                setNormalZoomState();
                break;
        }
    }

    /**
     * 显示顶部阴影线和列表
     */
    public void showControls() {
        // Shadow visibility also acts as the "list already built" flag that showLocations checks
        // through isShadowShown.
        shadowTopLine.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏顶部阴影线和列表
     */
    public void hideControls() {
        shadowTopLine.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 设置头像栏和切换按钮的可见性
     */
    public void setControlsVisibility(int visibility) {
        rushLayout.setVisibility(visibility);
        changeViewButton.setVisibility(visibility);
    }

    /**
     * 顶部阴影线是否显示
     */
    private boolean isShadowShown() {
        return shadowTopLine.getVisibility() == View.VISIBLE;
    }

    /**
     * 根据位置列表设置列表高度，并刷新或新建列表
     */
    public void showLocations(List<PositionBean> locations) {
        int intactHeight;
        // At most two rows are shown at full height; for example, 2 rows give dpToPx(146) plus one
        // divider.
        if (locations.size() <= 2) {
            intactHeight = DensityUtils.dpToPx(AppContextLike.getContext(), iconSize * locations.size()) + listView.getDividerHeight() * (locations.size() - 1);
        } else {
            // With three or more rows the list shows 2.5 rows, dpToPx(182.5) plus two dividers, so
            // the half row shows that the list scrolls.
            intactHeight = DensityUtils.dpToPx(AppContextLike.getContext(), iconSize * 2.5f) + listView.getDividerHeight() * 2;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = intactHeight;
        listView.setLayoutParams(layoutParams);

        // While an SOS is active only the height changes and the adapter and rows are kept;
        // otherwise a visible list is refreshed in place and a hidden one is rebuilt and then
        // shown.
        if (adapter == null || !adapter.hasActiveSos()) {
            if (isShadowShown()) {
                refreshPositions(locations); // just update positions
            } else {
                adapter = new LocationAdapter(locations, context, dataSource, listView);
                adapter.setListener(switchListener);
                listView.setAdapter(adapter);
                showControls();
            }
        }

    }

    /**
     * 当用户点击其他人的图标时，就会调用这个方法，显示这个人现在的位置
     * @param userId
     */
    void loadLocationsForUser(String userId) {
        // Only this member's positions are shown in the list, and the adapter is replaced.
        showPositionList(dataSource.findByUserId(userId));
    }

    /**
     * 切换到全部人员视图：列表显示所有人的位置
     */
    void selectOverall() {
        showPositionList(dataSource.getPositions());
    }

    /**
     * Uses the same height rule as showLocations but always builds a new adapter when there is no
     * active SOS, and it leaves the shadow line as it is.
     */
    private void showPositionList(List<PositionBean> beans) {

        int contentHeight;
        if (beans.size() <= 2) {
            contentHeight = DensityUtils.dpToPx(AppContextLike.getContext(), iconSize * beans.size()) + listView.getDividerHeight() * (beans.size() - 1);
        } else {
            contentHeight = DensityUtils.dpToPx(AppContextLike.getContext(), iconSize * 2.5f) + listView.getDividerHeight() * 2;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = contentHeight;
        listView.setLayoutParams(layoutParams);
        if (adapter == null || !adapter.hasActiveSos()) {
            adapter = new LocationAdapter(beans, context, dataSource, listView);
            adapter.setListener(switchListener);
            listView.setAdapter(adapter);

            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     ** 更新头像状态而已。
     */
    public void updateAvatars(List<PositionBean> locationBeen) {

        int index = 0;

        for (index = 0; index < locationBeen.size(); ++index) {

            // Linear search of the icon map for the bean's user id; beans whose user has no header
            // icon are skipped.
            for (Map.Entry<String, ImageView> entry : mIcons.entrySet()) {

                if (!entry.getKey().equals(locationBeen.get(index).user_id)) {
                    continue;
                }
                ImageView imageView = entry.getValue();

                String url = MemberDeviceUtils.getMemberAvatar(locationBeen.get(index).user_id);

                // The ImageView tag holds the URL already loaded, so an unchanged avatar is not
                // fetched again.
                if (imageView != null && imageView.getTag() != null) {
                    if (imageView.getTag().equals(url)) {
                        break;
                    }
                }

                // The listener is given this panel and is used for this reload; the first load in
                // populateHeader passes no listener.
                mImageLoader.displayImage(url, imageView, new TagImageLoadingListener(BottomPanel.this));
                break;
            }
        }

    }

    /**
     * 用于显示头部的滑动条，用于切换绑定人员。
     * 第一个图像是自己，后边是其他绑定人员
     * @return 数据源中已有位置数据时返回true
     */
    @SuppressLint("InflateParams")
    public boolean populateHeader() {

        // The strip and the map are emptied first, so calling this again, as resume does, never
        // adds the same avatars twice.
        rushLayout.removeAllViews();
        if (mIcons == null) {
            mIcons = new HashMap<>();
        } else {
            mIcons.clear();
        }

        // 遍历填充全部主人头像
        // 添加自己头像
        View babyheadLayoutView = LayoutInflater.from(context).inflate(
                R.layout.locationhead, null);


        ImageView babyIconImage = babyheadLayoutView
                .findViewById(R.id.babyitmeicon);


        // The signed-in user always comes first in the strip; if that id also appears in the beans
        // below, the later put replaces this map entry.
        mIcons.put(userSession.getUserId(), babyIconImage);

        String userIcon = MemberDeviceUtils.getMemberAvatar(userSession.getUserId());
        mImageLoader.displayImage(userIcon, babyIconImage);

        // Tapping your own avatar uses FollowClickListener, while other members use
        // FollowUserClickListener below.
        babyheadLayoutView.setOnClickListener(new FollowClickListener(this));

        rushLayout.addView(babyheadLayoutView);

        // add other persons on my device binded list

        List<PositionBean> beans    = dataSource.getPositions();
        // True only when the data source already had positions; this becomes the return value.
        boolean need2LoadUsersFromAL;

        if (beans != null && beans.size() > 0){
            need2LoadUsersFromAL    = true;
        } else {
            need2LoadUsersFromAL    = false;
        }
        // Without positions, placeholder beans are made from members whose binded field equals
        // "1"; they carry only a user id and an avatar URL, so the strip can still show bound
        // members.
        if (!need2LoadUsersFromAL){
            beans = new ArrayList<>();
            ArrayList<UserInfo.Member> members = AppConfig.allUserInfo.members;
            if (members != null && members.size() > 0){
                for (UserInfo.Member member : members) {
                    if ("1".equals(member.binded)){
                        PositionBean position = new PositionBean();
                        position.user_id = member.user_id;
                        position.usericon = MemberDeviceUtils.getMemberAvatar(member.user_id);
                        beans.add(position);
                    }
                }
            }
        }

        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.locationhead, null);
                ImageView imageview = v.findViewById(R.id.babyitmeicon);
                try {
                    final PositionBean userInfo = beans.get(i);
                    // Keyed by user id, so a repeated id leaves only its last view in the map,
                    // although every view is still added to the strip.
                    mIcons.put(userInfo.getUser_id(), imageview);
                    String iconUrl = MemberDeviceUtils.getMemberAvatar(userInfo.getUser_id());
                    mImageLoader.displayImage(iconUrl, imageview);

                    // Only members with both coordinates become clickable to follow; the rest are
                    // shown but do nothing when tapped.
                    if (!Utils.isBlank(userInfo.longitude)
                            && !Utils.isBlank(userInfo.latitude)) {
                        v.setOnClickListener(new FollowUserClickListener(this, userInfo));
                    }

                    rushLayout.addView(v);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return need2LoadUsersFromAL;

    }

    /**
     * 将视图切换到follow模式中并填充人员列表
     */
    public void switchToFollowMode(String userId) {

        ReportUtils.reportClick("location", "locationswitch");
        selectMember(userId);
    }

    /**
     * 选中某个成员（不是用户点击）：地图跟随此人并显示其位置
     */
    public void selectMember(String userId) {
        // The map controller switches to follow mode before the list is filled with that member's
        // positions.
        switchListener.onSwitch(LocationMapController.ViewMode.FOLLOW, userId);
        loadLocationsForUser(userId);
    }

    /**
     * 页面回到前台：按当前位置数据重新填充头像栏
     */
    public void resume() {
        // The strip is rebuilt only after setDataSource, since populateHeader reads from the
        // provider.
        if (dataSource != null) {
            populateHeader();
        }
    }

    /**
     * 页面进入后台：面板没有在运行的任务，无需停止
     */
    public void pause() {
    }

    /**
     * 更新列表中已有人员的位置信息
     * @param locations 位置信息列表
     */
    public void refreshPositions(List<PositionBean> locations) {
        // Returns early if the list is hidden, the input is null, or the adapter has no rows; a
        // visible list implies an adapter already exists.
        if (listView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (locations == null) {
            return;
        }

        List<PositionBean> list = adapter.getPositions();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < locations.size(); j++) {
                // Matches rows by user_id; if the input holds the same id twice, the later entry's
                // values are the ones kept.
                if (list.get(i).user_id.equals(locations.get(j).user_id)) {
                    list.get(i).addressInfo = locations.get(j).addressInfo;
                    list.get(i).binded = locations.get(j).binded;
                    // While a row's update text is the "正在更新..." marker, its distance keeps its
                    // current value and everything else is still copied.
                    if (!list.get(i).getUpdate().equals("正在更新...")) {
                        list.get(i).distance = locations.get(j).distance;
                    }
                    list.get(i).family_id = locations.get(j).family_id;
                    list.get(i).isOnline = locations.get(j).isOnline;
                    list.get(i).latitude = locations.get(j).latitude;
                    list.get(i).loginuserid = locations.get(j).loginuserid;
                    list.get(i).longitude = locations.get(j).longitude;
                    list.get(i).range = locations.get(j).range;
                    list.get(i).stamp = locations.get(j).stamp;
                    list.get(i).timo_id = locations.get(j).timo_id;
                    list.get(i).type = locations.get(j).type;
                    list.get(i).update = locations.get(j).update;
                    list.get(i).usericon = locations.get(j).usericon;
                    list.get(i).username = locations.get(j).username;
                    list.get(i).mode = locations.get(j).mode;
                }
            }
        }

        // The beans are changed even during an SOS, but redrawing waits until the SOS is no longer
        // active.
        if (!adapter.hasActiveSos()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     ** 更新单个位置数据
     */
    public void updatePosition(PositionBean locationInfo) {
        // Same guards as refreshPositions, but for one bean, and here distance is always copied.
        if (listView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (locationInfo == null) {
            return;
        }
        List<PositionBean> list = adapter.getPositions();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user_id.equals(locationInfo.user_id)) {
                list.get(i).addressInfo = locationInfo.addressInfo;
                list.get(i).binded = locationInfo.binded;
                list.get(i).distance = locationInfo.distance;
                list.get(i).family_id = locationInfo.family_id;
                list.get(i).isOnline = locationInfo.isOnline;
                list.get(i).latitude = locationInfo.latitude;
                list.get(i).loginuserid = locationInfo.loginuserid;
                list.get(i).longitude = locationInfo.longitude;
                list.get(i).range = locationInfo.range;
                list.get(i).stamp = locationInfo.stamp;
                list.get(i).timo_id = locationInfo.timo_id;
                list.get(i).type = locationInfo.type;
                list.get(i).update = locationInfo.update;
                list.get(i).usericon = locationInfo.usericon;
                list.get(i).username = locationInfo.username;
                list.get(i).mode = locationInfo.mode;
            }
        }

        if (!adapter.hasActiveSos()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only for adapters created after this call, because each adapter is given the
     * listener when it is built.
     */
    public void setSwitchListener(LocationListener listener) {
        switchListener = listener;
    }

    public void setDataSource(LocationProvider provider) {
        this.dataSource = provider;
    }
}
