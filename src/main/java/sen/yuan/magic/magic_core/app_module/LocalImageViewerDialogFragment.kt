/*
 * Shows one local image resource full-screen and closes on a tap. The resource id comes from the
 * "localUrl" argument, falling back to a grey colour, and GlideApp loads it into the layout's
 * image view. A tap checks and then updates the touch time and view id in the shared ViewX state,
 * so this view's taps are throttled against the last recorded touch.
 */
package sen.yuan.magic.magic_core.app_module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.R
import sen.yuan.magic.magic_core.wiget.dialog.FullscreenDialogFragment
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LocalImageViewerDialogFragment : FullscreenDialogFragment() {
    var img: ImageView? = null
    var localUrl: Int = R.color.grey

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_view_img_local, container, false)
        img = view.findViewById(R.id.img)
        arguments?.let {
            localUrl = it.getInt("localUrl", R.color.grey)
        }
        img?.let { GlideApp.with(it.context).load(localUrl).into(it) }
        img?.let { imageView ->
            // Single click: ignore clicks within 500 ms of the last recorded touch
            imageView.onClick {
                // For example, a touch recorded 300 ms ago drops this tap, while one recorded 600
                // ms ago lets it dismiss.
                if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageView.id
                ViewX.touchTime = System.currentTimeMillis()
                dismissAllowingStateLoss()
            }
        }
        return view
    }
}
