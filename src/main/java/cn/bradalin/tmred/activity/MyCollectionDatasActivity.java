/*
 * Lists the user's saved voice, picture and text favorites and plays voice items through one
 * shared MediaPlayer. The list first shows records from the local database, then requests server
 * pages. onCreate copies the local records into favorList, points the static allFavors at that
 * same list object and hands it to FavorAdapter, so all three read one list. Row and icon clicks
 * go through adapter listeners to showFavorMenu or playVoice. playVoice keeps at most one item
 * playing through currentPlaying, and onDestroy releases the player.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.dataManager.FavorManager;
import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：列出收藏的语音、图片和文字，长按删除或复制，点击语音播放
 */
public class MyCollectionDatasActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前列表中的收藏，语音下载完成后按 chatid 回填本地路径
     */
    static List<ChatFavorM1Bean> allFavors = new ArrayList<ChatFavorM1Bean>();

    final Handler handler = new Handler();
    final PreferenceStore loginInfo = PreferenceStore.getInstance();
    /**
     * Page number passed to FavorManager.loadFavorPage, starting at 0.
     */
    int pageIndex = 0;
    boolean editMode = false;
    List<ChatFavorM1Bean> favorList = new ArrayList<ChatFavorM1Bean>();
    /**
     * 本地数据库中保存的收藏，服务器返回前先展示
     */
    List<ChatFavorM1Bean> favorRecords = new ArrayList<ChatFavorM1Bean>();
    PullLoadListView listView;
    View emptyView;
    FavorAdapter favorAdapter;
    MediaPlayer mediaPlayer;
    ChatFavorM1Bean currentPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_datas);
        setTitleTv("我的收藏");
        setTitleLeftIv(R.drawable.btn_left, this);
        listView = findViewById(R.id.listview);
        emptyView = findViewById(R.id.layout_empty);
        favorAdapter = new FavorAdapter(this);
        listView.setAdapter(favorAdapter);
        // Pull-to-refresh is off; only the pull-to-load listener is set.
        listView.setRefreshEnabled(false);
        listView.setPullLoadListener(new CollectionPullLoadListener(this));
        // One player serves every voice item; playVoice resets it before each new source.
        mediaPlayer = new MediaPlayer();

        favorRecords = ChatCollectDao.getInstance().queryCollectionsByLoginUser(loginInfo.getUserId());
        // addAll copies the elements, so favorList is a separate list from favorRecords. allFavors
        // then aliases favorList itself, so later additions to favorList are also seen through
        // allFavors.
        favorList.addAll(favorRecords);
        allFavors = favorList;
        favorAdapter.setData(favorList);
        // Local records are already in the adapter before this server request for the current page
        // is sent.
        loadCollections();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_base_title_left_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    final void loadCollections() {
        FavorManager.loadFavorPage(Long.valueOf(loginInfo.getUserId()), new FavorListLoadCallback(this), pageIndex);
    }

    /**
     * 没有收藏时显示空白提示
     */
    final void updateLoadMore() {
        emptyView.setVisibility(favorList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 本地已删除，再通知服务器删除
     */
    final void onFavorRemoved(ChatFavorM1Bean bean) {
        FavorManager.deleteFavorById(bean.getId(), new FavorEmptyCheckCallback(this));
    }

    final void showFavorMenu(Context context, int position, ImageView imageView, ChatFavorM1Bean bean) {
        // 复制只对文字收藏显示；删除总是显示
        byte[] popups = new byte[]{(byte) (bean.getType() == 3 ? 1 : 0), 0, 1};
        DialogUtils.showCollectionPopup(this, new FavorItemActionCallback(this, bean, position, imageView, context), popups);
    }

    final void downloadVoice(ChatFavorM1Bean bean, boolean[] playingFlags, ImageView imageView, int position, ProgressBar progressBar) {
        // The progress bar takes the voice icon's place while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        FavorManager.deleteFavor(bean, new VoiceDownloadCallback(this, bean, progressBar, imageView));
    }

    /**
     * Works as a toggle. Example: with A playing, tapping A stops A and returns; tapping B stops
     * A, then plays B from bean.localUrlForVoice.
     */
    final void playVoice(ChatFavorM1Bean bean, boolean[] playingFlags, ImageView imageView, int position, ProgressBar progressBar) {
        progressBar.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        // Read before the stop below clears currentPlaying, so the toggle decision survives that
        // reset.
        boolean sameItem = currentPlaying == bean;
        if (currentPlaying != null) {
            mediaPlayer.stop();
            currentPlaying.setPlaying(false);
            currentPlaying = null;
            playingFlags[0] = false;
            imageView.setImageResource(R.drawable.ic_voice_others);
        }
        if (sameItem) {
            return;
        }
        try {
            // reset returns the player to its idle state, so a new data source can be set whether
            // or not it played before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(bean.localUrlForVoice);
            mediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(this, bean, imageView, playingFlags));
            // prepare runs synchronously on the calling thread. A failure here or in setDataSource
            // goes to the catch before any flag is set, so nothing is marked as playing.
            mediaPlayer.prepare();
            mediaPlayer.start();
            bean.setPlaying(true);
            playingFlags[0] = true;
            currentPlaying = bean;
            imageView.setImageResource(R.drawable.voiceother);
        } catch (Exception e) {
            LogUtils.error(TAG, "play favorite voice failed: " + e.getMessage());
        }
    }

    /**
     * Keeps the list reference passed to setData rather than a copy, so it reads the activity's
     * favorList directly.
     */
    class FavorAdapter extends BaseAdapter {
        final MyCollectionDatasActivity activity;
        final Context context;
        boolean selectMode = false;
        private List<ChatFavorM1Bean> data = new ArrayList<ChatFavorM1Bean>();

        FavorAdapter(MyCollectionDatasActivity activity) {
            this.activity = activity;
            this.context = activity;
        }

        void setData(List<ChatFavorM1Bean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a reused view keeps its old listeners and visibility, so
            // every branch below sets them again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
            }
            ChatFavorM1Bean bean = data.get(position);
            TextView nameView = convertView.findViewById(R.id.tv_name);
            TextView contentView = convertView.findViewById(R.id.tv_content);
            ImageView voiceView = convertView.findViewById(R.id.iv_voice);
            ProgressBar progressBar = convertView.findViewById(R.id.bar1);
            nameView.setText(bean.fromName);
            progressBar.setVisibility(View.INVISIBLE);
            // Type 1 is a voice favorite and shows its length followed by a quote mark, so a
            // length of 12 shows as 12". Type 3 is text decrypted from favorUrl, and any other
            // type shows the picture label.
            if (bean.getType() == 1) {
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setImageResource(bean.playing ? R.drawable.voiceother : R.drawable.ic_voice_others);
                contentView.setText(bean.getVoiceLength() + "\"");
                // The one-element array, seeded from bean.playing, lets this row's click listener
                // and playVoice share one playing flag they can both change.
                voiceView.setOnClickListener(new VoicePlayClickListener(this, bean, new boolean[]{bean.playing}, voiceView, position, progressBar));
            } else {
                voiceView.setVisibility(View.GONE);
                contentView.setText(bean.getType() == 3 ? NativeCodec.decryptText(bean.getFavorUrl()) : "[图片]");
            }
            // The content text, the whole row and a long press each get their own listener over
            // the same bean and position.
            contentView.setOnClickListener(new FavorItemClickListener(this, position, voiceView, bean));
            convertView.setOnClickListener(new FavorItemGuardedClickListener(this, position, voiceView, bean));
            convertView.setOnLongClickListener(new FavorItemLongClickListener(this, position, voiceView, bean));
            return convertView;
        }

        /**
         * 点击收藏内容弹出复制、删除菜单
         */
        void handleItemClick(int position, ImageView imageView, ChatFavorM1Bean bean) {
            activity.showFavorMenu(context, position, imageView, bean);
        }
    }
}
