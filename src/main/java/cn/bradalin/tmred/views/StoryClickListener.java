/*
 * On click, passes the stored story and its flow bean to the story view, which opens that story's
 * detail screen.
 */
package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;

class StoryClickListener implements View.OnClickListener {
	
	final FlowView.StoryView view;
	
	final FlowBean.Story story;
	
	final FlowBean bean;
	
	StoryClickListener(FlowView.StoryView view, FlowBean.Story story, FlowBean bean) {
		this.view = view;
		this.story = story;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		view.openStoryDetail(story, bean);
	}
}
