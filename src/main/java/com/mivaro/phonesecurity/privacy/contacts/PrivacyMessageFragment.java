/*
 * Message tab of the private contacts screen. It fills the base fragment's hooks with its layout,
 * list, empty view, and a ContactCursorAdapter over private messages grouped by phone number,
 * newest first, plus the row click, long-press and popup listeners. It also holds the state those
 * listeners share: the confirmation and popup dialogs, the long-pressed name and number, the
 * running restore task and the restore timing. Edit mode shows the restore and delete buttons,
 * both wired to one BottomButtonClickListener that tells them apart by view id.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public class PrivacyMessageFragment extends PrivacyContactsFragment {


    private Button restoreButton;
    private Button deleteButton;
    /**
     * One listener instance serves both bottom buttons.
     */
    private View.OnClickListener bottomButtonListener = new BottomButtonClickListener(this);


    @Override
    public final int getLayoutResId() {
        return R.layout.tabwidget_privacycontact_message;
    }


    @Override
    public final ListView findListView(View fragmentView) {
        return (ListView) fragmentView.findViewById(R.id.list);
    }

    @Override
    public final void updateBottomBar(boolean isEditMode) {
        super.updateBottomBar(isEditMode);
        if (isEditMode) {
            restoreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            restoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final View findEmptyView(View fragmentView) {

        // The layout's empty view must contain empty_line1 and empty_line2; their texts are set on
        // each call.
        View emptyView = fragmentView.findViewById(android.R.id.empty);
        TextView line1View = (TextView) emptyView.findViewById(R.id.empty_line1);
        line1View.setText(R.string.prompt_emty_msg_line1);
        TextView line2view = (TextView) emptyView.findViewById(R.id.empty_line2);
        line2view.setText(R.string.prompt_emty_msg_line2);

        return emptyView;
    }

    /**
     * The current confirmation dialog, kept so the OK and Cancel listeners can dismiss it; it is
     * replaced on each prompt.
     */
    AlertDialog confirmDialog;
    /**
     * Set while a restore runs; the adapter skips refreshes until RestoreContactsTask sets it back
     * to null.
     */
    DeletePrivacyTask restoreTask;

    @Override
    public final NameLookupAdapter createAdapter() {

        // The first cursor is loaded by calling loadInBackground directly on the calling thread.
        // The selection " 1=1 group by phone_number " folds the grouping into the WHERE text, so
        // each number yields one summary row.
        Cursor defCursor = new CursorLoader(activity, MessageUris.messageUri,
                                            PrivacyProjections.SMS_SUMMARY_COLUMNS, " 1=1 group by phone_number ", null,
                                            "date desc").loadInBackground();
        return new ContactCursorAdapter(this, activity, defCursor);
    }

    @Override
    public final AdapterView.OnItemLongClickListener createLongClickListener() {
        return new MessageThreadLongClickListener(this);
    }

    @Override
    public final AdapterView.OnItemClickListener createItemClickListener() {
        return new MessageThreadClickListener(this);
    }

    @Override
    public final void loadData() {
        // Token 53 tags this query; cancelling it first drops an earlier pending reload with the
        // same token that has not started yet.
        this.queryHandler.cancelOperation(53);
        this.queryHandler.startQuery(53, null, MessageUris.messageUri,
                                     PrivacyProjections.SMS_SUMMARY_COLUMNS, " 1=1 group by phone_number ", null, "date desc");

    }

    /**
     * Set by the long-press listener and read by the popup listener.
     */
    String customName;
    String phoneNumber;
    Dialog popupDialog;
    DialogInterface.OnClickListener popupItemListener = new PopupMenuClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.logDebug("MessageFragment   onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);


        restoreButton = (Button) rootView.findViewById(R.id.btn_bottom_restore);
        deleteButton = (Button) rootView.findViewById(R.id.btn_bottom_delete);

        this.restoreButton.setOnClickListener(bottomButtonListener);
        this.deleteButton.setOnClickListener(bottomButtonListener);

        SystemUtils.logDebug("MessageFragment   onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.logDebug("MessageFragment   onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SystemUtils.logDebug("MessageFragment   onDestroyView");
    }


    @Override
    public void onPause() {
        super.onPause();
        SystemUtils.logDebug("MessageFragment   onPause");
    }

    /**
     * Wall-clock milliseconds recorded when a restore starts and ends; only their difference is
     * logged.
     */
    long restoreStartTime, restoreEndTime;

    @Override
    public void onResume() {
        // A task still running when the fragment resumes is asked to show its progress again,
        // before the base resume runs.
        if (restoreTask != null) {
            restoreTask.showProgress();
        }
        super.onResume();


        ContactNotifier mNotifier = new ContactNotifier(this.activity);
        // Cancels notification id 1 through ContactNotifier each time the tab resumes.
        mNotifier.cancelNotification(1);

    }

    @Override
    public void onStart() {
        super.onStart();
        SystemUtils.logDebug("MessageFragment   onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        SystemUtils.logDebug("MessageFragment   onStop");
    }
}
