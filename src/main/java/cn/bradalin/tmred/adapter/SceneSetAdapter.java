/*
 * Lists the time-period settings of one SceneBean, one row each, with a start and end time, a mode
 * icon, repeat days and an on/off switch. When a setting leaves its mode or state unset, the row
 * falls back to the scene-level values. A switch tap goes through SwitchClickListener to
 * toggleSetting, which flips the state in place and saves the whole bean. SceneToggleCallback then
 * stores the bean and redraws, or flips the state back. While there are fewer than 15 settings,
 * the last row also shows an add entry handled by AddSceneClickListener.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.dataManager.SceneSetHttpManager;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.Utils;

public class SceneSetAdapter extends BaseAdapter {

    /**
     * AddSceneClickListener and SceneToggleCallback read this bean directly, and
     * SceneToggleCallback also changes its settings' state.
     */
    public SceneBean sceneBean;
    private LayoutInflater inflater;
    private String[] weekNames;
    public Context context;
    String userId;

    public SceneSetAdapter(Context context, SceneBean sceneBean, String userId) {
        this.context = context;
        this.sceneBean = sceneBean;
        inflater = LayoutInflater.from(context);
        // Indexed by character position in a setting's days string, so the array must be at least
        // as long as any days string.
        weekNames = context.getResources().getStringArray(R.array.weeks);
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView, which index the list directly,
        // are only called when it has entries.
        return sceneBean.setting == null || !(sceneBean.setting.size() > 0) ? 0 : sceneBean.setting.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneBean.setting.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void updateScene(SceneBean sceneBeans) {
        this.sceneBean = sceneBeans;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView with no tag is also inflated fresh, so only views that carry a holder are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sceneset, parent, false);
            holder.period = convertView.findViewById(R.id.tv_period);
            holder.watchModeIcon = convertView.findViewById(R.id.tv_watch_mode);
            holder.repeatDays = convertView.findViewById(R.id.tv_repeatdays);
            holder.switchIcon = convertView.findViewById(R.id.iv_switch);
            holder.addSceneLayout = convertView.findViewById(R.id.rl_add_scene);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SceneBean.Setting setting = sceneBean.setting.get(position);
        if (setting != null) {
            StringBuilder sb1 = new StringBuilder();
            // Start and end are minutes from midnight, so 570 shows as 09:30 (570 / 60 = 9, 570 %
            // 60 = 30). A negative start is left out, and an end of 0 or less drops the whole " -
            // end" part.
            if (setting.start >= 0) {
                sb1.append(Utils.padTwoDigits(setting.start / 60)).append(":")
                        .append(Utils.padTwoDigits(setting.start % 60));
            }
            if (setting.end > 0) {
                sb1.append(" - ").append(Utils.padTwoDigits(setting.end / 60)).append(":")
                        .append(Utils.padTwoDigits(setting.end % 60));
            }
            holder.period.setText(sb1.toString());

            // Mode 2 uses the disturb icons and mode 1 the silence icons, each in an enabled or
            // disabled variant picked by state. Any other mode uses the scene's own mode and
            // state.
            if (setting.watch_mode == 2) {
                holder.watchModeIcon.setImageResource(setting.state == 1 ? R.drawable.label_disturb_normal : R.drawable.label_disturb_disable);
            } else if (setting.watch_mode == 1) {
                holder.watchModeIcon.setImageResource(setting.state == 1 ? R.drawable.label_silence_normal : R.drawable.label_silence_disabel);

            } else {
                int modeType = sceneBean.getWatch_mode();
                if (modeType == 2) {
                    holder.watchModeIcon.setImageResource(sceneBean.getScenestate() == 1 ? R.drawable.label_disturb_normal : R.drawable.label_disturb_disable);
                } else {
                    holder.watchModeIcon.setImageResource(sceneBean.getScenestate() == 1 ? R.drawable.label_silence_normal : R.drawable.label_silence_disabel);
                }
            }

            StringBuilder sb = new StringBuilder();
            char[] symbols = null;
            // days is a string of '0' and '1' flags in which index i stands for weekNames[i]. For
            // example, "1010000" gives the first and third names, each followed by a space.
            if (!Utils.isBlank(setting.days)) {
                symbols = setting.days.toCharArray();
                if (symbols != null && symbols.length > 0) {
                    for (int i = 0; i < symbols.length; i++) {
                        if ("1".equals(symbols[i] + "")) {
                            sb.append(weekNames[i] + " ");
                        }
                    }
                }
            }
            if (sb != null)
                holder.repeatDays.setText(AlarmUtils.getRepeatLabel(1, symbols, sb.toString()));
            // States 1 and 0 come from the setting itself. Any other value falls back to the
            // scene-level state, where only 1 counts as on.
            if (setting.state == 1) {
                applySwitchState(holder, 1);
            } else if (setting.state == 0) {
                applySwitchState(holder, 0);
            } else {
                int state = sceneBean.getScenestate();
                if (state == 1) {
                    applySwitchState(holder, 1);
                } else {
                    applySwitchState(holder, 0);
                }
            }
            // A new listener on each bind captures this row's position, so a recycled switch acts
            // on the row it currently shows.
            holder.switchIcon.setOnClickListener(new SwitchClickListener(this, position));
        }

        // 最后一项下方显示添加入口, 最多 15 项
        if (position == sceneBean.setting.size() - 1 && sceneBean.setting.size() < 15) {
            // With 3 settings only position 2 shows the add entry; with 15 settings no row does.
            holder.addSceneLayout.setVisibility(View.VISIBLE);
            holder.addSceneLayout.setOnClickListener(new AddSceneClickListener(this));
        } else {
            // Hidden on all other rows so a recycled view that once held the entry loses it.
            holder.addSceneLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void applySwitchState(ViewHolder holder, int state) {
        if (state == 1) {
            holder.period.setTextColor(Color.parseColor("#333333"));
            holder.repeatDays.setTextColor(Color.parseColor("#333333"));
            holder.switchIcon.setImageResource(R.drawable.on);
        } else {
            holder.period.setTextColor(Color.parseColor("#999999"));
            holder.repeatDays.setTextColor(Color.parseColor("#999999"));
            holder.switchIcon.setImageResource(R.drawable.off);
        }
    }

    class ViewHolder {
        public RelativeLayout addSceneLayout;
        public TextView period;
        public ImageView watchModeIcon;
        public TextView repeatDays;
        public ImageView switchIcon;
    }

    /**
     * Flips the state between 0 and 1 (any other value becomes 0) before saving, so the request
     * carries the new state. SceneToggleCallback then persists and redraws on success or flips the
     * state back on failure.
     */
    void toggleSetting(final int position) {
        if (sceneBean.setting != null) {
            if (sceneBean.setting.size() > position) {
                if (sceneBean.setting.get(position).state == 0) {
                    sceneBean.setting.get(position).state = 1;
                } else {
                    sceneBean.setting.get(position).state = 0;
                }
            }
        }
        SceneSetHttpManager.saveSceneSettings(context, userId, sceneBean, new SceneToggleCallback(this, position));
    }
}
