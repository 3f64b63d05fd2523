/*
 * Handles the end of a chat voice clip. It stops the adapter's animation, marks the message as not
 * playing, resets the row icon and the shared flag, and clears playingVoiceView. For clips where
 * isSelf is set, it then queues the following unread voice messages and starts the first one
 * through playVoiceItem. When nothing is queued, or the clip is not one to chain from, it resumes
 * any music that musicService had auto-stopped.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatMsgBean;

import com.evrovan.upd.x1.media.MediaPlayerHelper;

class AutoPlayCompletionListener implements MediaPlayer.OnCompletionListener {

	AutoPlayCompletionListener(ChatListAdapter parent, final ChatMsgBean
			model, final boolean isSelf,final ImageView icon, final boolean[] playingFlag, final int position) {
		this.parent = parent;
		this.model = model;
		this.isSelf = isSelf;
		this.icon = icon;
		this.playingFlag = playingFlag;
		this.position = position;
	}

	final ChatListAdapter parent;
	final ChatMsgBean model;
	final boolean isSelf;
	final ImageView icon;
	/**
	 * A one-element array shared with the code that created this listener, so clearing index 0
	 * here is visible to that holder.
	 */
	final boolean[] playingFlag;
	final int position;

	@Override
	public void onCompletion(MediaPlayer mp) {
		//动画停止
		parent.playingAnimation.stop();
		model.setPlaying(false);
		MediaPlayerHelper.playFinished = true;
		if (isSelf) {
			icon.setImageResource(R.drawable.ic_voice_others);
		} else {
			icon.setImageResource(R.drawable.ic_voice_mine);
		}
		playingFlag[0] = false;
		
		//播放完音频,初始当前播放条目为空.
		parent.playingVoiceView=null;
		//判断是否需要自动播放下一条
		if (isSelf) {
			//自动播放对象集合
			parent.voiceItems.clear();
			
			//判断是否还有下一条
            if (position + 1 < parent.messages.size()) {

					//从下一个位置遍历是否有语音消息
					for(int i=position+1;i<parent.messages.size();i++){
						//当前语音对象不为空
						if(parent.voiceItemMap.get(i)!=null){
							//当前语音已经播放过,数据间断,应当结束遍历
							if(parent.voiceItemMap.get(i).message.isReadflag()){
								break;
							}else{//添加到自动播放集合
								// Example: position 3, eight messages, voiceItemMap entries at 5
								// and 6 unread and at 7 read. Position 4 has no entry and is
								// skipped, 5 and 6 are queued, and the loop stops at 7.
								parent.voiceItems.add(parent.voiceItemMap.get(i));
							}
						}
						
					}
				//自动播放对象集合不为空,自动播放第一条
					if(parent.voiceItems!=null&&parent.voiceItems.size()>0){
							 parent.playVoiceItem(0,true,0);
					}else{
						if (parent.musicService.isAutoStopped())//恢复被自动停止的音乐播放
			                parent.musicService.resume();	
					}
					
            }else{//自动播放下一条位置超出范围
            	if (parent.musicService.isAutoStopped())//恢复被自动停止的音乐播放
	                parent.musicService.resume();
            }
        }else{
        	if (parent.musicService.isAutoStopped())//恢复被自动停止的音乐播放
                parent.musicService.resume();
        }
	}

}
