/*
 * Handler that, when invoked with a clipboard search action, posts a new
 * `ActionSearchFromClipBoard` on EventBus.
 */
package com.milatec.app.ui.activity

import com.milatec.app.actions.ActionSearchFromClipBoard
import org.greenrobot.eventbus.EventBus

internal object RepostClipBoardSearch : Function1<ActionSearchFromClipBoard, Unit> {
    override fun invoke(action: ActionSearchFromClipBoard) {
        EventBus.getDefault().post(ActionSearchFromClipBoard())
    }
}
