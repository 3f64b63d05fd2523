/*
 * Edits a custom role name and head image. The arguments give the timo id, the current name, the
 * photo URL and the portrait id. openHeadPicker starts the head picker with requestCode 201, and
 * its RingBean result replaces photoUrl and portraitId in onActivityResult. saveRole checks the
 * typed name and passes it to ContactManager.checkRoleNameAvailable, with RingSelectionCallback
 * handling the reply.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang.StringUtils;

public class PhoneT2RoleCustomFrament extends BasePageFragment {

    private ImageView headImage;

    EditText roleNameEdit;

    TextView errorView;

    Button saveButton;

    /**
     * Must equal the literal 201 tested in onActivityResult, or picker results would be ignored.
     */
    private final int requestCode = 201;

    private String timoId;

    String roleName;

    String photoUrl;

    /**
     * Sent to the head picker so it can preselect the current image, and replaced when the picker
     * returns.
     */
    long portraitId;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_custem, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        findViews();
        setupViews();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        timoId = bundle.getString("timoId");
        roleName = bundle.getString("roleName");
        photoUrl = bundle.getString("Photo");
        portraitId = bundle.getLong("PortraitId");
    }

    private void findViews() {
        headImage = activity.findViewById(R.id.headpic);
        roleNameEdit = activity.findViewById(R.id.et_role);
        errorView = activity.findViewById(R.id.tv_error);
        saveButton = activity.findViewById(R.id.btn_save);
    }

    private void setupViews() {
        activity.setTitleTv(R.string.phone_edit_contact_custom_role_title);
        // Save starts enabled only when a non-blank name was passed in. After that,
        // PhoneT2RoleNameWatcher reacts to edits.
        if (!Utils.isBlank(roleName)) {
            roleNameEdit.setText(roleName);
            roleNameEdit.setSelection(roleNameEdit.getText().length());
            saveButton.setEnabled(true);
        }
        if (StringUtils.isNotBlank(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, headImage);
        }
        roleNameEdit.addTextChangedListener(new PhoneT2RoleNameWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.headpic:
            case R.id.uploadbtn:
                openHeadPicker();
                break;
            case R.id.btn_save:
                saveRole();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the requestCode field. If the result has no RingBean, the previous
     * photo is kept. In either case the save button is set again from whether the current text is
     * blank.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                RingBean ring = data.getParcelableExtra("RingBean");
                if (ring != null) {
                    LogUtils.d("RoleCustem", "portrait_id===" + ring.id
                            + ", portrait_url==" + ring.photo);
                    photoUrl = ring.photo;
                    portraitId = ring.portrait_id;
                    ImageLoader.getInstance().displayImage(ring.photo,
                            headImage);
                }
                if (!Utils.isBlank(roleNameEdit.getText().toString())) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean handleKeyDown(int key, android.view.KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return super.handleKeyDown(key, event);
    }

    private void openHeadPicker() {
        Bundle _bundle = new Bundle();
        _bundle.putString("timoId", timoId);
        // The long is boxed to a Long by putSerializable, which is the type Bundle.getLong reads
        // back in the head fragment.
        _bundle.putSerializable("PortraitId", portraitId);
        FragmentPage.roleCustomT2Head.startForResult(activity, _bundle,
                requestCode);
    }

    /**
     * A blank name or one that isValidName accepts goes to the server availability check. Any
     * other name shows the error view and sends nothing.
     */
    private void saveRole() {
        roleName = roleNameEdit.getText().toString();
        if (Utils.isBlank(roleName) || AppStringUtils.isValidName(roleName)) {
            RingSelectionCallback callback = new RingSelectionCallback(this);
            ContactManager.checkRoleNameAvailable(roleName, callback);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
