/*
 * Click handler for the clear button: it resets the progress view's gesture state, then posts
 * MSG_START_CLEAR to the controller's handler, which decides whether a clear actually starts.
 */
package com.mivaro.phonesecurity;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener {
    final MainPageController owner;

    ClearButtonListener(MainPageController controller) {
        this.owner = controller;
    }

    public final void onClick(View view) {
        this.owner.cpuProgress.initGestures();
        this.owner.handler.sendEmptyMessage(MainPageController.MSG_START_CLEAR);
    }
}
