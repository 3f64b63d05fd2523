/*
 * Shows a bottom-anchored dialog that slides a column of option buttons up over a dimmed mask and
 * reports the chosen index to an ActionSheetListener. The constructor loads theme styling and
 * builds the mask and container. setItems then adds one button per item plus a cancel button, so
 * cancel text must be set before it. showSheet and dismissSheet consult the hidden flag so repeat
 * calls do nothing, and every click is routed through onClick.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.bradalin.tmred.R;

import java.util.Arrays;
import java.util.List;

public class ActionSheet extends Dialog implements View.OnClickListener {
	private ActionSheetListener listener;
	private Context context;
	private String cancelText = "";
	private List<String> items;
	private View contentView;
	private View mask;
	private LinearLayout container;
	private ActionSheetStyle style;
	/**
	 * This flag is true until showSheet runs and becomes true again after dismissSheet.
	 */
	private boolean hidden = true;
	private boolean noItemChosen = true;
	/**
	 * Defaults to false, so taps on the mask are ignored unless setMaskClickable(true) was called.
	 */
	private boolean maskClickable;
	
	public ActionSheet(Context context) {
		// A full-screen theme lets the mask cover the whole window, and the zero-alpha window
		// background below leaves only the mask's dimming visible.
		super(context, android.R.style.Theme_Light_NoTitleBar);
		this.context = context;
		initViews();
		getWindow().setGravity(Gravity.BOTTOM);
		ColorDrawable dw = new ColorDrawable();
		dw.setAlpha(0);
		getWindow().setBackgroundDrawable(dw);
	}
	
	public void initViews(){
		// Hides the soft keyboard first. When an input method is active the context must be an
		// Activity, because it is cast to one to find the focused view.
		InputMethodManager im = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)); 
		if(im.isActive()){ 
			View focus = ((Activity)context).getCurrentFocus();
			if(focus != null)
				im.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
		}
		style = loadStyle();
		contentView = createContentView();
		// The slide-in and fade-in animations are started once the views exist, each lasting 300
		// ms.
		mask.startAnimation(createFadeInAnimation());
        container.startAnimation(createShowAnimation());
	}
	
	private Animation createShowAnimation() {
		// The Y offset goes from one full own height below the final spot to zero; the hide
		// animation reverses this.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		return animation;
	}
	
	private Animation createFadeInAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		return animation;
	}
	
	private Animation createHideSlideAnimation() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(300);
		// fillAfter keeps the sheet at its end position, off-screen, instead of snapping back when
		// the animation ends.
		animation.setFillAfter(true);
		return animation;
	}
	
	private Animation createFadeOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}
	
	private View createContentView() {
		FrameLayout viewGroup = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.BOTTOM;
		viewGroup.setLayoutParams(params);
		
		mask = new View(context);
        mask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Alpha 136 out of 255 gives a black mask at a little over half opacity.
        mask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mask.setId(10);
        mask.setOnClickListener(this);
        
        container = new LinearLayout(context);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The container is pinned to the bottom and wraps its buttons' height, drawn above the
		// full-size mask.
		containerParams.gravity = Gravity.BOTTOM;
		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.VERTICAL);
		
		viewGroup.addView(mask);
		viewGroup.addView(container);
		
		return viewGroup;
	}
	
	private void buildButtons() {
		if(items != null && items.size() > 0){
			for(int i = 0; i < items.size(); i++){
				Button itemButton = new Button(context);
				// Item i gets id 101 + i, which onClick turns back into i; for example, the third
				// item, i = 2, gets id 103.
				itemButton.setId(i + 100 + 1);
				itemButton.setOnClickListener(this);
				itemButton.setBackgroundDrawable(getButtonBackground(items.toArray(new String[items.size()]), i));
				itemButton.setText(items.get(i));
				itemButton.setTextColor(style.itemTextColor);
				itemButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
				// The first item has no top margin, and each later item is spaced from the one
				// above by itemMargin.
				if(i > 0){
					LinearLayout.LayoutParams params = createButtonLayoutParams();
					params.topMargin = style.itemMargin;
					container.addView(itemButton, params);
				}
				else{
					container.addView(itemButton);
				}
			}
		}
		
		// The cancel button is appended after the items and takes cancelText as it is at build
		// time, which is an empty string unless setCancelText ran earlier.
		Button cancelButton = new Button(context);
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        cancelButton.setId(100);
        cancelButton.setBackgroundDrawable(style.cancelBackground);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(style.cancelTextColor);
        cancelButton.setOnClickListener(this);
        LinearLayout.LayoutParams params = createButtonLayoutParams();
        params.topMargin = style.cancelMargin;
        container.addView(cancelButton, params);
		container.setBackgroundDrawable(style.containerBackground);
		container.setPadding(style.padding, style.padding, style.padding, style.padding);
	}
	
	public LinearLayout.LayoutParams createButtonLayoutParams(){
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * With one item the single background is used, and with two the first and last backgrounds.
	 * With more than two, every inner item gets the middle background; for example, four items at
	 * indexes 0 to 3 get first, middle, middle, last. An empty array gets null.
	 */
	private Drawable getButtonBackground(String[] items, int index) {
		if(items.length == 1){
			return style.singleItemBackground;
		}
		else if(items.length == 2){
			if(index == 0){
				return style.firstItemBackground;
			}
			else if(index == 1){
				return style.lastItemBackground;
			}
		}
		else if(items.length > 2){
			if(index == 0){
				return style.firstItemBackground;
			}
			else if(index == items.length - 1){
				return style.lastItemBackground;
			}
			else{
				return style.getMiddleDrawable();
			}
		}
		return null;
	}
	
	public void showSheet() {
		if (hidden) {
			show();
			// The content view built in the constructor is attached when the sheet goes from
			// hidden to shown.
			getWindow().setContentView(contentView);
			hidden = false;
		}
	}
	
	public void dismissSheet(){
		if(!hidden){
			// The dialog is dismissed before the hide animations are started on its views.
			dismiss();
			startHideAnimation();
			hidden = true;
		}
	}
	
	private void startHideAnimation() {
		container.startAnimation(createHideSlideAnimation());
		mask.startAnimation(createFadeOutAnimation());
	}
	
	public ActionSheet setCancelText(String text) {
		cancelText = text;
		return this;
	}
	
	public ActionSheet setMaskClickable(boolean maskClickable){
		this.maskClickable = maskClickable;
		return this;
	}
	
	public ActionSheet setItems(String... items) {
		// Null or empty input changes nothing and builds no buttons, not even the cancel button.
		if(items != null && items.length != 0){
			this.items = Arrays.asList(items);
			buildButtons();
		}
		return this;
	}
	
	public ActionSheet setOnItemClickListener(ActionSheetListener listener) {
		this.listener = listener;
		return this;
	}
	
	public interface ActionSheetListener {
		public void onItemSelected(int i);
	}
	
	private ActionSheetStyle loadStyle() {
		ActionSheetStyle style = new ActionSheetStyle(context);
		// Reads the ActionSheet styleable through the actionSheetStyle theme attribute. Indexes 0
		// to 5 are drawables, 6 and 7 colors, and 8 to 11 dimensions, and each falls back to the
		// ActionSheetStyle default when absent.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
        Drawable drawable0 = a.getDrawable(0);
        if (drawable0 != null) {
            style.containerBackground = drawable0;
        }
        Drawable drawable1 = a.getDrawable(1);
        if (drawable1 != null) {
            style.cancelBackground = drawable1;
        }
        Drawable drawable2 = a.getDrawable(2);
        if (drawable2 != null) {
            style.firstItemBackground = drawable2;
        }
        Drawable drawable3 = a.getDrawable(3);
        if (drawable3 != null) {
            style.middleItemBackground = drawable3;
        }
        Drawable drawable4 = a.getDrawable(4);
        if (drawable4 != null) {
            style.lastItemBackground = drawable4;
        }
        Drawable drawable5 = a.getDrawable(5);
        if (drawable5 != null) {
            style.singleItemBackground = drawable5;
        }
        style.cancelTextColor = a.getColor(6, style.cancelTextColor);
        style.itemTextColor = a.getColor(7, style.itemTextColor);
        style.padding = (int) a.getDimension(8, style.padding);
        style.itemMargin = (int) a.getDimension(9, style.itemMargin);
        style.cancelMargin = (int) a.getDimension(10, style.cancelMargin);
        style.textSize = a.getDimensionPixelSize(11, (int) style.textSize);
        // The TypedArray must be recycled once every value has been read from it.
        a.recycle();
        
		return style;
	}
	
	@Override
	public void onClick(View v) {
        // id 10 is the mask, 100 the cancel button, 101 and up the items
        if (v.getId() == 10 && !maskClickable) {
            return;
        }
        // The sheet is dismissed before the listener hears about the choice.
        dismissSheet();
        // Any id other than cancel or mask is an item and is reported as id minus 101; for
        // example, id 101 becomes 0.
        if (v.getId() != 100 && v.getId() != 10) {
            if (listener != null) {
                listener.onItemSelected(v.getId() - 100 - 1);
            }
            noItemChosen = false;
        }
	}
	
	private class ActionSheetStyle {
    	private Context context;
        private Drawable containerBackground;
        private Drawable cancelBackground;
        private Drawable firstItemBackground;
        private Drawable middleItemBackground;
        private Drawable lastItemBackground;
        private Drawable singleItemBackground;
        private int cancelTextColor;
        private int itemTextColor;
        private int padding;
        private int itemMargin;
        private int cancelMargin;
        private float textSize;
        
		public ActionSheetStyle(Context context) {
			this.context = context;
			containerBackground = new ColorDrawable(Color.parseColor("#f0f0f0"));
			cancelBackground = new ColorDrawable(Color.parseColor("#ffffff"));
			// A single drawable object serves as all four item backgrounds until the theme
			// overrides some of them.
			ColorDrawable dw =  new ColorDrawable(Color.parseColor("#ffffff"));
			firstItemBackground = dw;
			middleItemBackground = dw;
			lastItemBackground = dw;
			singleItemBackground = dw;
			cancelTextColor = Color.BLACK;
			itemTextColor = Color.BLACK;
			padding = toPx(0);
			itemMargin = toPx(2);
			cancelMargin = toPx(10);
			textSize = toPx(16);
		}
		
		/**
		 * Converts dp to pixels with the display density and truncates the result. At density 1.5,
		 * 16 dp becomes 24 px and 2 dp becomes 3 px.
		 */
		private int toPx(int data) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					data, context.getResources().getDisplayMetrics());
		}
		
		public Drawable getMiddleDrawable() {
            // A StateListDrawable is reloaded from the theme on every call, so each middle button
            // gets its own instance instead of all of them sharing one drawable and its state.
            if (this.middleItemBackground instanceof StateListDrawable) {
                TypedArray a = this.context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
				this.middleItemBackground = a.getDrawable(3);
                a.recycle();
            }
            return this.middleItemBackground;
        }
    }
}
