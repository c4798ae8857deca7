/*
 * Full-screen image viewer opened by BaseActivity.doViewPhoto: it reads the URL array and start
 * index from the intent, pages through the images with a ViewPager and keeps an index label in
 * step. The base title bar is hidden, and tapping any image closes the screen.
 */
package com.base.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R

/**
 * Shows the images it is handed ("imgUrls"), starting at "position"; swipe for the others, tap to
 * close.
 */
class PhotoScaleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_scale)
        setTitleBarVisibility(false)
        // A missing extra becomes an empty array, so the pager has no pages and the label reads
        // 1/0.
        val urls = intent.getStringArrayExtra("imgUrls") ?: arrayOf()
        val tvIndex = findViewById<TextView>(R.id.tv_photo_index)
        val vp = findViewById<ViewPager>(R.id.vp_photo)
        vp.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            // Each page is a new ImageView filled by Glide and added to the container; destroyItem
            // removes it, and isViewFromObject matches by identity because the view itself is the
            // page key.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@PhotoScaleActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                Glide.with(this@PhotoScaleActivity).load(urls[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${urls.size}"
            }
        })
        // The label is set by hand because setting currentItem to 0 on a fresh pager does not call
        // onPageSelected; e.g. position 2 of 5 shows 3/5.
        val position = intent.getIntExtra("position", 0)
        tvIndex.text = "${position + 1}/${urls.size}"
        vp.currentItem = position
    }
}
