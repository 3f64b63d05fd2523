/*
 * Places one person's marker on the map as an annotation view and keeps its avatar, online state,
 * update text and accuracy circle in step with incoming position data. The constructor converts
 * the position to Mercator coordinates, then inflates the layout, adds the annotation at the given
 * layer index and sets the circle's first scale. Later updates come through updatePosition,
 * updateFromSource or updateLocation, and each passes through refreshMarker, which redraws
 * content, moves the popup and hides the marker when the filter matches. The circle's scale is
 * animated by five AnimatorSet fields handed to listener classes; isAnimating checks all five and
 * cancelAnimations ends any that are running.
 */
package cn.bradalin.tmred.location;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import com.evrovan.map.loc.SGLocation;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

/**
 * 小孩图片标记
 */
public class BabyMarker extends BaseOverlay {
	public ImageView babyIcon;
	public ImageView onlineIcon;
	public ImageView dotIcon;
	public ImageView accuracyIcon;
	public TextView updateText;
	public double longitude;//经度
	public double latitude;//纬度
	public PositionBean position;//该点的具体信息
	/**
	 * Set to the clamped min in playScaleAnimation; playRangeAnimation and playTrendAnimation
	 * compare it to exactly 0.75f, the value initViews passes for online markers, to choose
	 * between starting from 0.75 and starting from the old radius scale.
	 */
	float baseScale;
	/**
	 * Reset to 0 by playScaleAnimation and playRangeAnimation; rangeStep is reset by
	 * playTrendAnimation, and lastStepY and lastStepZ by playRangeAnimation.
	 */
	int scaleStep = 0;
	int rangeStep = 0;
	int lastStepY = 0;//记录是第几步
	int lastStepZ = 0;
    //主图片动画集合
	AnimatorSet mainScaleSet = null;
	/**
	 * Built only by playTrendAnimation when baseScale is not 0.75f: grows the circle to 1.25 times
	 * the new scale and back.
	 */
	AnimatorSet secondaryBounceSet = null;
	/**
	 * Grow-by-1.25-and-back sequence for the 0.75f branches of playRangeAnimation and
	 * playTrendAnimation.
	 */
	AnimatorSet bounceSet = null;
	/**
	 * Single step from the start scale to the new radius scale, started at once only when
	 * mainScaleSet is not running.
	 */
	AnimatorSet pulseSet = null;
	private AnimatorSet initialSet = null;

	/**
	 * 创建一个标记图，进行经纬度转换
	 * @param mapView
	 * @param layerIndex     图层索引
	 * @param positionBean
	 * @param ft
	 * @param invisible
	 */
	public BabyMarker(MapView mapView, int layerIndex, PositionBean positionBean, PositionFilter ft, boolean invisible) {
		super(mapView);
		// bindLocation must run before initViews, because initViews reads visible, mercatorPos,
		// layerIndex and position.
		bindLocation(mapView, layerIndex, positionBean, ft, invisible);
		initViews();
	}

    /**
     * 更新内容,按照id，填充数据
     */
	private void updateContent() {
		// The current user's own marker never shows the accuracy circle; for other users it is
		// shown only when the marker is visible, and otherwise its visibility is left as it was.
		if (position.getUser_id().equals(AppHttpClient.getCurrentUserId())) {
			accuracyIcon.setVisibility(View.INVISIBLE);//将圆圈设置为不可见
		} else if (visible){
			accuracyIcon.setVisibility(View.VISIBLE);//圆圈可见
		}

		// The tag is compared with the avatar url so that an avatar already bound to this url is
		// not requested again on every refresh.
		String url = MemberDeviceUtils.getMemberAvatar(position.getUser_id());
        //如果tag不等于空并且tag包含当前的url就不反应,否则就去查找
        if(babyIcon.getTag()==null || !babyIcon.getTag().equals(url)){
            //通过加载器加载图片
            imageLoader.displayImage(url, babyIcon,new AvatarLoadListener(BabyMarker.this,url));
        }
		// Offline positions get the grey dot and frame, online ones the green pair.
		if(position.isOnline == false){
			dotIcon.setImageResource(R.drawable.ic_dot_grey);
			onlineIcon.setImageResource(R.drawable.headimg_grey);
		}else{
			dotIcon.setImageResource(R.drawable.ic_dot_green);
			onlineIcon.setImageResource(R.drawable.headimg_green);
		}
		updateText.setText(position.getUpdate());
 
	}

    /**
     * 对经纬度进行转换
     * @param mapView
     * @param layerIndex
     * @param positionBean
     * @param ft
     * @param invisible
     */
	private void bindLocation(MapView mapView, int layerIndex,
			PositionBean positionBean,PositionFilter ft,boolean invisible) {
		this.mapView = mapView;
		this.position = positionBean;
		this.layerIndex = layerIndex;
		this.filter = ft;
		// visible is the inverse of the invisible flag and is read by initViews and updateContent.
		this.visible = !invisible;
		//优先使用修正后的经纬度
		if(positionBean.fixLongitude!=null && positionBean.fixLatitude!=null &&
                !positionBean.fixLongitude.trim().equals("")
                        && !positionBean.fixLatitude.trim().equals("")) {
			// Fixed coordinates win only when both are non-null and non-blank; otherwise the raw
			// strings are parsed, and Double.parseDouble throws NumberFormatException on malformed
			// text and NullPointerException on null.
			this.longitude = Double.parseDouble(positionBean.fixLongitude);
			this.latitude  = Double.parseDouble(positionBean.fixLatitude);
		}else {
			this.longitude = Double.parseDouble(positionBean.getLongitude());
			this.latitude  = Double.parseDouble(positionBean.getLatitude());
		}
		this.position = positionBean;
		// 地理坐标转换为mercator坐标
		this.mercatorPos = CoordinateConvertor.LL2Mer(longitude, latitude);
	}

	private void initViews() {
		// Inflated without a parent because the view is handed to the AnnotationView rather than
		// to a view hierarchy.
		View view = LayoutInflater.from(context).inflate(
				R.layout.locationicon, null);
		babyIcon = view.findViewById(R.id.babyitmeicon);
		onlineIcon = view.findViewById(R.id.onlineicon);
		dotIcon = view.findViewById(R.id.doticon);
		updateText = view.findViewById(R.id.update);
		accuracyIcon = view.findViewById(R.id.iv_loc_accuracy);

		annotationView = new AnnotationView(mapView,context);
		if (!visible) {
			annotationView.setVisibility(View.INVISIBLE);
		}

		// The offsets shift the anchor by half the width and by half the height plus
		// popupOffsetPx; with maxWidth 100, maxHeight 120 and popupOffsetPx 10 they are -50 and
		// -70.
		annotationView.show(view, maxWidth, maxHeight,(float) this.mercatorPos[0],
				(float) this.mercatorPos[1], -(maxWidth / 2),
				-((maxHeight / 2) + popupOffsetPx));
		mapView.getOverlayLayer().addAnnotationView(layerIndex, annotationView);


		// Online markers start an endless 0.75-to-1 pulse (times -1); offline markers get a static
		// scale computed from their range.
		if(position.isOnline){
			playScaleAnimation(0.75f,1,-1);
		}else{
			setScaleFromRange(position.range, -1);
		}
	}

	/**
	 * The given visibility goes to four child views, but the annotation itself is always made
	 * VISIBLE so the view still shows; dotIcon is not touched.
	 */
	public void setIconsVisibility(int visibility){
		this.babyIcon.setVisibility(visibility);
		this.onlineIcon.setVisibility(visibility);
		this.updateText.setVisibility(visibility);
		this.accuracyIcon.setVisibility(visibility);
		this.annotationView.setVisibility(View.VISIBLE);
	}

	public void showIcons(){
		this.babyIcon.setVisibility(View.VISIBLE);
		this.onlineIcon.setVisibility(View.VISIBLE);
		this.updateText.setVisibility(View.VISIBLE);
		// The accuracy circle stays hidden here even though the other icons are shown.
		this.accuracyIcon.setVisibility(View.INVISIBLE);
		this.annotationView.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据flag更新标记内容和位置
	 * 
	 * @param positionBean
	 *            更新内容位置
	 * @param textflag
	 *            是否只更新显示内容,true为只更新内容,false为更新位置
	 */
	public void updateWithFlag(final PositionBean positionBean, boolean textflag) {
		// false runs the full position update; true only replaces the text and keeps the stored
		// position bean.
		if (!textflag) {
			updatePosition(positionBean);
		} else {
			// Only the text is refreshed, taken from the positionBean argument.
			this.updateText.setText(positionBean.getUpdate());
		}
	}

	/**
	 * 更新地图位置
	 */
	public void updatePosition(final PositionBean positionBean) {
		// Same fixed-over-raw coordinate rule as bindLocation, so a later update uses the same
		// source as the first placement.
		if(positionBean.fixLongitude!=null && positionBean.fixLatitude!=null && !positionBean.fixLongitude.trim().equals("")
				&& !positionBean.fixLatitude.trim().equals("")){
			this.longitude = Double.parseDouble(positionBean.fixLongitude);
			this.latitude  = Double.parseDouble(positionBean.fixLatitude);
		}else{
			this.longitude = Double.parseDouble(positionBean.getLongitude());
			this.latitude  = Double.parseDouble(positionBean.getLatitude());
		}
		this.position = positionBean;
		// 地理坐标转换为mercator坐标
		this.mercatorPos = CoordinateConvertor.LL2Mer(longitude, latitude);
		refreshMarker();
	}

	public void updateFromSource(String source, PositionBean data){
		// Range and stamp are read before updatePosition replaces position, because afterwards
		// they would be the new values.
		int oldRange = this.position.getRange();
		long oldStamp = this.position.getStamp();

		updatePosition(data);

		// "http" updates play the range animation, bouncing only when the stamp changed and the
		// new data is online; "tcp" updates play the trend animation; any other source only moves
		// the marker.
		if("http".equals(source)){
            //判断是否在线
			playRangeAnimation((oldStamp != data.getStamp()) && data.isOnline,oldRange,data.getRange());
		}else if("tcp".equals(source)){
			playTrendAnimation(oldRange,data.getRange());
		}
	}

	public void updateLocation( SGLocation loc ){
		applyLocation(loc);
		refreshMarker();
	}

	private void applyLocation(SGLocation loc) {

		// A null location keeps the previous coordinates, and updateLocation still calls
		// refreshMarker.
		if ( loc != null ) {
			longitude=loc.getLongitude();
			latitude =loc.getLatitude();
			mercatorPos = new double[]{longitude,latitude};

		}
	}

	/**
	 * 置位地图位置
	 */
	public void resetPosition( ){
		// When isInChina returns false the annotation is taken off its layer before movePop is
		// called.
		if(!isInChina()){
			mapView.getOverlayLayer().removeAnnotationView(layerIndex, annotationView);
		}
		annotationView.movePop(mercatorPos[0], mercatorPos[1],false);
	}

	/**
	 * 重绘标记位置,直接更新地理界面(若在国外则先清楚标记再重新绘制)
	 */
	public void refreshMarker() {
		if(!isInChina()){
			mapView.getOverlayLayer().removeAnnotationView(layerIndex, annotationView);
		}
		// Content is redrawn first, then the popup is moved, then the filter decides visibility;
		// movePop's flag therefore reflects visibility from before this refresh's filter check.
		updateContent();
		annotationView.movePop(mercatorPos[0], mercatorPos[1], (getVisibility()==View.VISIBLE));
		if (this.filter.matches(position)) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void playScaleAnimation(float min, float max, int times){

		// Clamps min to at most 1 and max to at most 1.25, so scaleByRadius with scale 1 pulses
		// between 1 and 1.25.
		if(min>1){
			min = 1;
		}
		if(max>1.25){
			max = 1.25f;
		}

		// Does nothing when the circle is not visible or when any of the five sets is running, so
		// a pulse never replaces a range or trend sequence midway.
		if(accuracyIcon.getVisibility() != View.VISIBLE || isAnimating()){
			return;
		}

		scaleStep = 0;

		// A previous set is ended and cancelled before being replaced, so its
		// RepeatAnimatorListener does not keep driving the old animators.
		if(mainScaleSet == null){
			mainScaleSet = new AnimatorSet();
		}else{
			mainScaleSet.end();
			mainScaleSet.cancel();

			mainScaleSet = new AnimatorSet();
		}

		ObjectAnimator mainScaleAX = ObjectAnimator.ofFloat(
				accuracyIcon,
				"scaleX",
				min,
				max
				).setDuration(600);

		ObjectAnimator revertMainScaleAX = ObjectAnimator.ofFloat(
				accuracyIcon,
				"scaleX",
				max,
				min
				).setDuration(600);

		ObjectAnimator mainScaleAY = ObjectAnimator.ofFloat(
				accuracyIcon,
				"scaleY",
				min,
				max
				).setDuration(600);

		ObjectAnimator revertMainScaleAY = ObjectAnimator.ofFloat(
				accuracyIcon,
				"scaleY",
				max,
				min
				).setDuration(600);

		// baseScale takes the clamped min, so later range and trend animations know whether the
		// 0.75 pulse is the current base.
		baseScale = min;

		// X and Y grow together for 600 ms and then shrink for 600 ms, giving one 1200 ms cycle
		// that RepeatAnimatorListener handles with the given times.
		mainScaleSet.play(mainScaleAX).before(revertMainScaleAX);
		mainScaleSet.play(mainScaleAY).before(revertMainScaleAY);

		mainScaleSet.removeAllListeners();
		mainScaleSet.addListener(new RepeatAnimatorListener(this, times));
		mainScaleSet.start();
	}

	public void scaleByRadius(int radius){
		if(isAnimating()){
			return;
		}
		double realRadius = radius;
		double pixelsGeoLength = this.mapView.getCamera().getPixelGeoLength();

		// Radius divided by the map length per pixel gives pixels, and dividing by maxWidth gives
		// the view scale; radius 100, pixelGeoLength 2 and maxWidth 100 give 0.5, a pulse from 0.5
		// to 0.625.
		float scale = (float) (realRadius/pixelsGeoLength/maxWidth);
		if(scale>1){
			scale = 1;
		}
		playScaleAnimation(scale, 1.25f*scale,-1);
	}

	public void setScaleFromRange(int radius, int step){
		if(isAnimating()){
			return;
		}

		double realRadius = radius;
		double pixelsGeoLength = this.mapView.getCamera().getPixelGeoLength();

		// Same formula as scaleByRadius but with no cap at 1 and no animation: the scale is set
		// directly.
		float scale = (float) (realRadius/pixelsGeoLength/maxWidth);
		accuracyIcon.setScaleX(scale);
		accuracyIcon.setScaleY(scale);
	}

	private void playRangeAnimation(boolean bounce, int oldRadius, int radius){
		// Only a visible circle is animated; the position has already been updated by the caller.
		if(accuracyIcon.getVisibility() != View.VISIBLE ){
			return;
		}

		scaleStep = 0;
		lastStepY = 0;
		lastStepZ = 0;

		// Exact float comparison: only a marker whose last pulse used min 0.75f takes this branch
		// and animates from 0.75 rather than from the old range.
		if(baseScale == 0.75f){
			double pixelsGeoLength = this.mapView.getCamera().getPixelGeoLength();
			float newScale = (float) (radius/pixelsGeoLength/maxWidth);
			ObjectAnimator changeOneX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",baseScale,newScale).setDuration(600);
			ObjectAnimator changeOneY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",baseScale,newScale).setDuration(600);

			ObjectAnimator changeTwoX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",newScale,1.25f*newScale).setDuration(600);
			ObjectAnimator changeTwoY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",newScale,1.25f*newScale).setDuration(600);

			ObjectAnimator changeThreeX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",1.25f*newScale,newScale).setDuration(600);
			ObjectAnimator changeThreeY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",1.25f*newScale,newScale).setDuration(600);

			pulseSet = new AnimatorSet();
			pulseSet.play(changeOneX);
			pulseSet.play(changeOneY);

			bounceSet = new AnimatorSet();
			bounceSet.play(changeTwoX).before(changeThreeX);
			bounceSet.play(changeTwoY).before(changeThreeY);

			pulseSet.removeAllListeners();
			pulseSet.addListener(new ScaleEndListener(this, bounce));
			bounceSet.removeAllListeners();
			bounceSet.addListener(new BounceEndListener(this));

			// While the pulse is running, pulseSet is not started; instead every listener on
			// mainScaleSet, including its RepeatAnimatorListener, is replaced by
			// MainScaleEndListener.
			if(mainScaleSet !=null && mainScaleSet.isRunning()){
				mainScaleSet.removeAllListeners();
				mainScaleSet.addListener(new MainScaleEndListener(this));
			}else{
				pulseSet.start();
			}
		}else{
			double pixelsGeoLength = this.mapView.getCamera().getPixelGeoLength();
			// Old and new radius use the scaleByRadius formula without its cap; for example, old
			// 100 and new 200 with pixelGeoLength 2 and maxWidth 100 go from 0.5 to 1.0, then
			// bounce to 1.25.
			float oldScale = (float) (oldRadius/pixelsGeoLength/maxWidth);
			float newScale = (float) (radius/pixelsGeoLength/maxWidth);
			ObjectAnimator changeOneX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",oldScale,newScale).setDuration(600);
			ObjectAnimator changeOneY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",oldScale,newScale).setDuration(600);

			ObjectAnimator changeTwoX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",newScale,1.25f*newScale).setDuration(600);
			ObjectAnimator changeTwoY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",newScale,1.25f*newScale).setDuration(600);

			ObjectAnimator changeThreeX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",1.25f*newScale,newScale).setDuration(600);
			ObjectAnimator changeThreeY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",1.25f*newScale,newScale).setDuration(600);

			pulseSet = new AnimatorSet();
			pulseSet.play(changeOneX);
			pulseSet.play(changeOneY);

			bounceSet = new AnimatorSet();
			bounceSet.play(changeTwoX).before(changeThreeX);
			bounceSet.play(changeTwoY).before(changeThreeY);

			pulseSet.removeAllListeners();
			pulseSet.addListener(new RangeEndListener(this, bounce));
			bounceSet.removeAllListeners();
			bounceSet.addListener(new RangeBounceEndListener(this));

			if(mainScaleSet !=null && mainScaleSet.isRunning()){
				mainScaleSet.removeAllListeners();
				mainScaleSet.addListener(new RangeMainEndListener(this));
			}else{
				pulseSet.start();
			}

		}
	}

	public void playTrendAnimation(int oldRadius, int radius){

		// Unlike playRangeAnimation, this does not check the circle's visibility before building
		// animators.
		rangeStep = 0;

		double pixelsGeoLength = this.mapView.getCamera().getPixelGeoLength();
		float oldScale = (float) (oldRadius/pixelsGeoLength/maxWidth);
		float newScale = (float) (radius/pixelsGeoLength/maxWidth);

		if(baseScale == 0.75f){
			ObjectAnimator changeOneX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",baseScale,newScale).setDuration(600);
			ObjectAnimator changeOneY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",baseScale,newScale).setDuration(600);

			ObjectAnimator changeTwoX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",newScale,1.25f*newScale).setDuration(600);
			ObjectAnimator changeTwoY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",newScale,1.25f*newScale).setDuration(600);

			ObjectAnimator changeThreeX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",1.25f*newScale,newScale).setDuration(600);
			ObjectAnimator changeThreeY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",1.25f*newScale,newScale).setDuration(600);

			pulseSet = new AnimatorSet();
			pulseSet.play(changeOneX);
			pulseSet.play(changeOneY);

			bounceSet = new AnimatorSet();
			bounceSet.play(changeTwoX).before(changeThreeX);
			bounceSet.play(changeTwoY).before(changeThreeY);

			pulseSet.removeAllListeners();
			pulseSet.addListener(new TrendStartListener(this));
			bounceSet.removeAllListeners();
			bounceSet.addListener(new TrendBounceListener(this));

			if(mainScaleSet !=null && mainScaleSet.isRunning()){
				mainScaleSet.removeAllListeners();
				// As in playRangeAnimation, a running pulse has its listeners replaced by
				// TrendMainListener instead of pulseSet being started.
				mainScaleSet.addListener(new TrendMainListener(this));
			}else{
				pulseSet.start();
			}
		}else{
			// initialSet moves from the old to the new radius scale and is started at once, even
			// when mainScaleSet is running.
			ObjectAnimator changeOneX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",oldScale,newScale).setDuration(600);
			ObjectAnimator changeOneY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",oldScale,newScale).setDuration(600);


			initialSet = new AnimatorSet();
			initialSet.play(changeOneX);
			initialSet.play(changeOneY);


			ObjectAnimator changeTwoX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",newScale,1.25f*newScale).setDuration(600);
			ObjectAnimator changeTwoY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",newScale,1.25f*newScale).setDuration(600);

			ObjectAnimator changeThreeX = ObjectAnimator.ofFloat(accuracyIcon,"scaleX",1.25f*newScale,newScale).setDuration(600);
			ObjectAnimator changeThreeY = ObjectAnimator.ofFloat(accuracyIcon,"scaleY",1.25f*newScale,newScale).setDuration(600);

			// secondaryBounceSet is rebuilt on every call, so it holds only this call's animators.
			if(secondaryBounceSet == null){
				secondaryBounceSet = new AnimatorSet();
			}else{
				secondaryBounceSet = new AnimatorSet();
			}
			secondaryBounceSet.play(changeTwoX).before(changeThreeX);
			secondaryBounceSet.play(changeTwoY).before(changeThreeY);

			initialSet.removeAllListeners();
			initialSet.addListener(new InitialListener(this));
			secondaryBounceSet.removeAllListeners();
			secondaryBounceSet.addListener(new InitialBounceListener(this));

			initialSet.start();

		}

	}

	private boolean isAnimating(){
		// True when any of the five sets is running; playScaleAnimation, scaleByRadius and
		// setScaleFromRange use it to avoid interrupting a sequence.
		return (this.mainScaleSet !=null && this.mainScaleSet.isRunning())
				||(this.secondaryBounceSet !=null && this.secondaryBounceSet.isRunning())
				||(this.bounceSet !=null && this.bounceSet.isRunning())
				||(this.pulseSet !=null && this.pulseSet.isRunning())
				|| (this.initialSet!=null && this.initialSet.isRunning());
	}

	public void cancelAnimations(){
		// end() moves each running set's animators to their final values before cancel(), so the
		// circle is left at the end scale of the interrupted sequence rather than midway; sets
		// that are not running are left untouched.
		if(this.mainScaleSet !=null && this.mainScaleSet.isRunning()){
			this.mainScaleSet.end();
			this.mainScaleSet.cancel();
		}
		if(this.secondaryBounceSet !=null && this.secondaryBounceSet.isRunning()){
			this.secondaryBounceSet.end();
			this.secondaryBounceSet.cancel();
		}
		if(this.bounceSet !=null && this.bounceSet.isRunning()){
			this.bounceSet.end();
			this.bounceSet.cancel();
		}
		if(this.pulseSet !=null && this.pulseSet.isRunning()){
			this.pulseSet.end();
			this.pulseSet.cancel();
		}
		if(this.initialSet!=null && this.initialSet.isRunning()){
			this.initialSet.end();
			this.initialSet.cancel();
		}
	}
}
