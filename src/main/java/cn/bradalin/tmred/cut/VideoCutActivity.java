/*
 * Screen for choosing a segment of a video and cutting it out with FFmpeg. onCreate reads the
 * "Path" extra, loads the FFmpeg binary, binds views and registers listeners; the first focused
 * window measures the slider and loads the first frame, which reads metadata, sizes the timeline
 * and starts a thread that extracts thumbnails and posts them back through handler. Range
 * percentages cover the whole video when it lasts at most 60 s; longer videos map them onto a
 * 60-second window offset by the thumbnail scroll. Listener classes read and write the
 * package-private fields directly, and OK starts the cut whose callback shows progress.
 */
package cn.bradalin.tmred.cut;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.PictureHScrollView;

import com.evrovan.upd.x1.libffmpeg.FFmpeg;
import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

/**
 * 描述：视频剪切界面 <br/>
 */
public class VideoCutActivity extends Activity implements View.OnClickListener {
    private final String logTag = "FFmpeg";
    private String videoPath;
    private File videoFile;
    private Handler handler;
    /**
     * Video length in ms, read from metadata in loadFirstFrame and replaced by the player's value
     * when prepared; whether it exceeds 60000 picks the mapping used throughout, and several
     * calculations divide by it.
     */
    int durationMs;
    /**
     * Selection start in ms, recomputed by seekToStart and updateCutTimeText; divided by 1000 when
     * the cut starts.
     */
    private double startMs;
    /**
     * Selection end in ms, set by updateEndTime and loadFirstFrame.
     */
    private double endMs;
    private int thumbPadding;/*滑块起点距离左边的距离*/
    /**
     * Left handle position as a percentage, 0 to 100, of the whole video or of the 60-second
     * window.
     */
    double startPercent = 0;
    private double endPercent = 100;
    /**
     * Last position passed to seekVideo; SeekBarListener seeks back to it after a drag.
     */
    int seekPosition;
    /**
     * Opened in loadFirstFrame, then used and released by the thumbnail thread in
     * extractThumbnails.
     */
    private MediaMetadataRetriever retriever;
    private int videoWidth;
    private int videoHeight;
    private FFmpeg ffmpeg;
    /**
     * cutVideo scales the output only when both sides exceed this.
     */
    private int maxOutputSize = 480;
    /**
     * Cut start in seconds, since onClick passes startMs / 1000.
     */
    private double cutStartMs;
    /**
     * Cut length in seconds; CutProgressCallback divides FFmpeg's elapsed time by it.
     */
    double cutDurationMs;
    /**
     * Holds the directory first, then the full output file path; read by CutProgressCallback on
     * success.
     */
    String outputPath;
    /**
     * Set after the end handle moves, so the next play seeks back to the start first.
     */
    private boolean rangeChanging = false;
    /*缩略图之间的间距*/
    int thumbSpacing;
    /*缩略图的外边距*/
    private int thumbMargin;
    /*时间线滚动范围*/
    int scrollRange;
    /*时间线当前 Xscroll*/
    int scrollX;
    private PictureHScrollView thumbnailScroll;
    LinearLayout thumbnailLayout;
    private ImageView sliderThumb;
    SeekBarPressure rangeSeekBar;
    VideoView videoView;
    ImageView playButton;
    private TextView cutTimeText;
    TextView okButton;
    private LinearLayout cutBackground;
    private RelativeLayout layerLayout;
    ProgressBar cutProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_seek);
        // initData must come first: setupListeners uses the file it creates as well as the views
        // bindViews finds.
        initData();
        bindViews();
        setupListeners();
    }

    private void initData() {
        handler = new Handler();
        thumbSpacing = 10;
        thumbMargin = 25;
        // A missing extra makes new File(null) throw NullPointerException.
        videoPath = getIntent().getStringExtra("Path");
        videoFile = new File(videoPath);
        initFFmpeg();
    }

    private void initFFmpeg() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // An asynchronous load failure reaches UnsupportedDeviceCallback, while an unsupported
            // device throws here; both end in the same dialog.
            ffmpeg.loadBinary(new UnsupportedDeviceCallback(this));
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        }
    }

    final void showUnsupportedDialog() {
        // Not cancelable, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message)).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this)).create()
                .show();
    }

    private void bindViews() {
        rangeSeekBar = findViewById(R.id.seekbar);
        rangeSeekBar.setTouchEnabled(true);
        videoView = findViewById(R.id.vv);
        playButton = findViewById(R.id.iv_ctrl);
        // Stays disabled, like the OK button, until PlaybackPreparedListener enables it.
        playButton.setEnabled(false);
        thumbnailScroll = findViewById(R.id.sv_thumbnail);
        sliderThumb = findViewById(R.id.btn_slider);
        cutTimeText = findViewById(R.id.tv_cut_time);
        okButton = findViewById(R.id.tv_ok);
        okButton.setEnabled(false);
        cutBackground=findViewById(R.id.rl_cut_bg);
        cutBackground.setVisibility(View.GONE);
        layerLayout = findViewById(R.id.layout_layer);
        layerLayout.setVisibility(View.GONE);
        cutProgress = findViewById(R.id.cut_progress);
        thumbnailLayout = findViewById(R.id.layout_thumbnail);
    }

    /**
     * Mode 0 returns to editing: OK and touch on, overlays hidden, duration label refreshed. Any
     * other value shows both overlays and locks the range bar and OK button while a cut runs.
     */
    void setCutMode(int mode) {
        if(mode==0){
            okButton.setEnabled(true);
            cutBackground.setVisibility(View.GONE);
            layerLayout.setVisibility(View.GONE);
            rangeSeekBar.setTouchEnabled(true);
            updateCutTimeText();
        }else{
            okButton.setEnabled(false);
            cutBackground.setVisibility(View.VISIBLE);
            layerLayout.setVisibility(View.VISIBLE);
            rangeSeekBar.setTouchEnabled(false);
        }

    }

    private void setupListeners() {
        rangeSeekBar.setRangeChangeListener(new SeekBarListener(this));
        // The player and its listeners are set up only for an existing file; otherwise play and OK
        // stay disabled.
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getAbsolutePath());
            videoView.requestFocus();
            videoView.setZOrderOnTop(false);
            videoView.seekTo((int) 1);
            videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
            videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
        }
        thumbnailScroll.setOnScrollChangedListener(new ThumbnailScrollListener(this));
    }

    /**
     * Called when a drag ends, with both handle percentages. A changed start seeks to it (0 goes
     * to 1 ms with seekPosition 0); a changed end seeks to the end, e.g. 80 on a 30000 ms video
     * seeks to 24000, and sets rangeChanging so playing restarts at the start.
     */
    void applyRange(double rangeStart, double rangeEnd) {
        rangeChanging = false;
        if (rangeStart != startPercent) {
            startPercent = rangeStart;
            if (rangeStart == 0.0) {
                seekPosition = 0;
                videoView.seekTo(1);

            } else {
                seekToStart();
            }
        }
        if (rangeEnd != endPercent) {
            endPercent = rangeEnd;
            if (durationMs <= 60 * 1000) {
                seekVideo((int) (rangeEnd / 100 * durationMs));
            } else {
                seekVideo((int) (scrollX / ((float) scrollRange / durationMs) + (rangeEnd / 100) * 60 * 1000));
            }
            rangeChanging = true;
        }
        // updateEndTime must run before updateCutTimeText, which reads endMs.
        updateEndTime();
        updateCutTimeText();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A thumbPadding of 0 marks that setup has not run; the row is padded on both sides by
        // half the slider width. A slider narrower than 2 px leaves it 0, so setup repeats on the
        // next focus.
        if (thumbPadding == 0 && hasFocus) {
            thumbPadding = sliderThumb.getWidth() / 2;
            thumbnailLayout.setPadding(thumbPadding, 0, thumbPadding, 0);
            if (!Utils.isBlank(videoPath) && new File(videoPath).exists()) {
                loadFirstFrame();
            } else {
                Toast.makeText(this, "该视频已不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startPlayback() {
        // After an end change the video sits at the end, so playback first returns to the start.
        if (rangeChanging) {
            seekToStart();
            rangeChanging = false;
        }
        videoView.start();
        // Each start launches a new polling thread.
        startProgressThread();
        updatePlayButton();
    }

    final void pausePlayback() {
        videoView.pause();
        updatePlayButton();
    }

    /**
     * For long videos scrollX divided by pixels per ms gives the window offset: with scrollRange
     * 3000, durationMs 180000, scrollX 600 and startPercent 25 this is 36000 + 15000 = 51000 ms.
     */
    private void seekToStart() {
        if (durationMs <= 60 * 1000) {
            startMs = startPercent / 100 * durationMs;
        } else {
            startMs = scrollX / ((float) scrollRange / durationMs) + (startPercent / 100) * 60 * 1000;
        }
        seekVideo((int) startMs);
    }

    /**
     * Records the position so SeekBarListener can return to it.
     */
    final void seekVideo(int ms) {
        seekPosition = ms;
        videoView.seekTo(seekPosition);

    }

    private void updateEndTime() {
        if (durationMs <= 60 * 1000) {
            endMs = endPercent / 100 * durationMs;
        } else {
            endMs = scrollX / ((float) scrollRange / durationMs) + (endPercent / 100) * 60 * 1000;
        }
    }

    final void updatePlayButton() {
        if (videoView.isPlaying()) {
            playButton.setImageResource(R.drawable.selector_cut_stop);
        } else {
            playButton.setImageResource(R.drawable.selector_cut_play);
        }
    }

    /**
     * Recomputes startMs truncated to whole ms, then shows endMs minus startMs, so endMs must
     * already be current.
     */
    private void updateCutTimeText() {
        if (durationMs <= 60 * 1000) {
            startMs = (int) (startPercent / 100 * durationMs);
        } else {
            startMs = (int) (scrollX / ((float) scrollRange / durationMs) + (startPercent / 100) * 60 * 1000);
        }
        cutTimeText.setText(TimeUtils.formatMinuteSecond((int) (endMs - startMs)));
    }

    private void startProgressThread() {
        Thread progressThread = new Thread(new PlaybackProgressPoller(this));
        progressThread.start();
    }

    /**
     * Sleeps 100 ms on the calling thread and posts UI work to handler, so it suits a background
     * caller. Progress is the share of the whole video (15000 of 30000 ms gives 50) or, for long
     * videos, of the 60-second window after the scroll offset: position 51000 with offset 36000
     * gives 25. Reaching endMs posts ResumeSeeker. A durationMs of 0 throws ArithmeticException.
     */
    void updatePlayProgress(boolean isPlaying) {
        int position = videoView.getCurrentPosition();
        int progress = (position * 100 / durationMs);
        if (durationMs > 60 * 1000) {
            progress = (int) ((position - scrollX / ((float) scrollRange / durationMs)) * 100 / (60 * 1000));
        }
        handler.post(new ControlVisibilityUpdater(this, isPlaying, progress));
        if (position >= endMs) {
            handler.post(new ResumeSeeker(this));
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the scroll view and slider sizes, so views must be laid out. If no frame can be read,
     * nothing is set up and durationMs stays 0.
     */
    private void loadFirstFrame() {
        Bitmap bitmap = null;
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            int[] size = measureBitmap(bitmap);
            int w = size[0];
            int h = size[1];
            videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durationMs = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Thumbnails fill the strip height minus both margins and keep the frame's aspect: a
            // 1280x720 frame at h 100 gets w 177 by integer division, so each takes 187 px with
            // spacing.
            h = thumbnailScroll.getHeight() - thumbMargin * 2;
            w = Math.round(w * h / size[1]);
            int thumbLength = w + thumbSpacing;
            // Visible timeline width: strip width minus slider width.
            scrollRange = thumbnailScroll.getWidth() - sliderThumb.getWidth();
            if (durationMs >= 60 * 1000) {
                // The minimum selection is 2.1 s: 21/600 equals 2.1/60 of the window for long
                // videos, and for short ones scrollRange 1000 over 30000 ms gives 70 px.
                rangeSeekBar.setMinRangeWidth((scrollRange * 21 / 600));
            } else {
                rangeSeekBar.setMinRangeWidth((int) (scrollRange * 2.1 * 1000 / durationMs));
            }
            // endMs is computed before scrollRange is widened below.
            if (durationMs <= 60 * 1000) {
                endMs = endPercent / 100 * durationMs;
            } else {
                endMs = scrollX / ((float) scrollRange / durationMs) + (endPercent / 100) * 60 * 1000;
            }
            if (durationMs > 60 * 1000) {
                // Long videos get a timeline scaled so 60 s spans the visible width: 1000 px over
                // 180000 ms becomes 3000 px.
                scrollRange = (int) (scrollRange / (60 * 1000f) * durationMs);
            }
            // Enough thumbnails to cover the range, the last one partial: ceil(3000 / 187) = 17.
            int thumbNum = (int) Math.ceil((float) scrollRange / thumbLength);
            w = thumbLength - thumbSpacing;
            long[] times = new long[thumbNum];
            for (int i = 1; i <= thumbNum; i++) {
                // Evenly spaced times ending near the end: 180000 / 17 = 10588, so 10588, 21176 up
                // to 179996 ms, with none at 0.
                times[i - 1] = durationMs / thumbNum * i;
            }
            loadThumbnails(w, h, scrollRange, times);
            Bitmap root = BitmapFactory.decodeResource(getResources(), R.drawable.bj_film01);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), root);
            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
            bitmapDrawable.setDither(true);
            thumbnailLayout.setBackgroundDrawable(bitmapDrawable);
            updateCutTimeText();
        }
    }

    private void loadThumbnails(final int w, final int h, final int cap, final long[] times) {
        Thread load = new Thread(new FrameLoadTask(this, w, h, cap, times));
        load.start();
    }

    /**
     * Decodes every frame and touches views only through handler, so it is meant for the loader
     * thread.
     */
    final Bitmap[] extractThumbnails(final int w, final int h, final int cap, long[] times) {
        Bitmap bitmap;
        Bitmap[] thumbs = new Bitmap[times.length];
        int lx = thumbPadding;
        try {
            for (int i = 0; i < thumbs.length; i++) {
                // getFrameAtTime takes microseconds, hence times[i] * 1000.
                bitmap = retriever.getFrameAtTime(times[i] * 1000);
                thumbs[i] = ThumbnailUtils.extractThumbnail(bitmap, w, h);
                // A missing frame repeats the previous thumbnail; if the first is missing,
                // getWidth below throws NullPointerException, caught further down, which ends the
                // loop.
                if (i > 0 && thumbs[i] == null) {
                    thumbs[i] = thumbs[i - 1];
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // lx minus thumbPadding is the width used so far; the thumbnail crossing cap is
                // cropped to fit, so 2992 used of 3000 leaves 8 px of a 177-px image.
                if ((lx + thumbs[i].getWidth()) - (thumbPadding) > cap) {
                    thumbs[i] = Bitmap.createBitmap(thumbs[i], 0, 0, cap - lx + (thumbPadding), h);
                }
                // Posted one at a time so the row fills as frames are decoded.
                addThumbnail(cap, thumbs[i]);
                lx += thumbs[i].getWidth() + thumbSpacing;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released on every exit path, so the retriever cannot be used afterwards.
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException on newer SDKs; nothing more to free either way.
                e.printStackTrace();
            }
        }
        return thumbs;
    }

    private void addThumbnail(int cap, Bitmap bitmap) {
        handler.post(new ThumbnailAddTask(this, bitmap));
    }

    private void cutVideo(String filename, double startSec, double endSec) {
        // Output goes under the app's external files dir "video", created if missing.
        outputPath = getExternalFilesDir("video").getPath() + File.separator;
        File outputDir = new File(outputPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        int tempW = videoWidth, tempH = videoHeight;
        // When both sides exceed 480 the shorter becomes 480 and the other keeps the ratio:
        // 1920x1080 gives 853x480.
        if (videoWidth > maxOutputSize && videoHeight > maxOutputSize) {
            if (videoWidth > videoHeight) {
                tempH = maxOutputSize;
                tempW = videoWidth * tempH / videoHeight;
                String videoSize = "scale=" + tempW + ":minW";
            } else {
                tempW = maxOutputSize;
                tempH = videoHeight * tempW / videoWidth;
                String videoSize = "scale=minW" + ":" + tempH;
            }
        }
        // Odd sizes are bumped up by one, so 853 becomes 854.
        tempW = tempW % 2 != 0 ? tempW + 1 : tempW;
        tempH = tempH % 2 != 0 ? tempH + 1 : tempH;
        String videoSize = "scale=" + tempW + ":" + tempH;
        // A millisecond timestamp keeps each cut's file name distinct.
        outputPath += System.currentTimeMillis() + "_cut_video.mp4";
        // Arguments are joined with | and split below, so a path containing | would be split
        // apart. -ss before -i seeks the input, -t sets the length, video is re-encoded with a
        // keyframe every 25 frames and audio is copied.
        String commandStr = "-y|-ss|"
                + startSec
                + "|-i|"
                + filename
                + "|-t|"
                + (endSec - startSec)
                + "|-c:v|libx264|-preset:v|ultrafast|-r|28.97|-keyint_min|25|-g|25|-sc_threshold|0|-movflags|faststart|-vf|"
                + videoSize + "|-c:a|copy|-crf:v|28|" + outputPath;

        LogUtils.d(logTag, commandStr);
        // Stored for CutProgressCallback, which divides elapsed encode seconds by cutDurationMs.
        cutStartMs = startSec;
        cutDurationMs = endSec - startSec;
        String[] complexCommand = commandStr.split("\\|");
        if (complexCommand.length == 0) {
            Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        executeFfmpeg(complexCommand, endSec - startSec);
    }

    private int[] measureBitmap(Bitmap bmp) {
        return new int[]{bmp.getWidth(), bmp.getHeight()};
    }

    private void executeFfmpeg(String[] command, double duration) {
        // A command already running is only logged, leaving OK disabled as onClick left it.
        try {
            ffmpeg.execute(command, new CutProgressCallback(this, duration));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            LogUtils.d(logTag, "FFmpegCommandAlreadyRunningException==" + e.getMessage());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                // Disabled first so a second tap cannot start another cut; setCutMode(0) enables
                // it again on failure.
                okButton.setEnabled(false);
                ReportUtils.reportAuto("videocut", "videostartcut-" + durationMs / 1000);
                // startMs and endMs hold the values from the last range update; the cut takes
                // seconds.
                cutVideo(videoPath, startMs / 1000, endMs / 1000);
                break;
            case R.id.iv_ctrl:
                // Audio focus is requested before playing and given up on pause.
                if (videoView.isPlaying()) {
                    MusicUtils.abandonFocus();
                    pausePlayback();
                } else {
                    MusicUtils.requestFocus();
                    startPlayback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicUtils.abandonFocus();
        // Stops an unfinished cut when the screen goes away.
        if (ffmpeg != null && ffmpeg.isCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
    }
}
