// Stand-in for com.xiao.nicevideoplayer.TxVideoPlayerController of NiceVideoPlayer (not served), a
// small working replacement: a cover picture with the title and length over it and a play button;
// a tap plays or pauses. setTitle sets the title, setLength the length text, imageView() is the
// cover.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    private final ImageView cover;
    private final TextView title;
    private final TextView length;
    private final TextView playButton;

    public TxVideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        length = new TextView(context);
        length.setTextColor(Color.WHITE);
        addView(length, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        playButton = new TextView(context);
        playButton.setText("\u25b6");
        playButton.setTextColor(Color.WHITE);
        playButton.setTextSize(36);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLength(String text) {
        length.setText(text);
    }

    public ImageView imageView() {
        return cover;
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        boolean playing = playState == NiceVideoPlayer.STATE_PLAYING || playState == NiceVideoPlayer.STATE_PREPARING;
        cover.setVisibility(playing ? View.GONE : View.VISIBLE);
        playButton.setText(playing ? "\u2016" : "\u25b6");
        if (playState == NiceVideoPlayer.STATE_ERROR) {
            length.setText("\u00d7");
        }
    }

    @Override
    protected void reset() {
        cover.setVisibility(View.VISIBLE);
        playButton.setText("\u25b6");
    }
}
