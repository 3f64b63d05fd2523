/*
 * Handles the server reply that lists a watch's recent call records for PhoneRecordFragment. When
 * the reply carries recents, it replaces the stored records, caches the list per user on the
 * fragment, shows or hides the record header and refreshes the adapter. It then shows this month's
 * voice minutes used and remaining, or hides that line when the expiry value is -1.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.bean.RecentBean;
import cn.bradalin.tmred.database.RecentDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DeviceStateUpdater;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RecentRecordsCallback extends JsonResponseHandler {
        private final PhoneRecordFragment fragment;
        private final String userId;

        RecentRecordsCallback(PhoneRecordFragment fragment, Context context, String url, boolean useToken, String userId) {
            super(context, url, useToken);
            this.fragment = fragment;
            this.userId = userId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // A reply that is null, not 200, or missing data leaves both the list and the
                // stored records unchanged.
                if (response != null && response.getInt("code") == 200 && response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    Type recentType = new RecentBeanListType(this).getType();
                    if (data.has("recents")) {
                        // Stored records are cleared before parsing, so an empty recents array
                        // leaves the store empty and the header hidden.
                        RecentDao.getInstance().clearRecents();
                        Gson gson = new Gson();
                        List<RecentBean> recents = gson.fromJson(data.getString("recents"), recentType);
                        if (recents != null && recents.size() > 0) {
                            RecentDao.getInstance().saveRecents(userId, recents);
                            fragment.recordsByUser.put(userId, recents);
                            this.fragment.recordTitleLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.fragment.recordTitleLayout.setVisibility(View.GONE);
                        }
                        // Runs for an empty or null list too, so the adapter always receives the
                        // parsed result.
                        this.fragment.recentAdapter.setRecords(recents, userId);
                        if (DeviceStateUpdater.getExpired2(userId) == -1) {
                            this.fragment.descView.setVisibility(View.GONE);
                        } else {
                            this.fragment.descView.setVisibility(View.VISIBLE);
                            // With 12 minutes used and 88 left, the text says 12 minutes were used
                            // this month and 88 remain.
                            String desc = "本月已使用" + DeviceStateUpdater.getVoiceUsed(userId) + "分钟,剩余" + DeviceStateUpdater.getVoiceRemainder2(userId) + "分钟";
                            this.fragment.descView.setText(desc);
                        }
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
    };
