/*
 * Keeps one process-wide queue of pending feed operations and runs them on a single worker thread,
 * one head at a time. start() refills the queue from the feed database for the current user and
 * then starts the worker. enqueue, removeHead and rotateQueue change the queue under queueLock and
 * wake the worker through notifyLock while the scheduler is enabled. Each task's execute returns a
 * code that tells the worker to run the head again, finish, or sleep until another thread moves
 * the queue on; tasks usually remove or rotate the head themselves before returning. Publishing
 * tasks do one upload step per execute and store failure counts in the database, so a feed is
 * given up once its count passes 2.
 */
package cn.bradalin.tmred.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dataManager.FeedApi;
import cn.bradalin.tmred.dataManager.RemoteApiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue of pending feed operations (publishing, likes, comments, deletions)
 * that a worker thread runs one after another.
 */
public class FeedTaskScheduler {
	static String TAG = FeedTaskScheduler.class.getSimpleName();
	/**
	 * Set by stop() and read by the worker after an interrupt to decide whether to exit.
	 */
	private volatile boolean stopped = false;
	private Thread workerThread;
	/**
	 * notifyLock guards sleeping and waking the worker; queueLock guards the queue's contents.
	 */
	private final Object notifyLock = new Object();
	private final Object queueLock = new Object();
	private LinkedList<Task> queue = new LinkedList<Task>();
	/**
	 * Starts as network availability at construction, and pause and resume change it; while false
	 * the worker sleeps before taking the next head.
	 */
	private volatile boolean enabled = false;
	/**
	 * True while the worker is running a task; enqueue skips the wake-up then, since the worker
	 * checks the queue again once the task returns.
	 */
	private volatile boolean busy = false;
	private static FeedTaskScheduler instance;

	private FeedTaskScheduler() {
		enabled = NetworkUtils.isNetworkAvailable();
	}

	public static FeedTaskScheduler getInstance() {
		if (instance == null) {
			instance = new FeedTaskScheduler();
		}
		return instance;
	}

	/**
	 * stop() first interrupts any earlier worker and clears the queue, so the reload does not add
	 * to old tasks. Pending tasks are loaded before the thread starts; they are enqueued without a
	 * wake-up, but the new worker finds the queue non-empty on its first check and runs them at
	 * once if enabled.
	 */
	public void start() {
		stop();
		workerThread = new Thread(new TaskWorker());
		loadPendingTasks();
		workerThread.start();
	}

	/**
	 * The queue is cleared before the interrupt, which ends the worker's current or next wait with
	 * InterruptedException; stopped is already true by then, so the worker leaves its loop.
	 */
	public void stop() {
		stopped = true;
		synchronized (queueLock) {
			queue.clear();
		}
		if (workerThread != null) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

	public void enqueue(Task task) {
		enqueue(task, true);
	}

	/**
	 * Always appends at the tail; high only decides whether to wake the worker. No wake-up happens
	 * while paused or while a task runs, and a low-priority add relies on a later wake-up or on
	 * the worker not yet sleeping.
	 */
	public void enqueue(Task task, boolean high) {
		synchronized (queueLock) {
			queue.addLast(task);
		}
		synchronized (notifyLock) {
			if (high && enabled && !busy) {
				notifyLock.notifyAll();
			}
		}
	}

	/**
	 * A running task is not stopped; the worker checks enabled only before taking the next head.
	 */
	public void pause() {
		enabled = false;
	}

	/**
	 * Reloads rows stored while paused, skipping tasks already queued, then wakes the worker. The
	 * reload holds notifyLock, and enqueue takes the same lock again on this thread, which Java
	 * monitors allow.
	 */
	public void resume() {
		enabled = true;
		synchronized (notifyLock) {
			loadPendingTasks();
			notifyLock.notifyAll();
		}
	}

	/**
	 * Rebuilds tasks from database rows for the current user id: feeds with send status 2, likes,
	 * comments, comment deletions and feed deletions. Each new task is compared by its id field
	 * with queued tasks of the same class and enqueued at low priority only if none matches. The
	 * snapshot is taken once, so the comparison covers only tasks queued before this call.
	 */
	private void loadPendingTasks() {
		String userId = PreferenceStore.getInstance().getUserId();
		LinkedList<FeedItemBean> feeds = FeedDatabase.getInstance().getFeeds(userId);
		List<FeedItemBean.Likes> likes = FeedDatabase.getInstance().getLikes(userId);
		LinkedList<FeedItemBean.Comments> comments = FeedDatabase.getInstance().getComments(userId);
		LinkedList<FeedItemBean.Comments> delComments = FeedDatabase.getInstance().getCommentDels(userId);
		LinkedList<FeedItemBean> delfeeds = FeedDatabase.getInstance().getDeletedFeeds(userId);
		// The duplicate scans below read a copy taken under queueLock, since callbacks on other
		// threads remove or rotate the head while this runs.
		LinkedList<Task> queued;
		synchronized (queueLock) {
			queued = new LinkedList<Task>(queue);
		}
		if (feeds != null) {
			for (FeedItemBean feed : feeds) {
				// Only feeds with send status 2 are resumed; type 3 becomes a video upload and
				// type 1 a publish, and other types are skipped.
				if (feed.send_status == 2) {
					if (feed.feed_type == 3) {
						VideoUploadTask uploadTask = new VideoUploadTask();
						uploadTask.feed = feed;
						boolean added = false;
						for (Task task : queued) {
							if (!(task instanceof VideoUploadTask)) {
								continue;
							}
							if (((VideoUploadTask) task).feed.id == uploadTask.feed.id) {
								added = true;
								break;
							}
						}

						if (!added) {
							FeedTaskScheduler.getInstance().enqueue(uploadTask,
									false);
						}

					} else if (feed.feed_type == 1) {
						PublishFeedTask task = new PublishFeedTask();
						task.feed = feed;
						boolean added = false;
						for (Task queuedTask : queued) {
							if (!(queuedTask instanceof PublishFeedTask)) {
								continue;
							}
							if (((PublishFeedTask) queuedTask).feed.id == task.feed.id) {
								added = true;
								break;
							}
						}

						if (!added) {
							FeedTaskScheduler.getInstance().enqueue(task, false);
						}
					}
				}
			}
		}
		if (likes != null) {
			for (FeedItemBean.Likes like : likes) {
				LikeTask likeTask = new LikeTask();
				likeTask.feedId = like.feed_id;
				likeTask.userId = like.user_id;
				likeTask.likeId = like.like_id;
				boolean added = false;
				for (Task queuedTask : queued) {
					if (!(queuedTask instanceof LikeTask)) {
						continue;
					}
					if (((LikeTask) queuedTask).likeId == likeTask.likeId) {
						added = true;
						break;
					}
				}

				if (!added) {
					FeedTaskScheduler.getInstance().enqueue(likeTask, false);
				}
			}
		}
		if (comments != null) {
			for (FeedItemBean.Comments comment : comments) {
				AddCommentTask addCommentTask = new AddCommentTask();
				addCommentTask.userId = comment.user.user_id;
				// A comment with no reply target gets -1 rather than 0, because
				// AddCommentTask.execute drops any task whose replyToUserId is 0.
				if (comment.reply_to != null && comment.reply_to.user_id != 0) {
					addCommentTask.replyToUserId = comment.reply_to.user_id;
				} else {
					addCommentTask.replyToUserId = -1;
				}
				addCommentTask.feedId = comment.feedId;
				addCommentTask.content = comment.comment;
				addCommentTask.commentId = comment.id;
				boolean added = false;
				for (Task queuedTask : queued) {
					if (!(queuedTask instanceof AddCommentTask)) {
						continue;
					}
					if (((AddCommentTask) queuedTask).commentId == addCommentTask.commentId) {
						added = true;
						break;
					}
				}

				if (!added) {
					FeedTaskScheduler.getInstance().enqueue(addCommentTask, false);
				}
			}
		}
		if (delComments != null) {
			for (FeedItemBean.Comments comment : delComments) {
				DeleteCommentTask deleteCommentTask = new DeleteCommentTask();
				deleteCommentTask.commentId = comment.id;
				deleteCommentTask.feedId = comment.feedId;
				boolean added = false;
				for (Task queuedTask : queued) {
					if (!(queuedTask instanceof DeleteCommentTask)) {
						continue;
					}
					if (((DeleteCommentTask) queuedTask).commentId == deleteCommentTask.commentId) {
						added = true;
						break;
					}
				}

				if (!added) {
					FeedTaskScheduler.getInstance().enqueue(deleteCommentTask, false);
				}
			}
		}
		if (delfeeds != null) {
			for (FeedItemBean feed : delfeeds) {
				DeleteFeedTask deleteFeedTask = new DeleteFeedTask();
				deleteFeedTask.feedId = feed.id;
				boolean added = false;
				for (Task queuedTask : queued) {
					if (!(queuedTask instanceof DeleteFeedTask)) {
						continue;
					}
					if (((DeleteFeedTask) queuedTask).feedId == deleteFeedTask.feedId) {
						added = true;
						break;
					}
				}

				if (!added) {
					FeedTaskScheduler.getInstance().enqueue(deleteFeedTask, false);
				}
			}
		}
	}

	/**
	 * Drops whatever is at the head; tasks call it from execute while they are the head the worker
	 * peeked. The worker is woken only while enabled.
	 */
	public void removeHead() {
		synchronized (queueLock) {
			queue.poll();
		}
		synchronized (notifyLock) {
			if (enabled) {
				notifyLock.notifyAll();
			}
		}
	}

	/**
	 * Moves the head to the tail so a failed task does not block the others; an empty queue stays
	 * empty.
	 */
	public void rotateQueue(boolean async) {
		synchronized (queueLock) {
			Task task = queue.poll();
			if (task != null) {
				queue.addLast(task);
			}
		}

		// Callers passing false run inside execute on the worker thread, which reaches its own
		// queue check when execute returns, so only asynchronous callers need to wake it.
		synchronized (notifyLock) {
			if (async && enabled) {
				notifyLock.notifyAll();
			}
		}
	}

	class TaskWorker implements Runnable {
		/**
		 * Set after a task returns 5, so the next pass sleeps even with a non-empty queue until
		 * removeHead, rotateQueue, enqueue or resume sends a notify.
		 */
		private boolean skipWait;

		@Override
		public void run() {
			while (true) {
				try {
					while (true) {
						synchronized (notifyLock) {
							// A wake-up does not re-enter this check; after wait returns, the code
							// falls through to the size and null checks below.
							if (queue.size() == 0 || skipWait || !enabled) {
								busy = false;
								notifyLock.wait();
							}
						}
						skipWait = false;
						if (queue == null || queue.size() <= 0) {
							continue;
						}
						Task task = null;
						synchronized (queueLock) {
							// peek, not poll: the head stays queued while it runs, and the task
							// itself removes or rotates it.
							task = queue.peekFirst();
						}
						if (task == null) {
							continue;
						}
						busy = true;
						int result = task.execute();
						// 2: run the head again, 3: done, 4: cancelled,
						// 5: wait for a callback, anything else: drop the head
						if (result != 2) {
							if (result != 4) {
								if (result != 3) {
									if (result != 5) {
										// Any code other than 2, 3, 4 and 5 drops the head here.
										removeHead();
									} else {
										// With 5 the head stays queued and the worker sleeps on
										// its next pass, so only a notify from another thread
										// moves it on.
										skipWait = true;
									}
								} else {
									// With 3 the worker leaves the queue as the task left it and
									// only calls onDone; the loop then runs whatever is now at the
									// head.
									task.onDone();
								}
							} else {
								task.onCancel();
							}
						}
					}
				} catch (InterruptedException ex) {
					// An interrupt without stopped set only restarts the outer loop; stop() sets
					// stopped before interrupting, so the worker exits only on a real stop. A worker
					// that start() has replaced leaves the queue start() reloaded alone.
					if (stopped) {
						synchronized (queueLock) {
							if (workerThread == null) {
								queue.clear();
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * execute runs on the worker thread and returns the code the worker switches on; onDone
	 * follows code 3 and onCancel follows code 4.
	 */
	public interface Task {
		int execute();

		void onDone();

		void onCancel();
	}

	/**
	 * Sends one like identified by feed, user and like id; likeId is the key loadPendingTasks uses
	 * to avoid queuing the same like twice.
	 */
	public static class LikeTask implements Task {

		public long feedId;
		public long userId;
		public long likeId;

		int retryCount = 0;

		@Override
		public int execute() {
			// 5 only when a reply is awaited; a like dropped here has already left the queue, and
			// 3 lets the worker go on to the next task.
			return sendLike();
		}

		/**
		 * Returns 3 after removing itself when retryCount is over 2 or any id is 0; otherwise it
		 * starts the request with a LikeCallback for this task and returns 5, leaving the head in
		 * place.
		 */
		private int sendLike() {
			int ret = 3;
			if (this.retryCount > 2) {
				FeedTaskScheduler.getInstance().removeHead();
			} else {
				if (this.feedId == 0 || this.userId == 0 || this.likeId == 0) {
					FeedTaskScheduler.getInstance().removeHead();
				} else {
					ret = 5;
					FeedApi.likeFeed(this.feedId, this.userId, new LikeCallback(this));
				}
			}
			return ret;

		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Same pattern as LikeTask: drops itself when retryCount passes 2 or either id is 0, otherwise
	 * starts the delete request and returns 5.
	 */
	public static class DeleteCommentTask implements Task {

		public long feedId;
		public long commentId;

		int retryCount = 0;

		@Override
		public int execute() {
			int ret = 3;
			if (this.retryCount > 2) {
				FeedTaskScheduler.getInstance().removeHead();
			} else {
				if (feedId == 0 || commentId == 0) {
					FeedTaskScheduler.getInstance().removeHead();
				} else {
					ret = 5;
					FeedApi.deleteComment(feedId, commentId, new DeleteCommentCallback(this));
				}
			}
			return ret;
		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Drops itself when retryCount passes 2 or the feed id is 0, otherwise starts the delete
	 * request and returns 5.
	 */
	public static class DeleteFeedTask implements Task {

		public long feedId;

		int retryCount = 0;

		@Override
		public int execute() {
			int ret = 3;
			if (this.retryCount > 2) {
				FeedTaskScheduler.getInstance().removeHead();
			} else {
				if (feedId == 0) {
					FeedTaskScheduler.getInstance().removeHead();
				} else {
					ret = 5;
					FeedApi.deleteFeed(feedId, new DeleteFeedCallback(this));
				}
			}
			return ret;
		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

	public static class AddCommentTask implements Task {
		public long commentId;
		public long feedId;
		public long userId;
		public long replyToUserId;
		public String content;

		int retryCount = 0;

		@Override
		public int execute() {
			int ret = 3;
			if (this.retryCount > 2) {
				FeedTaskScheduler.getInstance().removeHead();
			} else {
				// A replyToUserId of 0 counts as missing, while -1 marks a comment that is not a
				// reply; empty content also drops the task.
				if (this.feedId == 0 || this.userId == 0 || this.replyToUserId == 0 || TextUtils.isEmpty(this.content)) {
					FeedTaskScheduler.getInstance().removeHead();
				} else {
					ret = 5;
					FeedApi.addComment(this.feedId, this.userId, this.replyToUserId,
							this.content, new AddCommentCallback(this));
				}
			}
			return ret;
		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Publishes a text or image feed in steps. Each execute uploads at most one pending image and
	 * returns 2, so the worker comes straight back; once every image with a local path has send
	 * status 1, it calls publishFeed and returns 5.
	 */
	public static class PublishFeedTask implements Task {
		public FeedItemBean feed;

		@Override
		public int execute() {
			int ret = 3;
			// Example: a third counted failure leaves upload_num at 3, and 3 > 2, so the feed is
			// marked 0, a failure broadcast is sent and the head is dropped.
			if (feed.upload_num > 2) {
				this.updateFeedStatus(this, 0, feed.upload_num, false);
				FeedTaskScheduler.getInstance().removeHead();
				ret = 3;
			} else {
				boolean uploaded = true;
				// Images without a local path are never uploaded and do not hold up publishing.
				if (feed.imgList != null && feed.imgList.size() > 0) {
					for (FeedItemBean.Imgs img : feed.imgList) {
						if (img.localPath != null && img.send_status != 1) {
							uploaded = false;
							break;
						}
					}
				}
				if (!uploaded) {
					ret = uploadImages(this);
				} else {
					ret = fetchPublishUrl(this);
				}
			}
			return ret;
		}

		/**
		 * Handles only the first image still to send, then breaks. On success the returned URLs
		 * are stored URL-encoded and the image is marked 1 in the bean and the database. A
		 * rejected upload counts one failure and rotates the queue; a missing file sets upload_num
		 * to Integer.MAX_VALUE, so the next turn gives the feed up at once.
		 */
		private int uploadImages(PublishFeedTask task) {
			int ret = 3;
			try {
				for (FeedItemBean.Imgs img : task.feed.imgList) {
					if (img.localPath == null || img.send_status == 1) {

					} else {
						File iamge = new File(img.localPath);
						if (iamge.exists()) {
							JSONObject ret1 = RemoteApiManager.uploadImage(img, img.localPath, ApiUrls.socialFeedPhotoUploadUrl, "file");
							if (ret1 != null && ret1.has("code") && ret1.getInt("code") == 200) {
								JSONObject data = new JSONObject(ret1.getString("data"));
								try {
									img.photos.small = URLEncoder.encode(data.getString("small"),"UTF-8");
									img.photos.large = URLEncoder.encode(data.getString("large"),"UTF-8");
									img.photos.tiny = URLEncoder.encode(data.getString("tiny"),"UTF-8");
									img.photos.original = URLEncoder.encode(data.getString("original"),"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								img.send_status = 1;
								FeedDatabase.getInstance().updateImg(img);
								ret = 2;
							} else {
								ReportUtils.reportAuto("feedpublish","feeduploadimageerror");
								ret = 3;
								this.updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
							}
						} else {
							ReportUtils.reportAuto("feedpublish","feeduploadimageerror");
							ret = 3;
							this.updateFeedStatus(task, 2, Integer.MAX_VALUE, false);
						}
						break;
					}
				}
			} catch (JSONException e) {
				ReportUtils.reportAuto("feedpublish","feeduploadimageerror");
				ret = 3;
				this.updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
			}
			return ret;

		}

		/**
		 * Every image is sent at this point; the head stays queued and the worker sleeps while the
		 * request is out.
		 */
		private int fetchPublishUrl(PublishFeedTask task) {
			PublishImageCallback callback = new PublishImageCallback(this, task);
			FeedApi.publishFeed(task.feed,callback);
			return 5;
		}

		/**
		 * Saves status and attempt count to the bean and the database, then, unless the feed is
		 * given up (status 0), rotates the queue so the next task gets a turn.
		 */
		final void updateFeedStatus(PublishFeedTask task, int send_status, int upload_num, boolean async) {
			task.feed.send_status = send_status;
			task.feed.upload_num = upload_num;
			FeedDatabase.getInstance().updateFeedSendStatus(task.feed.id, send_status, upload_num);
			// A feed given up stays at the head, where the caller's removeHead drops it.
			if (send_status == 0) {
				broadcastFailure(task);
			} else {
				FeedTaskScheduler.getInstance().rotateQueue(async);
			}
		}

		/**
		 * Sent through LocalBroadcastManager, so only receivers registered in this app's process
		 * get the feed's local id.
		 */
		private void broadcastFailure(PublishFeedTask task) {
			Intent fail = new Intent();
			fail.putExtra("local_feed_id", task.feed.id);
			fail.setAction("com.evrovan.x1.feed.action.fail");
			LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(fail);
		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Two steps for one image: the first execute uploads the file to the banner upload URL and
	 * returns 2; the next, finding send status 1, calls uploadFamilyImage with the stored family
	 * id and returns 5.
	 */
	public static class UploadImageTask implements Task {

		public FeedItemBean.Imgs image;

		@Override
		public int execute() {
			int ret = 3;
			// A missing image or path drops the task, and so does an upload count over 2.
			if (image == null || image.localPath == null) {
				FeedTaskScheduler.getInstance().removeHead();
			} else if (image.upload_num > 2) {
				FeedTaskScheduler.getInstance().removeHead();
			} else {
				boolean finished = image.send_status == 1;
				if (!finished) {
					ret = this.uploadImageSync();
				} else {
					ret = uploadImageAsync();
				}
			}
			return ret;
		}

		private int uploadImageSync() {
			int ret = 3;
			try {
				if (image.localPath != null &&
						image.send_status != 1) {
					File iamge = new File(image.localPath);
					if (iamge.exists()) {
						JSONObject ret1 = RemoteApiManager.uploadImage(image, image.localPath, ApiUrls.socialBannerUploadUrl, "file");
						if (ret1 != null && ret1.has("code") && ret1.getInt("code") == 200) {
							JSONObject data = new JSONObject(ret1.getString("data"));
							try {
								image.photos.small = URLEncoder.encode(data.getString("small"), "UTF-8");
								image.photos.large = URLEncoder.encode(data.getString("large"), "UTF-8");
								image.photos.tiny = URLEncoder.encode(data.getString("tiny"), "UTF-8");
								image.photos.original = URLEncoder.encode(data.getString("original"), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							image.send_status = 1;
							ret = 2;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ret == 3) {
				// A failed upload counts one more try and lets the other queued tasks go first;
				// after three failures execute drops the task.
				image.upload_num++;
				FeedTaskScheduler.getInstance().rotateQueue(false);
			}
			return ret;
		}

		private int uploadImageAsync() {
			UploadImageCallback callback = new UploadImageCallback(this);
			FeedApi.uploadFamilyImage(PreferenceStore.getInstance().getFamilyId(), image, callback);
			return 5;
		}

		@Override
		public void onDone() {

		}


		@Override
		public void onCancel() {

		}
	}

	/**
	 * Publishes a video feed in steps: split the local video into 1 MiB chunks held in memory,
	 * send them in the order the server asks, store the returned video URL, upload the first
	 * image, then publish. The chunk cache lives only in this task object, so a reloaded task
	 * whose video has no URL yet splits the file again and starts from chunk 0.
	 */
	public static class VideoUploadTask implements Task {

		public FeedItemBean feed;

		/**
		 * Index of the chunk to send next, as the server reports it; -1 means the whole video is
		 * on the server.
		 */
		public int nextChunkIndex = 0;

		private RandomAccessFile videoFile;

		private HashMap<Long, ArrayList<VideoChunk>> chunkCache = new HashMap<Long, ArrayList<VideoChunk>>();

		@Override
		public int execute() {
			int result = 3;

			if (feed.upload_num > 2) {
				updateFeedStatus(this, 0,
						feed.upload_num, false);
				FeedTaskScheduler.getInstance().removeHead();
				result = 3;
			} else  {

				// A stored video URL means the chunks are done whatever the index says, so a
				// reloaded task goes straight to the image and publish steps.
				if (feed.imgList != null && feed.imgList.size() > 0
						&& !Utils.isBlank(feed.imgList.get(0).video_url)) {
					nextChunkIndex = -1;
				}

				// Step order for a new feed: nothing cached, so split; then chunks until the index
				// is -1 and a URL is stored; then the first image; then publish once that image
				// has status 1.
				if (feed.imgList != null && feed.imgList.size() > 0
						&& !Utils.isBlank(feed.imgList.get(0).video_url)
						&& feed.imgList.get(0).send_status != 1) {
					//upload images
					result = uploadImage(this);
				} else if ((chunkCache.get(feed.getId()) != null
						&& chunkCache.get(feed.getId()).size() != 0)
						|| feed.imgList == null || feed.imgList.size() <= 0
						|| !Utils.isBlank(feed.imgList.get(0).video_url)) {
					if (nextChunkIndex != -1) {
						//upload the next video chunk
						result = uploadVideo(this);
					} else {
						if (feed.imgList != null && feed.imgList.size() > 0 && feed.imgList.get(0).send_status != 1) {
							//upload images
							result = uploadImage(this);
						} else {
							result = fetchUploadInfo(this);
						}
					}
				} else {
					//split video chunks
					result = splitVideoChunks(this, feed.getId(), feed.imgList.get(0).video_local);
				}
			}
			return result;
		}

		/**
		 * One chunk's bytes with its index, the chunk count and its byte length; the defaults are
		 * replaced when a chunk is built.
		 */
		static class VideoChunk {
			int index = 0;
			int total = 1;
			long size = 1024 * 1024;
			InputStream stream;
		}

		/**
		 * Reads the whole file into memory and caches the chunks under the feed id. Example:
		 * 2,621,440 bytes gives 2 full chunks plus 1 for the rest; chunks 0 and 1 hold 1,048,576
		 * bytes each, and chunk 2 reads to the end, 524,288 bytes.
		 */
		private int splitVideoChunks(final VideoUploadTask task, long id, String path) {
			ArrayList<VideoChunk> rec = new ArrayList<VideoChunk>();
			ByteArrayOutputStream be = null;
			FileInputStream fis = null;
			int ret = 3;
			try {
				File file = new File(path);
				fis = new FileInputStream(file);
				videoFile = new RandomAccessFile(file, "r");

				long size = 1024 * 1024;


				// The FileInputStream serves only to get this length; the chunks are read through
				// the RandomAccessFile.
				int total = fis.available();
				int chunkCount = (int) (total / size);
				if (total % size != 0) {
					chunkCount++;
				}

				for (int i = 0; i < chunkCount; i++) {


					be = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];

					long count = 0;
					long bufferSize = 1024;
					long limit = size;
					if (i == 0) {
						if (total >= limit) {
							// Whole buffers are counted, not bytes read: count goes 0, 1024, and
							// so on, stopping at 1,048,576 after 1024 reads; count then equals
							// limit, so the extra read below is skipped.
							while (count <= limit - bufferSize) {
								int av = videoFile.read(buffer, 0, (int) bufferSize);
								count += bufferSize;
								be.write(buffer, 0, av);
							}
							if (count < limit) {
								be.write(buffer, 0, videoFile.read(buffer, 0, (int) bufferSize));
							}
						} else {
							int av = 0;
							// A file under 1 MiB is one chunk: full buffers while at least 1024
							// bytes remain, then the rest. Example: 3000 bytes gives reads of
							// 1024, 1024 and 952.
							while (count <= total - bufferSize) {
								av = videoFile.read(buffer, 0, (int) bufferSize);
								count += bufferSize;
								be.write(buffer, 0, av);
							}
							if (count < limit) {
								av = videoFile.read(buffer, 0, (int) bufferSize);
								// nothing is left when the size is a multiple of the buffer
								if (av > 0) {
									be.write(buffer, 0, av);
								}
							}

						}
					} else {
						if (i < chunkCount - 1) {
							// i * size is computed as a long, so the offset does not overflow for
							// large files.
							videoFile.seek(i * size);
							while (count <= limit - bufferSize) {
								int av = videoFile.read(buffer, 0, (int) bufferSize);
								count += bufferSize;
								be.write(buffer, 0, av);
							}
							// count equals limit here, so len is 0 and nothing is read or written.
							if (count <= limit) {
								int len = (int) (limit - count);
								be.write(buffer, 0, videoFile.read(buffer, 0, len));
							}
						} else {
							videoFile.seek(i * size);
							int av = 0;
							// The last chunk of a multi-chunk file is read up to the end of the
							// file.
							while ((av = videoFile.read(buffer, 0, (int) bufferSize)) != -1) {
								be.write(buffer, 0, av);
							}
						}
					}
					try {
						// Closing a ByteArrayOutputStream has no effect, so toByteArray below
						// still returns the chunk's bytes.
						if (be != null) {
							be.flush();
							be.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					VideoChunk chunk = new VideoChunk();
					chunk.stream = new ByteArrayInputStream(be.toByteArray());

					chunk.index = i;
					chunk.total = chunkCount;
					// available() of a fresh ByteArrayInputStream is its full length, so size is
					// the chunk's byte count.
					chunk.size = chunk.stream.available();
					rec.add(i, chunk);
				}
				//end for loop
				chunkCache.put(id, rec);
			} catch (FileNotFoundException e) {
				updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
				e.printStackTrace();
			} catch (IOException e) {
				updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
				e.printStackTrace();
			} finally {
				// The finally block sets 2 on every path, so the worker runs the head again
				// without sleeping; after an I/O error the failure has already been counted and
				// the queue rotated.
				ret = 2;
			}
			return ret;
		}


		/**
		 * Sends the chunk at nextChunkIndex for the first image that has a local video and is not
		 * yet sent, then moves to the index the server returns. Example: after chunk 0 the server
		 * answers next_index 1, so the next execute sends chunk 1; an answer of -1 with a URL ends
		 * the chunk phase.
		 */
		private int uploadVideo(final VideoUploadTask task) {
			int ret = 3;
			try {
				for (FeedItemBean.Imgs img : task.feed.imgList) {
					if (img.video_local != null
							&&  img.send_status != 1) {
						File file = new File(img.video_local);
						if (file.exists()) {
							InputStream stream = null;
							VideoChunk chunk = chunkCache.get(task.feed.getId()).get(task.nextChunkIndex);
							stream = chunk.stream;
							JSONObject ret1 = FeedApi.uploadFeedFile(file, stream, chunk.size, chunk.total, task.feed.getId(), chunk.index);
							if (ret1 != null && ret1.has("code") && ret1.getInt("code") == 200) {
								JSONObject data = new JSONObject(ret1.getString("data"));
								// An unchanged next_index leaves ret at 3 without rotating, so the
								// worker finds this task still at the head and sends the same
								// chunk again.
								if (data.getInt("next_index") == task.nextChunkIndex) {
									break;
								} else {
									task.nextChunkIndex = data.getInt("next_index");
									if (task.nextChunkIndex == -1) {
										// -1 without a URL restarts from chunk 0 and counts one
										// failure.
										if (Utils.isBlank(data.getString("url"))) {
											task.nextChunkIndex = 0;
											ReportUtils.reportAuto("feedpublish", "feeduploadvideoerror");
											ret = 3;
											updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
											break;
										}
										img.video_url = data.getString("url");
										FeedDatabase.getInstance().updateImgVideoUrl(img);
									}
									ret = 2;
								}
							} else {
								ReportUtils.reportAuto("feedpublish", "feeduploadvideoerror");
								ret = 3;
								updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
								break;
							}
						} else {
							ReportUtils.reportAuto("feedpublish", "feeduploadvideoerror");
							ret = 3;
							// The count jumps past the limit, so the next turn gives the feed up.
							updateFeedStatus(task, 2, Integer.MAX_VALUE, false);
						}
						break;
					}
				}
			} catch (JSONException e) {
				ReportUtils.reportAuto("feedpublish", "feeduploadvideoerror");
				ret = 3;
				updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
			}
			return ret;
		}

		private int uploadImage(VideoUploadTask task) {
			int ret = 3;
			try {
				// only the first image is looked at
				for (FeedItemBean.Imgs img : task.feed.imgList) {
					// A first image with no local path, or one already sent, gets the same count
					// of Integer.MAX_VALUE as a missing file.
					if (img.localPath != null
							&&  img.send_status != 1) {
						File iamge = new File(img.localPath);
						if (iamge.exists()) {
							JSONObject ret1 = RemoteApiManager.uploadImage(img, img.localPath, ApiUrls.socialFeedPhotoUploadUrl, "file");
							if (ret1 != null && ret1.has("code") && ret1.getInt("code") == 200) {
								JSONObject data = new JSONObject(ret1.getString("data"));
								try {
									img.photos.small = URLEncoder.encode(data.getString("small"), "UTF-8");
									img.photos.large = URLEncoder.encode(data.getString("large"), "UTF-8");
									img.photos.tiny = URLEncoder.encode(data.getString("tiny"), "UTF-8");
									img.photos.original = URLEncoder.encode(data.getString("original"), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
								}
								img.send_status = 1;
								FeedDatabase.getInstance().updateImg(img);
								ret = 2;
							} else {
								ReportUtils.reportAuto("feedpublish", "feeduploadimageerror");
								ret = 3;
								updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
							}
						} else {
							ReportUtils.reportAuto("feedpublish", "feeduploadimageerror");
							ret = 3;
							updateFeedStatus(task, 2, Integer.MAX_VALUE, false);
						}
					} else {
						ReportUtils.reportAuto("feedpublish", "feeduploadimageerror");
						ret = 3;
						updateFeedStatus(task, 2, Integer.MAX_VALUE, false);
					}
					break;
				}
			} catch (JSONException e) {
				ReportUtils.reportAuto("feedpublish", "feeduploadimageerror");
				ret = 3;
				updateFeedStatus(task, 2, task.feed.upload_num + 1, false);
			}
			return ret;

		}

		/**
		 * Last step: publishFeed with a PublishVideoCallback for this task; returning 5 makes the
		 * worker sleep with this task at the head.
		 */
		private int fetchUploadInfo(VideoUploadTask task) {
			PublishVideoCallback callback = new PublishVideoCallback(this, task);
			FeedApi.publishFeed(task.feed, callback);
			return 5;
		}


		/**
		 * Saves status and count to the bean and the database, then either broadcasts the give-up
		 * for status 0 or rotates the queue.
		 */
		final void updateFeedStatus(VideoUploadTask task, int send_status, int upload_num
				, boolean async) {
			task.feed.send_status = send_status;
			task.feed.upload_num = upload_num;
			FeedDatabase.getInstance().updateFeedSendStatus(task.feed.id, send_status, upload_num);
			// A feed given up stays at the head, where the caller's removeHead drops it.
			if (send_status == 0) {
				broadcastFailure(task);
			} else {
				FeedTaskScheduler.getInstance().rotateQueue(async);
			}
		}

		private void broadcastFailure(VideoUploadTask task) {
			Intent fail = new Intent();
			fail.putExtra("local_feed_id", task.feed.id);
			fail.setAction("com.evrovan.x1.feed.action.fail");
			LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(fail);
		}

		@Override
		public void onDone() {

		}

		@Override
		public void onCancel() {

		}
	}

}
