/*
 * Plays one news video. It reads the article keys from the arguments, requests the content with a
 * fixed label, and sets up a NiceVideoPlayer when the content callback calls playFromInfo. The
 * player is released through the NiceVideoPlayerManager singleton in onStop, and closing first
 * lets the manager handle the back press. Cover images are fetched through Fresco's image pipeline
 * and delivered to a subscriber on a shared executor.
 */
package cn.bradalin.tmred.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.dataManager.NewsDataManager;
import cn.bradalin.tmred.utils.Utils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;
import java.util.concurrent.Executor;

public class NewsDetailsVideoFragment extends BasePageFragment {

    /**
     * Shared by every instance; the cover subscriber's callbacks run on it.
     */
    private static final Executor executor = new MainThreadExecutor();

    private String gid;

    String type;

    private NiceVideoPlayer player;

    private String label;

    private String url;

    private String topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_details_video, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initViews();
        loadData();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        gid = args.getString("gid");
        type = args.getString("type");
        label = args.getString("label");
        url = args.getString("url");
        topic = args.getString("topic");
    }

    private void initViews() {
        player = (NiceVideoPlayer) getView().findViewById(R.id.nice_video_player);

        // set the title
        activity.setTitleTv("看看");
    }

    private void loadData() {
        requestVideo();
    }

    private void requestVideo() {

        String udid = Utils.getDeviceUdid();
        String uuid = Utils.getDeviceUuid();
        // Unlike the normal detail screen, the label is fixed here and isPush is always false; the
        // callback receives this fragment.
        NewsDataManager.getNewsContent("大图视频", this.url, udid,
                this.topic, uuid, gid, false,
                new NewsVideoContentCallback(this));

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the current player through the manager each time the fragment stops.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_base_title_left_iv:
            closeFragment();
            break;
        }
    }

    @Override
    public void closeFragment() {
        // If the manager reports that it handled the back press, the fragment stays open; the base
        // close runs only otherwise.
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.closeFragment();
    }

    private void playVideo(String url, String videoTitle, String coverImageUrl) {
        // The player type is set before setUp, and a null header map is passed with the URL.
        player.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        player.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(
                getActivity());
        controller.setTitle(videoTitle);
        loadCover(controller.imageView(), coverImageUrl);
        player.setController(controller);
    }

    /**
     * The cover comes from the first thumbnail's URL. An empty thumbnail list makes
     * iterator().next() throw NoSuchElementException.
     */
    final void playFromInfo(String cover, String videoTitle, String videoPath,
            long duration, String isLive, List<NewsContentDataBean.ImageInfo> thumbnail) {
        playVideo(videoPath, videoTitle, thumbnail.iterator().next()
                .getUrl());
    }

    /**
     * Requests a decoded image for the URL, using the application context as the caller context.
     * The result reaches ImageViewBitmapSubscriber, which gets this fragment and the target view,
     * on the shared executor.
     */
    public void loadCover(ImageView imageView, String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline().fetchDecodedImage(imageRequest,
                        imageView.getContext().getApplicationContext());
        dataSource.subscribe(new ImageViewBitmapSubscriber(this, imageView),
                executor);
    }

}
