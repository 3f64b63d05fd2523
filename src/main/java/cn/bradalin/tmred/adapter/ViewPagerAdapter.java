/*
 * Pages through device cards. Each card shows the avatar and name of the member who owns the
 * device, both looked up by user id through MemberDeviceUtils, plus a phone field. Each page
 * object is the inflated view itself: instantiateItem adds it to the container, destroyItem
 * removes it, and isViewFromObject matches by identity.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息 view pager adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;

    /**
     * 设备列表
     */
    private List<DeviceBean> devices = new ArrayList<>();

    public ViewPagerAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 还没有设备数据
        if (devices.size() < 1)
            return null;

        // 获取当前设备
        DeviceBean bean = devices.get(position);
        // The container is passed for layout params but not attached here; addView below attaches
        // the view once.
        View v = LayoutInflater.from(context).inflate(R.layout.timo_phone_info_item, container, false);
        SelectableRoundedImageView headPic = v.findViewById(R.id.headpic);
        // Draws the avatar as an oval and shows the default icon until the loader replaces it.
        headPic.setOval(true);
        headPic.setImageResource(R.drawable.default_header_icon);
        imageLoader.displayImage(MemberDeviceUtils.getMemberAvatar(bean.getUser_id()), headPic);
        // The listener receives this adapter and the device shown on the page.
        headPic.setOnClickListener(new AvatarClickListener(this, bean));
        ((TextView) v.findViewById(R.id.tv_name)).setText(MemberDeviceUtils.getMemberName(bean.getUser_id()));
        TextView phonenum = v.findViewById(R.id.tv_phonenum);
        // The phone view starts hidden; the text below is set only when the phone number is
        // non-empty.
        phonenum.setVisibility(View.GONE);
        if (!Utils.isEmpty(bean.getPhone())) {
            phonenum.setText(PhoneUtils.formatPhone(bean.getPhone()).toString());
        }
        // 加入容器
        container.addView(v);
        // Returning the view makes it the key that isViewFromObject and destroyItem receive.
        return v;
    }

}
