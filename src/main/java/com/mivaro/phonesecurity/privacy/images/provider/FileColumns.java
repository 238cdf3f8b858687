/*
 * Holds the content URI of the private file table that FileProvider serves; the _ID column name
 * comes from BaseColumns.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * FileColumns
 *
 */
public final class FileColumns implements BaseColumns {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.mivaro.phonesecurity.privacy.file.provider/file");
}
