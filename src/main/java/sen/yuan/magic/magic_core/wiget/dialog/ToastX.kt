/*
 * Shows an Android toast, short or long, and returns the shown Toast. The top-level functions take
 * commonX.baseApp as their context. The extension versions take the AnkoContext's ctx, the
 * android.app.Fragment's activity, or the Context itself. Each one builds the toast, sets its
 * text, calls show and then returns it.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.app.Fragment
import android.content.Context
import android.widget.Toast

import org.jetbrains.anko.AnkoContext

import sen.yuan.magic.magic_core.commonX

/**
 * Text is nullable only in this overload; it is passed straight to setText.
 */
fun toast(text: CharSequence?): Toast {
    // The toast is built with null text and the real text is set on the next line, so the
    // CharSequence and resource overloads share one construction step.
    val toast = Toast.makeText(commonX.baseApp, null, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
    return toast
}

fun toast(textResource: Int): Toast {
    val toast = Toast.makeText(commonX.baseApp, null, Toast.LENGTH_SHORT)
    // setText(Int) resolves the string resource through the toast's context, here the application
    // context.
    toast.setText(textResource)
    toast.show()
    return toast
}

fun longToast(text: CharSequence): Toast {
    val toast = Toast.makeText(commonX.baseApp, null, Toast.LENGTH_LONG)
    toast.setText(text)
    toast.show()
    return toast
}

fun longToast(textResource: Int): Toast {
    // Unlike the others, this call passes the resource id to makeText, which resolves it once, and
    // setText then sets the same resource again.
    val toast = Toast.makeText(commonX.baseApp, textResource, Toast.LENGTH_LONG)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun AnkoContext<*>.toast(textResource: Int): Toast {
    val toast = Toast.makeText(ctx, null, Toast.LENGTH_SHORT)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun Fragment.toast(textResource: Int): Toast {
    // activity is read from the fragment, so the fragment must be attached when this is called.
    val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun Context.toast(textResource: Int): Toast {
    val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun AnkoContext<*>.toast(text: CharSequence): Toast {
    val toast = Toast.makeText(ctx, null, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
    return toast
}

fun Fragment.toast(text: CharSequence): Toast {
    val toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
    return toast
}

fun Context.toast(text: CharSequence): Toast {
    val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
    return toast
}


fun AnkoContext<*>.longToast(textResource: Int): Toast {
    val toast = Toast.makeText(ctx, null, Toast.LENGTH_LONG)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun Fragment.longToast(textResource: Int): Toast {
    val toast = Toast.makeText(activity, null, Toast.LENGTH_LONG)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun Context.longToast(textResource: Int): Toast {
    val toast = Toast.makeText(this, null, Toast.LENGTH_LONG)
    toast.setText(textResource)
    toast.show()
    return toast
}

fun AnkoContext<*>.longToast(text: CharSequence): Toast {
    val toast = Toast.makeText(ctx, null, Toast.LENGTH_LONG)
    toast.setText(text)
    toast.show()
    return toast
}

fun Fragment.longToast(text: CharSequence): Toast {
    val toast = Toast.makeText(activity, null, Toast.LENGTH_LONG)
    toast.setText(text)
    toast.show()
    return toast
}

fun Context.longToast(text: CharSequence): Toast {
    val toast = Toast.makeText(this, null, Toast.LENGTH_LONG)
    toast.setText(text)
    toast.show()
    return toast
}
