/*
 * Pages through news images. setImages inflates one item view per ImageInfo, starts a Fresco load
 * into it and stores the view, and the pager then adds and removes those same views by position.
 * loadImage attaches a ResizeImageListener that is given the view, its layout params, and the
 * screen width read once in the constructor.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情图片
 */
public class NewsDetailsImageAdapter extends PagerAdapter {

    private Context context;

    /**
     * Filled only by setImages. instantiateItem returns the stored view itself, which
     * isViewFromObject matches by identity.
     */
    private List<View> views = new ArrayList<View>();

    private int screenWidth;

    private List<NewsContentDataBean.ImageInfo> imageInfos;

    public NewsDetailsImageAdapter(Context context) {
        this.context = context;
        // Width of the default display at construction; later rotations do not change it.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public void setImages(List<NewsContentDataBean.ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each call appends to views without clearing it, so the page count grows by the size of
        // the new list, while imageInfos is replaced.
        for (NewsContentDataBean.ImageInfo info : imageInfos) {
            View itemView = inflater.inflate(R.layout.item_news_details_image, null);
            loadImage((SimpleDraweeView) itemView.findViewById(R.id.image), info.getUrl(), screenWidth);
            views.add(itemView);
        }
        notifyDataSetChanged();
    }

    /**
     * Static, so it needs no adapter instance. Setting the controller replaces any earlier one on
     * the view and starts loading url.
     */
    public static void loadImage(SimpleDraweeView draweeView, String url, int screenWidth) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        ResizeImageListener controllerListener = new ResizeImageListener(layoutParams, screenWidth, draweeView);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(controllerListener)
                .build();
        draweeView.setController(controller);
    }

    public List<NewsContentDataBean.ImageInfo> getImageInfos() {
        return imageInfos;
    }
}
