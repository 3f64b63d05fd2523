/*
 * Backs a list of UserInfo.Member rows plus one trailing row for binding a new member. getView
 * reuses row views through a BabyViewHolder stored as the view's tag and fills in the name and
 * icon. The icon comes from the member's photo when it is set, and from a default drawable
 * otherwise. The trailing row always gets the add icon and a fixed label. A photo is parsed as
 * JSON by loadAvatar, and the chosen URL goes to the shared ImageLoader singleton for asynchronous
 * display.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyListAdapter extends BaseAdapter {
    private List<UserInfo.Member> members = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    LinearLayout.LayoutParams itemParams;
    public BabyListAdapter(Context context,ArrayList<UserInfo.Member> members) {
         // A null list is replaced by an empty one, so getCount still returns 1 and only the bind
         // row is shown.
         if(members==null){
             this.members = new ArrayList<>();
         }else{
            this.members = members;
         }
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
    }

    // one extra item at the end for binding a new baby
    @Override
    public int getCount() {
        return members.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyViewHolder holder = null;
        UserInfo.Member member = null;
        // The last position has no entry in members, so a fresh Member is built instead of
        // indexing the list; with 2 members, getCount is 3 and position 2 is the bind row.
        if(position==getCount()-1){
            member = new UserInfo.Member();
        }else{
            member = members.get(position);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.unbind_baby_item_new, null);
            // The holder caches both child views, so a recycled row skips findViewById.
            holder = new BabyViewHolder((ImageView) convertView.findViewById(R.id.babyitmeicon),(TextView) convertView.findViewById(R.id.username));
            convertView.setTag(holder);
        } else {
            holder =  (BabyViewHolder) convertView.getTag();
        }
        if(position == getCount()-1){
            holder.iconView.setImageResource(R.drawable.bind_add);
            holder.nameView.setText("绑定新宝贝");
        }else{
            if(!Utils.isBlank(member.photo)){
                loadAvatar(member.photo, holder.iconView) ;
            }else{
                holder.iconView.setImageResource(R.drawable.defalutavatar);
            }
            holder.nameView.setText(member.name);
        }
        return convertView;
    }
    /**
     * Parses the photo JSON and prefers the 200x200 URL, then 100x100; with neither key the URI
     * stays empty and that empty string goes to displayImage. If the string is not a JSON object,
     * the exception is only printed and the ImageView keeps whatever it showed before, which for a
     * recycled row is an earlier image.
     */
    public void loadAvatar(String json, ImageView iconView) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String uri = "";
            if (jsonObject.has("200x200")) {
                uri = jsonObject.getString("200x200");
            } else if (jsonObject.has("100x100")) {
                uri = jsonObject.getString("100x100");
            }
            imageLoader.displayImage(uri, iconView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class BabyViewHolder  {
        protected TextView nameView;
        protected ImageView iconView;

        public BabyViewHolder( ImageView iconView,TextView nameView) {
            this.nameView = nameView;
            this.iconView = iconView;
        }
    }
}
