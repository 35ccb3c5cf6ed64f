/*
 * A full-screen dialog builds its whole view in code: a black FrameLayout holding a ViewPager and,
 * centred at the bottom, a counter TextView. onCreateView first reads the URL list and start page
 * from the arguments, then fixes the start page so it is a valid index. The inner
 * ImagePagerAdapter creates one ImageView per page as the pager asks for it and loads that page's
 * URL through GlideApp. A page-change listener keeps currentPosition and the counter in step with
 * swipes. A tap on any image dismisses the dialog, behind the shared ViewX.touchTime debounce.
 */
package sen.yuan.magic.magic_core.app_module

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import sen.yuan.magic.magic_core.wiget.dialog.FullscreenDialogFragment
import sen.yuan.magic.magic_core.xFunctor.ViewX

/**
 * Full-screen viewer for network images: swipe between "imageUrls" (String array argument),
 * starting at "currentPosition" (Int argument, clamped to the list), with an "n/total" counter at
 * the bottom. A tap on an image closes the viewer. The view is built in code, so it needs no layout.
 */
class ImageViewerDialogFragment : FullscreenDialogFragment() {

    private var imageUrls: List<String> = emptyList()
    private var currentPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            imageUrls = it.getStringArray("imageUrls")?.toList() ?: emptyList()
            currentPosition = it.getInt("currentPosition", 0)
        }
        // With 3 URLs, a start page of 7 becomes 2 and the counter shows "3/3". With no URLs the
        // start page stays 0, and the counter is hidden anyway.
        currentPosition = if (imageUrls.isEmpty()) 0 else currentPosition.coerceIn(0, imageUrls.size - 1)

        val context = inflater.context
        val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
        val indicator = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            visibility = if (imageUrls.size > 1) View.VISIBLE else View.GONE
        }
        val pager = ViewPager(context).apply {
            adapter = ImagePagerAdapter()
            // The listener is added after currentItem is set, so it does not fire for the starting
            // page, and the counter's first text has to be set separately below.
            currentItem = currentPosition
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    indicator.text = "${position + 1}/${imageUrls.size}"
                }
            })
        }
        indicator.text = "${currentPosition + 1}/${imageUrls.size}"
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // 32dp in pixels: at density 3 this is 96 px above the bottom edge.
        val bottomMargin = (32 * context.resources.displayMetrics.density).toInt()
        root.addView(indicator, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply { this.bottomMargin = bottomMargin })
        return root
    }

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = imageUrls.size

        /**
         * Each page's key object is its ImageView itself, so an identity check is enough to match
         * views to pages.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener {
                    // Same 500 ms guard as the other single-click handlers.
                    if (System.currentTimeMillis() - ViewX.touchTime < 500) return@setOnClickListener
                    // The time is written to the shared ViewX.touchTime, so this tap also blocks
                    // the other guarded handlers for the next 500 ms.
                    ViewX.touchTime = System.currentTimeMillis()
                    // Unlike dismiss, dismissAllowingStateLoss does not throw if the host has
                    // already saved its state.
                    dismissAllowingStateLoss()
                }
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Glide.with(image) ties the request to the lifecycle of the host it finds for this
            // view.
            GlideApp.with(image).load(imageUrls[position]).into(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view returned by instantiateItem is the page's key object, so removing it
            // detaches the page when the pager drops it outside its offscreen range.
            container.removeView(`object` as View)
        }
    }
}
