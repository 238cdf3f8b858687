/*
 * Lists blocked SMS threads (logType 2) or blocked call threads from the log threads provider,
 * newest first, and lets the user open a thread, select rows, and delete or restore them. The
 * first cursor loads synchronously in onCreateView. Later reloads go through queryHandler, started
 * by onResume and by RefreshHandler after a delete or restore. Checks live both in the ListView
 * and in the adapter's store, and leaving selection mode clears both. Delete and restore build SQL
 * clauses into deleteWhere and deleteSelection, then show confirm dialog 1 or 2, whose listeners
 * read those fields.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Blocked SMS or call log threads UI.
 */
public class SmsLogThreadsFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "SMSLogThreadsFragment";

	/**
	 * Column order is relied on by index: 1 phone_number, 2 cached_name, 6 log_count, 8
	 * lastlog_date, 9 lastlog_simid, 10 lastlog_data, 11 read_status. Reordering breaks
	 * SmsThreadViewBinder and onItemClick.
	 */
	private static final String[] LOG_PROJECTION = new String[] {
			"_id",
			"phone_number",
			"cached_name",
			"cached_name_type",
			"cached_number_label",
			"log_type",
			"log_count",
			"lastlog_id",
			"lastlog_date",
			"lastlog_simid",
			"lastlog_data",
			"read_status", };

	// The list of the log.
	ListView listView;

	/**
	 * Action view of the overflow menu item, created in onCreateOptionsMenu; the popup anchors to
	 * it, and OverflowClickListener does nothing while it is null.
	 */
	ImageView overflowView;

    // use as invisible cover view
    View coverView;

	// Whether in selection mode
	boolean selectionMode;

	/**
	 * Set in onCreate when SimCardManager detects dual SIM mode; SmsThreadViewBinder shows SIM
	 * tags only when this is true.
	 */
	boolean dualSimEnabled = false;

	// 2: SMS log, otherwise call log
	int logType = 2;

	/**
	 * Reruns the list query asynchronously; restartQuery cancels pending token 53 before each new
	 * query, so an older pending query is dropped.
	 */
	private SmsLogThreadsQueryHandler queryHandler;

	// Adapter for the log threads list view.
	SmsLogThreadsAdapter logAdapter;

	private View emptyView;

	/**
	 * Both are built from the checked numbers in onOptionsItemSelected; deleteWhere feeds
	 * FirewallUtils.deleteBlockRecords and deleteSelection feeds FirewallUtils.restoreLogs.
	 */
	String deleteWhere;
	String deleteSelection;

	/**
	 * Built lazily by createDialog and set back to null in onPause while showing, so the next
	 * request builds a fresh dialog.
	 */
	private Dialog restoreDialog;
	private Dialog deleteDialog;

	private SimpleCursorAdapter.ViewBinder viewBinder = new SmsThreadViewBinder(this);

	private AdapterView.OnItemLongClickListener longClickListener = new LogItemLongClickListener(this);

	Context context;
	/**
	 * Read from resources in onCreate; the three unread colors all come from the same color
	 * resource.
	 */
	int titleColor, summaryColor, countColor, unreadColor, unreadColorSecond, unreadColorThird;
	private SparseBooleanArray checkedPositions;
	ContentResolver resolver;
	/**
	 * Created along with the fragment, so its messages run on the looper of the thread that
	 * constructed the fragment.
	 */
	Handler handler = new RefreshHandler(this);

	/**
	 * Returns the delete (1) or restore (2) confirm dialog, building and showing it on first use;
	 * any other id gives null. The message text follows isSmsMode at build time.
	 */
	private Dialog createDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
		case 1:
			if (deleteDialog == null) {
				DeleteConfirmListener positiveListener = new DeleteConfirmListener(this);
				deleteDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.dialog_title_prompt)
						.setMessage(
								isSmsMode() ? R.string.alert_dialog_logthreads_sms_delete
										: R.string.alert_dialog_logthreads_call_delete)
						.setPositiveButton(android.R.string.ok, positiveListener)
						.setNegativeButton(android.R.string.cancel, null).create();
				deleteDialog.show();
			}
			dialog = deleteDialog;
			break;
		case 2:
			if (restoreDialog == null) {
				RestoreConfirmListener positiveClickListener = new RestoreConfirmListener(this);
				restoreDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.dialog_title_prompt)
						.setMessage(
								isSmsMode() ? R.string.alert_dialog_logthreads_sms_restore
										: R.string.alert_dialog_logthreads_call_restore)
						.setPositiveButton(android.R.string.ok, positiveClickListener)
						.setNegativeButton(android.R.string.cancel, null).create();
				restoreDialog.show();
			}
			dialog = restoreDialog;
			break;

        default:
			break;
		}

		return dialog;
	}

	// Dismiss the delete (1) or restore (2) dialog and leave selection mode.
	void dismissDialog(int dialogId) {
		if (dialogId != 0) {
			// createDialog hands back the existing dialog, building it if none exists yet.
			Dialog alertDialog = createDialog(dialogId);
			if (dialogId == 1 || dialogId == 2) {
				setSelectionMode(false);
			}
			if (alertDialog != null) {
				try {
					alertDialog.dismiss();
				} catch (IllegalArgumentException iae) {
					// The dialog is no longer attached to a window.
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getActivity().getIntent();
		intent.setData(LogListContract.LOGLIST_URI);

		Bundle b = this.getArguments();
		if (b != null) {
			// Without arguments, or without the key, logType stays 2 (SMS).
			logType = b.getInt("log_type", 2);
			SystemUtils.logDebug(TAG, "Log type is " + logType);
		}

		if (SimCardManager.detectSimMode(getActivity())) {
			dualSimEnabled = true;
		}


		context = getActivity();
		resolver = getActivity().getContentResolver();
		SystemUtils.logDebug((logType == 2 ? "SMS " : "CAll ") + "LogThreadsFragment---onCreate");
		unreadColor = getResources().getColor(R.color.privacy_contact_unread_color);
		unreadColorSecond = getResources().getColor(R.color.privacy_contact_unread_color);
		unreadColorThird = getResources().getColor(R.color.privacy_contact_unread_color);
		titleColor = getResources().getColor(R.color.textcolorTitle);
		summaryColor = getResources().getColor(R.color.textcolorSumarry);
		countColor = getResources().getColor(R.color.textcolorCount);
	}

	// Load Action menu.
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

        // choose overflow menu
        MenuItem overflowMenuItem = menu.add("Action Button");
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.sn1_ic_menu_moreoverflow);
        imageView.setPadding(0, 0, 20, 0);
        overflowMenuItem.setActionView(imageView);
        overflowView = imageView;
        // The popup opens from this view's click handler, not through onOptionsItemSelected for
        // the added item.
        overflowView.setOnClickListener(new OverflowClickListener(this));
        overflowMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	}

	// Initialize the main layout such as ListAdapter.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_smslogthreads, container, false);
		coverView=contentView.findViewById(R.id.smslogthreads_coverview);
		coverView.setVisibility(View.GONE);
		// Use empty view without any data.
		emptyView = contentView.findViewById(android.R.id.empty);

		// Main listView.
		listView = (ListView) contentView.findViewById(R.id.smslogthreads_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(longClickListener);
		// Multiple choice mode makes the ListView keep its own checked positions and ids, which
		// getCheckedCount and the delete and restore path read.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setEmptyView(emptyView);

		// Loaded synchronously on the calling thread. Any logType other than 2 is queried as 1
		// here, while restartQuery uses logType as it is.
		Cursor cursor = new CursorLoader(
				getActivity(),
				LogThreadContract.LOGTHREADS_URI,
				LOG_PROJECTION,
				"log_type = "
						+ (this.logType == 2 ? 2
								: 1), null,
						"lastlog_date DESC"
				).loadInBackground();

		// The from and to arrays pair by position. phone_number is bound twice, to the name view
		// and to the location view, and SmsThreadViewBinder tells them apart by view id.
		logAdapter = new SmsLogThreadsAdapter(
				this,
				getActivity(),
				cursor,
				new String[] {
						"phone_number",
						"log_count",
						"lastlog_data",
						"phone_number",
						"lastlog_simid",
						"lastlog_date", },
				new int[] {
						R.id.smslogthreadslist_phonenumber,
						R.id.smslogthreadslist_logcount,
						R.id.smslogthreadslist_lastlogdata,
						R.id.smslogthreadslist_location,
						R.id.smslogthreadslist_simpromt,
						R.id.smslogthreadslist_lastlogdate, });
		// The binder claims every TextView, so it, not the default text binding, fills the row's
		// text views.
		logAdapter.setViewBinder(viewBinder);

		queryHandler = new SmsLogThreadsQueryHandler(this, getActivity());

		listView.setAdapter(logAdapter);

		setHasOptionsMenu(true);
        ImageView emptyView_image = (ImageView)emptyView.findViewById(R.id.empty_image);
        emptyView_image.setImageResource(isSmsMode()?R.drawable.pic_cleanmessages:R.drawable.pic_rejectcall);

		((TextView) emptyView.findViewById(R.id.empty_text))
				.setText(isSmsMode() ? R.string.sms_log_empty
						: R.string.call_log_empty);

        ((TextView) emptyView.findViewById(R.id.empty_text_line2))
                .setText(isSmsMode()?R.string.sms_log_empty_line2:R.string.call_log_empty_line2);

		return contentView;
	}

	@Override
	public void onDestroy() {
		SimpleCursorAdapter adapter = null;
		if (listView != null) {
			adapter = (SimpleCursorAdapter) listView.getAdapter();
		}
		if (adapter != null) {
			// changeCursor(null) closes the adapter's current cursor before the adapter is
			// detached from the list.
			adapter.changeCursor(null);
			listView.setAdapter(null);
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		SystemUtils.logDebug((logType == 2 ? "SMS " : "CAll ") + "LogThreadsFragment---onDestroyView");
		super.onDestroyView();
		// Skips a cursor that is null or already closed.
		if (logAdapter != null) {
			Cursor c = logAdapter.getCursor();
			if ((c != null) && !c.isClosed()) {
				c.close();
			}
		}
	}

	// Requery all the data.
	final void restartQuery() {
		// Each call replaces any pending reload; the result reaches the adapter through
		// SmsLogThreadsQueryHandler.
		queryHandler.cancelOperation(53);
		final String whereClause = "log_type = " + logType;
		queryHandler.startQuery(53, null,
				LogThreadContract.LOGTHREADS_URI, LOG_PROJECTION, whereClause,
				null, "lastlog_date DESC");
	}

	final boolean isSmsMode() {
		return logType == 2;
	}

	// Get the number of checked items.
	public final int getCheckedCount() {
		// Counts checked ids. It is -1 before onCreateView has made the list, so comparisons with
		// 0 or the row count then fail.
		return listView == null ? -1 : listView.getCheckedItemIds().length;
	}

	// Set selection mode.
	protected final void setSelectionMode(final boolean isEnabled) {
		// Only a change does work. Entering sets just the flag; leaving also clears the ListView
		// choices and the adapter's check store, then redraws the rows.
		if (isEnabled != selectionMode) {
			selectionMode = isEnabled;
			if (!selectionMode) {
				listView.clearChoices();
				logAdapter.store.clear();

				listView.invalidateViews();
			}
		}
	}

	public final void handleBackPress() {
		// Back first leaves selection mode; only a press outside it finishes the activity.
		if (selectionMode) {
			setSelectionMode(false);
		} else {
			getActivity().finish();
		}
	}

	// Click listener for ListView, and ListItem.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView) {
			// Outside selection mode a click opens LogListActivity for the row's number; inside
			// it, the click toggles the row's check.
			if (selectionMode == false) {
				final Cursor cursor = logAdapter.getCursor();
				if (cursor.moveToPosition(position)) {
					// Columns 2 and 1 are cached_name and phone_number in LOG_PROJECTION.
					final String name = cursor.getString(2);
					final String number = cursor.getString(1);

					final int type = logType;
					SystemUtils.logDebug(TAG, "EXTRA_NUMBER " + number);
					SystemUtils.logDebug(TAG, "EXTRA_LOG_TYPE " + type);

					final Intent intent = new Intent(getActivity(), LogListActivity.class);
					intent.putExtra("extra_name", name);
					intent.putExtra("extra_number", number);
					intent.putExtra("extra_log_type", type);

					// Load message logs list for some senders.
					startActivity(intent);

                    /***
                     * Mark log thread as read.
                     */
                    if (cursor.getInt(11) == 1) {
                        // read_status 1 marks an unread thread; MarkReadRunnable writes 2 off the
                        // UI thread after the activity has been started.
                        new Thread(new MarkReadRunnable(this, number)).start();
                    }
                }
            } else {
                // The ListView toggles the row's check before calling onItemClick, so a count of 0
                // means the last checked row was just unchecked: tapping the only checked row ends
                // selection mode.
                if (getCheckedCount() == 0) {
                    setSelectionMode(false);
                } else {
                    SystemUtils.logDebug("checedCount " + getCheckedCount());
                    SystemUtils.logDebug("isItemChecked" + listView.isItemChecked(position));
                    // The adapter's store is toggled to mirror the ListView, since rows are drawn
                    // from the adapter's state.
                    logAdapter.setChecked(id, !logAdapter.isChecked(id));
                    listView.invalidateViews();
                }
            }
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			// Same rule as handleBackPress.
			if (selectionMode) {
				setSelectionMode(false);
			} else {
				getActivity().finish();
			}
			break;
		case R.id.action_select_all:
            // Every row is checked in both the ListView and the adapter, then selection mode is
            // entered so delete and restore become enabled.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, true);
                logAdapter.setChecked(logAdapter.getItemId(i), true);
            }
            setSelectionMode(true);
            listView.invalidateViews();
            break;
        case R.id.action_unselect_all:
            // Each row is unchecked in both places; setSelectionMode(false) then clears the stores
            // and leaves selection mode.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
                logAdapter.setChecked(logAdapter.getItemId(i), false);
            }
            setSelectionMode(false);
            listView.invalidateViews();
            break;
        case R.id.action_delete:
        case R.id.action_restore:
            // Positions come from the ListView's checked positions, while checkedCount comes from
            // its checked ids.
            checkedPositions = listView.getCheckedItemPositions();
            int checkedCount = getCheckedCount();

            StringBuilder whereOrDeleteNumberStr = new StringBuilder();
            StringBuilder whereOrDeleteIdStr = new StringBuilder();

            SmsLogThreadsAdapter adapter = (SmsLogThreadsAdapter) listView.getAdapter();
            adapter.getCursor();

            // Collect the checked phone numbers as a quoted, comma separated list.
            final int itemCount = listView.getCount();
            // checkedCount drops by one for each comma, so no comma follows the last number.
            // Example: three checked rows give '111','222','333' while checkedCount goes 3, 2, 1
            // and stays 1. With nothing checked it stays 0 and no dialog opens.
            for (int i = 0; i < itemCount; i++) {
                if ((checkedPositions.get(i) == true)) {
                    // getItem returns the adapter's cursor moved to position i.
                    Cursor cursor = (Cursor) adapter.getItem(i);
                    if (cursor != null) {
                        String number = cursor.getString(1);
                        cursor.getLong(0);
                        // sqlEscapeString wraps each number in single quotes and doubles any quote
                        // inside it; a null number becomes the text null first.
                        whereOrDeleteNumberStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(number)));
                        whereOrDeleteIdStr.append(itemId);
                        if (checkedCount > 1) {
                            whereOrDeleteNumberStr.append(",");
                            whereOrDeleteIdStr.append(",");
                            checkedCount--;
                            SystemUtils.logDebug("number" + number);
                        }
                    }
                }
            }

            if (checkedCount > 0) {
                // Both clauses are the same text, e.g. log_type = 2 and phone_number IN
                // ('111','222').
                deleteSelection = "log_type = " + logType + " and "
                + "phone_number IN " + "(" + whereOrDeleteNumberStr + ")";

                deleteWhere = "log_type = " + logType
                        + " and "
                        + "phone_number IN " + "("
                        + whereOrDeleteNumberStr + ")";
                SystemUtils.logDebug("selectionBlockLog" + deleteSelection);
                SystemUtils.logDebug("whereLogThreadsDelete" + deleteWhere);

                // Dialog 1 confirms delete and dialog 2 confirms restore; the dialog's listener
                // then reads deleteWhere and deleteSelection.
                int dialogStatus = itemId == R.id.action_delete ? 1 : 2;
                if (dialogStatus != 0) {
                    Dialog dialogAlert = createDialog(dialogStatus);
                    if (dialogAlert != null) {
                        dialogAlert.show();
                    }
                }
            }
            break;
        default:
            break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (logAdapter != null) {
			logAdapter.setHideWhenEmpty(false);
			// Stops the adapter's worker while the fragment is not in front.
			logAdapter.stopWorker();
		}
		// Leaving selection mode here means a resumed fragment starts with nothing checked.
		if (selectionMode) {
			setSelectionMode(false);
		}
		// A showing dialog is dismissed and dropped so createDialog builds a new one; a dialog
		// that is not showing is kept.
		if (deleteDialog != null) {
		    if (deleteDialog.isShowing()) {
	            deleteDialog.dismiss();
	            deleteDialog = null;
		    }
		}
		if (restoreDialog != null) {
            if (restoreDialog.isShowing()) {
	    		restoreDialog.dismiss();
	    		restoreDialog = null;
            }
		}
	}

	// Fresh data while onResume.
	@Override
	public void onResume() {
		super.onResume();
		// Same reset as RefreshHandler: no selection, an empty check store and cache, and a fresh
		// asynchronous query.
		if (logAdapter != null) {
			selectionMode = false;

			listView.clearChoices();
			logAdapter.store.clear();
			logAdapter.clearCache();

			logAdapter.setHideWhenEmpty(true);
			restartQuery();
			logAdapter.drawListener = null;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
