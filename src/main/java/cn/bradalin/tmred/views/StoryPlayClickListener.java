/*
 * Handles the play icon on a story item. When the story view has no player or it is idle, it opens
 * the tapped story through the view. Otherwise it goes straight to the detail screen, carrying the
 * player's current state.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.StoryDetailActivity;
import cn.bradalin.tmred.bean.FlowBean;

import java.io.Serializable;

/**
 * 点击播放图标事件处理
 */
class StoryPlayClickListener implements View.OnClickListener {
	
	final FlowView.StoryView view;
	
	final FlowBean.Story story;
	
	final FlowBean bean;
	
	/**
	 * Instantiates a new story play click listener.
	 *
	 */
	StoryPlayClickListener(FlowView.StoryView view, FlowBean.Story story, FlowBean bean) {
		this.view = view;
		this.story = story;
		this.bean = bean;
	}

	/**
	 * 点击播放图标：正在播放时直接打开故事详情界面，否则打开该故事
	 *
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// The null check comes first, so isPlaying is never called on a missing player.
		if (view.storyPlayer == null || !view.storyPlayer.isPlaying()) {
			view.openStoryDetail(story, bean);
		} else {
			// 正在播放时，带上当前的播放信息直接跳到故事详情
			Intent i = new Intent(view.getContext(), StoryDetailActivity.class);
			i.putExtra("Play", 0);
			// The cast selects the Serializable overload of putExtra; a play list that is not
			// Serializable fails here with ClassCastException.
			i.putExtra("TrackList", (Serializable)view.storyPlayer.getPlayList());
			i.putExtra("AlbumBean", view.storyPlayer.getAlbum());
			// The track index and progress let the detail screen continue at the playing item and
			// position.
			i.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", view.storyPlayer.getCurrentIndex());
			i.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", view.storyPlayer.getProgress());
			view.getContext().startActivity(i);
		}
	}
}
