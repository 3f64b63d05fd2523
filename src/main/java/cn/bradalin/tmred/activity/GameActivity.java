/*
 * Shows, for each family watch, the game it is playing. onCreate asks the game-status endpoint
 * with the stored token and hands the reply to GameInfoCallback. refreshGameIcons turns gameList
 * into one text row per watch.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.GameBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

/**
 * 游戏：显示家里每块手表正在玩的游戏。
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

    final String TAG = GameActivity.class.getSimpleName();
    private static AppHttpClient httpClient = new AppHttpClient();

    /**
     * Rows are drawn only from this list, which starts empty, so the layout shows no rows until it
     * is filled and refreshGameIcons runs.
     */
    ArrayList<GameBean> gameList = new ArrayList<GameBean>();
    private LinearLayout gamesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        gamesLayout = findViewById(R.id.ll_games);
        AppRequestParams params = new AppRequestParams();
        params.put("token", stateHolder.getToken());
        httpClient.get(ApiUrls.gameStatusUrl, params, new GameInfoCallback(this, this, ApiUrls.gameStatusUrl, false));
    }

    void refreshGameIcons() {
        // Old rows are cleared first, so a repeated refresh replaces them rather than appending. A
        // blank game name shows as not playing: a watch with username "kid" and a blank game name
        // gives the row "kid：未在游戏".
        gamesLayout.removeAllViews();
        for (GameBean game : gameList) {
            TextView row = new TextView(this);
            String playing = Utils.isBlank(game.getGameName()) ? "未在游戏" : game.getGameName();
            row.setText(game.getUsername() + "：" + playing);
            gamesLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon closes the screen; every other view id is ignored.
        if (v.getId() == R.id.activity_base_title_left_iv) {
            finish();
        }
    }
}
