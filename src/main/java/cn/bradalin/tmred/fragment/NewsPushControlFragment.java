/*
 * Shows an on/off switch for news push messages. Its state is an int kept under one key in the
 * "cn.bradalin.tmred" shared preferences: 1 means on and 0 means off. Tapping the switch computes
 * the flipped value and sends it to the server through OtherFunctionHttpManager. Nothing is stored
 * or redrawn at that point; the new value only reaches NewsPushControlCallback along with this
 * fragment. updateSwitchImage and savePushSetting are there to redraw and store it.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;

public class NewsPushControlFragment extends BasePageFragment implements View.OnClickListener {

    private ImageView switchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_push_control, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        loadState();
    }

    private void initViews() {

        // Looked up in the activity's view tree, not in this fragment's own view.
        switchView = activity.findViewById(R.id.iv_switch);

        // set the title
        activity.setTitleTv("看看消息");
    }

    private void initListeners() {
        switchView.setOnClickListener(this);
    }

    private void loadState() {
        updateSwitchImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                toggleSwitch();
                break;
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
        }
    }

    private void toggleSwitch() {
        String key = "key_news_push_control";
        int currentSetting = readPushSetting(key);
        // Only 1 counts as on: 1 becomes 0, and any other stored value becomes 1.
        final int newSetting = currentSetting == 1 ? 0 : 1;

        // update data to server
        OtherFunctionHttpManager.setKankanPush(newSetting, new NewsPushControlCallback(this, newSetting));
    }



    /**
     * Any value other than 1 shows the off image.
     */
    final void updateSwitchImage() {
        String key = "key_news_push_control";
        int setting = readPushSetting(key);

        if (setting == 1) {
            switchView.setImageResource(R.drawable.on);
        } else {
            switchView.setImageResource(R.drawable.off);
        }
    }

    /**
     * Returns 1 when the key was never written, so push counts as on by default. The fragment must
     * be attached, because getActivity() is used.
     */
    public  int readPushSetting(String key) {

        SharedPreferences storage = getActivity().
                getSharedPreferences("cn.bradalin.tmred", Context.MODE_PRIVATE);
        int setting =  storage.getInt(key, 1);
        return setting;
    }

    public  void savePushSetting(String key, int setting) {
        SharedPreferences storage =
                getActivity().getSharedPreferences(
                        "cn.bradalin.tmred", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        editor.putInt(key, setting);
        // apply() updates memory at once and writes to disk in the background, without reporting a
        // result.
        editor.apply();


    }
}
