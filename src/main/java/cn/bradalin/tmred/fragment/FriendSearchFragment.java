/*
 * Lets a user look up a friend by phone number: it reads the user id from the arguments, shows the
 * device phone in a prompt when one is known, and sends a validated number to the server through a
 * callback given this fragment. A text watcher built with this fragment is attached to the input,
 * and emptyLayout, clearIv, progressBar and searchBtn are package-private. showNotFound switches
 * the page to its empty state. Back and the title's left icon both hide the keyboard and close the
 * activity.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

public class FriendSearchFragment extends BasePageFragment {
    
    View emptyLayout;
    private View searchLayout, initLayout;
    private EditText phoneEdit;
    ImageView clearIv;
    ProgressBar progressBar;
    TextView searchBtn;
    private TextView promptTv;
    String userId;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_search, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        setValues();
    }

    private void initViews() {
        emptyLayout = activity.findViewById(R.id.emptyLayout);
        searchLayout = activity.findViewById(R.id.search_layout);
        initLayout = activity.findViewById(R.id.ll_init);
        phoneEdit = activity.findViewById(R.id.et_phonenumber);
        phoneEdit.setHint(R.string.friend_search_hint);
        clearIv = activity.findViewById(R.id.iv_clear);
        progressBar = activity.findViewById(R.id.bar1);
        searchBtn = activity.findViewById(R.id.btn_search);
        promptTv = activity.findViewById(R.id.tv_prompt);
    }

    private void loadData() {
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        String phone = MemberDeviceUtils.getDevicePhone(userId);
        // With no known phone the prompt becomes INVISIBLE, which keeps its space in the layout.
        if (!Utils.isBlank(phone)) {
            promptTv.setText(getString(R.string.friend_search_prompt1, phone));
        } else {
            promptTv.setVisibility(View.INVISIBLE);
        }
    }

    private void setValues() {
        searchLayout.setVisibility(View.VISIBLE);
        phoneEdit.addTextChangedListener(new FriendSearchTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                closeSearch();
                break;
            case R.id.iv_clear:
                // Clearing the text also hides the clear icon at once.
                phoneEdit.setText("");
                clearIv.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        // A blank entry and an entry failing Utils.isValidInput each get their own toast, and
        // neither sends a request.
        if (AppStringUtils.isBlank(phoneEdit.getText().toString())) {
            UiHelper.showToast("请输入手机号");
        } else if (!Utils.isValidInput(phoneEdit.getText().toString())) {
            UiHelper.showToast("请输入正确的手机号");
        } else {
            // The progress bar is shown and the button disabled before the request, so the button
            // cannot send another search until something enables it again.
            progressBar.setVisibility(View.VISIBLE);
            searchBtn.setEnabled(false);
            FriendSearchCallback callback = new FriendSearchCallback(this);
            TimoFriendApi.searchFriend(userId, phoneEdit.getText().toString(), callback);
        }
    }

    void showNotFound() {
        // INVISIBLE keeps the initial layout's space while the empty view and the second prompt
        // text take over.
        initLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        promptTv.setVisibility(View.VISIBLE);
        promptTv.setText(R.string.friend_search_prompt2);
    }

    @Override
    public boolean handleKeyDown(int keycode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and returns true; every other key goes to super.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
            result = true;
        } else {
            result = super.handleKeyDown(keycode, event);
        }
        return result;
    }

    private void closeSearch() {
        // Shared by the back key and the title's left icon.
        Utils.hideKeyboardForView(phoneEdit, activity);
        activity.finish();
    }
}
