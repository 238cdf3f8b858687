/*
 * Cursor adapter for a grid of selectable images that keeps each row's checked state in a
 * ContactCheckCache keyed by the id in cursor column 0. The select-all, count, test and list
 * helpers each walk every row and look the id up in that store, so their cost grows with the row
 * count. isEmpty can be forced to report false regardless of the cursor.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.Context;
import android.database.Cursor;
import android.widget.ResourceCursorAdapter;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.firewall.ContactCheckCache;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseImageCursorAdapter
 */
public abstract class BaseImageCursorAdapter extends ResourceCursorAdapter {

///////////////////////////////////////////////////////////
// 成员变量
///////////////////////////////////////////////////////////

	public static String[] projection = {
	    FileColumns._ID,      	// 0
	    "title",   // 1
	    "path",    // 2
	    "size",  	// 3
	    "type",	// 4
	    "time_created",  	// 5
	    "path_original"	// 6
	};

	// 为true时isEmpty始终返回false
	private boolean forceNonEmpty = true;

	/**
	 * Maps image id to a Boolean; ids that were never set read as unchecked through isChecked.
	 */
	public ContactCheckCache selectionStore;
	
///////////////////////////////////////////////////////////
// 方法
///////////////////////////////////////////////////////////

	public BaseImageCursorAdapter(Context context, Cursor c) {
		super(context, R.layout.griditem_image_check, c);
		selectionStore = ContactCheckCache.create();
	}

	/**
	 * 判断映像是否被选中
	 * @param id
	 * @return	被选中：true, 没选中：false
	 */
	public final Boolean isChecked(Long id) {
		// A null store and a missing entry both give false.
		Boolean checked = null;
		if(selectionStore != null){
			checked = (Boolean) selectionStore.getValue(id);
		}
		return checked == null ? false : checked;
	}
	
	/**
	 * 设置映像被选中状态
	 * @param id
	 */
	public final void setChecked(Long id, boolean checked) {
		selectionStore.putValue(id, checked);
	}

	/**
	 * 获得选中的映像ID
	 * @return ImageID List
	 */
	public final List getCheckedIds() {

		List ids = new ArrayList();

		int count = getCount();
		for(int i = 0; i < count; i++ ) {
			Cursor cursor = (Cursor) getItem(i);
			// Column 0 is _ID in projection, so the cursor must have been queried with _id as its
			// first column.
			Long id = cursor.getLong(0);
			if (isChecked(id)) {
				ids.add(id);
			}
		}

		return ids;
	}

	/**
	 * 设置isEmpty是否强制返回false
	 * @param forceNonEmpty
	 */
	public final void setForceNonEmpty(boolean forceNonEmpty) {
		this.forceNonEmpty = forceNonEmpty;
	}

	public final int getCheckedCount() {
		int count = getCount();
		int checkedCount = 0;
		for (int i = 0; i < count; i++) {
			Cursor cursor = (Cursor) getItem(i);
			Long imageId = cursor.getLong(0);
			// Example: with three rows of which ids 4 and 9 are checked, the sum is 2.
			checkedCount += isChecked(imageId) ? 1 : 0;
		}
		return checkedCount;
	}

	/**
	 * 设置全选或取消全选
	 * @param checked 被选中：true, 没选中：false
	 */
	public final void setAllChecked(boolean checked) {
		int count = getCount();
		for(int i = 0; i < count; i++ ) {
			Cursor cursor = (Cursor) getItem(i);
			Long id = cursor.getLong(0);
			setChecked(id, checked);
		}
	}

	/**
	 * 判断是否全选了
	 * @return
	 */
	public final boolean isAllChecked(){
		// Stops at the first unchecked row; with zero rows the loop does not run, so an empty
		// adapter counts as all checked.
		int count = getCount();
		for(int i = 0; i < count; i++){
			Cursor cursor = (Cursor) getItem(i);
			Long id = cursor.getLong(0);
			if (!isChecked(id)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEmpty(){
		// The flag starts true, so the adapter reports non-empty even with zero rows until
		// setForceNonEmpty(false) is called.
		if(forceNonEmpty) {
			return false;
		} else {
			return super.isEmpty();
		}
	}
	
} // End
