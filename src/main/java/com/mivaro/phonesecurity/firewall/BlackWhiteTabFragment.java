/*
 * Shows one firewall number list at a time, blacklist or whitelist, chosen by two tabs, with
 * nameType ("black" or "white") as the shared state behind the query filter, labels, dialog
 * messages and inserted block_type. refreshList sets up the adapter and texts, and queryRecords
 * then starts an asynchronous query through queryHandler. onResume and onTabChanged both call
 * queryRecords again. Numbers returned to onActivityResult go through saveNumbersToList, which
 * validates each one, checks for duplicates and inserts it into NAMELIST_URI. Deleting checked
 * rows builds selectedIds and deleteSelection, then shows a confirm dialog wired to
 * DeleteSelectedListener. nameType survives recreation through the saved instance state.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackWhiteTabFragment extends Fragment implements TabHost.OnTabChangeListener {
	
	private LinearLayout emptyInfoLayout;
    private TextView emptyText;
    private TextView emptyLine2Text;
    private Button addButton;
    private ImageView emptyImage;
    /**
     * Snapshot of the list's checked positions, taken by deleteSelected.
     */
    private SparseBooleanArray checkedPositions;
    private Dialog promptDialog;
    private Dialog duplicateDialog;
    private Dialog invalidDialog;
    ListView listView;
    private Dialog nameDialog;
    private Dialog patternDialog;
    /**
     * Comma-joined _id values of the checked rows, built by deleteSelected before the confirm
     * dialog is shown.
     */
    StringBuilder selectedIds;
    private Dialog deleteAllDialog;
    /**
     * The most recent dialog from showAlertDialog. Each call replaces it, so onDestroy dismisses
     * only the latest one.
     */
    Dialog activeDialog;
    /**
     * SQL filter for the current list's two block types, set by deleteSelected when at least one
     * row is checked.
     */
    String deleteSelection;
    /**
     * Only "black" and "white" are produced by onTabChanged. Any other value makes refreshList
     * return early and picks the fallback branches elsewhere.
     */
    String nameType = "black";
    TabHost tabHost;
    /**
     * Written by both refreshList and queryRecords, so either one leaves it matching the current
     * nameType.
     */
    String whereClause;
     /** 升序或降序 */
    private String sortOrder;
    /**
     * Changed only through setSelectionMode, which ignores calls that would not change it.
     */
    boolean selectionMode;
    ImageView overflowIcon;
    NumberListAdapter listAdapter;
    private Dialog selectAllDialog;
    private Dialog warningDialog;
    private Dialog errorDialog;
    private Dialog confirmDialog;
    private QueryHandler queryHandler;
    DialogInterface.OnClickListener positiveClickListener = new AddBlockItemClickListener(this);
    /**
     * Dialog ids passed to showAlertDialog, where 0 means "show nothing".
     */
    private static final int PATTERN_DIALOG_ID = 1;
    private static final int PROMPT_DIALOG_ID = 2;
    private static final int NAME_DIALOG_ID = 3;
    private static final int DUPLICATE_DIALOG_ID = 4;
    private static final int INVALID_DIALOG_ID = 5;
    private static final int SELECTALL_DIALOG_ID = 6;
    private static final int WARNING_DIALOG_ID = 7;
    private static final int DELETEALL_DIALOG_ID = 8;
    private static final int ERROR_DIALOG_ID = 9;
    private static final int CONFIRM_DIALOG_ID = 10;
    
    /**
     * Match the order in which onCreateView adds the black and white tabs.
     */
    private static final int BLACK_TAB_INDEX = 0x00;
    private static final int WHITE_TAB_INDEX = 0x01;

	/**
	 * Every tab uses the same custom indicator layout and the shared tabContentFactory. Only the
	 * label differs.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int labelRes) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View indicator = inflater.inflate(R.layout.sub_tab_widget_indicator, null);
		final TextView labelView = (TextView) indicator.findViewById(R.id.text);
		labelView.setText(labelRes);
		return (tabHost.newTabSpec(tag).setIndicator(indicator).setContent(tabContentFactory));
	}
	
    /**
     * Maps a dialog id to a message and an optional OK listener. Only DELETEALL, ERROR and CONFIRM
     * get a listener, so on the other dialogs OK just closes them. Every dialog has the same title
     * and OK/Cancel buttons.
     */
    private void showAlertDialog(int dialogType) {
        if (dialogType == 0) {
            return;
        }
        final int alertMessageId;
        DialogInterface.OnClickListener listener = null;
        switch (dialogType) {
            case PATTERN_DIALOG_ID:
                alertMessageId = R.string.alert_dialog_pattern_content;
                break;
            case NAME_DIALOG_ID:
                alertMessageId = R.string.alert_dialog_name_content;
                break;
            case PROMPT_DIALOG_ID:
                alertMessageId = R.string.alert_dialog_name_content;
                break;
            case DUPLICATE_DIALOG_ID:
                // Duplicate and warning messages name the list currently shown, so they depend on
                // nameType at call time.
                if (nameType.equals("white")) {
                    alertMessageId = R.string.alert_dialog_dup_number_white_list;
                } else if (nameType.equals("black")) {
                    alertMessageId = R.string.alert_dialog_dup_number_black_list;
                } else {
                    alertMessageId = 0;
                }
                break;
            case INVALID_DIALOG_ID:
                alertMessageId = R.string.alert_dialog_invalid_number;
                break;
            case SELECTALL_DIALOG_ID:
                alertMessageId = R.string.alert_dialog_name_nonumber;
                break;
            case WARNING_DIALOG_ID:
                if (nameType.equals("white")) {
                    alertMessageId = R.string.alert_dialog_dup_name_white_list;
                } else if (nameType.equals("black")) {
                    alertMessageId = R.string.alert_dialog_dup_name_black_list;
                } else {
                    alertMessageId = 0;
                }
                break;
            case DELETEALL_DIALOG_ID:
                alertMessageId = nameType.equals("black") ?
                        R.string.alert_dialog_black_name_delete_all :
                        R.string.alert_dialog_white_name_delete_all;
                listener = new DeleteAllNamesListener(this);
                break;
            // Reached from showDeleteAllDialog. It reuses the delete-all message but attaches
            // DeleteAllListener.
            case ERROR_DIALOG_ID:
                alertMessageId = nameType.equals("black") ?
                        R.string.alert_dialog_black_name_delete_all:
                        R.string.alert_dialog_white_name_delete_all;
                listener = new DeleteAllListener(this);
                break;
            case CONFIRM_DIALOG_ID:
                alertMessageId = nameType.equals("black") ?
                        R.string.alert_dialog_black_name_delete :
                        R.string.alert_dialog_white_name_delete;
                listener = new DeleteSelectedListener(this);
                break;
            default:
                alertMessageId = 0;
                break;
        }
        // create dialog
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_prompt)
                .setMessage(alertMessageId)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        activeDialog = dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Tab内容工厂
     */
	private TabHost.TabContentFactory tabContentFactory = new DummyTabContentFactory(this);

	
	private AdapterView.OnItemClickListener itemClickListener = new NameListItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	View.OnClickListener addClickListener = new EditItemClickListener(this);
	
	private static void dismissDialog(Dialog dialog){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
	
    /**
     * Handles each number on its own. An invalid number shows the name prompt and is skipped, so
     * several bad numbers can open several dialogs, of which activeDialog keeps only the last.
     */
    private void saveNumbersToList(List numberList) {
        if(numberList != null) {
            SystemUtils.logDebug("BlackWhiteTabFragment", "saveNumbersToList numberList:"+numberList.toString());
            for(int i=0;i<numberList.size();i++) {
                String number = (String)numberList.get(i);
                if (FirewallUtils.isInvalidNumber(number)) {
                    showAlertDialog(NAME_DIALOG_ID);
                    continue;
                }
                Activity activity = getActivity();
                // The dialable network part becomes the stored key, for example "555-0100" gives
                // "5550100". A number with no dialable part ends up empty and is rejected as
                // invalid.
                String key = PhoneNumberUtils.extractNetworkPortion(number);
                if (TextUtils.isEmpty(key)) {
                    showAlertDialog(INVALID_DIALOG_ID);
                    continue;
                }
                // The duplicate check uses the derived key and the current list type, so the same
                // key may exist in the other list.
                boolean isExisting = FirewallUtils.hasBlockEntry(activity
                        .getContentResolver(), key, nameType, false);
                if (isExisting) {
                    showAlertDialog(DUPLICATE_DIALOG_ID);
                } else {
                    ContentValues cv = new ContentValues();
                    // Black and white entries are marked for both calls and SMS. Any other
                    // nameType stores just its own name as block_type.
                    if (nameType.equals("white")) {
                        cv.put("block_type", "whitelist");
                        cv.put("for_call", true);
                        cv.put("for_sms", true);
                    } else if (nameType.equals("black")) {
                        cv.put("block_type", "blacklist");
                        cv.put("for_call", true);
                        cv.put("for_sms", true);                        
                    } else {
                        cv.put("block_type", nameType);
                    }
                    cv.put("phone_number_key", key);
                    // The activity's own intent carries the target URI, so this also overwrites
                    // that intent's data.
                    Intent queryIntent = activity.getIntent();
                    queryIntent.setData(NameSettingContract.NAMELIST_URI);
                    activity.getContentResolver().insert(queryIntent
                            .getData(), cv);
                }
            }
        }
    }

    // Shows a prompt when the list already holds 1000 or more entries.
    boolean showLimitDialogIfFull(int count) {
        // Boundary example: 999 returns false, while 1000 shows the prompt and returns true.
        if (count >= 1000) {
            showAlertDialog(PROMPT_DIALOG_ID);
            return true;
        }
        return false;
    }

    /**
     * Counts rows of the adapter's current cursor, that is, the last finished query. It returns 0
     * when there is no adapter or cursor yet.
     */
    int getListCount() {
        Cursor cursor = null;
        if (listAdapter != null) {
            cursor = listAdapter.getCursor();
        }
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * The first call creates the adapter but starts no query, so the list stays empty until
     * onResume runs queryRecords. Later calls reattach the existing adapter and query again.
     */
    private void refreshList() {
        if (nameType.equals("black")) {
            whereClause = "block_type = 'blacklist' OR block_type = 'blackpattern'";
            // Descending block_type puts 'blackpattern' rows before 'blacklist' rows, because 'p'
            // sorts after 'l'. Newest _id comes first within each group. The whitelist sort works
            // the same way.
            sortOrder = "block_type DESC, _id DESC";
            addButton.setText(getString(R.string.menu_insert_black_list));
            emptyText.setText(R.string.black_list_empty);
            emptyLine2Text.setText(R.string.black_list_empty_line2);
			emptyImage.setImageResource(R.drawable.pic_blacklist);
        } else if (nameType.equals("white")) {
            whereClause = "block_type = 'whitelist' OR block_type = 'whitepattern'";
            sortOrder = "block_type DESC, _id DESC";
            addButton.setText(getString(R.string.menu_insert_white_list));
            emptyText.setText(R.string.white_list_empty);
            emptyLine2Text.setText(R.string.white_list_empty_line2);
			emptyImage.setImageResource(R.drawable.pic_whitelist);
        } else {
            return;
        }
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
            listAdapter.clearCache();

            listAdapter.setHideWhenEmpty(true);
            queryRecords();
            listAdapter.drawListener = null;
        } else {
            // The seven columns pair by index with the seven view ids. Several columns share one
            // view, so viewBinder decides what each column writes.
            listAdapter = new NumberListAdapter(
            		this,
            		getActivity(),
                    new String[] {
                            "cached_name",
                            "phone_number_key",
                            "cached_name_type",
                    		"cached_number_label",
                            "block_type",
                            "for_call",
                            "for_sms",
                    },
                    new int[] {
                            R.id.num_info, R.id.Contactname, R.id.Contactname, R.id.Contactname,
                            R.id.num_info, R.id.blocktype, R.id.num_info,
                    });

            listAdapter.setViewBinder(viewBinder);
            listView.setAdapter(listAdapter);
        }
        setSelectionMode(false);

    }

    void clearActiveDialog() {
        activeDialog = null;
    }
    
    /**
     * Cancels any pending query with the same token, so a late result for the other tab cannot
     * replace this one. The filter is derived again here because onResume calls this without
     * refreshList.
     */
    private void queryRecords() {
        // 对于异步请求进行取消
        queryHandler.cancelOperation(53);
        Activity activity = getActivity();
        Intent queryIntent = activity.getIntent();
        queryIntent.setData(NameSettingContract.NAMELIST_URI);
        
        if (nameType.equals("black")) {
            whereClause = "block_type = 'blacklist' OR block_type = 'blackpattern'";
            sortOrder = "block_type DESC, _id DESC";
        } else if (nameType.equals("white")){
            whereClause = "block_type = 'whitelist' OR block_type = 'whitepattern'";
            sortOrder = "block_type DESC, _id DESC";
        }
        
        queryHandler.startQuery(53,
              null, queryIntent.getData(), FirewallUtils.blockColumns,
              whereClause, null, sortOrder);
    }

    void showDeleteAllDialog() {
        showAlertDialog(ERROR_DIALOG_ID);
    }

    /**
     * Starts with every item enabled, then narrows. With all rows checked, select-all is off. With
     * none checked, unselect-all is off. An empty list turns off all three. Delete finally follows
     * selectionMode alone, overriding the empty-list rule.
     */
    void showOverflowMenu() {
        // overflowIcon is set only in onCreateOptionsMenu, so before that no menu appears.
        if (overflowIcon != null) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), overflowIcon);
            popupMenu.getMenuInflater().inflate(R.menu.black_white_tab_menu, popupMenu.getMenu());
            Menu menu = popupMenu.getMenu();
            MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
            selectAllItem.setEnabled(true);
            MenuItem unselectAllItem = menu.findItem(R.id.action_unselect_all);
            unselectAllItem.setEnabled(true);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            deleteItem.setEnabled(true);
            // Example: with 5 rows and 5 checked, only select-all is disabled. An empty list also
            // matches here, because 0 checked equals 0 rows, and the next check then disables
            // both.
            if (getCheckedCount() == listView.getCount()) {
                selectAllItem.setEnabled(false);
                unselectAllItem.setEnabled(true);
            } else if (getCheckedCount() == 0) {
                selectAllItem.setEnabled(true);
                unselectAllItem.setEnabled(false);
            }
            if (listView.getCount() == 0) {
                selectAllItem.setEnabled(false);
                unselectAllItem.setEnabled(false);
                deleteItem.setEnabled(false);
            }
            if (selectionMode) {
                deleteItem.setEnabled(true);
            } else {
                deleteItem.setEnabled(false);
            }
            popupMenu.setOnMenuItemClickListener(new NameListMenuItemClickListener(this));
            popupMenu.show();
        }
    }

	 /**
	  * Request codes 1, 2 and 3 are all handled the same way. A RESULT_OK for them must carry an
	  * Intent with a "numbers" string list. Other codes and cancelled results are ignored.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (resultCode == Activity.RESULT_OK) 
	        {
		        if(requestCode == 1)
		        {
		        	ArrayList stringArrayListExtra = data.getStringArrayListExtra("numbers");
		        	saveNumbersToList(stringArrayListExtra);		        	
		        }
		        else if(requestCode == 2)
		        {
		        	ArrayList stringArrayListExtra = data.getStringArrayListExtra("numbers");
		        	saveNumbersToList(stringArrayListExtra);  
		        }
		        else if(requestCode == 3)
		        {
		        	ArrayList stringArrayListExtra = data.getStringArrayListExtra("numbers");
		        	saveNumbersToList(stringArrayListExtra);
				}
	        }
	    }


	/**
	 * The query handler exists before any view is made. The restored nameType lets onCreateView
	 * select the right tab and filter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        SystemUtils.logDebug("BlackWhiteTabFragment", "onCreate");
        queryHandler = new QueryHandler(this, getActivity());
		if(savedInstanceState != null)
		{
			String string = savedInstanceState.getString("name_type");
			if(string != null && !string.equals(nameType))
			{
				nameType = string;
			}
		}
	}
	
    /**
     * Adds a single image action view instead of normal menu items. Its click goes to
     * ActionClickListener, and overflowIcon also anchors the popup in showOverflowMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add("Action Button");
        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(R.drawable.sn1_ic_menu_moreoverflow);
        iv.setPadding(0, 0, 20, 0);
        item.setActionView(iv);
        overflowIcon = iv;
        overflowIcon.setOnClickListener(new ActionClickListener(this));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

	/**
	 * Tabs are added before the change listener is set. When nameType is "white", setCurrentTab
	 * fires onTabChanged, but nameType already matches, so only the one refreshList below fills
	 * the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SystemUtils.logDebug("BlackWhiteTabFragment", "onCreateView");
        getActivity().getIntent().setData(NameSettingContract.NAMELIST_URI);
        View view = inflater.inflate(R.layout.tabwidget_firewall_blackwhitesetting, container, false);
        emptyInfoLayout = (LinearLayout) view.findViewById(R.id.empty_info);
		emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyLine2Text = (TextView) view.findViewById(R.id.empty_line2);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setItemsCanFocus(true);
        listView.setEmptyView(emptyInfoLayout);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);        
        addButton = (Button) view.findViewById(R.id.add_name);
		emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup();
		tabHost.addTab(createTabSpec("black_list", R.string.blackscreen_title));
		tabHost.addTab(createTabSpec("white_list", R.string.whitescreen_title));
        tabHost.setOnTabChangedListener(this);
        if (nameType.equals("black")) 
        {
            tabHost.setCurrentTab(BLACK_TAB_INDEX);
        } else {
            tabHost.setCurrentTab(WHITE_TAB_INDEX);
        }
        addButton.setOnClickListener(new AddModeClickListener(this));
        refreshList();
        setHasOptionsMenu(true);
		return view;
	}
	
    /**
     * changeCursor(null) lets the adapter close its current cursor before the list drops the
     * adapter. The cast requires the list's adapter to be a SimpleCursorAdapter.
     */
    @Override
    public void onDestroy() {
        dismissDialog(activeDialog);
        setSelectionMode(false);
        ListAdapter adapter = null;
        if (listView != null) {
            adapter = listView.getAdapter();
        }
        if (adapter != null) {
            ((SimpleCursorAdapter) adapter).changeCursor(null);
            listView.setAdapter(null);
        }
        super.onDestroy();
    }
	
    /**
     * Select-all and unselect-all update both the ListView's checked positions and the adapter's
     * id-keyed checks, then invalidateViews redraws the rows. Every branch still passes the item
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		if(selectionMode)
    			setSelectionMode(false); 
    		else
    			getActivity().finish();
            break;
		case R.id.action_select_all:
			for (int i = 0; i < listView.getCount(); i++) 
			{
				listView.setItemChecked(i, true);
				listAdapter.setChecked(listAdapter.getItemId(i), true);
			}
			setSelectionMode(true);
			listView.invalidateViews();
			break;
		case R.id.action_unselect_all:
			for (int i = 0; i < listView.getCount(); i++) 
			{
				listView.setItemChecked(i, false);
				listAdapter.setChecked(listAdapter.getItemId(i), false);
			}
			// Leaving selection mode also clears the list's choices and the adapter store through
			// setSelectionMode.
			setSelectionMode(false);
			listView.invalidateViews();
			break;
		case R.id.action_delete:
			deleteSelected();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
    }

	/**
	 * Leaves selection mode, stops the lookup worker (the first bind after onResume starts it
	 * again) and dismisses every tracked dialog so none outlives the paused screen.
	 */
	@Override
	public void onPause() {
		setSelectionMode(false);
        if (listAdapter != null) {
            listAdapter.setHideWhenEmpty(false);
            listAdapter.stopWorker();
        }
        // 销毁全部对话
        dismissDialog(promptDialog);
        dismissDialog(duplicateDialog);
        dismissDialog(invalidDialog);
        dismissDialog(nameDialog);
        dismissDialog(patternDialog);
        dismissDialog(deleteAllDialog);
        dismissDialog(selectAllDialog);
        dismissDialog(warningDialog);
        dismissDialog(errorDialog);
        dismissDialog(confirmDialog);
		super.onPause();
	}

	/**
	 * On the first resume the adapter already exists from onCreateView, so this is where the first
	 * query starts.
	 */
	@Override
	public void onResume() {
		super.onResume();
        setSelectionMode(false);
        if (listAdapter != null) {
            listAdapter.clearCache();
            listAdapter.setHideWhenEmpty(true);
            queryRecords();
            listAdapter.drawListener = null;
        }
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the same tab is shown after recreation.
		outState.putString("name_type", nameType);
	}

	@Override
	public void onTabChanged(String tabId) {
		String nameTypetemp;
		if(tabId.equals("black_list"))
		{
			nameTypetemp = "black";
		}
		else
		{
			nameTypetemp = "white";
		}
		if(!nameType.equals(nameTypetemp))
		{
			nameType = nameTypetemp;
            refreshList();
            if (listAdapter != null) {
                listAdapter.clearCache();
                listAdapter.setHideWhenEmpty(true);
                queryRecords();
                listAdapter.drawListener = null;
            }
		}
	}
	
	  View.OnClickListener overflowClickListener = new DeleteButtonListener(this);
	  
	  /**
	   * Turning selection mode off clears both the ListView choices and the adapter store, so
	   * checks never carry over. Turning it on only sets the flag. Clearing needs listView and
	   * listAdapter to exist.
	   */
	  protected final void setSelectionMode(boolean enabled) {
	        if (enabled == selectionMode) {
	            return;
	        }
	        selectionMode = enabled;
	        if(!enabled)
	        {
	            // not in selection mode so make sure the list's choices are clear
	            listView.clearChoices();
	            listAdapter.store.clear();
	            listView.invalidateViews();
	        }
	    }

	  /**
	   * The count includes only true entries, because the sparse array can keep false ones for
	   * rows that were unchecked. It always ends selection mode and returns true.
	   */
	  public final boolean deleteSelected() 
	  {
        checkedPositions = listView.getCheckedItemPositions();
        int numSelected = 0;
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                numSelected++;
            }
        }
        StringBuilder numberBuilder = new StringBuilder();
        selectedIds = new StringBuilder();
        String number;
        long block_id;

        NumberListAdapter adapter = (NumberListAdapter) listView.getAdapter();
        adapter.getCursor();
        int count = listView.getCount();
        for (int n = 0; n < count; n++) {
            if (checkedPositions.get(n)) {
                Cursor item = (Cursor) adapter.getItem(n);
                if (item != null) {
                    number = item.getString(4);
                    block_id = item.getLong(0);
                    numberBuilder.append(number);
                    selectedIds.append(block_id);
                    // A comma follows every id but the last. With 3 checked rows, numSelected goes
                    // 3→2→1 and gives "a,b,c". numSelected ends at 1 when any row is checked and 0
                    // otherwise, so the check below gates the confirm dialog.
                    if (numSelected > 1) {
                        numberBuilder.append(",");
                        selectedIds.append(",");
                        numSelected--;
                        SystemUtils.logDebug("BlackWhiteTabFragment", "number" + number);
                    }
                }
            }
        }
        if (numSelected > 0) {
            if("black".equals(nameType))
            {
                deleteSelection = "(block_type = 'blacklist' OR block_type = 'blackpattern')";
            }
            else
            {
                deleteSelection = "(block_type = 'whitelist' OR block_type = 'whitepattern')";
            }
            showAlertDialog(CONFIRM_DIALOG_ID);
        }
        // Runs after selectedIds is built, since clearing the choices earlier would lose the
        // checked positions.
        setSelectionMode(false);
        
        return true;
    }
	  
	  public final int getCheckedCount() {
		  // Returns -1 before the view exists. Otherwise it counts checked item ids.
		  return listView == null ? -1 : listView.getCheckedItemIds().length;
	  }
    
    private SimpleCursorAdapter.ViewBinder viewBinder = new ListViewBinder(this);

	/**
	 * Gives the same result as the home button in onOptionsItemSelected.
	 */
	public final void exitSelectionOrActivity()
	{
		if(selectionMode)
		{
			setSelectionMode(false);
		}
		else
		{
			getActivity().finish();
		}
	}
}
