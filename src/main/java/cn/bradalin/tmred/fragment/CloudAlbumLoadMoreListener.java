/*
 * Answers a load-more request by posting a RetryLoadRunnable to the fragment's handler, so the
 * load runs on that handler's thread after a delay rather than inside this callback.
 */
package cn.bradalin.tmred.fragment;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

class CloudAlbumLoadMoreListener implements OnLoadMoreListener {
    final CloudAlbumGridFragment fragment;

    CloudAlbumLoadMoreListener(CloudAlbumGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore() {
        // 延迟一秒后再执行加载
        fragment.handler.postDelayed(new RetryLoadRunnable(this), 1000);
    }
}
