/*
 * Bottom-right map overlay showing a scale label above a ScaleView ruler, stacked in a vertical
 * LinearLayout. updateScaleBar posts updateScaleInternal to the UI thread. That method picks a
 * round length from a zoom-indexed table, converts it to pixels with the camera's ground length
 * per pixel, writes the label in kilometres or metres and resizes the ruler. It requests layout
 * only when the length or the ruler width changes. The layout setters move the label and ruler and
 * then trigger an update.
 */
package com.evrovan.map.mobile.engine.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.engine.utils.DateUtils;
import com.evrovan.map.mobile.engine.utils.ViewUtils;

@SuppressLint("ViewConstructor")
public class ScaleBar extends RelativeLayout {
	
	private MapView 		mapView;
	private Button refreshButton = null;

    /**
     * Lengths in metres, 19 entries, one for each rounded zoom from 0 to 18.
     */
    private final static int[] GEO_WIDTH_ARRAY_ECITY = {
            2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000,
            2000, 1000, 500, 200, 100, 50, 20, 10, 5
    };

    /**
     * The same sequence moved one zoom step coarser: entry i+1 here equals entry i of the table
     * above, so zoom 1 gives 2000000 in both.
     */
    private final static int[] GEO_WIDTH_ARRAY_NON_ECITY = {
            5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000,
            5000, 2000, 1000, 500, 200, 100, 50, 20, 10
    };

	LinearLayout 	phoneScaleLayout;
	TextView 		phoneScaleText;
	ScaleView 		phoneScaleView;
	/**
	 * Ruler height in pixels. The constructor replaces the default 9 before createPhoneScale uses
	 * it.
	 */
	int 			scaleHeight = 9;
	/**
	 * Last length applied, compared on each update to decide whether a new layout is needed.
	 */
	int				bestGeoWidth = 0;
	
	public ScaleBar(Context context, MapView mapView) 
	{
		super(context);
		this.mapView = mapView;	
		scaleHeight = ViewUtils.getPixel(context, 6.0f);
		createPhoneScale();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	private void createPhoneScale()
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.alignWithParent = true;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		phoneScaleLayout = new LinearLayout(getContext());
		phoneScaleLayout.setPadding(0, 0, ViewUtils.getPixel(getContext(), 5.0f), ViewUtils.getPixel(getContext(), 8.0f));
		phoneScaleLayout.setOrientation(LinearLayout.VERTICAL);
		phoneScaleLayout.setGravity(Gravity.RIGHT);
		
		phoneScaleText = new TextView(getContext());
		// Initial label text, overwritten by the first updateScaleInternal.
		phoneScaleText.setText("2 公里");
		phoneScaleText.setPadding(0, 0, ViewUtils.getPixel(getContext(), 4.0f), 0);
		phoneScaleText.setTextColor(Color.BLACK);
		phoneScaleText.setTextSize(12);
		phoneScaleText.getPaint().setFakeBoldText(true);
		phoneScaleText.setShadowLayer(0.1f, 1f, 1f, Color.argb(255, 255, 255, 255));
		phoneScaleLayout.addView(phoneScaleText, lp);
		
		phoneScaleView = new ScaleView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewUtils.getPixel(getContext(), 12.0f), scaleHeight);
		phoneScaleLayout.addView(phoneScaleView, lp2);
		
		addView(phoneScaleLayout, lp);
	}

	/**
	 * Callers may be on any thread; the work is posted because it changes views.
	 */
	void updateScaleBar() {
		MapView.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				updateScaleInternal();
			}
		});
	}
	
	final void updateScaleInternal() {
		try {
			if(mapView == null){
				return;
			}
			int bestPixels = 0; 
			// The camera's per-pixel length is compared with a DistanceMer measure taken from the
			// ground point under the view centre across that same length along x. The larger of
			// the two becomes the metres per pixel.
			double pixelGeoLength = mapView.getCamera().getPixelGeoLength();
			Coordinate orther = mapView.getCamera().rayGround(mapView.getWidth() / 2,mapView.getHeight() / 2);
			float otherLen = (float) CoordinateConvertor.DistanceMer(orther.getX(), orther.getY(),orther.getX() + pixelGeoLength,  orther.getY());
			if(otherLen > pixelGeoLength)
				pixelGeoLength  = otherLen;
			
			// For example, at zoom 10 with layer 16 visible the length is 5000 m, and at 10 m per
			// pixel the ruler is 500 px wide.
			int geoWidth = computeBestGeoWidth((float) pixelGeoLength);
			bestPixels = (int) (geoWidth / pixelGeoLength);
			
			final int bestGeoWidthGram = 1000;
			// Every table value of 1000 or more is a multiple of 1000, so the integer division
			// loses nothing; for example, 25000 is shown as 25 kilometres.
			boolean isKmValue = (geoWidth >= bestGeoWidthGram);
			
			if(isKmValue)
			{
                //米换算到千米
				String scaleText = geoWidth/1000 + "公里";
				phoneScaleText.setText(scaleText);
			}
			else
			{
				String scaleText = geoWidth + "米";
				phoneScaleText.setText(scaleText);
			}
			
			// The old width is read before the layout params change, so it can be compared with
			// the new pixel width.
			int lastLen = phoneScaleView.getWidth();
			phoneScaleView.getLayoutParams().width = bestPixels;
			phoneScaleView.getLayoutParams().height = scaleHeight;
			phoneScaleLayout.setVisibility(View.VISIBLE);
			if(geoWidth != bestGeoWidth
                || lastLen != bestPixels) {
                requestLayout();
                bestGeoWidth = geoWidth;
            }
		} catch (Exception e) {}
	}

	// Scale length in meters for the current zoom level (0..18), depending on whether layer 16 is visible
	private int computeBestGeoWidth(float rt) {
		// Adding 0.5 rounds non-negative zooms to the nearest level, so 12.6 gives 13. The clamp
		// keeps the index inside the 19-entry tables.
		int intZoom = (int) (mapView.getCamera().getZoom()+0.5);
		if (intZoom < 0) {
			intZoom = 0;
		}
		if (intZoom > 18) {
			intZoom = 18;
		}

		if (mapView.isLayerVisable(16)) {
			return GEO_WIDTH_ARRAY_ECITY[intZoom];
		} else {
			return GEO_WIDTH_ARRAY_NON_ECITY[intZoom];
		}
	}
	
	public void setLogoPadding(int left, int top, int right, int bottom) {
		// Only right and bottom become margins; the layout stays pinned to the bottom-right
		// corner.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.rightMargin = right;
		lp.bottomMargin = bottom;
		phoneScaleLayout.setLayoutParams(lp);
		phoneScaleLayout.requestLayout();
		requestLayout();
		updateScaleBar();
	}
	
	public ScaleView getScaleRuler() {
		return phoneScaleView;
	}
	
	public TextView getScaleText(){
		return phoneScaleText;
	}
	/**
	 * Replaces the layout params and aligns the label and ruler to the left or right edge.
	 */
	public void setLogoLayoutParam(LayoutParams lp,boolean leftLogo){
		if(phoneScaleLayout != null){
			phoneScaleLayout.setLayoutParams(lp);
			phoneScaleLayout.requestLayout();
			if(leftLogo)
				phoneScaleLayout.setGravity(Gravity.LEFT);
			else
				phoneScaleLayout.setGravity(Gravity.RIGHT);
			
		}
		requestLayout();
		updateScaleBar();
	}
	public void update() {
	}
	private void updateRefreshButton() {
		if (refreshButton != null) {
			refreshButton.setText(DateUtils.formatChineseDate(System.currentTimeMillis()) +" refresh");
		}
	}
}
