/*
 * Edits a friend's nickname and hands the edited bean back to the calling activity. The bean comes
 * from the "TMFriendBean" argument, and its name fills the text field. Save writes the field's
 * text into the bean and finishes with RESULT_OK. Back only hides the keyboard and finishes,
 * without setting that result. A text watcher object is attached so it can react to edits in the
 * field.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.Utils;

public class FriendEditNameFragment extends BasePageFragment implements View.OnClickListener {
    
    EditText nicknameEdit;
    ImageView clearButton;
    TextView saveButton;
    TextView hintView;
    
    private TMFriendBean friend;
    
    public FriendEditNameFragment() {
        super();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_edit_name, null);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        readArguments();
        // setupViews reads friend, so it has to run after readArguments.
        setupViews();
    }
    
    private void findViews() {
        nicknameEdit = activity.findViewById(R.id.et_nickname);
        clearButton = activity.findViewById(R.id.iv_clear);
        saveButton = activity.findViewById(R.id.btn_save);
        hintView = activity.findViewById(R.id.tv_point);
    }
    
    private void readArguments() {
        friend = (TMFriendBean) getArguments().getSerializable("TMFriendBean");
    }
    
    private void setupViews() {
        activity.setTitleTv("修改昵称");
        nicknameEdit.setText(friend.name);
        // The clear button starts visible only when there is a non-blank name to clear.
        if (!Utils.isBlank(friend.name)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        nicknameEdit.addTextChangedListener(new FriendEditNameWatcher(this));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save: {
            closeFragment();
            break;
        }
        case R.id.activity_base_title_left_iv: {
            activity.finish();
            break;
        }
        case R.id.iv_clear: {
            // Clearing empties the field, shows the hint and hides the button, since there is
            // nothing left to clear.
            hintView.setVisibility(View.VISIBLE);
            nicknameEdit.setText("");
            clearButton.setVisibility(View.GONE);
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideKeyboardForView(nicknameEdit, activity);
            activity.finish();
        }
        // Back finishes the activity but does not consume the key: the return value is still
        // whatever the base class reports.
        return super.handleKeyDown(keyCode, event);
    }
    
    @Override
    public void closeFragment() {
        Intent data = new Intent();

        // Overwrites the name on the bean from the arguments, so the caller receives the whole
        // bean with only the name changed. If there is no bean, RESULT_OK is still returned with
        // an empty intent.
        if (friend != null) {
            friend.name = nicknameEdit.getText().toString();
            data.putExtra("TMFriendBean", friend);
        }

        activity.setResult(Activity.RESULT_OK, data);
        // The keyboard is hidden before finishing, as in the back-key path.
        Utils.hideKeyboardForView(nicknameEdit, activity);
        activity.finish();
    }

}
