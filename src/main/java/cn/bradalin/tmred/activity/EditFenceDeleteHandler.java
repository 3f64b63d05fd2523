package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除围栏 http 请求返回处理
 */
class EditFenceDeleteHandler extends JsonResponseHandler {

	/**
	 * Handles the reply to a fence delete request.
	 */
	final EditFenceActivity activity;
	final FenceBean bean;

	EditFenceDeleteHandler(EditFenceActivity activity, Context context, String tag, boolean needEncrypt, FenceBean fenceBean) {
		super(context, tag, needEncrypt);
		this.activity = activity;
		this.bean = fenceBean;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response != null) {
				if (response.getInt("code") == 200) {
					// The fence is removed locally only after the server replies with code 200.
					FenceDao.getInstance().deleteFence(bean);
					activity.fences.remove(bean);
					// Deleting one of the two named fences (home or school) reloads the list from
					// the database rather than keeping the local removal.
					if (bean.getName().equals("家") || bean.getName().equals(("学校"))) {
						activity.fences = FenceDao.getInstance().loadFences();
					}
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
					// The screen closes only when the delete succeeds.
					activity.finish();
				} 
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}
}
