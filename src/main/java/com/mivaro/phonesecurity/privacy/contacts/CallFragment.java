/*
 * Lists the privacy calls one row per phone number, newest first. The adapter's first cursor comes
 * from a CursorLoader query, and later reloads run through queryHandler with the same projection,
 * selection and sort. Edit mode shows the restore and delete buttons. handleDeleteRestore turns
 * the chosen numbers into a where clause and shows a confirmation dialog whose listeners get this
 * fragment. onResume also clears notification 2.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Tab listing the privacy calls, one row per phone number.
 */
public class CallFragment extends PrivacyContactsFragment {
    String selectedPhone;
    /**
     * Set only by handleDeleteRestore, and replaced on each call.
     */
    AlertDialog deleteDialog;
    long startTime;
    long endTime;
    String customName;
    /**
     * When non-null, onResume asks it to show its progress again before the fragment resumes.
     */
    DeletePrivacyTask listRefresher;
    /**
     * The always-true 1=1 gives the string a condition to stand on, so the GROUP BY can ride
     * inside the selection and the query returns one row per phone_number.
     */
    private String selection = " 1=1 group by phone_number ";
    private String sortOrder = "date desc";
    private Button restoreButton;
    private Button deleteButton;
    private View.OnClickListener bottomButtonListener=new BottomBarClickListener(this);

    /** Asks for confirmation before deleting or restoring the calls of the given numbers. */
    static void handleDeleteRestore(final CallFragment fragment, final boolean delete, final String numbers) {
        // A null or empty list only shows a "select something" toast, and no dialog is built.
        if (TextUtils.isEmpty(numbers)) {
            SystemUtils.showToast(fragment.activity, R.string.prompt_todo_select);
        } else {
            // numbers is spliced in verbatim, so the caller must pass a ready SQL list; for
            // example "'123','456'" gives "phone_number in ('123','456' ) ".
            final String where = "phone_number in (" + numbers + " ) ";
            SystemUtils.logDebug("handlerDeleteRestore----where:" + where);
            fragment.deleteDialog = null;
            // The same dialog serves both actions, and the delete flag picks the message and is
            // passed on to the confirm listener.
            final int messageId = delete ? R.string.prompt_call_delete : R.string.prompt_call_restore;
            final ConfirmClickListener confirmListener = new ConfirmClickListener(fragment, delete, where);
            final CancelClickListener cancelListener = new CancelClickListener(fragment);
            fragment.deleteDialog = new AlertDialog.Builder(fragment.activity).setTitle(R.string.dialog_title_prompt).setMessage(messageId)
                    .setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.cancel, cancelListener).create();
            fragment.deleteDialog.show();
        }
    }
    
    @Override
    public final int getLayoutResId() {
    	return R.layout.tabwidget_privacycontact_call;
    }
    
    @Override
    public final ListView findListView(final View view) {
    	return (ListView) view.findViewById(R.id.list); 
    }
    
    @Override
    public final void updateBottomBar(final boolean editMode) {
    	super.updateBottomBar(editMode);
    	// Uses the buttons looked up in onCreateView, so it must not run before that method has
    	// set them.
    	if (editMode) {
			restoreButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			restoreButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
    }

    @Override
    public final View findEmptyView(final View view) {
    	// The empty view's two text lines are filled with the call-specific prompts on every
    	// lookup.
    	final View emptyView = view.findViewById(android.R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_line1)).setText(R.string.prompt_emty_calls_line1);
        ((TextView) emptyView.findViewById(R.id.empty_line2)).setText(R.string.prompt_emty_calls_line2);
        return emptyView;
    }

    DialogInterface.OnClickListener dialogClickListener = new OptionClickListener(this);

    @Override
	public final NameLookupAdapter createAdapter() {
    	// loadInBackground runs the query at once on the calling thread, so the adapter starts
    	// with rows already in place.
    	final Cursor cursor = new CursorLoader(activity, CallUris.callUri, PrivacyProjections.SUMMARY_COLUMNS, selection, null, sortOrder)
    	.loadInBackground();
        return new CallListAdapter(this, activity, cursor);
	}

	@Override
	public final AdapterView.OnItemLongClickListener createLongClickListener() {
		return new CallItemLongClickListener(this);
	}

	@Override
	public final AdapterView.OnItemClickListener createItemClickListener() {
		return new CallItemClickListener(this);
	}

	@Override
	public final void loadData() {
		// Token 53 is cancelled first, so a slower earlier query cannot replace the cursor after
		// this newer one.
		queryHandler.cancelOperation(53);
        queryHandler.startQuery(53, null, CallUris.callUri, PrivacyProjections.SUMMARY_COLUMNS, selection, null, sortOrder);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.logDebug("CallFragment   onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
    	final View view = super.onCreateView(inflater, container, savedInstanceState);
    	// The buttons exist only after super.onCreateView has inflated the layout, so they are
    	// looked up here and share one click listener.
    	restoreButton = (Button) view.findViewById(R.id.btn_bottom_restore);
    	deleteButton = (Button) view.findViewById(R.id.btn_bottom_delete);
    	restoreButton.setOnClickListener(bottomButtonListener);
    	deleteButton.setOnClickListener(bottomButtonListener);
    	SystemUtils.logDebug("CallFragment   onCreateView");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        SystemUtils.logDebug("CallFragment   onStart");
    }

	@Override
    public void onResume() {
        // This check runs before super.onResume, so a pending task shows its progress again as the
        // fragment comes back.
        if (listRefresher != null) {
            listRefresher.showProgress();
        }
        super.onResume();
    	SystemUtils.logDebug("CallFragment   onResume");
        // The call notification, id 2, is dismissed whenever this list becomes visible.
        new ContactNotifier(activity).cancelNotification(2);
    }

    @Override
    public void onPause() {
    	super.onPause();
        SystemUtils.logDebug("CallFragment   onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        SystemUtils.logDebug("CallFragment   onStop");
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        SystemUtils.logDebug("CallFragment   onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.logDebug("CallFragment   onDestroy");
    }
}
