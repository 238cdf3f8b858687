/*
 * Ends SNChangeSIMCardPromptActivity when any view this is attached to is clicked; the clicked
 * view is not inspected.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class ChangeSimCardPromptCloseListener implements View.OnClickListener {

    private final SNChangeSIMCardPromptActivity activity;

    ChangeSimCardPromptCloseListener(final SNChangeSIMCardPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.finish();
    }
}
