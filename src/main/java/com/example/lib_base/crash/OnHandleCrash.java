/*
 * Callback that receives a thrown exception together with a Context.
 */
package com.example.lib_base.crash;

import android.content.Context;

public interface OnHandleCrash {

    void handle(Throwable e, Context context);

}
