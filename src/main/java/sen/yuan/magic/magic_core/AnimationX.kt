/*
 * View extensions for a short horizontal shake, an EditText blank-check that shakes with error
 * colours and then runs a callback, and a helper that runs a block only when a predicate holds.
 */
package sen.yuan.magic.magic_core

import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText

fun View.shakeAnimation() {
	// CycleInterpolator(8f) takes the 0-to-10 px translation through eight sine cycles within 300
	// ms, so the view swings between -10 and 10 px.
	TranslateAnimation(0f, 10f, 0f, 0f).apply {
		duration = 300
		interpolator = CycleInterpolator(8f)
	}.run {
		this@shakeAnimation.startAnimation(this)
	}

}

/**
 * Runs resultFunctor on the receiver only when filterFunctor returns true.
 */
inline fun <T> T.whenX(filterFunctor: T.() -> Boolean, resultFunctor: T.() -> Unit) {
	if (filterFunctor()) resultFunctor()
}

inline fun EditText.checkNull(functor: EditText.() -> Unit) {
	if (text.isNullOrBlank()) {
		// The shake starts first, and functor runs only for null or blank text without waiting for
		// the animation to end.
		errorShakeAnimation()
		functor()
	}
}

fun EditText.errorShakeAnimation() {
	requestFocus()
	TranslateAnimation(0f, 10f, 0f, 0f).apply {
		duration = 300
		interpolator = CycleInterpolator(8f)
		// Text and hint take the error colour while shaking and end on fixed values, not on
		// whatever colours the field had before.
		setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationRepeat(animation: Animation?) {}
			override fun onAnimationEnd(animation: Animation?) {
				this@errorShakeAnimation.run {
					setHintTextColor(Color.parseColor("#999999"))
					setTextColor(Color.parseColor("#5e5e5e"))
				}
			}

			override fun onAnimationStart(animation: Animation?) {
				this@errorShakeAnimation.run {
					setHintTextColor(Color.parseColor("#e25453"))
					setTextColor(Color.parseColor("#e25453"))
				}
			}
		})
	}.run {
		this@errorShakeAnimation.startAnimation(this)
	}

}
