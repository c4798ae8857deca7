/*
 * Draws a row of page dots or rounded bars in which the selected item has its own size and color,
 * and animates a bar that stretches from the old item to the new one. selectPosition records the
 * target and calls restartAnimation; the two ValueAnimators then move the leading edge first and
 * the trailing edge second, reporting back through the listener callbacks. Those callbacks keep
 * pendingSelection, displayedPosition and animating in step, and onDraw reads them to decide which
 * item the layout is built around and whether to draw the moving bar over the items.
 */
package com.demo.nestedscroll_demo.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.demo.nestedscroll_demo.R;
import com.demo.nestedscroll_demo.util.DisplayUtils;

/**
 * Listens to its own two animators; each callback compares the animator it receives to tell the
 * left edge from the right.
 */
public class IndicatorView extends View implements Animator.AnimatorListener, ValueAnimator
        .AnimatorUpdateListener {
    /**
     * Number of items; the onMeasure formulas assume at least one.
     */
    private int itemCount = 4;
    private int selectedPosition = 0;
    private int itemMargin = DisplayUtils.dpToPx(6);//6dp
    /**
     * Field initializers run after the View super constructor, so getResources() is already usable
     * here.
     */
    private int colorNormal = getResources().getColor(R.color.white);
    private int colorSelected = getResources().getColor(R.color.main);
    /**
     * Any value other than STYLE_ROUNDED_RECTANGLE draws circles.
     */
    private int style = 0;//default: circle
    private static final int STYLE_ROUNDED_RECTANGLE = 1;
    /**
     * Sizes below are converted with the system density when the view is created; matching XML
     * attributes replace them in init.
     */
    private int radiusNormal = DisplayUtils.dpToPx(3);//3dp
    private int radiusSelected = DisplayUtils.dpToPx(3);//3dp
    private int widthNormal = DisplayUtils.dpToPx(10);//10dp
    private int widthSelected = DisplayUtils.dpToPx(20);//20dp
    private int heightNormal = DisplayUtils.dpToPx(6);//6dp
    private int heightSelected = DisplayUtils.dpToPx(6);//6dp
    /**
     * Corner radius for both the items and the moving bar in rounded-rectangle style.
     */
    private int corners = DisplayUtils.dpToPx(6);//6dp 圆角矩形调整的值

    // whether position changes are animated
    private boolean animate = true;
    // true while the displayed position still lags behind the selected position
    private boolean pendingSelection;
    // maintains the currently displayed item position.
    private int displayedPosition = selectedPosition;

    // animators to handle the indicator movements.
    private ValueAnimator leftAnimator;
    private ValueAnimator rightAnimator;
    /**
     * Used in opposite roles per direction: the leading edge decelerates into place while the
     * trailing edge accelerates after it.
     */
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    // moving towards a higher position or not
    private boolean movingForward;
    // left-x and right-x position for the indicator
    private int indicatorLeft, indicatorRight;
    // animation cancelled
    private boolean animationCancelled;
    // animating or not
    private boolean animating;
    // gradient shader for the indicator
    private LinearGradient movingShader, selectedShader, normalShader;
    // shader matrix and paint that'll be used to draw them.
    private Matrix movingMatrix, shaderMatrix;
    /**
     * Shared by every shape drawn; applyPaint and the moving-bar code set its color or shader
     * before each one.
     */
    private Paint paint;
    private boolean initialized;

    public IndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (initialized) {
            return;
        }
        // animators initialize with default values.
        // we're using AnimatorListener only to respond to animation events.
        leftAnimator = new ValueAnimator();
        // The edges run one after the other, so a complete move takes about 250 + 250 = 500 ms.
        leftAnimator.setDuration(250);
        leftAnimator.addUpdateListener(this);
        leftAnimator.addListener(this);
        rightAnimator = new ValueAnimator();
        rightAnimator.setDuration(250);
        rightAnimator.addUpdateListener(this);
        rightAnimator.addListener(this);

        // interpolators for animators
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        // paint used for rendering
        paint = new Paint();
        paint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            itemCount = typedArray.getInt(R.styleable.IndicatorView_indicator_count, itemCount);
            // displayedPosition starts equal to the XML selection so the first draw shows it
            // without animating.
            displayedPosition = selectedPosition = typedArray.getInt(R.styleable.IndicatorView_indicator_selectedPosition, selectedPosition);
            itemMargin = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_margin, itemMargin);
            colorNormal = typedArray.getColor(R.styleable.IndicatorView_indicator_colorNormal, colorNormal);
            colorSelected = typedArray.getColor(R.styleable.IndicatorView_indicator_colorSelected, colorSelected);
            style = typedArray.getInt(R.styleable.IndicatorView_indicator_style, style);
            radiusNormal = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_radiusNormal, radiusNormal);
            radiusSelected = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_radiusSelected, radiusSelected);
            widthNormal = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_widthNormal, widthNormal);
            widthSelected = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_widthSelected, widthSelected);
            heightNormal = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_heightNormal, heightNormal);
            heightSelected = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_heightSelected, heightSelected);
            corners = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicator_corners, corners);
            typedArray.recycle();
        }
        initialized = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted: setMeasuredDimension below replaces what
        // super measured with the content size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int paddingLeft = getPaddingStart();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingEnd();
        final int paddingBottom = getPaddingBottom();
        int width, height;
        // Example with circles, 4 items, density 2 (radius 6px, margin 12px), no padding: width =
        // 6*2*3 + 12 + 12*3 = 84, height = 2*6 = 12.
        if (style != STYLE_ROUNDED_RECTANGLE) {
            // compute width
            width = paddingLeft + paddingRight + (radiusNormal * 2 * (itemCount - 1)) + (radiusSelected * 2) + (itemMargin * (itemCount - 1));
            // compute height
            height = (paddingBottom + paddingTop) + 2 * (Math.max(radiusNormal, radiusSelected));
        }else {
            // compute width
            width = paddingLeft + paddingRight + (widthNormal * (itemCount - 1)) + widthSelected + (itemMargin * (itemCount - 1));
            // compute height
            height = (paddingBottom + paddingTop) + Math.max(heightNormal, heightSelected);
        }
        // finally, set width and height to indicator view
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean checked;
        final int height = getHeight();
        // While the leading edge is still travelling, items are laid out around the old position;
        // once it arrives they switch to the new one, so the selected slot grows only after the
        // bar has reached it.
        int currentPosition = pendingSelection ? displayedPosition : selectedPosition;

        for (int i = 0; i < itemCount; i++) {
            checked = i == currentPosition;
            if (style != STYLE_ROUNDED_RECTANGLE) {
                int left = getItemStartX(i, currentPosition);
                applyPaint(checked, left);
                // offset = radiusSelected or radiusUnselected
                int offset = checked ? radiusSelected : radiusNormal;
                // centerX = left + offset
                // centerY = height / 2
                int centerX = (left + offset);
                // Circles center on half the view height rather than on getItemStartY.
                int centerY = height / 2;
                canvas.drawCircle(centerX, centerY, offset, paint);
            }else{
                // compute left/right coordinates, and item's width
                int left = getItemStartX(i, currentPosition);
                int top = getItemStartY(i, currentPosition);
                int right = getItemEndX(i, currentPosition);
                int bottom = getItemEndY(i, currentPosition);
                applyPaint(checked, left);
                // draw the rectangle
                canvas.drawRoundRect(left, top, right, bottom, corners, corners, paint);
            }
        }

        // When idle, the bar's edges snap to the current item's extents so the next animation
        // starts from there; mid-animation they keep the animator-driven values.
        if (!animating) {
            // initialize with default positions
            indicatorLeft = getItemStartX(currentPosition, currentPosition);
            indicatorRight = getItemEndX(currentPosition, currentPosition);
        }

        if (animating) {
            // draw the moving indicator
            if (movingShader == null) {
                paint.setColor(colorSelected);
            } else {
                // The shader spans widthSelected pixels; a 100px-wide bar with widthSelected 40
                // gives factor 2.5, stretching the gradient to fit.
                float factor = (indicatorRight - indicatorLeft) * 1f / (widthSelected);
                movingMatrix.setScale(factor, 1f);
                movingMatrix.postTranslate(indicatorLeft, 0);
                movingShader.setLocalMatrix(movingMatrix);
                paint.setShader(movingShader);
            }
            // For circles the selected radius becomes the corner radius, turning the bar into a
            // pill of the selected diameter.
            int corners = style != STYLE_ROUNDED_RECTANGLE ? radiusSelected : this.corners;
            float left = indicatorLeft;
            // Top and bottom come from the current item, so the bar matches its height.
            float top = getItemStartY(currentPosition,currentPosition);
            float right = indicatorRight;
            float bottom = getItemEndY(currentPosition,currentPosition);
            canvas.drawRoundRect(left, top, right, bottom, corners, corners, paint);
        }
    }

    /**
     * Left x of an item given which slot is selected: everything before it is normal-sized except
     * the selected slot when that slot lies earlier.
     */
    private int getItemStartX(int position, int selectedPosition) {
        final int paddingLeft = getPaddingStart();
        if (position == 0) {
            return paddingLeft;
        }
        int diff;
        if (style != STYLE_ROUNDED_RECTANGLE) {
            // Rectangles, widths 20/40, margin 12, no padding, selected 1: item 2 starts at 20*1 +
            // 40 + 12*2 = 84, after item 0 at [0,20] and item 1 at [32,72].
            diff = (paddingLeft) + (radiusNormal * 2 * (position - 1)) + ((position > selectedPosition) ? radiusSelected * 2 : radiusNormal * 2) + (itemMargin * (position));
        }else {
            diff = (paddingLeft) + (widthNormal * (position - 1)) + ((position > selectedPosition) ? widthSelected : widthNormal) + (itemMargin * (position));
        }
        return  diff;
    }
    /**
     * Shifts the smaller of the two sizes down so normal and selected items share a vertical
     * center.
     */
    private int getItemStartY(int position, int selectedPosition) {
        final int paddingTop = getPaddingTop();
        boolean checked = position == selectedPosition;
        int diff;
        if (style != STYLE_ROUNDED_RECTANGLE) {
            if (radiusSelected > radiusNormal) {
                diff = paddingTop + (checked ? 0 : radiusSelected - radiusNormal);
            } else {
                diff = paddingTop + (checked ? radiusNormal - radiusSelected : 0);
            }
        } else {
            if (heightSelected > heightNormal) {
                // Odd height differences lose half a pixel to integer division: heights 6 and 9
                // give an offset of 1.
                diff = paddingTop + (checked ? 0 : (heightSelected - heightNormal) / 2);
            } else {
                diff = paddingTop + (checked ? (heightNormal - heightSelected) / 2 : 0);
            }
        }
        return diff;
    }

    /**
     * Right x is the start plus the item's own width, or its diameter for circles.
     */
    private int getItemEndX(int position, int selectedPosition) {
        boolean checked = position == selectedPosition;
        int end;
        if (style != STYLE_ROUNDED_RECTANGLE) {
            int offset = checked ? radiusSelected : radiusNormal;
            end = getItemStartX(position, selectedPosition) + (offset * 2);
        } else {
            end = getItemStartX(position, selectedPosition) + (checked ? widthSelected : widthNormal);
        }
        return end;
    }
    private int getItemEndY(int position, int selectedPosition) {
        boolean checked = position == selectedPosition;
        int end;
        if (style != STYLE_ROUNDED_RECTANGLE) {
            int offset = checked ? radiusSelected : radiusNormal;
            end = getItemStartY(position, selectedPosition) + (offset * 2);
        } else {
            end = getItemStartY(position, selectedPosition) + (checked ? heightSelected : heightNormal);
        }
        return end;
    }

    /**
     * Without both gradient shaders this uses solid colors; with them, the shader is translated so
     * its gradient begins at the item's left edge.
     */
    private void applyPaint(boolean checked, int left) {
        if (normalShader == null || selectedShader == null) {
            paint.setColor(checked ? colorSelected : colorNormal);
            return;
        }
        shaderMatrix.setTranslate(left, 0);
        if (checked) {
            selectedShader.setLocalMatrix(shaderMatrix);
        } else {
            normalShader.setLocalMatrix(shaderMatrix);
        }
        paint.setShader(checked ? selectedShader : normalShader);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animator drives only its own edge, and every frame requests a redraw.
        if (animation == leftAnimator)
            indicatorLeft = ((Integer) animation.getAnimatedValue()).intValue();
        if (animation == rightAnimator)
            indicatorRight = ((Integer) animation.getAnimatedValue()).intValue();
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
        // Forward moves lead with the right edge and backward moves with the left; starting the
        // leading edge marks the selection as pending.
        if ((animation == rightAnimator && movingForward) || (animation == leftAnimator && !movingForward)) {
            pendingSelection = true;
        }

        animationCancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // cancel() on a running ValueAnimator also delivers onAnimationEnd; the flag set in
        // onAnimationCancel turns that end into a no-op, so a cancelled edge neither commits the
        // selection nor starts the other edge.
        if (animationCancelled)
            return;

        // the leading edge has arrived: the new position is now displayed
        if ((animation == rightAnimator && movingForward) || (animation == leftAnimator && !movingForward)) {
            pendingSelection = false;
            displayedPosition = selectedPosition;
        }

        // once the leading edge has arrived and the selection is displayed, start moving the
        // trailing edge (the trailing edge's own end starts nothing)
        if (!pendingSelection && animation == (movingForward ? rightAnimator : leftAnimator)) {
            // Forward: the right edge has arrived, so pull the left edge after it; backward is the
            // mirror case.
            if (movingForward) {
                animateLeft();
            } else {
                animateRight();
            }
        }

        // the trailing edge has arrived: the animation is finished
        if ((animation == leftAnimator && movingForward) || (animation == rightAnimator && !movingForward)) {
            // With animating false, the next onDraw resets indicatorLeft and indicatorRight from
            // the selected item.
            animating = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cleared again by onAnimationStart when either edge starts.
        animationCancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Stops both edges where they are; indicatorLeft and indicatorRight keep those values, so the
     * new move starts from the bar's current shape.
     */
    private void restartAnimation() {
        leftAnimator.cancel();
        rightAnimator.cancel();
        // Only the leading edge starts here; onAnimationEnd starts the trailing edge.
        if (movingForward) {
            animateRight();
        } else {
            animateLeft();
        }
    }

    private void animateRight() {
        final int currentIndex = selectedPosition;
        // The target is the selected item's right edge, computed with that item itself selected.
        int rightFinal = getItemEndX(currentIndex, currentIndex);
        if (movingForward) {
            rightAnimator.setInterpolator(decelerateInterpolator);
        } else {
            rightAnimator.setInterpolator(accelerateInterpolator);
        }
        // Animates from the current right edge, so a restarted move continues from wherever the
        // edge stopped.
        rightAnimator.setIntValues(indicatorRight, rightFinal);
        // Cancelling a running animator before restarting routes its end through the cancelled
        // flag, so it is not taken as a finished edge.
        rightAnimator.cancel();
        rightAnimator.start();
    }

    private void animateLeft() {
        final int currentIndex = selectedPosition;
        // The target is the selected item's left edge in the new layout.
        int leftFinal = getItemStartX(currentIndex, currentIndex);
        if (movingForward) {
            leftAnimator.setInterpolator(accelerateInterpolator);
        } else {
            leftAnimator.setInterpolator(decelerateInterpolator);
        }
        leftAnimator.setIntValues(indicatorLeft, leftFinal);
        leftAnimator.cancel();
        leftAnimator.start();
    }

    /**
     * set item count
     *
     * @param count the item count
     */
    public void setCount(int count) {
        // An unchanged count skips the relayout.
        if (itemCount == count)
            return;
        itemCount = count;
        requestLayout();
    }

    /**
     * Get currently selected item position.
     *
     * @return the selected position
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Set currently selected item position.
     * default selected position value is 0.
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Uses the animate flag from the last selectPosition call, which stays true until a caller
        // passes false.
        selectPosition(position, animate);
    }

    /**
     * Used to move the indicator.
     *
     * @param position position to move the indicator to.
     */
    public void selectPosition(int position, boolean animate) {
        // Stored before the early return, so even a call that selects the current position changes
        // how later setSelectedPosition calls behave.
        this.animate = animate;
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        // Direction is judged against the displayed item, not the previous target: with 0
        // displayed and 2 pending, selecting 1 still moves forward because 1 > 0.
        movingForward = selectedPosition > displayedPosition;
        if (animate) {
            restartAnimation();
        } else {
            // Jumps straight to the new layout; the next onDraw resets the bar edges if no
            // animation is running.
            displayedPosition = selectedPosition;
            invalidate();
        }
    }
}
