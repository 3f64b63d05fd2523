/*
 * Lists each family watch with its current game and a start or stop button, and sends the chosen
 * command to the server. loadGames fetches the status with the stored token into GameListCallback.
 * Each row's button goes to GameSwitchClickListener, and sendGameOp posts the command to
 * GameControlSetCallback. startTimer ticks once a second on a Timer thread and posts a list redraw
 * to the main-thread handler on each tick; after REFRESH_SECONDS ticks it stops itself and posts
 * loadGames. onDestroy must stop the Timer, and resultChanged decides whether finish reports
 * RESULT_OK.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.GameBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏管控：列出家里手表正在玩的游戏，可以让手表开始或停止游戏。发出指令后每秒刷新一次列表，
 * 十秒后重新向服务器要一次状态。
 */
public class GameControlActivity extends BaseActivity implements View.OnClickListener {

    final String TAG = GameControlActivity.class.getSimpleName();
    /**
     * This is the tick count at which the timer stops and reloads from the server. With one tick
     * per second, that is ten seconds after startTimer.
     */
    private static final int REFRESH_SECONDS = 10;
    private static AppHttpClient httpClient = new AppHttpClient();

    /**
     * Backs the adapter, which reads it directly on every getCount and getView. Change it on the
     * main thread, then call refreshList.
     */
    ArrayList<GameBean> selectedGames = new ArrayList<GameBean>();
    int totalHeight;
    /**
     * When true, finish hands RESULT_OK back to the caller; when false, no result is set.
     */
    boolean resultChanged;
    /**
     * Incremented once per tick on the Timer thread and compared with REFRESH_SECONDS. Nothing in
     * this class sets it back to zero.
     */
    int secondsCounter;

    private GameListAdapter adapter;
    private Timer timer;
    /**
     * Built during field initialisation on the main thread, so runnables posted from the Timer
     * thread run where views may be touched.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_control);
        ListView listView = findViewById(R.id.lv_games);
        adapter = new GameListAdapter();
        listView.setAdapter(adapter);
        loadGames();
    }

    /**
     * Requests the current state of every watch. It is called from onCreate and again through the
     * handler once the timer reaches REFRESH_SECONDS.
     */
    void loadGames() {
        AppRequestParams params = new AppRequestParams();
        params.put("token", stateHolder.getToken());
        httpClient.get(ApiUrls.gameStatusUrl, params, new GameListCallback(this, this, ApiUrls.gameStatusUrl, false));
    }

    void refreshList() {
        // Redraws the rows from selectedGames. Each getView recomputes the button and hides the
        // progress bar, so a pending switch indicator disappears on every refresh.
        adapter.notifyDataSetChanged();
    }

    /**
     * 让 userId 的手表开始（"start"）或停止（"stop"）游戏。
     */
    void sendGameOp(String userId, String op) {
        // The request goes through the static httpClient, which every instance of this screen
        // shares.
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("op", op);
        params.put("token", stateHolder.getToken());
        httpClient.post(this, ApiUrls.gameControlUrl, params, new GameControlSetCallback(this, this, ApiUrls.gameControlUrl, false));
    }

    void startTimer() {
        // Call only when no timer is running. The field is overwritten, and stopTimer can cancel
        // only the Timer the field holds.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so it only counts and posts all view work to the
                // handler. The first tick comes after 1000 ms, then one every 1000 ms; the tenth
                // tick, about 10 s in, stops the timer and posts loadGames.
                secondsCounter++;
                if (secondsCounter >= REFRESH_SECONDS) {
                    stopTimer();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadGames();
                        }
                    });
                }
                // Posted on every tick, including the one that stopped the timer, so the list
                // redraws each second.
                handler.post(new GameControlRefreshRunnable(GameControlActivity.this));
            }
        }, 1000, 1000);
    }

    void stopTimer() {
        // The null check lets this run more than once, for example from the tenth tick and again
        // from onDestroy. Clearing the field records that no timer is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_base_title_left_iv) {
            finish();
        }
    }

    @Override
    public void finish() {
        // setResult has to come before super.finish for the caller to receive the result.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timer so it posts nothing new. Runnables already queued on the handler are
        // not removed here.
        stopTimer();
        super.onDestroy();
    }

    /**
     * 一行一块手表：成员名、正在玩的游戏和开关按钮；发出指令后显示进度直到下一次刷新。
     */
    class GameListAdapter extends BaseAdapter {

        /**
         * Holds the outer activity for inflating rows.
         */
        final GameControlActivity activity = GameControlActivity.this;

        @Override
        public int getCount() {
            return selectedGames.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may still show another watch's button and progress state, so every
            // row field is reset below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.game_control_item, parent, false);
            GameBean bean = selectedGames.get(position);
            // A blank game name counts as not playing. This one flag sets the game label and
            // chooses between 停止 (stop) and 开始 (start) on the button.
            boolean playing = !Utils.isBlank(bean.getGameName());
            ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getUsername());
            ((TextView) view.findViewById(R.id.tv_game)).setText(playing ? bean.getGameName() : "未在游戏");
            Button button = view.findViewById(R.id.btn_switch);
            ProgressBar progressBar = view.findViewById(R.id.pb_switch);
            progressBar.setVisibility(View.GONE);
            button.setEnabled(true);
            button.setText(playing ? "停止" : "开始");
            // A new listener is made on every bind. It holds this row's bean, a one-element array
            // that starts at playing, the button and the progress bar. The next refresh hides the
            // bar and re-enables the button again.
            button.setOnClickListener(new GameSwitchClickListener(this, bean, new boolean[] { playing }, button, progressBar));
            return view;
        }
    }
}
