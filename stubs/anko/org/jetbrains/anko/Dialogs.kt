// Stand-in for Anko (org.jetbrains.anko, not served by any registry): alert { } builders backed by a real
// android.app.AlertDialog, the yes/no/ok/cancel button shortcuts and indeterminateProgressDialog.
@file:Suppress("DEPRECATION")

package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * Collects title, message, buttons and options, then builds the dialog. The properties keep the last value
 * set; setTitle / setMessage / setCancelable are the same operations in call form.
 */
abstract class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    private var titleValue: CharSequence = ""
    private var messageValue: CharSequence = ""
    private var cancelableValue: Boolean = true
    private var customViewValue: View? = null

    /**
     * Reading title, message or isCancelable gives the last value set in this stub. In Anko, the
     * same getters have no value to give and throw an AnkoException.
     */
    var title: CharSequence
        @JvmName("getTitleProperty") get() = titleValue
        @JvmName("setTitleProperty") set(value) = setTitle(value)

    var message: CharSequence
        @JvmName("getMessageProperty") get() = messageValue
        @JvmName("setMessageProperty") set(value) = setMessage(value)

    var isCancelable: Boolean
        @JvmName("getCancelableProperty") get() = cancelableValue
        @JvmName("setCancelableProperty") set(value) = setCancelable(value)

    /**
     * Here reading customView throws only while no view was set. Anko's getter throws even after a
     * set.
     */
    var customView: View
        get() = customViewValue ?: throw AnkoException("customView was not set")
        set(value) {
            customViewValue = value
            applyCustomView(value)
        }

    fun setTitle(title: CharSequence) {
        titleValue = title
        applyTitle(title)
    }

    fun setMessage(message: CharSequence) {
        messageValue = message
        applyMessage(message)
    }

    fun setCancelable(cancelable: Boolean) {
        cancelableValue = cancelable
        applyCancelable(cancelable)
    }

    protected abstract fun applyTitle(title: CharSequence)
    protected abstract fun applyMessage(message: CharSequence)
    protected abstract fun applyCancelable(cancelable: Boolean)
    protected abstract fun applyCustomView(view: View)

    abstract fun positiveButton(text: String, onClicked: (dialog: D) -> Unit)
    abstract fun positiveButton(textResource: Int, onClicked: (dialog: D) -> Unit)
    abstract fun negativeButton(text: String, onClicked: (dialog: D) -> Unit)
    abstract fun negativeButton(textResource: Int, onClicked: (dialog: D) -> Unit)

    abstract fun build(): D
    abstract fun show(): D
}

/** The AlertBuilder behind alert { }: an android.app.AlertDialog.Builder. */
class AndroidAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog>(ctx) {
    private val builder = AlertDialog.Builder(ctx)

    override fun applyTitle(title: CharSequence) {
        builder.setTitle(title)
    }

    override fun applyMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    override fun applyCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    override fun applyCustomView(view: View) {
        builder.setView(view)
    }

    override fun positiveButton(text: String, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun positiveButton(textResource: Int, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setPositiveButton(textResource) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun negativeButton(text: String, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun negativeButton(textResource: Int, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setNegativeButton(textResource) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply { init() }

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> = AndroidAlertBuilder(this).apply {
    if (title != null) this.title = title
    this.message = message
    if (init != null) init()
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) = positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) = negativeButton(android.R.string.no, handler)

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) = positiveButton(android.R.string.ok, handler)

fun AlertBuilder<*>.cancelButton(handler: (dialog: DialogInterface) -> Unit) = negativeButton(android.R.string.cancel, handler)

/** Creates and shows a spinner ProgressDialog. */
fun Context.indeterminateProgressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    if (message != null) dialog.setMessage(message)
    if (title != null) dialog.setTitle(title)
    if (init != null) dialog.init()
    dialog.show()
    return dialog
}
