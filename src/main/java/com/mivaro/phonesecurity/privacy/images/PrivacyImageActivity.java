/*
 * Grid of image records from the provider, selected with type = 1 and sorted by creation time. The
 * cursor is queried once in onCreate and queried again asynchronously on each resume. An edit mode
 * toggles the action buttons and a selection store; the selected list goes to startOutTask, which
 * builds an ImageDeleteController and shows its confirm dialog. A result with request code 1 and a
 * content URI is imported through PrivacyFileUtils. Each onResume gives the adapter a new
 * ImageWorker sized to the screen and backed by the shared ImageCache, and pauses loading again in
 * onPause.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.loader.ImageCache;
import com.mivaro.phonesecurity.privacy.images.loader.ImageWorker;
import com.mivaro.phonesecurity.privacy.images.loader.PauseOnScrollListener;
import com.mivaro.phonesecurity.privacy.images.provider.ActionCompleteListener;
import com.mivaro.phonesecurity.privacy.images.provider.DecryptImagesTask;
import com.mivaro.phonesecurity.privacy.images.provider.FileColumns;
import com.mivaro.phonesecurity.privacy.images.provider.BaseImageCursorAdapter;
import com.mivaro.phonesecurity.privacy.images.provider.ImageDeleteController;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Main activity of privacy images.
 * 
 *
 */
public class PrivacyImageActivity extends Activity {

    private static final String TAG = PrivacyImageActivity.class.getSimpleName();
    
    GridView gridView;
    LinearLayout guidelineView;
    private TextView deleteTipText;
    private TextView restoreTipText;
    private Button dismissButton;

    private Button addButton;
    private Button addButton2;
    private Button scannerButton;
    private Button viewButton;
    private Button deleteButton;
    private Button restoreButton;
    
    TextView selectToggleText;
    TextView countText;
    private View actionBarView;
    /**
     * String resource ids for the action-bar toggle: select all, cancel select all, and edit.
     */
    private int selectAllRes, selectAllCancelRes, editRes;
    /**
     * False means browse mode. Only setEditMode changes it, and onBackPressed reads it.
     */
    boolean editMode = false;
    
    Context context;
    private QueryHandler queryHandler;
    ImageCursorAdapter imageAdapter;
    ImageDeleteController outTask;
    DecryptImagesTask imageOutTask;
    
	/**
	 * The last toast shown, passed back to showToast with each new message.
	 */
	Toast toast;
	ActionCompleteListener outTaskListener = new ActivityCallback(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
	private View.OnClickListener clickListener = new ActionClickListener(this);
	private View.OnTouchListener touchListener =	new TouchBlocker(this);
	
    /**
     * Show a string on a toast.  Make sure to always call this method with the
     * same toast.
     * 
     * @param resourceId resource id of string
     * @param oldToast toast used to show the string last time
     */
    public static Toast showToast(Context context, int resourceId, Toast oldToast) {
    	return SystemUtils.showToast(context, resourceId, oldToast);
    }
    
    /**
     * Static helpers take the activity explicitly. In this class they are the only code that sets
     * or clears outTask and imageOutTask.
     */
    static void clearOutTask(PrivacyImageActivity activity) {
        activity.outTask = null;
    }
    
    static void startOutTask(PrivacyImageActivity activity, boolean flag, List list) {
        // An empty selection only shows a prompt, and no controller is created. The flag is passed
        // to the controller unchanged.
        if (list.isEmpty()) {
            activity.toast = SystemUtils.showToast(activity, R.string.text_prompt_unchecked, activity.toast);
        } else {
            activity.outTask = new ImageDeleteController(activity, flag, list);
            // The callback is set before showConfirmDialog(), and the controller's decrypt task is kept so
            // onResume can show its progress dialog again.
            activity.outTask.setActionListener(activity.outTaskListener);
            activity.imageOutTask = activity.outTask.getTask();
            // The logged value is the time spent inside showConfirmDialog(), in seconds, e.g. 250 ms logs
            // 0.25.
            long start = System.currentTimeMillis();
            activity.outTask.showConfirmDialog();
            SystemUtils.logDebug("mImageOutTask duration used:"
                    + (System.currentTimeMillis() - start) / 1000.0);
        }
    }
    
    static void clearImageOutTask(PrivacyImageActivity activity) {
        activity.imageOutTask = null;
    }
    
    public final void updateCheckedCount() {
		// With 3 of 10 items checked, the count shows 3 and the toggle offers select all. Once
		// every item is checked, it offers cancel.
		int checkedCount = imageAdapter.getCheckedCount();
		countText.setText(getString(R.string.text_count_checked, checkedCount));
		selectToggleText.setText(imageAdapter.isAllChecked() ? selectAllCancelRes : selectAllRes);
	}
	
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// The guideline appears only on the first entry into edit mode. The preference is saved at
		// once, so later entries skip it, and the toggle is disabled while the guideline shows.
		if (!PreferenceHelper.getBooleanPreference(this, "has_read_options_guideline", false) && editMode) {
	        // show the hint if this is first enter into album flag, or set flush state true
	    	if (guidelineView != null)
	    		guidelineView.setVisibility(View.VISIBLE);
			selectToggleText.setEnabled(false);
			PreferenceHelper.setBooleanPreference(this, "has_read_options_guideline", true);
		}
		addButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        restoreButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// When entering edit mode, updateCheckedCount below replaces this text, so it only takes
		// effect when leaving edit mode.
		selectToggleText.setText(editMode ? selectAllCancelRes : editRes);
		if (editMode) {
			updateCheckedCount();
		} else {
			// When leaving edit mode with no images, the toggle and count are hidden. Otherwise
			// the count shows the total, for example 12 images.
			if (imageAdapter.getCount() == 0) {
				selectToggleText.setVisibility(View.INVISIBLE);
				countText.setVisibility(View.INVISIBLE);
			} else {
				selectToggleText.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				countText.setText(getString(R.string.text_count, imageAdapter.getCount()));
			}
		}
		// Every mode switch, either way, clears the selection. invalidateViews redraws the cells
		// to match.
		imageAdapter.selectionStore.clear();
		gridView.invalidateViews();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemUtils.logDebug(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        SystemUtils.logDebug(TAG, "data.getData() = " + (data != null ? data.getData() : null));
        switch (requestCode) {
        case 1:
            // Only content: URIs are imported, and other schemes are ignored without a message. A
            // URI with no scheme ends in the general catch, which logs and shows an error message.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                try {
                    String scheme = uri.getScheme().toString();
                    if(scheme.equalsIgnoreCase("content")) {
                        PrivacyFileUtils.importUri(resolver, uri);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    toast = showToast(this, R.string.text_file_not_found_err, toast);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast = showToast(this, R.string.text_io_err, toast);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = showToast(this, R.string.text_io_err, toast);
                }
            }
            break;
        default: 
            break;
        }
    }
    
	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode only while the guideline is GONE, so a visible
		// guideline makes back do nothing. Outside edit mode, back finishes the activity.
		if (editMode) {
			if (guidelineView.getVisibility() == View.GONE) {
				setEditMode(false);
			}
		} else {
			finish();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_image);
        
        context = this;
        // The toggle text lives in a separate view that only reaches the action bar through
        // onCreateOptionsMenu.
        actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_right_view, null);
        selectToggleText = (TextView) actionBarView.findViewById(R.id.privacy_title_edit);
        
        this.addButton = (Button) findViewById(R.id.btn_add);
        this.addButton.setOnClickListener(this.clickListener);
        this.addButton2 = (Button) findViewById(R.id.btn_add2);
        this.addButton2.setOnClickListener(this.clickListener);
        // The second add button is always hidden. Delete and restore stay hidden until
        // setEditMode(true).
        this.addButton2.setVisibility(View.GONE);
        this.deleteButton = (Button) findViewById(R.id.btn_delete);
        this.deleteButton.setOnClickListener(this.clickListener);
        this.restoreButton = (Button) findViewById(R.id.btn_restore);
        this.restoreButton.setOnClickListener(this.clickListener);

        this.viewButton = (Button) findViewById(R.id.btn_view);
        this.viewButton.setOnClickListener(this.clickListener);
        this.scannerButton = (Button) findViewById(R.id.btn_scanner);
        this.scannerButton.setOnClickListener(this.clickListener);
        
        selectAllCancelRes = R.string.select_all_cancel;
        selectAllRes = R.string.select_all;
        editRes = R.string.edit;

        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectToggleText.setText(editRes);
        selectToggleText.setOnClickListener(clickListener);

        guidelineView = (LinearLayout) findViewById(R.id.options_guideline);
        guidelineView.setOnTouchListener(touchListener);
        guidelineView.setVisibility(View.GONE);
        
        deleteTipText = (TextView)findViewById(R.id.delete_tip);
        restoreTipText = (TextView)findViewById(R.id.restore_tip);
        
        String deleteTip = this.getResources().getString(R.string.text_delete_tip);
        SpannableString deleteTipSs= new SpannableString(deleteTip);
        // The first five characters of each tip are drawn at 1.5 times the normal size, so each
        // tip string needs at least five characters.
        deleteTipSs.setSpan(new RelativeSizeSpan(1.5f), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        deleteTipText.setText(deleteTipSs);
        
        String restoreTip = this.getResources().getString(R.string.text_restore_tip);
        SpannableString restoreTipSs= new SpannableString(restoreTip);
        restoreTipSs.setSpan(new RelativeSizeSpan(1.5f), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        restoreTipText.setText(restoreTipSs);

        dismissButton = (Button) findViewById(R.id.btn_dismiss);
        dismissButton.setAlpha((float) 1.0);
        dismissButton.setOnClickListener(clickListener);
        
        setTitle(R.string.privacy_image);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        countText = (TextView) findViewById(R.id.tv_count);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setEmptyView(findViewById(R.id.empty));
        // The first query runs synchronously. The adapter keeps the cursor, and onDestroy closes
        // it.
        Cursor cursor = context.getContentResolver().query(FileColumns.CONTENT_URI, 
        BaseImageCursorAdapter.projection, "type = 1",  null, "time_created ASC");
        SystemUtils.logDebug("onCreate(), image file num = " + cursor.getCount());
        imageAdapter = new ImageCursorAdapter(this, context, cursor);
        gridView.setAdapter(imageAdapter);
        
        // Created last because onResume uses it to query the provider again.
        queryHandler = new QueryHandler(this);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item hosts actionBarView as its action view, which is how the edit or select-all
		// toggle appears in the action bar.
		MenuItem menuItem = menu.add("Action Button");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItem.setActionView(actionBarView);
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whichever cursor the adapter holds at that point and clears the adapter's cache.
        if (imageAdapter != null) {
	        Cursor cursor = imageAdapter.getCursor();
	        if (cursor != null && !cursor.isClosed()) cursor.close();
	        imageAdapter.clearCache();
        }
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;        
        switch ( item.getItemId()) {
        // Up navigation goes through onBackPressed, so in edit mode it leaves edit mode instead of
        // finishing.
        case android.R.id.home:
            onBackPressed();
            break;
            
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
	}
    
	@Override
    public void onPause() {
        super.onPause();
        // Stops image loading while the activity is in the background. onResume turns it back on.
        imageAdapter.setPauseWork(true);
    }
    
    @Override
    public void onResume() {
    	// A decrypt task kept from startOutTask shows its progress dialog again after the activity
    	// returns.
    	SystemUtils.logDebug("mImageOutTask " + imageOutTask);
    	if (imageOutTask != null) {
    		imageOutTask.showProgressDialog();
    	}
        if (imageAdapter != null) imageAdapter.setPauseWork(false);
        // Asynchronous query
        queryHandler.cancelOperation(53);
        queryHandler.startQuery(53, null, FileColumns.CONTENT_URI, 
        		BaseImageCursorAdapter.projection, "type = 1",  null, "time_created ASC");
        super.onResume();
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A new loader is built on every resume at the current screen size but shares the
        // singleton cache. The scroll listener is replaced so scroll pauses apply to the new
        // loader.
        ImageWorker mImageLoader = new ImageWorker(context, dm.widthPixels, dm.heightPixels);
        mImageLoader.setCache(ImageCache.getInstance(context));
        imageAdapter.setImageLoader(mImageLoader);
        imageAdapter.setPauseWork(false);
        gridView.setOnScrollListener(new PauseOnScrollListener(mImageLoader));
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
