/*
 * Builds the row views for a timeline of events: each FlowBean carries a numeric type, a
 * timestamp, a content string and a typed data payload. BaseView inflates a shared frame with a
 * date header, a time label, a type icon and a container. Each subclass inflates its own layout
 * into that container in initViews and fills it in bindData. A caller builds one view per item
 * kind and calls bindItem, which fills the frame and then hands the bean to bindData. Click
 * handling is delegated to listener objects built with the view and the bean, and the static
 * helpers supply the image options, the numeral tables and the small grey trailing text used by
 * the call rows.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.StoryDetailActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.imageprocess.TagRelativeLayout;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FlowView {

    /**
     * Shared by every image load here that passes it: caches in memory and on disk, and shows
     * flow_teemo_image for an empty URI, while loading and on failure. It keeps the image unscaled
     * and decodes to RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.flow_teemo_image)
                .showImageOnLoading(R.drawable.flow_teemo_image)
                .showImageOnFail(R.drawable.flow_teemo_image)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    /**
     * Index 0 is empty so a month number indexes directly, e.g. month 3 gives "三". Only 1 to 12
     * are valid; any other month throws ArrayIndexOutOfBoundsException in bindItem.
     */
    private static final String[] chineseNumerals = {"", "一", "二",
        "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    /**
     * Indexed by digit value, so digitDrawables[7] is the image for 7; bindItem uses it for the
     * tens and ones of the day of month.
     */
    private static final int[] digitDrawables = new int[] {
            R.drawable.flow_int_0, R.drawable.flow_int_1,
            R.drawable.flow_int_2, R.drawable.flow_int_3,
            R.drawable.flow_int_4, R.drawable.flow_int_5,
            R.drawable.flow_int_6, R.drawable.flow_int_7,
            R.drawable.flow_int_8, R.drawable.flow_int_9
    };

    /**
     * Several types share an icon (3 and 18, 12 and 14 and 3 all use flow_bind; 20 and 21 both use
     * flow_facetime_in). A type not listed leaves the ImageView's current image untouched, so a
     * reused view keeps the icon from its previous bind.
     */
    private static void setTypeIcon(ImageView flowIcon, FlowBean<?> flowBean) {
        switch (flowBean.type) {
        case 1:
            flowIcon.setImageResource(R.drawable.flow_morning);
            break;

        case 2:
            flowIcon.setImageResource(R.drawable.flow_story);
            break;

        case 3:
        case 18:
            flowIcon.setImageResource(R.drawable.flow_bind);
            break;

        case 4:
            flowIcon.setImageResource(R.drawable.flow_alarm);
            break;

        case 5:
            flowIcon.setImageResource(R.drawable.flow_fence);
            break;

        case 6:
        case 19:
            flowIcon.setImageResource(R.drawable.flow_call_in);
            break;

        case 7:
        case 8:
            flowIcon.setImageResource(R.drawable.flow_call_out);
            break;

        case 9:
            flowIcon.setImageResource(R.drawable.flow_sos);
            break;

        case 10:
        case 16:
            flowIcon.setImageResource(R.drawable.flow_sport);
            break;

        case 11:
            flowIcon.setImageResource(R.drawable.flow_weather);
            break;

        case 12:
        case 14:
            flowIcon.setImageResource(R.drawable.flow_bind);
            break;

        case 13:
        case 17:
            flowIcon.setImageResource(R.drawable.flow_friend);
            break;

        case 15:
            flowIcon.setImageResource(R.drawable.flow_medal);
            break;

        case 20:
            flowIcon.setImageResource(R.drawable.flow_facetime_in);
            break;

        case 21:
            flowIcon.setImageResource(R.drawable.flow_facetime_in);
            break;

        case 22:
            flowIcon.setImageResource(R.drawable.flow_facetime_out);
            break;

        case 23:
            flowIcon.setImageResource(R.drawable.flow_facetime_out);
            break;
        }
    }

    /**
     * Multiplies by the font-scaled density and adds 0.5 so the int cast rounds to nearest rather
     * than truncating: 13sp at scaledDensity 2.75 gives 35.75 + 0.5 = 36.25, cast to 36.
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Styles text without reacting to taps: onClick is empty, and updateDrawState paints the span
     * grey at a fixed pixel size with no underline.
     */
    public static class TextSizeSpan extends ClickableSpan {

        /**
         * Pixel size, not sp; appendSmallText converts 13sp with spToPx before passing it in.
         */
        private int textSize;

        public TextSizeSpan(int textSize) {
            this.textSize = textSize;
        }

        /**
         * Deliberately empty; the span exists only for its drawing style.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Opaque mid grey (ARGB with alpha 0xff); the size is set in pixels because
            // TextPaint.setTextSize takes pixels.
            ds.setColor(0xff999999);
            ds.setTextSize(textSize);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Appends four spaces and the text, then spans both with a 13sp grey TextSizeSpan, so the
     * spaces also shrink. For "Call" (length 4) plus "00:45" the span runs from 4 to 13.
     * EXCLUSIVE_EXCLUSIVE keeps later appended text out of the span. The same builder is returned,
     * so callers may ignore the return value.
     */
    public static SpannableStringBuilder appendSmallText(Context context, SpannableStringBuilder builder,
            CharSequence smallText) {
        int start = builder.length();
        builder.append("    ");
        builder.append(smallText);
        int end = builder.length();
        builder.setSpan(new TextSizeSpan(spToPx(context, 13)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Frame shared by all rows: date header, optional vertical line, time, type icon and a
     * container for the subclass layout. Subclasses must implement initViews to inflate into
     * container and bindData to fill their views.
     */
    public static abstract class BaseView extends RelativeLayout {
        private ImageView dateLine;
        private RelativeLayout titleLayout;
        private TextView monthText;
        private TextView timeText;
        private ImageView dayOneIcon;
        private ImageView dayTwoIcon;
        private ImageView iconView;
        /**
         * Protected so subclasses inflate their own layout into it inside initViews.
         */
        protected LinearLayout container;
        private ImageView roundIcon;

        /**
         * All three constructors run initLayout, so every subclass gets the frame whichever
         * constructor is used.
         */
        public BaseView(Context context) {
            super(context);
            initLayout(context);
        }

        public BaseView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initLayout(context);
        }

        public BaseView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initLayout(context);
        }

        /**
         * Inflates flow_base attached to this view, so the findViewById calls below and the ones
         * in subclasses search the same tree, base frame included.
         */
        private void initLayout(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_base, this);
            dateLine    = findViewById(R.id.flow_date_line);
            titleLayout = findViewById(R.id.rl_title);
            monthText   = findViewById(R.id.flow_month);
            timeText    = findViewById(R.id.flow_time);
            iconView    = findViewById(R.id.flow_icon);
            container   = findViewById(R.id.flow_lay);
            roundIcon   = findViewById(R.id.flow_round);
            dayOneIcon  = findViewById(R.id.flow_day_1);
            dayTwoIcon  = findViewById(R.id.flow_day_2);

            // Runs from inside the BaseView constructor, before subclass field initializers and
            // before subclass constructors assign their own fields. Fields set in initViews
            // therefore must have no initializer, or it would overwrite them, and initViews cannot
            // read constructor arguments such as musicService.
            initViews(context);
        }

        /**
         * Called once during construction; only container and the base views exist at that point.
         */
        protected abstract void initViews(Context context);
        /**
         * Called at the end of bindItem after the frame is filled; may run many times on the same
         * view.
         */
        protected abstract void bindData(FlowBean<?> flowBean);

        /**
         * The code expects formatMonthDayTime to yield at least three space-separated tokens:
         * month, day and time. For "3 15 08:30" the header reads 三月 with digits 1 and 5, and the
         * time label shows "08:30".
         */
        public void bindItem(FlowBean<?> flowBean, boolean isShowTitle, boolean showDateLine) {
            String timeStr = TimeUtils.formatMonthDayTime(flowBean.stamp);
            if (isShowTitle) {
                // When TimeUtils.isBeforeToday returns true for the stamp, the header shows the
                // literal "Today" and the two today drawables instead of a month and a two-digit
                // day.
                if (TimeUtils.isBeforeToday(flowBean.stamp)) {
                    monthText.setText("Today");
                    // Forced visible because an earlier bind of the same view may have hidden it
                    // for a single-digit day.
                    dayOneIcon.setVisibility(View.VISIBLE);
                    dayOneIcon.setImageResource(R.drawable.flow_today_1);
                    dayTwoIcon.setImageResource(R.drawable.flow_today_2);
                } else {
                    // Parsing the first two tokens throws NumberFormatException if they are not
                    // plain integers, and the month must fall within chineseNumerals.
                    String dateParts[] = timeStr.split(" ");
                    Integer month = Integer.parseInt(dateParts[0]);
                    monthText.setText(chineseNumerals[month] + "月");
                    Integer day = Integer.parseInt(dateParts[1]);
                    // A zero tens digit means a single-digit day: day 7 hides the tens image and
                    // shows digitDrawables[7], while day 23 shows 2 then 3.
                    if (day / 10 == 0) {
                        dayOneIcon.setVisibility(View.GONE);
                    } else {
                        dayOneIcon.setVisibility(View.VISIBLE);
                        dayOneIcon.setImageResource(digitDrawables[day / 10]);
                    }
                    dayTwoIcon.setImageResource(digitDrawables[day % 10]);
                }
                // The round marker is shown and hidden together with the header, so a row without
                // a title has neither.
                titleLayout.setVisibility(View.VISIBLE);
                roundIcon.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
                roundIcon.setVisibility(View.GONE);
            }

            // Independent of the header, so a caller can show the line on rows that have no title.
            if (showDateLine) {
                dateLine.setVisibility(View.VISIBLE);
            } else {
                dateLine.setVisibility(View.GONE);
            }

            // Reuses the formatted string; an index-2 token must exist or this throws
            // ArrayIndexOutOfBoundsException.
            timeStr = timeStr.split(" ")[2];
            timeText.setText(timeStr);

            setTypeIcon(iconView, flowBean);

            // Runs last, after the frame is filled, so a subclass sees the header and icon already
            // set for this bean.
            bindData(flowBean);
        }

    }

    /**
     * Plain text row: only the content string is shown, and the payload is ignored.
     */
    public static class FlowTextView extends BaseView {
        private TextView contentText;

        public FlowTextView(Context context) {
            super(context);
        }

        public FlowTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_text, container);
            contentText = findViewById(R.id.flow_tv);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);
        }
    }

    /**
     * Row for an audio item with a play button, a seek bar and current and total time labels.
     * While attached and bound, it polls the music service once a second through MorningHandler
     * and redraws the progress.
     */
    public static class MorningView extends BaseView {
        private TextView contentText;
        private ImageView playButton;
        private SeekBar progressBar;
        private TextView totalTimeText;
        private TextView currentTimeText;
        /**
         * Created by a field initializer, which runs after super() and so after initViews. The
         * no-argument Handler binds to the Looper of the thread that builds the view.
         */
        private MorningHandler handler = new MorningHandler();

        /**
         * Assigned only by the constructor; updateProgress tolerates null, but playVoice calls it
         * directly.
         */
        SimpleMusicService.PlayerBinder musicService;
        MusicService.MusicBinder storyPlayer;
        /**
         * Set in bindData; updateProgress reads morningData.voice and morningData.len, so it must
         * not run before the first bind. The tick loop only starts in bindData.
         */
        FlowBean.Morning morningData;

        /**
         * Message 15 is the progress tick: each tick updates the UI and posts the next one a
         * second later, so the loop runs until removeMessages(15) is called.
         */
        private class MorningHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case 15:
                    updateProgress();
                    handler.sendEmptyMessageDelayed(15, 1000);
                    break;
                }
            }
        }

        /**
         * The only constructor, so musicService and storyPlayer are exactly what the caller
         * passes, possibly null.
         */
        public MorningView(Context context, SimpleMusicService.PlayerBinder musicService,
                MusicService.MusicBinder storyPlayer) {
            super(context);
            this.musicService = musicService;
            this.storyPlayer = storyPlayer;
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_morning, container);
            contentText     = findViewById(R.id.flow_tv);
            playButton      = findViewById(R.id.flow_play_start);
            progressBar     = findViewById(R.id.flow_play_progress);
            currentTimeText = findViewById(R.id.time_current);
            totalTimeText   = findViewById(R.id.time_total);
        }

        /**
         * Stops the tick loop so a detached view stops polling. Nothing restarts it on reattach;
         * only the next bindData does.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            /* 干掉更新进度的handler */
            handler.removeMessages(15);
        }

        /**
         * The payload must be a FlowBean.Morning, or the cast throws ClassCastException.
         */
        @Override
        protected void bindData(FlowBean<?> flowBean) {
            morningData = (FlowBean.Morning) flowBean.data;
            contentText.setText(flowBean.content);

            // Drawn at once so the row is right before the first tick arrives a second later.
            updateProgress();

            // A new listener per bind, so the click always acts on the bean bound last.
            playButton.setOnClickListener(new MorningPlayClickListener(this, flowBean));

            /* 检查更新进度的handler是否正在运行 */
            if (handler.hasMessages(15)) {
                handler.removeMessages(15);
            }
            // Removing any pending tick before posting keeps exactly one loop per view; without it
            // each rebind would add another loop and speed up polling.
            handler.sendEmptyMessageDelayed(15, 1000);
        }

        /**
         * 更新播放进度
         */
        void updateProgress() {
            // Live values are shown only when the service's data source matches this item's voice
            // URL, ignoring case, and it is playing or paused. Otherwise the row resets to zero
            // with the stored length. For len 95, 95000 ms is passed, matching the millisecond
            // values from the service.
            if (musicService != null
                    && musicService.getDataSource().equalsIgnoreCase(morningData.voice)
                    && (musicService.isPlaying() || musicService.isPaused())) {
                progressBar.setProgress(musicService.getCurrentPosition());
                progressBar.setMax(musicService.getDuration());
                currentTimeText.setText(FormatUtils.formatDuration(musicService.getCurrentPosition()));
                totalTimeText.setText(FormatUtils.formatDuration(musicService.getDuration()));

                // Pause icon while playing and play icon while paused, so the button shows what a
                // tap will do next.
                if (musicService.isPlaying()) {
                    playButton.setImageResource(R.drawable.flow_morning_pause);
                } else {
                    playButton.setImageResource(R.drawable.flow_morning_play);
                }
            } else {
                progressBar.setProgress(0);
                currentTimeText.setText("00:00");
                totalTimeText.setText(FormatUtils.formatDuration(morningData.len * 1000));
                playButton.setImageResource(R.drawable.flow_morning_play);
            }
        }

        /**
         * 播放早报，非wifi环境时先提示
         */
        void playVoice(String url) {
            // Built before any check, but used only by the non-wifi dialog. Wifi plays at once.
            // Other networks ask first unless musicService.isWifiConnected() reports true. With no
            // network a toast is shown, and the final branch covers every case left over.
            NonWifiConfirmListener confirmListener = new NonWifiConfirmListener(this, url);
            if (NetworkUtils.isWifi()) {
                musicService.play(morningData.voice);
            } else if (NetworkUtils.isNetworkAvailable()) {
                if (!musicService.isWifiConnected()) {
                    // The message warns that playing the morning report off wifi uses mobile data
                    // and asks to confirm, with cancel and confirm buttons; the choice goes to
                    // confirmListener.
                    DialogUtils.showHandleDialogNoTitle(getContext(), "非wifi环境，播放早报会消耗手机流量，确定要播放吗？",
                            "取消", "确定", confirmListener);
                } else {
                    musicService.play(morningData.voice);
                }
            } else if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(getContext(), R.string.netfail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shows the content and the location from a FlowBean.Weather payload; any other payload type
     * makes the cast throw.
     */
    public static class FlowWeatherView extends BaseView {
        private TextView contentText;
        private TextView locationText;

        public FlowWeatherView(Context context) {
            super(context);
        }

        public FlowWeatherView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowWeatherView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_weather, container);
            contentText     = findViewById(R.id.flow_weather_tv);
            locationText    = findViewById(R.id.flow_weather_location);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);
            FlowBean.Weather weatherData = (FlowBean.Weather) flowBean.data;
            locationText.setText(weatherData.location);
        }
    }

    /**
     * Image row for four payload kinds: fence and SOS, with a fixed thumbnail size filled into the
     * URL, and sport and sport summary, with a size from the payload. Each kind gets its own click
     * listener.
     */
    public static class FlowImgView extends BaseView {
        private TextView contentText;
        private ImageView imageView;
        private TagRelativeLayout imageLayout;
        String imageTag;

        public FlowImgView(Context context, String imageTag) {
            super(context);
            this.imageTag = imageTag;
        }

        public FlowImgView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowImgView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_img, container);
            contentText     = findViewById(R.id.flow_tv);
            imageLayout     = findViewById(R.id.flow_img_lay);
            imageView       = findViewById(R.id.flow_img);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);

            // Defaults for a payload matching none of the four kinds: the empty URL makes the
            // loader show the empty-URI placeholder at 0x0, and the image keeps any click listener
            // from an earlier bind.
            String imageUrl = "";
            int imageWidth = 0;
            int imageHeight = 0;

            if (flowBean.data instanceof FlowBean.Fence) {
                FlowBean.Fence fenceData = (FlowBean.Fence) flowBean.data;
                // The URL placeholders get pixel sizes as float strings, so they always carry a
                // decimal part, e.g. 750.0f becomes "750.0".
                float width = Utils.dpToPx(getContext(), 250);
                float height = Utils.dpToPx(getContext(), 87);
                imageUrl = fenceData.img.replace("#kthumbilewidth#", String.valueOf(width))
                        .replace("#kthumbileheight#", String.valueOf(height));
                imageView.setOnClickListener(new FlowImageClickListener(this, flowBean));
                // Fixed layout size; 500x174 is exactly twice 250x87, the same ratio as the
                // requested thumbnail.
                imageWidth = 500;
                imageHeight = 174;
            } else if (flowBean.data instanceof FlowBean.Sos) {
                FlowBean.Sos sosData = (FlowBean.Sos) flowBean.data;
                float width = Utils.dpToPx(getContext(), 250);
                float height = Utils.dpToPx(getContext(), 87);
                imageUrl = sosData.img.replace("#kthumbilewidth#", String.valueOf(width))
                        .replace("#kthumbileheight#", String.valueOf(height));
                // Same URL sizing as the fence branch; only the click listener differs.
                imageView.setOnClickListener(new SosImageClickListener(this, flowBean));
                imageWidth = 500;
                imageHeight = 174;
            } else if (flowBean.data instanceof FlowBean.Sport) {
                FlowBean.Sport sportBean = (FlowBean.Sport) flowBean.data;
                imageUrl = sportBean.img;
                // Sport sizes come from the payload instead of being fixed.
                imageWidth  = sportBean.w;
                imageHeight = sportBean.h;
                imageView.setOnClickListener(new SportClickListener(this, flowBean));
            } else if (flowBean.data instanceof FlowBean.SportSummary) {
                FlowBean.SportSummary sportData = (FlowBean.SportSummary) flowBean.data;
                imageUrl = sportData.img;
                imageWidth  = sportData.w;
                imageHeight = sportData.h;
                imageView.setOnClickListener(new SportSummaryClickListener(this, flowBean));
            }

            // The layout gets the size before the load starts, so the size is set even when the
            // image fails or is still loading.
            imageLayout.setImageSize(imageWidth, imageHeight);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
        }
    }

    /**
     * Story row: a cover image, a title, a length and the content. The bottom bar and the cover
     * get separate listeners for play and open.
     */
    public static class StoryView extends BaseView {
        private ImageView coverView;
        private TextView contentText;
        private TextView titleText;
        private TextView timeText;
        private LinearLayout bottomLayout;

        /**
         * Set only by the two-argument constructor; null when built from XML attributes.
         */
        MusicService.MusicBinder storyPlayer;

        public StoryView(Context context, MusicService.MusicBinder storyPlayer) {
            super(context);
            this.storyPlayer = storyPlayer;
        }

        public StoryView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public StoryView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            // add layout to container.
            LayoutInflater.from(context).inflate(R.layout.flow_story, container);

            // find view by id
            titleText   = findViewById(R.id.story_title);
            // Lookups search the whole tree, base frame included.
            timeText    = findViewById(R.id.story_time);
            coverView   = findViewById(R.id.story_iv);
            contentText = findViewById(R.id.flow_tv);
            bottomLayout = findViewById(R.id.story_bottom_lay);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);

            // The payload must be a FlowBean.Story; any other type throws ClassCastException.
            final FlowBean.Story storyData = (FlowBean.Story) flowBean.data;

            ImageLoader.getInstance().displayImage(storyData.cover, coverView, imageOptions);

            titleText.setText(storyData.name);
            // len is scaled by 1000 for the formatter, e.g. 185 becomes 185000.
            timeText.setText(FormatUtils.formatMinutesSeconds(storyData.len * 1000));

            // Listeners are rebuilt on each bind so they hold the current story and bean.
            bottomLayout.setOnClickListener(new StoryPlayClickListener(this, storyData, flowBean));
            coverView.setOnClickListener(new StoryClickListener(this, storyData, flowBean));
        }

        /**
         * Sends a click report labelled from the bean, e.g. type 2, id 40 and stamp 1000 give
         * "attachment-2-40-1000", then opens StoryDetailActivity with the story id as trackId. It
         * is final so subclasses cannot change this.
         */
        final void openStoryDetail(FlowBean.Story storyData, FlowBean<?> flow) {
            ReportUtils.reportClick("dynamic", "attachment-" + flow.type + "-" + flow.id + "-" + flow.stamp);
            Intent intent = new Intent(getContext(), StoryDetailActivity.class);
            intent.putExtra("trackId", storyData.story_id);
            getContext().startActivity(intent);
        }
    }

    /**
     * Row with up to four guide icons: invite, alert, fence and study. Each is shown and wired
     * only when hasGuide finds its key in the payload's comma-separated guide list.
     */
    public static class BindView extends BaseView {
        private TextView contentText;
        private ImageView inviteIcon;
        private ImageView alarmIcon;
        private ImageView fenceIcon;
        private ImageView studyIcon;

        String guideSource;
        /**
         * Stored from the constructor; null when built from XML attributes.
         */
        FlowItemListener listener;

        public BindView(Context context, String guideSource, FlowItemListener listener) {
            super(context);
            this.guideSource = guideSource;
            this.listener = listener;
        }

        public BindView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BindView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_bind, container);
            contentText = findViewById(R.id.flow_tv);
            inviteIcon  = findViewById(R.id.flow_guide_invite);
            alarmIcon   = findViewById(R.id.flow_guide_alarm);
            fenceIcon   = findViewById(R.id.flow_guide_fence);
            studyIcon   = findViewById(R.id.flow_guide_study);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);

            // The payload must be a FlowBean.Bind. Every icon is set visible or gone on each bind,
            // so reused views never keep a stale icon.
            FlowBean.Bind bindData = (FlowBean.Bind)flowBean.data;
            if (hasGuide(flowBean, "invite", bindData.guide)) {
                inviteIcon.setVisibility(View.VISIBLE);
                inviteIcon.setOnClickListener(new BindInviteClickListener(this, flowBean));
            } else {
                inviteIcon.setVisibility(View.GONE);
            }

            // The key is "alert", which drives the alarm icon.
            if (hasGuide(flowBean, "alert", bindData.guide)) {
                alarmIcon.setVisibility(View.VISIBLE);
                alarmIcon.setOnClickListener(new BindAlarmClickListener(this, flowBean));
            } else {
                alarmIcon.setVisibility(View.GONE);
            }

            if (hasGuide(flowBean, "fence", bindData.guide)) {
                fenceIcon.setVisibility(View.VISIBLE);
                fenceIcon.setOnClickListener(new BindFenceClickListener(this, flowBean));
            } else {
                fenceIcon.setVisibility(View.GONE);
            }

            if (hasGuide(flowBean, "study", bindData.guide)) {
                studyIcon.setVisibility(View.VISIBLE);
                studyIcon.setOnClickListener(new BindStudyClickListener(this, flowBean));
            } else {
                studyIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Returns false when TimeUtils.isBeforeToday is false for the stamp or the list is null or
         * empty. Otherwise it splits on commas and compares each entry with equalsIgnoreCase, with
         * no trimming: "invite,Fence" matches invite and fence, but "invite, alert" does not match
         * alert because of the space.
         */
        private boolean hasGuide(FlowBean<?> flowBean, String guideItem, String guideList) {
            if (!TimeUtils.isBeforeToday(flowBean.stamp) || TextUtils.isEmpty(guideList)) {
                return false;
            }

            String guide[] = guideList.split(",");
            for (int i = 0; i < guide.length; i++) {
                if (guide[i].equalsIgnoreCase(guideItem)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Promo row showing an image picked by the payload's guide type, plus a close button. Both
     * taps go to listeners built with the bean.
     */
    public static class GuideView extends BaseView {
        private TextView contentText;
        private ImageView guideImage;
        private ImageView closeButton;
        String guideType;
        FlowItemListener listener;

        /**
         * guideType and listener are stored only here; the XML constructors leave them null.
         */
        public GuideView(Context context, String guideType, FlowItemListener listener) {
            super(context);
            this.guideType = guideType;
            this.listener = listener;
        }

        public GuideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GuideView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_guide, container);
            contentText = findViewById(R.id.flow_tv);
            guideImage = findViewById(R.id.flow_guide_img);
            closeButton = findViewById(R.id.flow_guide_close);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);
            FlowBean.GuideAnother guideData = (FlowBean.GuideAnother)flowBean.data;

            // Matching ignores case. A type other than alert, fence or study leaves the image as
            // the layout or an earlier bind left it.
            if (guideData.type.equalsIgnoreCase("alert")) {
                guideImage.setImageResource(R.drawable.flow_guide_alarm);
            } else if (guideData.type.equalsIgnoreCase("fence")) {
                guideImage.setImageResource(R.drawable.flow_guide_fence);
            } else if (guideData.type.equalsIgnoreCase("study")) {
                guideImage.setImageResource(R.drawable.flow_guide_study);
            }

            // Both listeners are wired whatever the type, including an unmatched one.
            guideImage.setOnClickListener(new GuideImageClickListener(this, flowBean, guideData));
            closeButton.setOnClickListener(new GuideCloseClickListener(this, flowBean));
        }
    }

    /**
     * Incoming call row: the location line is hidden when empty, and the length, if present, is
     * added as small grey text after the content.
     */
    public static class PhoneCallInView extends BaseView {
        private TextView contentText;
        private TextView locationText;

        public PhoneCallInView(Context context) {
            super(context);
        }

        public PhoneCallInView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhoneCallInView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_call_in, container);
            contentText = findViewById(R.id.flow_call_in_tv);
            locationText = findViewById(R.id.flow_call_in_location);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            // The payload must be a FlowBean.PhoneCallIn, or the cast throws.
            FlowBean.PhoneCallIn phoneCallData = (FlowBean.PhoneCallIn)flowBean.data;

            if (TextUtils.isEmpty(phoneCallData.add)) {
                locationText.setVisibility(View.GONE);
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(phoneCallData.add);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(flowBean.content);

            // One plain space plus the four from appendSmallText gives five spaces: content
            // "Incoming" with len "00:45" renders as "Incoming     00:45", and only the last nine
            // characters are small and grey.
            if (!TextUtils.isEmpty(phoneCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, phoneCallData.len);
            }

            contentText.setText(builder);
        }
    }

    /**
     * Same flow_call_in layout and rendering as PhoneCallInView; only the payload class differs.
     */
    public static class PhoneCallInRejectView extends BaseView {
        private TextView contentText;
        private TextView locationText;

        public PhoneCallInRejectView(Context context) {
            super(context);
        }

        public PhoneCallInRejectView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhoneCallInRejectView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_call_in, container);
            contentText = findViewById(R.id.flow_call_in_tv);
            locationText = findViewById(R.id.flow_call_in_location);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            FlowBean.PhoneCallInReject phoneCallData = (FlowBean.PhoneCallInReject)flowBean.data;

            // The check is inverted compared with PhoneCallInView, but the result is the same: the
            // location shows only when non-empty.
            if (!TextUtils.isEmpty(phoneCallData.add)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(phoneCallData.add);
            } else {
                locationText.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(flowBean.content);

            if (!TextUtils.isEmpty(phoneCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, phoneCallData.len);
            }

            contentText.setText(builder);
        }
    }

    /**
     * Also inflates flow_call_in, so outgoing calls look like incoming ones apart from the icon
     * chosen in bindItem.
     */
    public static class PhoneCallOutView extends BaseView {
        private TextView contentText;
        private TextView locationText;

        public PhoneCallOutView(Context context) {
            super(context);
        }

        public PhoneCallOutView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhoneCallOutView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_call_in, container);
            contentText = findViewById(R.id.flow_call_in_tv);
            locationText = findViewById(R.id.flow_call_in_location);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            FlowBean.PhoneCallOut phoneCallData = (FlowBean.PhoneCallOut)flowBean.data;

            if (TextUtils.isEmpty(phoneCallData.add)) {
                locationText.setVisibility(View.GONE);
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(phoneCallData.add);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(flowBean.content);

            // Unlike the incoming rows, no extra plain space is added, so only the four spaces
            // inside the small span separate content and length.
            if (!TextUtils.isEmpty(phoneCallData.len)) {
                appendSmallText(getContext(), builder, phoneCallData.len);
            }

            contentText.setText(builder);
        }
    }

    /**
     * Unanswered outgoing call row using flow_call_out, which adds a call-back button. The button
     * is visible only for stamps that TimeUtils.isBeforeToday accepts, and only when the called
     * number matches the stored user phone.
     */
    public static class PhoneCallOutRejectView extends BaseView {
        private TextView contentText;
        private ImageView callBackButton;
        private TextView locationText;

        /**
         * Passed as the third argument to ContactDao.matchesShortNumber.
         */
        String userPhone;

        public PhoneCallOutRejectView(Context context, String userPhone) {
            super(context);
            this.userPhone = userPhone;
        }

        public PhoneCallOutRejectView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhoneCallOutRejectView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_call_out, container);
            contentText = findViewById(R.id.flow_call_out_tv);
            callBackButton = findViewById(R.id.flow_call_back);
            locationText = findViewById(R.id.flow_call_out_location);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            FlowBean.PhoneCallOutReject phoneCallOutReject = (FlowBean.PhoneCallOutReject)flowBean.data;
            if (TextUtils.isEmpty(phoneCallOutReject.add)) {
                locationText.setVisibility(View.GONE);
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(phoneCallOutReject.add);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(flowBean.content);
            // Always appends "未接通" (not connected) as small grey text; no length is shown for this
            // kind.
            appendSmallText(getContext(), builder, "未接通");

            contentText.setText(builder);
            // Read on every bind, so a change of the stored phone shows up the next time the row
            // is bound.
            String phone = PreferenceStore.getInstance().getPhone();
            // Short-circuit order: the date check comes first, then an exact number match, and
            // only if that fails the short-number lookup.
            if (TimeUtils.isBeforeToday(flowBean.stamp)
                    && (phoneCallOutReject.phone.equals(phone)
                    || ContactDao.getInstance().matchesShortNumber(
                            phone, phoneCallOutReject.phone, userPhone))) {
                callBackButton.setVisibility(View.VISIBLE);
            } else {
                callBackButton.setVisibility(View.GONE);
            }

            // Wired even when the button is hidden; a gone view receives no taps.
            callBackButton.setOnClickListener(new CallClickListener(this, flowBean));
        }
    }

    /**
     * Video call row on flow_video_call: the location is hidden when empty, and a non-empty length
     * is appended as small grey text after one plain space.
     */
    public static class VideoCallInSuccessView extends BaseView {
        private TextView callText;
        private TextView locationText;

        public VideoCallInSuccessView(Context context) {
            super(context);
        }

        public VideoCallInSuccessView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public VideoCallInSuccessView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_video_call, container);
            callText = findViewById(R.id.flow_video_call_tv);
            locationText = findViewById(R.id.flow_video_call_location);
        }

        @Override
        protected void bindData(FlowBean<?> bean) {
            // The payload must be a FlowBean.VideoCallInSuccess, or the cast throws.
            FlowBean.VideoCallInSuccess videoCallData = (FlowBean.VideoCallInSuccess) bean.data;
            if (!TextUtils.isEmpty(videoCallData.add)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(videoCallData.add);
            } else {
                locationText.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(bean.content);

            if (!TextUtils.isEmpty(videoCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, videoCallData.len);
            }

            callText.setText(builder);
        }
    }

    /**
     * Same layout and rendering as VideoCallInSuccessView; only the payload class differs.
     */
    public static class VideoCallInFailureView extends BaseView {
        private TextView callText;
        private TextView locationText;

        public VideoCallInFailureView(Context context) {
            super(context);
        }

        public VideoCallInFailureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public VideoCallInFailureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_video_call, container);
            callText = findViewById(R.id.flow_video_call_tv);
            locationText = findViewById(R.id.flow_video_call_location);
        }

        @Override
        protected void bindData(FlowBean<?> bean) {
            // The cast ties this view to FlowBean.VideoCallInFailure payloads.
            FlowBean.VideoCallInFailure videoCallData = (FlowBean.VideoCallInFailure) bean.data;
            if (!TextUtils.isEmpty(videoCallData.add)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(videoCallData.add);
            } else {
                locationText.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(bean.content);

            if (!TextUtils.isEmpty(videoCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, videoCallData.len);
            }

            callText.setText(builder);
        }
    }

    /**
     * Same layout and rendering as the incoming video rows, including the extra plain space before
     * the length.
     */
    public static class VideoCallOutSuccessView extends BaseView {
        private TextView callText;
        private TextView locationText;

        public VideoCallOutSuccessView(Context context) {
            super(context);
        }

        public VideoCallOutSuccessView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public VideoCallOutSuccessView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_video_call, container);
            callText = findViewById(R.id.flow_video_call_tv);
            locationText = findViewById(R.id.flow_video_call_location);
        }

        @Override
        protected void bindData(FlowBean<?> bean) {
            // The cast ties this view to FlowBean.VideoCallOutSuccess payloads.
            FlowBean.VideoCallOutSuccess videoCallData = (FlowBean.VideoCallOutSuccess) bean.data;
            if (!TextUtils.isEmpty(videoCallData.add)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(videoCallData.add);
            } else {
                locationText.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(bean.content);

            if (!TextUtils.isEmpty(videoCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, videoCallData.len);
            }

            callText.setText(builder);
        }
    }

    /**
     * Last of the four video rows; the same steps apply to FlowBean.VideoCallOutFailure.
     */
    public static class VideoCallOutFailureView extends BaseView {
        private TextView callText;
        private TextView locationText;

        public VideoCallOutFailureView(Context context) {
            super(context);
        }

        public VideoCallOutFailureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public VideoCallOutFailureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_video_call, container);
            callText = findViewById(R.id.flow_video_call_tv);
            locationText = findViewById(R.id.flow_video_call_location);
        }

        @Override
        protected void bindData(FlowBean<?> bean) {
            FlowBean.VideoCallOutFailure videoCallData = (FlowBean.VideoCallOutFailure) bean.data;
            if (!TextUtils.isEmpty(videoCallData.add)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(videoCallData.add);
            } else {
                locationText.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(bean.content);

            // An empty or null length skips both the space and the small text, leaving only the
            // content.
            if (!TextUtils.isEmpty(videoCallData.len)) {
                builder.append(" ");
                appendSmallText(getContext(), builder, videoCallData.len);
            }

            callText.setText(builder);
        }
    }

    /**
     * Friend row showing an avatar and a name from either a friend payload or a removed-friend
     * payload; only the friend kind is clickable.
     */
    public static class FriendView extends BaseView {
        private TextView contentText;
        private ImageView avatarView;
        private TextView nameText;
        private LinearLayout friendContainer;

        /**
         * Stored from the constructor; the XML constructors leave it null.
         */
        String currentUser;

        public FriendView(Context context, String currentUser) {
            super(context);
            this.currentUser = currentUser;
        }

        public FriendView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FriendView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_friend, container);
            contentText     = findViewById(R.id.flow_tv);
            avatarView      = findViewById(R.id.flow_friend_iv);
            nameText        = findViewById(R.id.flow_friend_tv);
            friendContainer = findViewById(R.id.friend_view);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);

            // Defaults for any other payload type: an empty name, and an empty URL handed to the
            // loader.
            String avatarUrl = "";
            String name      = "";
            if (flowBean.data instanceof FlowBean.Friend) {
                FlowBean.Friend friendData = (FlowBean.Friend) flowBean.data;
                avatarUrl = friendData.head;
                name      = friendData.name;
                // Only set for FlowBean.Friend. A reused view bound to a DelFriend keeps whatever
                // listener an earlier bind left on friendContainer.
                friendContainer.setOnClickListener(new FriendClickListener(this, flowBean, friendData));
            } else if (flowBean.data instanceof FlowBean.DelFriend) {
                FlowBean.DelFriend delFriendData = (FlowBean.DelFriend) flowBean.data;
                avatarUrl = delFriendData.head;
                name = delFriendData.name;
            }

            // No imageOptions is passed here, so the avatar uses the loader's default display
            // options rather than the shared placeholder and caching settings.
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
            nameText.setText(name);
        }
    }

    /**
     * Medal row: shows the medal image and turns the payload's action string into an int id for
     * the click listener.
     */
    public static class FlowSportMedal extends BaseView {
        private ImageView medalImage;
        private TextView contentText;
        private RelativeLayout imageLayout;

        /**
         * Stored from the constructor; the XML constructors leave it null.
         */
        String medalKey;

        public FlowSportMedal(Context context, String medalKey) {
            super(context);
            this.medalKey = medalKey;
        }

        public FlowSportMedal(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowSportMedal(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.flow_sport_medal, container);
            contentText = findViewById(R.id.flow_tv);
            medalImage  = findViewById(R.id.flow_img);
            imageLayout = findViewById(R.id.flow_img_lay);
        }

        @Override
        protected void bindData(FlowBean<?> flowBean) {
            contentText.setText(flowBean.content);

            FlowBean.SportMedal medalData = (FlowBean.SportMedal) flowBean.data;
            ImageLoader.getInstance().displayImage(medalData.img, medalImage, imageOptions);

            int achid = 0;
            // Takes the text after the first "-": "medal-12" gives 12. With no "-", indexOf
            // returns -1 and the whole string is parsed, so "12" also gives 12. "abc" or a null
            // action throws, is caught and logged, and achid stays 0.
            try {
                achid = Integer.parseInt(medalData.action.substring(
                        medalData.action.indexOf("-") + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is attached even when parsing failed, and then receives id 0.
            imageLayout.setOnClickListener(new SportMedalClickListener(this, flowBean, achid));
        }
    }

    /**
     * Callback receiving the tapped bean; BindView and GuideView take one in their constructors
     * and store it.
     */
    public static interface FlowItemListener {
        void onItemClick(FlowBean<?> flow);
    }
}
