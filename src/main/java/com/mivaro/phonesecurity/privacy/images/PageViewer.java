/*
 * Full-screen pager over the stored images. It opens at the index, total and record id passed as
 * intent extras, reads the title for that id from the provider, and builds the first page before
 * selecting it. A tap on that page calls onTap, which shows the control bar and arrows and
 * restarts a timer that hides them again. The static factories build the delete, restore and
 * details dialogs. Each one hands the viewer to its confirm, cancel, dismiss and key listeners,
 * which can reach its package-private fields such as adapter and position.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.provider.FileColumns;
import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 相册查看
 *
 */
public class PageViewer extends Activity implements TapListener {

	CustomViewPager viewPager;
	ImagePagerAdapter adapter;
	ImageView leftButton, rightButton;
	TextView positionText, titleText;
	
	private Button deleteButton;
	
    private Button restoreButton, detailButton;
    
    View groupView;
	CountDownTimer hideTimer;
	/**
	 * position is the page index that showControls and createDetailsDialog read. It starts from
	 * the "position" extra and totalCount from the "total" extra.
	 */
	int position, totalCount;
	private View titleView;
	
	/**
	 * Each listener object keeps a reference to this activity.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	private View.OnClickListener clickListener = new ToolbarClickListener(this);
	private View.OnLongClickListener longClickListener = new ToolbarLongClickListener(this);
	
	/**
	 * Removes punctuation and special characters from the text and trims it.
	 */
	public static String filterSpecialChars(String text) {
		// Every character in the class is removed, then surrounding whitespace is trimmed. For
		// example, "a(b).jpg " becomes "abjpg". The pattern is compiled again on each call.
		return Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
				.matcher(text).replaceAll("").trim();
	}
	
	final void showControls() {
		// One timer is created lazily and reused. Cancelling it before the later start means each
		// tap restarts the full hide countdown instead of stacking timers.
		if (hideTimer == null) {
			hideTimer = new HideControlsTimer(this);
		} else {
			hideTimer.cancel();
		}
		groupView.setVisibility(View.VISIBLE);

		// INVISIBLE keeps the arrow's layout space. On the first page the left arrow is hidden,
		// and on the last page the right arrow is hidden. With a single image both are hidden.
		if (position == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		if (position == adapter.getCount() - 1) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
		hideTimer.start();
	}
	
	static Dialog createDeleteDialog(PageViewer viewer) {
		// Cancel passes a null listener, so it only dismisses. The dismiss listener runs however
		// the dialog closes, including after OK.
		Dialog dialog = new AlertDialog.Builder(viewer).setTitle(R.string.btn_delete)
				.setMessage(R.string.text_prompt_image_delete).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(viewer)).create();
		dialog.setOnDismissListener(new DeleteDialogDismissListener(viewer));
		return dialog;
	}
	
	static Dialog createRestoreDialog(PageViewer viewer) {
		Dialog dialog = new AlertDialog.Builder(viewer).setTitle(R.string.btn_restore)
				.setMessage(R.string.text_prompt_image_restore).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new RestoreConfirmListener(viewer)).create();
		dialog.setOnDismissListener(new RestoreDialogDismissListener(viewer));
		return dialog;
	}
	
	static Dialog createDetailsDialog(PageViewer viewer) {
		// Fills a details view for the image at viewer.position. The name is editable through
		// NameInputFilter, and OK hands the edit, the old title and the record to
		// RenameConfirmListener.
		new LinearLayout(viewer);
		View view = viewer.getLayoutInflater()
				.inflate(R.layout.dialog_details, (ViewGroup) viewer.getWindow().getDecorView(), false);
		EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
		nameEdit.setFilters(new InputFilter[] { new NameInputFilter(viewer) });
		TextView sizeText = (TextView) view.findViewById(R.id.tv_size);
		TextView timeText = (TextView) view.findViewById(R.id.tv_time);
		TextView suffixText = (TextView) view.findViewById(R.id.tv_suffix);
		ImageInfo imageInfo = viewer.adapter.getItem(viewer.position);
		Resources resources = viewer.getResources();
		String title = imageInfo.getTitle();
		// The title must contain a dot. The name field gets the text before the last dot and the
		// suffix keeps the dot, so "a.b.jpg" gives "a.b" and ".jpg".
		nameEdit.setText(title.substring(0, title.lastIndexOf(".")));
		suffixText.setText(title.substring(title.lastIndexOf(".")));
		long size = imageInfo.getSize();
		double displaySize;
		String unit;
		// Sizes are bytes below 1024, KB below 1048576, else MB. For example, 1536 gives 1.50KB
		// and 2621440 gives 2.50MB. "#.00" drops a leading zero, so 0 bytes shows ".00B".
		if (size < 1024L) {
			displaySize = size;
			unit = "B";
		} else if (size < 1048576L && size >= 1024L) {
			displaySize = size / 1024.0;
			unit = "KB";
		} else {
			displaySize = size / 1024.0 / 1024.0;
			unit = "MB";
		}
		DecimalFormat format = new DecimalFormat("#.00");
		sizeText.setText(resources.getText(R.string.text_image_size).toString() + format.format(displaySize) + unit);
		Date date = new Date(imageInfo.getTimeCreated());
		// The date and time use the device's date and time formats.
		String time = DateFormat.getDateFormat(viewer).format(date) + " "
				+ DateFormat.getTimeFormat(viewer).format(date);
		timeText.setText(resources.getText(R.string.text_image_time).toString() + time);
		Dialog dialog = new AlertDialog.Builder(viewer).setTitle(R.string.btn_detail).setView(view)
				.setPositiveButton(android.R.string.ok, new RenameConfirmListener(viewer, nameEdit, title, imageInfo))
				.setNegativeButton(android.R.string.cancel, new DetailCancelListener(viewer)).create();
		// The dismiss and key listeners are attached after create(), so they apply to the built
		// dialog.
		dialog.setOnDismissListener(new DetailDialogDismissListener(viewer));
		dialog.setOnKeyListener(new DetailKeyListener(viewer));
		return dialog;
	}
	
	@Override
	public final void onTap() {
		showControls();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_page_viewer);

		viewPager = (CustomViewPager) findViewById(R.id.vPager);
		adapter = new ImagePagerAdapter(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setPageMargin(20);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);


		leftButton = (ImageView) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(clickListener);
		leftButton.setOnLongClickListener(longClickListener);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(clickListener);
		rightButton.setOnLongClickListener(longClickListener);

		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(clickListener);
		
        // restore button
        restoreButton = (Button) findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(clickListener);
        // detail button
        detailButton = (Button) findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(clickListener);
		
        groupView = findViewById(R.id.btn_group);
        // The control bar stays hidden until the first tap calls showControls.
        groupView.setVisibility(View.INVISIBLE);
        
        // title
        titleView = LayoutInflater.from(this).inflate(R.layout.custom_privacy_pagviewer_title, null);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
        	actionBar.setCustomView(titleView);
        	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        
        positionText = (TextView) titleView.findViewById(R.id.tv_position);
        positionText.setOnClickListener(clickListener);
        
        titleText = (TextView) titleView.findViewById(R.id.image_title);
        
        // get data from intent
        final Intent intent = getIntent();
        totalCount = intent.getIntExtra("total", 0);
        position = intent.getIntExtra("position", 0);
        long id = intent.getLongExtra("id", 0);
        String title = null;
        String[] projection = new String[] { "title" };
        // Selects the title of the record with the given id, or id 0 if the extra is missing. The
        // cursor is closed whether or not a row was found. With no row, the title view keeps its
        // layout text.
        Cursor file = getContentResolver().query(FileColumns.CONTENT_URI, projection, "_id = " + id, null, null);
        if (file != null && file.moveToFirst()) {
        	title = file.getString(0);
        }
        if (file != null) {
        	file.close();
        }
        if (title != null) {
        	titleText.setText(title);
        }
        // Shown one-based: position 4 of 10 displays "5/10".
        positionText.setText((position + 1) + "/" + totalCount);
        
        // load data 
        TouchImageView initView = adapter.createPageViewAt(position);
        if (initView != null) {
        	initView.setListener(this);
        }
        viewPager.setCurrentItem(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused here. Nothing in this class resumes the loading.
		adapter.pauseLoading();
	}

}
