/*
 * Feeds a list view with contact rows, binding each ContactBean to a recycled view that shows an
 * avatar, a name, a phone number, a sync marker and, in auto-answer mode, a check icon. getView
 * picks the avatar URL from contact_type, portrait_url and the tab type given to setTabType. It
 * skips the reload when the icon's tag already holds that URL. FadeInImageListener writes that tag
 * after a successful load, and it fades in each URL only on its first display across all
 * instances. setTabType must be given a non-null value before rows are drawn, because getView
 * calls equals on it for every row. setContacts swaps the list and triggers a redraw.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private String logTag = ContactListAdapter.class.getSimpleName();

    /**
     * getView compares the constant names, as strings, against tabType.
     */
    public enum ContactFilterType {
        T2,
        E1
    }

    /**
     * Only AutoAnswerView changes a row; a null mode or ContactListView leaves the normal row
     * layout.
     */
    public enum ContactViewMode {
        ContactListView,        // 常规联系人视图
        AutoAnswerView          // 自动接听
    }

    private LayoutInflater inflater;
    private List<ContactBean> contacts;
    private String tabType;
    private ContactViewMode viewMode;
    private String sessionId;

    public ContactListAdapter(Context context, List<ContactBean> devices, String sessionId) {
        inflater = LayoutInflater.from(context);
        contacts = devices;
        this.sessionId = sessionId;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the view can render empty before any data is set.
        int result = 0;
        if (contacts != null && contacts.size() > 0) {
            result = contacts.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null guard; it relies on positions staying below getCount.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different contact after setContacts.
        return position;
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        // Keeps the caller's list by reference, then asks the attached view to rebuild its rows
        // from it.
        this.notifyDataSetChanged();
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setViewMode(ContactViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * One listener is shared by every row; the state that persists lives in its static URL list.
     */
    private ImageLoadingListener loadingListener = new FadeInImageListener();

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前item数据
        ContactBean contactBean = this.contacts.get(position);

        ContactViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null root, so the root's layout params from XML are dropped; the
            // lint warning is suppressed above.
            convertView = inflater.inflate(R.layout.item_contact_m1, null);
            viewHolder = new ContactViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.iv_addicon);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.phoneView = convertView.findViewById(R.id.tv_phonenum);
            // These visibilities are set only when the row is created; recycled rows keep them
            // because nothing later changes them.
            viewHolder.phoneView.setVisibility(View.VISIBLE);
            viewHolder.typeView = convertView.findViewById(R.id.tv_contacttype);
            viewHolder.typeView.setVisibility(View.GONE);
            viewHolder.syncView = convertView.findViewById(R.id.tv_edit_synchronous);
            viewHolder.skinView = convertView.findViewById(R.id.iv_skin);

            // The holder is kept in the view tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder)convertView.getTag();
        }

        // Starts empty so unmatched cases pass "" to the loader. For example, a type 4 contact
        // with no portrait on the E1 tab gets "", a type 1 contact gets photo, and on the T2 tab
        // any such contact gets photo.
        String logoUrl = "";
        // 联系人类型 2、3 使用转换后的头像地址
        if (contactBean.contact_type == 2 ||
                contactBean.contact_type == 3) {
            logoUrl = MemberDeviceUtils.getPhotoUrl(contactBean.photo);
        }
        else {
            // 优先使用头像地址
            if (!Utils.isEmpty(contactBean.portrait_url)) {
                logoUrl = contactBean.portrait_url;
            }
            else if (tabType.equals(ContactFilterType.T2.name())) {
                logoUrl = contactBean.photo;
            }
            else {
                // An app member (contact_type 1) shows the photo of the account.
                if (contactBean.contact_type == 1)
                    logoUrl = contactBean.photo;
            }
        }
        // The icon's tag holds the last URL that loaded into it. A recycled row already showing
        // logoUrl is not reloaded. The tag is cleared before a new load so a failed load leaves no
        // stale match.
        if (viewHolder.iconView.getTag() == null || !logoUrl.equals(viewHolder.iconView.getTag())) {
            viewHolder.iconView.setTag(null);
            ImageLoader.getInstance().displayImage(logoUrl, viewHolder.iconView, loadingListener);
        }

        // 获取显示名称(备注优先)
        String displayName = contactBean.role_name;
        // role_name wins when non-empty; otherwise the plain name is used.
        if (Utils.isEmpty(displayName))
            displayName = contactBean.name;

        // 当前用户自己加上“(我)”
        if (contactBean.user_id == Long.parseLong(PreferenceStore.getInstance().getUserId()) && contactBean.contact_type == 2) {
            // Only a type 2 contact whose user_id equals the stored user id gets the suffix;
            // parseLong throws NumberFormatException if the stored id is not numeric.
            displayName +=  "(我)";
        }
        viewHolder.nameView.setText(displayName);
        viewHolder.phoneView.setText(contactBean.phone);

        // 未同步时显示同步状态
        if (contactBean.synced == 0) {
            // A synced value of 0 shows the marker; any other value hides it.
            viewHolder.syncView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.syncView.setVisibility(View.GONE);
        }
        // E1 不显示同步状态
        if (tabType.equals(ContactFilterType.E1.name())) {
            // Runs after the sync check, so on the E1 tab the marker is hidden whatever synced
            // holds.
            viewHolder.syncView.setVisibility(View.GONE);
        }

        // 自动接听视图模式
        if (viewMode == ContactViewMode.AutoAnswerView) {
            // Overrides both earlier visibility decisions.
            viewHolder.syncView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.skinView.getLayoutParams();
            // Sets a 5 dp right margin, converted to pixels for the current screen density.
            params.setMargins(0, 0, DensityUtils.dpToPx(5.0F), 0); // 留白调整
            viewHolder.skinView.setLayoutParams(params);

            // An auto_answer value of 1 shows the checked icon; any other value shows the
            // unchecked one.
            if (contactBean.auto_answer == 1) {
                viewHolder.skinView.setImageResource(R.drawable.check);
            }
            else {
                viewHolder.skinView.setImageResource(R.drawable.uncheck);
            }
        }

        return convertView;
    }

    class ContactViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView phoneView;
        public TextView typeView;
        public TextView syncView;
        public ImageView skinView;
    }

    /**
     * After each successful load, it records the loaded URI on the view and runs a one-time
     * fade-in per URI.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener
    {
        /**
         * Static, so it is shared by all instances and grows by one entry for each distinct URI
         * that loads; the synchronized wrapper serialises access.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // This tag is the value getView compares against to skip a redundant reload.
                view.setTag(imageUri);
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    // The 500 ms fade runs only the first time a URI appears; later binds of the
                    // same URI show it at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
