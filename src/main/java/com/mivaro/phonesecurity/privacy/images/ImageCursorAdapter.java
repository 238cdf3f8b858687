/*
 * Binds rows of the private-image cursor to grid cells. Each cell's thumbnail is loaded through an
 * optional ImageWorker, and its checkbox shows the checked state only while the activity is in
 * edit mode. newView stores a ViewHolder in the cell's tag for bindView to read back, and
 * notifyDataSetChanged refreshes the activity's count and select-all labels after each data
 * change.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.loader.ImageWorker;
import com.mivaro.phonesecurity.privacy.images.provider.BaseImageCursorAdapter;

final class ImageCursorAdapter extends BaseImageCursorAdapter {
    final PrivacyImageActivity activity;
    private ImageWorker imageLoader;

    public ImageCursorAdapter(PrivacyImageActivity activity, Context context, Cursor c) {
        super(context, c);
        this.activity = activity;
    }

    /**
     * Clears both cache levels of the worker's ImageCache; nothing happens if no loader has been
     * set.
     */
    public final void clearCache() {
        if (imageLoader != null) {
            imageLoader.getCache().clearAll();
        }
    }

    public final void setImageLoader(ImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }

    public final void setPauseWork(boolean paused) {
        if (imageLoader != null) {
            imageLoader.setPauseWork(paused);
        }
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Column 0 is read as the row id and column 2 as the file path, so the cursor's projection
        // must keep that order.
        long Id = cursor.getLong(0);
        String path = cursor.getString(2);

        // Without a loader, a recycled cell keeps whatever thumbnail it showed before.
        if (imageLoader != null) {
            imageLoader.loadImage(path, holder.thumbnail);
        }
        if (activity.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isChecked(Id));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View result = super.newView(context, cursor, viewGroup);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.thumbnail = (ImageView) result.findViewById(R.id.item_image);
        viewHolder.checkBox = (CheckBox) result.findViewById(R.id.item_check);
        result.setTag(viewHolder);

        return result;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = activity.imageAdapter.getCount();
        // With zero rows both labels are hidden but keep their layout space, because INVISIBLE is
        // used rather than GONE.
        if (count == 0) {
            activity.countText.setVisibility(View.INVISIBLE);
            activity.selectToggleText.setVisibility(View.INVISIBLE);
        } else {
            activity.selectToggleText.setVisibility(View.VISIBLE);
            activity.countText.setVisibility(View.VISIBLE);
            activity.countText.setText(activity.getString(R.string.text_count, count));
        }
    }
}
