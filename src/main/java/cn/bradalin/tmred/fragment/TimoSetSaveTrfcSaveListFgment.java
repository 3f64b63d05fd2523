/*
 * Shows the security-mode labels from choices as a single-choice list and marks the row at
 * selectedIndex with a check. The index arrives as the choicePoi argument, and row taps go to a
 * listener that is handed this fragment. Closing always returns the current index as choicePoi
 * with RESULT_OK.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.UiHelper;

/**
 * 安全模式选择列表，选中项通过 choicePoi 返回
 */
public class TimoSetSaveTrfcSaveListFgment extends BasePageFragment implements View.OnClickListener {
    ChoiceAdapter adapter;
    private ListView listView;
    int selectedIndex;
    /**
     * Read by index from the add/edit page, so its order must match that page's authModes.
     */
    public static String[] choices =  { "", "", "", "" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_timo_set_save_trfc_wifi_search, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initList();
    }

    private void readArguments(){
        Bundle args = getArguments();
        if(args!=null){
            // With no argument, or no choicePoi key, index 0 is checked.
            selectedIndex = args.getInt("choicePoi",0);
        }
    }

    private void initList() {
        activity.setTitleTv("");
        listView = activity.findViewById(R.id.listview);
        adapter=new ChoiceAdapter(activity,choices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SaveTrfcListItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void closeFragment() {
        Intent data = new Intent();
        // Back returns the index even when it was not changed, so the caller re-applies the same
        // mode.
        data.putExtra("choicePoi", selectedIndex);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public class ChoiceAdapter extends BaseAdapter{

        private Context context;
        private String[] items;

        public ChoiceAdapter(Context context, String[] items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the holder. The divider is hidden once, when the row is
            // first inflated.
            if(convertView==null){
                convertView = UiHelper.inflateView(context, R.layout.babyname_item);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.names);
                holder.checkView = convertView.findViewById(R.id.choicebtn);
                holder.lineView = convertView.findViewById(R.id.iv_line);
                holder.lineView.setVisibility(View.GONE);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items[position]);
            // getView reads the fragment's selectedIndex on each bind, so at most one row shows
            // the check, and none if the index is outside 0 to 3.
            if(selectedIndex ==position){
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
        private class ViewHolder{
            public TextView nameView;
            public ImageView checkView;
            public ImageView lineView;
        }
    }
}
