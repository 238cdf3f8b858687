/*
 * Feeds the main privacy list with at most two rows, a contacts row and an image row. Each time a
 * row is built it reads its counts from content URIs through PrivacyMainActivity.queryCount. The
 * row count depends on the activity's isSecureLoginType flag, so the image row appears only when
 * that flag is false.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.contacts.CallUris;
import com.mivaro.phonesecurity.privacy.contacts.MessageUris;
import com.mivaro.phonesecurity.privacy.images.provider.FileColumns;

final class ContactListAdapter extends BaseAdapter {
    final PrivacyMainActivity activity;
    LayoutInflater inflater;

    public ContactListAdapter(final PrivacyMainActivity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns 1 when isSecureLoginType is set, which hides row 1, and 2 otherwise.
     */
    public final int getCount() {
        int count;
        if (this.activity.isSecureLoginType) {
            count = 1;
        } else {
            count = 2;
        }
        return count;
    }

    /**
     * Items and ids are not used; rows are told apart only by position.
     */
    public final Object getItem(final int position) {
        return null;
    }

    public final long getItemId(final int position) {
        return 0L;
    }

    /**
     * Inflates a fresh row on every call and ignores the recycled view, so every call runs new
     * count queries.
     */
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        boolean hasUnreadMessages = false;
        final View inflate = this.inflater.inflate(R.layout.listitem_privacymain, (ViewGroup) null, false);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.img_left);
        final TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
        final TextView countView = (TextView) inflate.findViewById(R.id.tv_count);
        final TextView secondCountView = (TextView) inflate.findViewById(R.id.tv_count2);
        if (position == 0) {
            imageView.setImageResource(R.drawable.ic_visitpeople);
            textView.setText(R.string.privacy_contact);
            boolean hasUnreadCalls;
            // Unread calls and messages are those with read_staus equal to '0', and any count
            // above zero switches the matching indicator to its selected drawable. For example,
            // three unread messages and no unread calls light only the message indicator.
            if (PrivacyMainActivity.queryCount(this.activity, CallUris.callUri, "read_staus ='0'") > 0) {
                hasUnreadCalls = true;
            } else {
                hasUnreadCalls = false;
            }
            if (PrivacyMainActivity.queryCount(this.activity, MessageUris.messageUri, "read_staus ='0'") > 0) {
                hasUnreadMessages = true;
            }
            if (hasUnreadCalls) {
                countView.setBackgroundResource(R.drawable.ic_phone_tab_selected);
            } else {
                countView.setBackgroundResource(R.drawable.ic_phone_tab_normal);
            }
            if (hasUnreadMessages) {
                secondCountView.setBackgroundResource(R.drawable.ic_message_tab_selected);
            } else {
                secondCountView.setBackgroundResource(R.drawable.ic_message_tab_normal);
            }
        } else {
            if (position == 1) {
                imageView.setImageResource(R.drawable.ic_lockphotos);
                textView.setText(R.string.privacy_image);
                final StringBuilder sb = new StringBuilder();
                // The image row shows, as text, the total number of rows at the image content URI
                // with no selection, and it hides the second indicator.
                sb.append(PrivacyMainActivity.queryCount(this.activity, FileColumns.CONTENT_URI, (String) null));
                countView.setText(sb.toString());
                secondCountView.setVisibility(View.GONE);
            }
        }
        return inflate;
    }
}
