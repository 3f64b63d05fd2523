/*
 * Lays out visible children in orientation order with equal gaps before, between and after them,
 * replacing LinearLayout's own child placement. Measurement is left to LinearLayout. onLayout then
 * takes the measured sizes, splits the leftover space along the main axis and positions each child
 * relative to this view's top-left corner.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that evenly distributes the fill space of the linear layout between the gaps of its children.
 */
public class DivideLinearLayout extends LinearLayout {

    public DivideLinearLayout(Context context) {
        super(context);
    }

    public DivideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DivideLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.getOrientation() == VERTICAL) {
            layoutVertically(changed, l, t, r, b);
        } else {
            layoutHorizontally(changed, l, t, r, b);
        }
    }

    /**
     * Gone children take no space and get no gap; invisible ones still count.
     */
    private void layoutVertically(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int totalChildHeight = 0;
        int visibleItems = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView.getVisibility() != GONE) {
                totalChildHeight += childView.getMeasuredHeight();
                visibleItems++;
            }
        }
        // Adding one gives n + 1 gaps for n visible children, including the space after the last
        // child.
        visibleItems++;

        // Example: height 300 with two children of 50 gives (300 - 100) / 3 = 66, placing them at
        // 66 to 116 and 182 to 232; integer division leaves the 2 pixel remainder below the last
        // child.
        int spaceBetweenItems = (b - t - totalChildHeight) / visibleItems;
        int yPos = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView.getVisibility() != GONE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // The horizontal position comes only from the child's left margin.
                int left = ((LayoutParams) childView.getLayoutParams()).leftMargin;

                // yPos is relative to this layout, since child coordinates are local to the
                // parent.
                yPos += spaceBetweenItems;
                // The arguments follow layout's left, top, right, bottom order.
                childView.layout(left, yPos, left + childWidth, yPos + childHeight);
                yPos += childHeight;
            }
        }
    }

    private void layoutHorizontally(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int totalWidth = 0;
        int visibleItems = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView.getVisibility() != GONE) {
                totalWidth += childView.getMeasuredWidth();
                visibleItems++;
            }
        }
        visibleItems++;

        // Same split as the vertical case along the width: width 400 with three 80-wide children
        // gives (400 - 240) / 4 = 40 per gap.
        int spaceBetweenItems = (r - l - totalWidth) / visibleItems;
        int xPos = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }

            if (childView.getVisibility() != GONE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // The vertical position comes only from the child's top margin.
                int top = ((LayoutParams) childView.getLayoutParams()).topMargin;

                xPos += spaceBetweenItems;
                childView.layout(xPos, top, xPos + childWidth, top + childHeight);
                xPos += childWidth;
            }
        }
    }
}
