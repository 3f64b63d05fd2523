/*
 * Holds one popup view at a time over the map, anchored to a geo coordinate. doLayout projects the
 * anchor to a screen pixel through the map's Camera, adds the pixel offset and updates the
 * AbsoluteLayout params. It hides the popup when its y is not below the sky box height. Every
 * dispatchDraw repeats this and also steps any animation started by movePop.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

public class AnnotationView extends AbsoluteLayout {
    private MapView map;
    
    private int popw;
    private int poph;
    
    /**
     * Geo anchor of the popup, projected to screen pixels by doLayout.
     */
    private double geox;
    private double geoy;
    
    /**
     * Pixel offset added to the projected anchor to get the popup's left and top.
     */
    private int offsetX;
    private int offsetY;
    
    private View popView = null;
    
    public AnnotationView(MapView map, Context context) {
        super(context);
        this.map = map;
    }

    /**
     * show popup view
     * @param view popup view
     * @param popW popup window width
     * @param popH popup window height
     * @param x popup location geo x
     * @param y popup location geo y
     * @param offx popup offset x pixel
     * @param offy popup  offset y pixel
     */
    public void show(View view, int popW, int popH,
            float x, float y, int offx, int offy) {
        // Any earlier popup is removed first, so passing a null view just hides.
        hide();   
        if(view != null){
            this.popw = popW;
            this.poph = popH;
            this.geox = x;
            this.geoy = y;
            this.offsetX = offx;
            this.offsetY = offy;           
            this.popView = view;
            // The offset alone is only a starting position; refreshLayer replaces it with the
            // projected position at once.
            LayoutParams lp = new LayoutParams(
                    popw,popH, offx, offy);
            addView(this.popView, lp);
            refreshLayer();
        }
    }
    
    public View getPop(){
        return popView;
    }
    
    /**
     * Animation length in milliseconds. A movingStartTime of 0 means no animation is running.
     */
    long movingTime = 400;
    Coordinate movingStartCoordinate, movingTargetCoordinate;
    long movingStartTime = 0;
    
    private int baseX = 0;
    private int baseY = 0;
    
    /**
     * Each draw advances the animation and re-projects the anchor, so the popup follows any camera
     * change that leads to a redraw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        moveIfNeeded();
        refreshLayer();
        super.dispatchDraw(canvas);
    }
    
    private double getMoveRate(double rateSource){
        double rate = rateSource;
        // Sine easing: 0 maps to 0, 0.5 to 0.5 and 1 to 1, while 0.25 gives 0.5 + sin(-π/4)/2 ≈
        // 0.146. Motion therefore starts and ends slowly.
        rate = 0.5 + Math.sin(Math.PI * (rate - 0.5)) / 2;
        return rate;
    }

    private void moveIfNeeded() {
        long now = System.currentTimeMillis();
        long startTime = movingStartTime;
        // Example: started at 1000 ms, now 1200 and movingTime 400 give a rate of 0.5, which
        // places the anchor midway. invalidate then asks for the next frame.
        if (now - startTime < movingTime) {
            double rate = (now - startTime) / (double) movingTime;
            rate = getMoveRate(rate);
            double dx = movingTargetCoordinate.getX() - movingStartCoordinate.getX();
            double dy = movingTargetCoordinate.getY() - movingStartCoordinate.getY();
            dx = dx * rate + movingStartCoordinate.getX();
            dy = dy * rate + movingStartCoordinate.getY();
            movePopInternal(dx, dy);
            invalidate();
        } else if (startTime != 0) {
            movePopInternal(movingTargetCoordinate.getX(), movingTargetCoordinate.getY());
            movingStartTime = 0;
            invalidate();
        }
    }
    
    void doLayout(){
        if(popView != null){
            Coordinate coord = new Coordinate(geox, geoy);
            Pixel p = map.getCamera().rayScreen(coord);
            if(p != null){
                // A point projected at or above the sky box height is made invisible and keeps its
                // old position.
                if(p.getY() > map.getCamera().getSkyBoxHeight()){
                    popView.setVisibility(View.VISIBLE);
                }else{
                    popView.setVisibility(View.INVISIBLE);
                    return;
                }
            }else{
                return;
            }
            baseX = (int)p.getX();
            baseY = (int) p.getY();
            // E.g. a projection of (300, 500) with offsets (-50, -120) gives left 250 and top 380.
            int left = baseX + offsetX;
            int top = baseY + offsetY;
            LayoutParams lp = (LayoutParams) popView.getLayoutParams();
            // This runs on every draw, so params are reset and a layout requested only when
            // something changed.
            if(lp.x != left || lp.y != top || popw != lp.width || poph != lp.height){
                lp.x = left;
                lp.y = top;
                lp.width = popw;
                lp.height = poph;
                popView.setLayoutParams(lp);
                popView.requestLayout();
            }
        }
    }
    
    public void movePop(double x, double y, boolean animation) {
        // The animated path only records start, target and time. Motion advances when dispatchDraw
        // runs, and this method does not request a redraw.
        if (animation) {
            movingStartCoordinate = new Coordinate(geox, geoy);
            movingTargetCoordinate = new Coordinate(x, y);
            movingStartTime = System.currentTimeMillis();
        } else {
            movePopInternal(x, y);
        }
    }
    
    private void movePopInternal(double x, double y){
        geox = x;
        geoy = y;
        if(popView != null){
            refreshLayer();
        }
    }
    
    public void update(int popW, int popH,
            int offx, int offy){
        if(popView != null){
            this.popw = popW;
            this.poph = popH;
            this.offsetX = offx;
            this.offsetY = offy;
            refreshLayer();
        }
    }
    
    public void hide(){
        if(popView != null){
            removeView(popView);
            popView = null;
        }
    }
    
    public void refreshLayer(){
        doLayout();
    }
    
    public void updatePopWin(){
        postInvalidate();
    }
}
