/*
 * Lists a family's members after a watch is bound or a family is joined. onCreate splits the
 * members already held in AppConfig.allUserInfo into children (members with a watch udid) and
 * parents, and fills two text views with them. It then asks the server for the user info and the
 * watch status with the stored token; the two callbacks get this activity. The finish button opens
 * the home screen with the same token and closes this one.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown once a watch is bound or a family joined: the family's children (members with a watch)
 * and parents, reloaded from the server; "done" opens the home screen.
 */
public class BindEndFamilyViewActivity extends BaseActivity implements View.OnClickListener {

	UserInfo userInfo;

	final List<UserInfo.Member> babies = new ArrayList<UserInfo.Member>();
	final List<UserInfo.Member> parents = new ArrayList<UserInfo.Member>();

	private TextView babiesText;
	private TextView parentsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindendfamilyview);
		setTitleTv(getString(R.string.bind_end_title));
		babiesText = findViewById(R.id.bind_end_babies_tv);
		parentsText = findViewById(R.id.bind_end_parents_tv);
		findViewById(R.id.btn_finished).setOnClickListener(this);
		// Grouping runs before refreshViews so the lists show the data already held at once,
		// before either request answers.
		groupMembers();
		refreshViews();
		AppRequestParams params = new AppRequestParams();
		params.put("token", getLocalString("token", ""));
		AppHttpClient client = new AppHttpClient();
		client.sendRequest(this, ApiUrls.userInfoUrl, params,
				new BindEndFamilyLoginCallback(this, this, ApiUrls.userInfoUrl, false));
		client.sendRequest(this, ApiUrls.timoStatusUrl, params,
				new BindEndFamilyDeviceCallback(this, this, ApiUrls.timoStatusUrl, false));
	}

	/** A member with a watch is a child; the others are parents. */
	final void groupMembers() {
		// Both lists are cleared first, so a second call rebuilds them rather than adding
		// duplicates.
		babies.clear();
		parents.clear();
		for (UserInfo.Member member : AppConfig.allUserInfo.members) {
			// A null or blank timo_udid makes the member a parent; any other value counts as a
			// child with a watch.
			if (!Utils.isBlank(member.timo_udid)) {
				babies.add(member);
			} else {
				parents.add(member);
			}
		}
	}

	final void refreshViews() {
		babiesText.setText(joinNames(babies));
		parentsText.setText(joinNames(parents));
	}

	private static String joinNames(List<UserInfo.Member> members) {
		List<String> names = new ArrayList<String>();
		for (UserInfo.Member member : members) {
			// A role name is added in brackets, so a name "Lily" with role "Mum" gives "Lily
			// (Mum)"; a blank role leaves just "Lily".
			names.add(Utils.isBlank(member.role_name) ? member.name : member.name + " (" + member.role_name + ")");
		}
		// The names go one per line; an empty list gives an empty string, so that text view shows
		// nothing.
		return TextUtils.join("\n", names);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_finished) {
			Intent intent = new Intent(this, HomeActivity.class);
			// The home screen gets the same stored token, an empty string if none is stored.
			intent.putExtra("token", getLocalString("token", ""));
			startActivity(intent);
			finish();
		}
	}
}
