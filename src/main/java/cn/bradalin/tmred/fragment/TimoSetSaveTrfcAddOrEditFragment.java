/*
 * Adds a Wi-Fi network to the device, or shows one for deletion, based on the arguments: user id,
 * an optional WifiInfoBean and an action type name. With no bean it is a manual add, where the
 * user types the network name and picks a security mode from the list page (request code 2).
 * Saving sends everything through WifiDataManager.addWifi. SaveCallback records failure and opens
 * a notice dialog. Closing always hands the bean, password, loading state and action type back to
 * the calling activity with RESULT_OK.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.NoticeDiaolgActivity;
import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.WifiInfoBean;
import cn.bradalin.tmred.dataManager.WifiDataManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.receiver.TcpCommonReceiver;
import cn.bradalin.tmred.utils.Utils;

import org.apache.commons.lang.StringUtils;

public class TimoSetSaveTrfcAddOrEditFragment extends BasePageFragment implements View.OnClickListener {
    WifiInfoBean wifiInfo;
    EditText nameEdit;
    EditText pwdEdit;
    String userId;
    ImageView clearNameButton;
    ImageView clearPwdButton;
    Button saveButton;

    /**
     * Indexed by the security-mode position returned from the list page, in step with that page's
     * choices array. Index 0 is the default for a manual add, and index 1 is the mode whose hint
     * is left alone.
     */
    public static String[] authModes = { "", "", "", "" };
    private int selectedPoi;
    private ActionType actionType;
    View nameLayout;
    private TextView safeStrView;
    private RelativeLayout pwdLayout, safeLayout;
    private EditText safeEdit;
    private BroadcastReceiver commonReceiver;
    /**
     * Set by SaveCallback. A failed add makes closeFragment return a blank SSID.
     */
    boolean saveFailed = false; // 是否保存失败

    /**
     * The codes are 1, 2 and 4; a manual add writes add's code into the bean's type. setupView has
     * no branch for verify, so that page keeps the inflated layout.
     */
    public static enum ActionType {
        add(1), del(2), verify(4);
        private int code;

        ActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_timo_set_save_trfc_add, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadArguments();
        setupView();

        registerCommonReceiver();

    }

    public void initViews() {
        nameEdit = activity.findViewById(R.id.tv_name);
        safeEdit = activity.findViewById(R.id.tv_safe);
        pwdEdit = activity.findViewById(R.id.tv_pwd);
        pwdLayout = activity.findViewById(R.id.rl_pwd);
        saveButton = activity.findViewById(R.id.btn_save);
        clearNameButton = activity.findViewById(R.id.iv_name_clear);
        clearPwdButton = activity.findViewById(R.id.iv_pwd_clear);
        nameLayout = activity.findViewById(R.id.name_layout);
        safeStrView = activity.findViewById(R.id.tv_safestr);
        safeLayout = activity.findViewById(R.id.safe_layout);
    }

    public void loadArguments() {
        Bundle args = getArguments();
        userId = args.getString("user_id");
        wifiInfo = (WifiInfoBean) args.getSerializable("bean");
        // A missing bean means a manual add. The flag set here chooses the name-entry layout in
        // setupView and the extra fields filled in saveWifi.
        if (wifiInfo == null) {
            // add 手动添加
            wifiInfo = new WifiInfoBean();
            wifiInfo.setMannualAdd(true);
        }
        // Defaults to add; a name that is not one of the three constants makes valueOf throw
        // IllegalArgumentException.
        actionType = ActionType.valueOf(args.getString("action_type", ActionType.add.name()));
    }

    public void setupView() {
        if (ActionType.add.equals(actionType)) {
            if (wifiInfo.isMannualAdd()) {
                activity.setTitleTv("");
                // 需要输入wifi名称
                nameLayout.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
            } else {
                // 只需要输入密码
                activity.setTitleTv(wifiInfo.getSsid());
                nameLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                // 安全模式不显示
                safeLayout.setVisibility(View.GONE);
                // The alternate password hint is used when the network has a non-blank auth mode
                // other than authModes[1].
                if (!Utils.isBlank(wifiInfo.getAnthMode()) && !wifiInfo.getAnthMode().equals(authModes[1])) {
                    pwdEdit.setHint(R.string.wifiset_addwifi_pwd2);
                }
            }

        } else if (ActionType.del.equals(actionType)) {
            // 删除
            activity.setTitleTv("");
            // Passing this as the listener routes the delete icon's taps to onClick.
            activity.setTitleRightIv(R.drawable.selector_btn_delete, this);

            nameEdit.setText(wifiInfo.getSsid());
            nameEdit.setEnabled(false);
            pwdEdit.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            safeLayout.setVisibility(View.GONE);
        }
        // Both watchers are handed the fragment and are added in every mode, including delete.
        nameEdit.addTextChangedListener(new SaveTrfcNameWatcher(this));
        pwdEdit.addTextChangedListener(new SaveTrfcPasswordWatcher(this));
    }

    private void registerCommonReceiver() {
        // The receiver wraps a callback given this fragment. It is registered on the activity's
        // local manager and must be unregistered from the same manager in onDestroy.
        commonReceiver = TcpCommonReceiver.create(new SaveTrfcWifiOpCallback(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrovan.x1.tcp.action.common");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commonReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveWifi();
                break;
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            case R.id.activity_base_title_right_iv:
                showCancelDialog();
                break;
            case R.id.iv_name_clear:
                nameEdit.setText("");
                clearNameButton.setVisibility(View.GONE);
                break;
            case R.id.safe_layout:
            case R.id.tv_safe:
                Bundle args = new Bundle();
                // The current index is passed so the list page checks that row; its reply comes
                // back in onActivityResult.
                args.putInt("choicePoi", selectedPoi);
                FragmentPage.timoSetSaveTrfcSafeList.startForResult(activity, args, 2);
                break;
            case R.id.iv_pwd_clear:
                pwdEdit.setText("");
                clearPwdButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void closeFragment() {
        Utils.hideKeyboardForView(pwdEdit, activity);
        Intent data = new Intent();
        // Only a failed add blanks the SSID. A successful add or a delete returns the bean as it
        // is.
        if (ActionType.add.equals(actionType) && saveFailed) {
            wifiInfo.setSsid("");
        }
        // Tells the caller whether the loading state was still showing when the page closed.
        data.putExtra("is_loading", isLoading());
        data.putExtra("bean", wifiInfo);
        data.putExtra("", pwdEdit.getText().toString());
        data.putExtra("action_type", actionType.name());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void showCancelDialog() {
        SaveTrfcDeleteConfirmListener listener = new SaveTrfcDeleteConfirmListener(this);
        DialogUtils.showHandleDialogWithTitle(activity, "" + wifiInfo.getSsid() + "", "", "",
                "", listener, Gravity.CENTER);
    }

    private void saveWifi() {
        Utils.hideKeyboardForView(pwdEdit, activity);
        showLoading();
        // The button stays disabled until SaveCallback.onFailure enables it again.
        saveButton.setEnabled(false);
        String pwd = pwdEdit.getText().toString();
        if (wifiInfo.isMannualAdd()) {
            wifiInfo.setSsid(nameEdit.getText().toString());
            // Example: a manual add with a blank password sends passwdNeeded 0, type 1 and
            // authModes[0] if no mode was picked. A scanned network keeps the bean's own values.
            wifiInfo.setPasswdNeeded(StringUtils.isBlank(pwd) ? 0 : 1); // 手动添加时，是否需要密码只看有无密码
            wifiInfo.setType(ActionType.add.getCode());
            if (Utils.isBlank(wifiInfo.getAnthMode())) {
                wifiInfo.setAnthMode(authModes[0]);
            }
        }
        WifiDataManager.addWifi(userId, wifiInfo.getSsid(), wifiInfo.getBssid(), pwd, wifiInfo.getAnthMode(),
                wifiInfo.getPasswdNeeded(), wifiInfo.getType(), new SaveCallback(ActionType.add));
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page with a result and is then still passed on to the base class.
            closeFragment();
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Index 0 hides and clears the password field, then enables save if a name exists. Any
            // other index shows the password field. Index 1 enables save only when the password is
            // non-blank. Other indexes disable save when the password is blank or shorter than 8
            // characters: with index 2, "abc" disables it, while "abcdefgh" leaves the button as
            // it was.
            if (requestCode == 2 && data.hasExtra("choicePoi")) {
                selectedPoi = data.getIntExtra("choicePoi", 0);
                wifiInfo.setAnthMode(authModes[selectedPoi]);
                // choices on the list page shares its indexes with authModes, so one index sets
                // both the mode and the label.
                safeStrView.setText(TimoSetSaveTrfcSaveListFgment.choices[selectedPoi]);
                if (selectedPoi != 0) {
                    /**
                     * 显示 密码栏
                     */
                    pwdLayout.setVisibility(View.VISIBLE);
                    pwdEdit.requestFocus();
                    // 判断是否有密码输入和长度
                    if (Utils.isBlank(pwdEdit.getText().toString())) {
                        saveButton.setEnabled(false);
                    }
                    if (selectedPoi != 1) {

                        if (!Utils.isBlank(pwdEdit.getText().toString()) && pwdEdit.getText().toString().length()<8) {
                            saveButton.setEnabled(false);
                        }
                        pwdEdit.setHint(R.string.wifiset_addwifi_pwd2);
                    } else {
                        // 判断是否有密码输入
                        if (Utils.isBlank(pwdEdit.getText().toString())) {
                            saveButton.setEnabled(false);
                        } else {
                            saveButton.setEnabled(true);
                        }
                        pwdEdit.setHint(R.string.wifiset_addwifi_pwd1);
                    }
                } else {
                    pwdLayout.setVisibility(View.GONE);
                    pwdEdit.setText("");
                    // 判断是否有名字
                    if (!Utils.isBlank(nameEdit.getText().toString())) {
                        saveButton.setEnabled(true);
                    }
                }
            }
        }
    }

    final class SaveCallback implements TypedResponseHandler.HttpResultCallback<BasePageDataBean> {

        private ActionType actionType;

        public SaveCallback(ActionType actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onSuccess(BasePageDataBean data) {
            // Writes the callback's action type back into the fragment, so closeFragment reports
            // that type.
            TimoSetSaveTrfcAddOrEditFragment.this.actionType = actionType;
            if (ActionType.add.equals(actionType)) {
                // After a successful add the loading state is shown again rather than hidden, and
                // saveFailed is cleared.
                showLoading();
            }
            saveFailed = false;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            hideLoading();
            saveButton.setEnabled(true);
            saveFailed = true;
            // 保存失败，弹出框提示
            Intent intent = new Intent();
            // NEW_TASK is set on the intent before the dialog activity is started from the
            // activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(activity, NoticeDiaolgActivity.class);
            // Codes 1006 and 2136 get their own title and message. Any other code passes only the
            // server's message.
            if (errorCode == 1006) {
                intent.putExtra("title", "");
                intent.putExtra("msg", "");
            } else if (errorCode == 2136) {
                intent.putExtra("title", "手表固件版本过低");
                intent.putExtra("msg", errorMsg);
            } else {
                intent.putExtra("msg", errorMsg);
            }
            intent.putExtra("BtnStr", "");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commonReceiver);
    }
}
