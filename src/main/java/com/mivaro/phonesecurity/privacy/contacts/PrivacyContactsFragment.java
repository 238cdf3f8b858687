/*
 * Base list screen for privacy contacts. Subclasses supply the layout, list, empty view, adapter,
 * click listeners and data loading, and onCreateView wires these to the host activity's convert
 * button and title edit view. Edit mode is state shared by this class, its adapter and the title
 * listener; each switch shows or hides the convert button, resets the title and clears the
 * adapter's flags. onResume reloads data every time, onPause leaves edit mode, and onDestroyView
 * releases the adapter and its cursor.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public abstract class PrivacyContactsFragment extends Fragment {
    protected NameLookupAdapter adapter;
    protected Button convertButton;
    protected AlertDialog dialog;
    protected View emptyView;
    protected int editResId;
    protected boolean editMode = false;
    protected FragmentActivity activity;
    protected ContactsQueryHandler queryHandler;
    protected ListView listView;
    protected AdapterView.OnItemLongClickListener longClickListener;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected View.OnClickListener titleClickListener = new EditTitleClickListener(this);
    protected ContentResolver resolver;
    protected int selectAllCancelResId;
    protected int selectAllResId;
    protected boolean isPasswordLogin;
    protected boolean privacyEnabled;
    protected TextView titleEditView;

    public abstract NameLookupAdapter createAdapter();

    public abstract AdapterView.OnItemClickListener createItemClickListener();

    public abstract AdapterView.OnItemLongClickListener createLongClickListener();

    public abstract View findEmptyView(View view);

    public abstract ListView findListView(View view);

    public abstract int getLayoutResId();

    public abstract void loadData();

    /**
     * Shows the cancel-select-all label when every row is flagged, and the select-all label
     * otherwise.
     */
    public final void updateEditButtonText() {
        this.titleEditView.setText(this.adapter.allFlagged() ? this.selectAllCancelResId : this.selectAllResId);
    }

    /**
     * Shows the convert button only while editing (8 is View.GONE). It resets the title to the
     * edit label and, when editing, replaces that with a select-all label.
     */
    public void updateBottomBar(boolean editing) {
        int i = 0;
        Button button = this.convertButton;
        if (!editing) {
            i = 8;
        }
        button.setVisibility(i);
        this.titleEditView.setText(this.editResId);
        if (editing) {
            updateEditButtonText();
        }
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Clearing blockStore drops every flag, so each edit session starts with nothing selected;
     * invalidateViews then redraws the checkboxes or call buttons.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateBottomBar(editMode);
        this.adapter.blockStore.clear();
        this.listView.invalidateViews();
    }

    /**
     * An empty list turns edit mode off and hides the edit button; 4 is View.INVISIBLE, so the
     * button keeps its space.
     */
    protected final void updateEmptyState() {
        if (this.adapter != null) {
            if (this.editMode && this.adapter.getCount() == 0) {
                setEditMode(false);
            }
            if (this.titleEditView != null) {
                int i = 0;
                if (this.adapter.getCount() == 0) {
                    i = 4;
                }
                this.titleEditView.setVisibility(i);
            }
        }
    }

    /**
     * Stores the dialog in the dialog field so DismissDialogListener can close it; the caller
     * still has to show it.
     */
    protected final AlertDialog showListDialog(String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        this.dialog = new AlertDialog.Builder(this.activity).setTitle(title).setItems(items, onClickListener).setPositiveButton(R.string.cancel, new DismissDialogListener(this)).create();
        return this.dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(getLayoutResId(), viewGroup, false);
        SystemUtils.logDebug("abcde", "PrivacyFragment onCreateView");
        this.activity = getActivity();
        this.resolver = this.activity.getContentResolver();
        // isPasswordLogin is true only when privacy_login_type is 1.
        this.isPasswordLogin = PreferenceHelper.getIntPreference(this.activity, "privacy_login_type") == 1;
        this.editMode = false;
        this.privacyEnabled = SimCardManager.detectSimMode(this.activity);
        // Looks the convert button and title edit view up in the host activity, which the cast two
        // lines below requires to be a PrivacyContactsTab.
        this.convertButton = (Button) this.activity.findViewById(R.id.btn_convert);
        this.convertButton.setVisibility(8);
        this.titleEditView = ((PrivacyContactsTab) this.activity).titleEdit;
        this.titleEditView.setOnClickListener(this.titleClickListener);
        this.selectAllCancelResId = R.string.select_all_cancel;
        this.selectAllResId = R.string.select_all;
        this.editResId = R.string.edit;
        // The listView and emptyView fields are set before the subclass factories run, so
        // createAdapter and the listener factories can use them.
        this.listView = findListView(view);
        this.emptyView = findEmptyView(view);
        this.adapter = createAdapter();
        this.longClickListener = createLongClickListener();
        this.itemClickListener = createItemClickListener();
        this.listView.setEmptyView(this.emptyView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemLongClickListener(this.longClickListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        // Passes this fragment twice: as the owner, and as the weakly held target whose adapter
        // receives query results.
        this.queryHandler = new ContactsQueryHandler(this, this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops background work, closes the cursor, then nulls the adapter so ContactsQueryHandler
        // closes late results instead of binding them.
        if (this.adapter != null) {
            this.adapter.stopWorker();
            ContactUtils.closeCursor(this.adapter.getCursor());
            this.adapter = null;
        }
    }

    @Override
    public void onPause() {
        // Needs a live adapter. Leaving edit mode here clears the flags, so a resumed screen
        // starts outside edit mode.
        this.adapter.stopWorker();
        setEditMode(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears the adapter's cache and sets keep-non-empty before loadData; ContactsQueryHandler
        // turns keep-non-empty off when the new cursor arrives.
        if (this.adapter != null) {
            this.adapter.clearCache();
            this.adapter.setKeepNonEmpty(true);
            this.adapter.preDrawListener = null;
        }
        loadData();
        updateBottomBar(this.editMode);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
