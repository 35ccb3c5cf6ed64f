// Stand-in for Anko sdk21-coroutines (org.jetbrains.anko, not served by any registry): view listeners whose
// handlers are suspend lambdas. Each event starts the handler with
// GlobalScope.launch(context, CoroutineStart.DEFAULT), context being Dispatchers.Main unless given.
package org.jetbrains.anko.sdk21.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Each function installs a framework listener that answers the framework at once, with returnValue
 * where one is taken, so the handler's outcome never reaches it; textChangedListener and
 * onItemSelectedListener instead run init on a new listener object to set its per-callback
 * handlers, then attach it, and callbacks left unset do nothing.
 */
fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v -> launchHandler(context) { handler(v) } }
}

/** returnValue is what the listener tells the framework (true consumes the long click). */
fun View.onLongClick(
    context: CoroutineContext = Dispatchers.Main,
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnLongClickListener { v ->
        launchHandler(context) { handler(v) }
        returnValue
    }
}

fun View.onKey(
    context: CoroutineContext = Dispatchers.Main,
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View?, keyCode: Int, event: KeyEvent?) -> Unit
) {
    setOnKeyListener { v, keyCode, event ->
        launchHandler(context) { handler(v, keyCode, event) }
        returnValue
    }
}

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked -> launchHandler(context) { handler(buttonView, isChecked) } }
}

fun TextView.textChangedListener(context: CoroutineContext = Dispatchers.Main, init: __TextWatcher.() -> Unit) {
    val listener = __TextWatcher(context)
    listener.init()
    addTextChangedListener(listener)
}

fun AdapterView<out Adapter>.onItemSelectedListener(
    context: CoroutineContext = Dispatchers.Main,
    init: __AdapterView_OnItemSelectedListener.() -> Unit
) {
    val listener = __AdapterView_OnItemSelectedListener(context)
    listener.init()
    onItemSelectedListener = listener
}

/** TextWatcher whose three callbacks are set with the same-named functions inside textChangedListener { }. */
class __TextWatcher(private val context: CoroutineContext) : TextWatcher {
    private var beforeTextChangedHandler: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedHandler: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChangedHandler: (suspend CoroutineScope.(Editable?) -> Unit)? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val handler = beforeTextChangedHandler ?: return
        launchHandler(context) { handler(s, start, count, after) }
    }

    fun beforeTextChanged(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        beforeTextChangedHandler = listener
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = onTextChangedHandler ?: return
        launchHandler(context) { handler(s, start, before, count) }
    }

    fun onTextChanged(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChangedHandler = listener
    }

    override fun afterTextChanged(s: Editable?) {
        val handler = afterTextChangedHandler ?: return
        launchHandler(context) { handler(s) }
    }

    fun afterTextChanged(listener: suspend CoroutineScope.(Editable?) -> Unit) {
        afterTextChangedHandler = listener
    }
}

/** OnItemSelectedListener whose callbacks are set inside onItemSelectedListener { }. */
class __AdapterView_OnItemSelectedListener(private val context: CoroutineContext) : AdapterView.OnItemSelectedListener {
    private var onItemSelectedHandler: (suspend CoroutineScope.(AdapterView<*>?, View?, Int, Long) -> Unit)? = null
    private var onNothingSelectedHandler: (suspend CoroutineScope.(AdapterView<*>?) -> Unit)? = null

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        val handler = onItemSelectedHandler ?: return
        launchHandler(context) { handler(p0, p1, p2, p3) }
    }

    fun onItemSelected(listener: suspend CoroutineScope.(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
        onItemSelectedHandler = listener
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
        val handler = onNothingSelectedHandler ?: return
        launchHandler(context) { handler(p0) }
    }

    fun onNothingSelected(listener: suspend CoroutineScope.(p0: AdapterView<*>?) -> Unit) {
        onNothingSelectedHandler = listener
    }
}

@OptIn(DelicateCoroutinesApi::class)
internal fun launchHandler(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(context, CoroutineStart.DEFAULT, block)
}
