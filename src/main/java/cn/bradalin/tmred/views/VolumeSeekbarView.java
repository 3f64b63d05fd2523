package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

/**
 * Sets the watch's volume in five levels: tapping the track moves the thumb to the touched fifth
 * and sends the level (1 to 5) to the server; the spinner shows until the watch confirms.
 */
public class VolumeSeekbarView extends RelativeLayout implements View.OnTouchListener {
    Context context;
    /** Shown while a new level is on its way to the watch. */
    ProgressBar loadingView;

    private PreferenceStore session;
    private ImageView regulateBackground;
    private View seekbarView;
    private RelativeLayout layoutSeek;
    private TextView levelText;

    private int levelCount = 5;
    private int trackWidth;
    private int level;
    private String userId;
    private AppHttpClient httpClient = new AppHttpClient();

    public VolumeSeekbarView(Context context) {
        super(context);
        initView(context);
    }

    public VolumeSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        this.context = context;
        session = PreferenceStore.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_bright_seekbar, null);
        seekbarView = inflater.inflate(R.layout.bright_seekbar, null);
        layoutSeek = rootView.findViewById(R.id.layout_seek);
        regulateBackground = rootView.findViewById(R.id.volumeregulatebg);
        levelText = seekbarView.findViewById(R.id.tv_volume);
        loadingView = seekbarView.findViewById(R.id.volumebar);
        addView(rootView);
        regulateBackground.setOnTouchListener(this);
    }

    /** Places the thumb at the stored level (0 to 4) of the given watch user. */
    public void setUserLevel(String userId, int level) {
        this.userId = userId;
        this.level = level;
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        regulateBackground.measure(w, w);
        trackWidth = regulateBackground.getMeasuredWidth();
        levelText.setText(level + 1 + "");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(thumbMargin(trackWidth / levelCount * level), 0, 0, 0);
        seekbarView.setLayoutParams(params);
        if (seekbarView.getParent() == null) {
            layoutSeek.addView(seekbarView);
        }
    }

    public void hideProgress() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        trackWidth = regulateBackground.getWidth();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                return true;
            }
            setLevelFromTouch(event.getX());
        }
        return true;
    }

    private void setLevelFromTouch(float x) {
        int part = Math.max(1, trackWidth / levelCount);
        level = Math.min(levelCount - 1, (int) Math.floor(Math.max(x, 1) / part));
        levelText.setText("" + (level + 1));
        LayoutParams params = new LayoutParams(seekbarView.getWidth(), seekbarView.getHeight());
        params.setMargins(thumbMargin(level * part), 0, 0, 0);
        seekbarView.setLayoutParams(params);
        loadingView.setVisibility(View.VISIBLE);
        saveVolume(level + 1);
    }

    /** Keeps the thumb's right edge inside the track. */
    private int thumbMargin(int progress) {
        return progress + seekbarView.getWidth() > trackWidth
                ? trackWidth - seekbarView.getWidth() : progress;
    }

    private void saveVolume(int volume) {
        AppRequestParams params = new AppRequestParams();
        params.put("volume", "" + volume);
        params.put("token", session.getToken());
        params.put("user_id", userId);
        httpClient.request(ApiUrls.volumeControlUrl, params,
                new VolumeSaveCallback(this, context, ApiUrls.volumeControlUrl, true));
    }
}
