/*
 * Draws a slider thumb bitmap over a track split into three equal steps and snaps it to one of
 * four stops, 0 to 3. onMeasure sets the width, loads the bitmap and places the thumb from the
 * stored text style. Dragging moves currentX, and a touch snaps it to the nearest stop and reports
 * that stop. The callback must be registered before any touch or setCheck, because invoking an
 * unset lateinit property throws.
 */
package com.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.base.utils.DBHelper
import com.demo.nestedscroll_demo.util.DisplayUtils
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R

/**
 * 滑动选择档位的控件
 */
class SlideButton(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Receives the snapped stop index; it fires on touch down, on release and from setCheck.
     */
    lateinit var mOnSelectPositionListener: (position: Int) -> Unit

    private var slidebg: Bitmap? = null

    private var viewWidth = 560f//控件宽度
    private var viewheight = 60f//控件高度
    private var currentPosition = 1
    /**
     * Horizontal thumb offset in pixels from the left of the track, before the 16dp draw offset;
     * each stop sits at a multiple of viewWidth / 3.
     */
    private var currentX = 182f//当前位置
    private var maxPosition = 3//滑动块最大/最小值
    private var slideWidth = 20//滑动块宽度

    /**
     * 设置回调接口
     * @param listener
     */
    fun setSelectPositionListener(listener: (position: Int) -> Unit) {
        mOnSelectPositionListener = listener
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width comes from fixed dp values, not from the measure specs, so it stays the same
        // whatever size the parent offers.
        viewWidth = DisplayUtils.dpToPx(360).toFloat()-DisplayUtils.dpToPx(65)
        LogUtils.debug("width==" + viewWidth)
        viewheight = heightMeasureSpec.toFloat()
        val intData = DBHelper.getIntData(DBHelper.KEY_TEXT_STYLE, 2)
        // The stored style, default 2, picks the start position: 2 gives viewWidth / 3, the second
        // stop.
        currentX = viewWidth / 3 * (intData - 1)
        val options = BitmapFactory.Options()
        // Keeps the bitmap at its pixel size instead of scaling it for screen density.
        options.inScaled = false
        slidebg = BitmapFactory.decodeResource(resources, R.mipmap.icon_font_size_change, options)
    }


    override fun onDraw(canvas: Canvas) {
        drawSlide(canvas)
    }

    /**
     * 设置当前位置
     * @param currentPosition
     */
    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
        currentX = currentPosition * (viewWidth / 3)
        invalidate()
    }

    /**
     * 滑动到指定位置
     * @param currentPosition
     */
    fun setCheck(currentPosition: Int) {
        this.currentPosition = currentPosition;
        mOnSelectPositionListener.invoke(this.currentPosition)
        currentX = this.currentPosition * (viewWidth / 3)

        invalidate()
    }


    private fun drawSlide(canvas: Canvas) {
        canvas.drawBitmap(slidebg, currentX + DisplayUtils.dpToPx(16), 0f, null)
        LogUtils.debug("绘制中 currentX==$currentX")
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                currentX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // An out-of-range release is first clamped to an edge, then snapped and reported
                // like any other.
                if (currentX > viewWidth) {
                    currentX = viewWidth
                } else if (currentX < 0) {
                    currentX = 0f
                }
                // Adding half a step before dividing rounds to the nearest stop: with viewWidth
                // 300, currentX 140 gives (140 + 50) / 100 = 1.9, truncated to 1, so the thumb
                // lands at 100; a clamped 300 gives 3.5, so stop 3.
                currentPosition = ((currentX + viewWidth / 6) /(viewWidth / 3)).toInt()
                mOnSelectPositionListener.invoke(currentPosition)
                currentX = currentPosition * (viewWidth / 3)
                LogUtils.debug("currentPosition==$currentPosition currentX==$currentX")
            }
            MotionEvent.ACTION_DOWN -> {
                // Unlike release, down snaps the stored currentX rather than the touch point, and
                // an out-of-range value is only clamped, with no callback.
                if (currentX > viewWidth) {
                    currentX = viewWidth
                } else if (currentX < 0) {
                    currentX = 0f
                } else {
                    currentPosition = ((currentX + viewWidth / 6) / (viewWidth / 3)).toInt()
                    mOnSelectPositionListener.invoke(currentPosition)
                    currentX = currentPosition * (viewWidth / 3)
                    LogUtils.debug("currentPosition==$currentPosition currentX==$currentX")
                }
            }
        }
        invalidate()
        return true
    }

}
