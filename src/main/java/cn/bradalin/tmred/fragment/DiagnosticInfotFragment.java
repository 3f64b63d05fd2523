/*
 * Shows a diagnostic-log screen: an on/off image flips the logging switch kept in PreferenceStore,
 * and while logging is on it shows a list of log files found on external storage, each row with a
 * share button. onActivityCreated fixes the order: create and register the IWXAPI handle, fill
 * logFiles, find the views and create the adapter, then attach the adapter and set visibility. The
 * adapter reads logFiles directly, so the list must be filled before it is attached. The files are
 * gathered once per activity creation and are not re-read when the switch changes.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiagnosticInfotFragment extends BasePageFragment implements View.OnClickListener {
    private ImageView chooseButton;
    private TextView logFileText;
    private ImageView lineView;
    private ListView logListView;
    /**
     * Backing data for LogFileAdapter; it is replaced by a new list on every getLogFiles call.
     */
    private List<File> logFiles;
    private LogFileAdapter adapter;
    IWXAPI wxApi;
    /** Keeps the diagnostic-log switch: the time logging was turned on, 0 when off. */
    final PreferenceStore settings = PreferenceStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnosticinfo, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the list is built, because each row's share listener is created later
        // from this fragment.
        registerWeChat();
        // Must come before setupViews, which attaches the adapter whose getCount reads logFiles.
        loadLogFiles();
        initViews();
        setupViews();
    }

    private void registerWeChat() {
        // The handle is stored in a package-visible field so that code outside this class, such as
        // the share click listener, can reach it.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void initViews() {
        chooseButton = activity.findViewById(R.id.iv_choose);
        chooseButton.setOnClickListener(this);
        logListView = activity.findViewById(R.id.listview_log);
        lineView = activity.findViewById(R.id.iv_line);
        logFileText = activity.findViewById(R.id.tv_logfile);
        adapter = new LogFileAdapter();
    }

    private void loadLogFiles() {
        getLogFiles();
    }

    /**
     * Builds a fresh list from two sources: external-storage logs first, then the video-call logs.
     * The result is both stored in logFiles and returned.
     */
    public List<File> getLogFiles() {
        logFiles = new ArrayList<File>();
        List<File> externalFiles = getExternalLogFiles();
        List<File> videoFiles = getVideoLogFiles();
        // External results are added only when the list is non-null and non-empty.
        if (externalFiles != null && externalFiles.size() > 0) {
            logFiles.addAll(externalFiles);
        }
        // Video results are added whenever the list is non-null, even when it is empty.
        if (videoFiles != null && videoFiles != null) {
            logFiles.addAll(videoFiles);
        }
        return logFiles;
    }


    public List<File> getExternalLogFiles() {
        // Searches from the root of external storage; which files count as logs is decided by
        // FileUtils.findLogFiles.
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<File> externalFiles = FileUtils.findLogFiles(externalPath);
        return externalFiles;
    }

    public List<File> getVideoLogFiles() {
        // Builds the fixed sub-folder path under the external storage root. It uses listLogFiles
        // rather than findLogFiles.
        String videoLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Tencent/imsdklogs/cn.bradalin.tmred";
        LogUtils.log("DiagnosticInfotFragment_Video_Call", "videoLogPath:" + videoLogPath);
        List<File> videoLogFiles = FileUtils.listLogFiles(videoLogPath);
        return videoLogFiles;
    }

    private void setupViews() {
        activity.setTitleTv("诊断信息");
        // The adapter is created in initViews, so initViews must run before this.
        logListView.setAdapter(adapter);
        // Sets the toggle image and list visibility from the stored switch value.
        updateVisibility();
    }

    // A stored start time above zero means diagnostic logging is switched on
    private void updateVisibility() {
        if (settings.getLogSwitch() > 0) {
            chooseButton.setImageResource(R.drawable.on);
            logFileText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            logListView.setVisibility(View.VISIBLE);
        } else {
            chooseButton.setImageResource(R.drawable.off);
            logFileText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            // The list uses INVISIBLE, so it keeps its layout space, while the label and divider
            // use GONE and collapse.
            logListView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_choose:
                // Toggles the switch. For example, a stored 0 becomes the current time in
                // milliseconds and the list appears; any positive value becomes 0 and the list
                // hides.
                long newValue = settings.getLogSwitch() > 0 ? 0 : System.currentTimeMillis();
                settings.setLogSwitch(newValue);
                updateVisibility();
                break;
            // Closes the host activity when the title bar's left icon is clicked.
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapts logFiles to rows of name, formatted size and share button.
     */
    class LogFileAdapter extends BaseAdapter {
        final DiagnosticInfotFragment fragment = DiagnosticInfotFragment.this;

        @Override
        public int getCount() {
            return logFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return logFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File file = logFiles.get(position);
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and caches the child views in a
            // ViewHolder tag so later binds skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.logfile_item, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_logname);
                holder.sizeText = convertView.findViewById(R.id.tv_logsize);
                holder.shareButton = convertView.findViewById(R.id.btn_wxshare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is created on every bind, because a recycled row may now show a
            // different file and its share button must point at this position's file.
            holder.shareButton.setOnClickListener(new ShareDiagnosticFileClickListener(this, file));
            // File.length() gives 0 for a file that no longer exists, so a deleted file shows the
            // formatted size of 0.
            holder.sizeText.setText(Utils.formatFileSize(file.length()));
            holder.nameText.setText(file.getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView sizeText;
            Button shareButton;
        }

    }
}
