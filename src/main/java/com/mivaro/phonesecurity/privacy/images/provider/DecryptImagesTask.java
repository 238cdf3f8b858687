/*
 * Runs a background batch that either restores or only deletes hidden images, chosen by row id,
 * while a modal progress dialog counts successes. onPreExecute builds and shows the dialog on the
 * UI thread. doInBackground queries the provider for rows of type 1 among the ids, hands each row
 * to PrivacyFileUtils and publishes the running success count. onPostExecute then dismisses the
 * dialog. The total shown in the dialog and used in the result code is the size of the id list,
 * fixed in the constructor.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

public class DecryptImagesTask extends AsyncTask {

    private Dialog progressDialog;
    private TextView countText;
    private ProgressBar progressBar;
    private boolean deleteOnly = false;

    private Activity activity;

    private List ids;
    private int totalCount = 0;
    private int successCount = 0;
    private ContentResolver resolver = null;

    /**
     * ids must be non-null because its size is read here. That size becomes the bar maximum and
     * the total the result code compares against.
     */
    public DecryptImagesTask(Activity activity, boolean deleteOnly, List ids) {
        this.activity = activity;
        this.deleteOnly = deleteOnly;
        this.ids = ids;
        totalCount = ids.size();
        successCount = 0;
        resolver = activity.getContentResolver();
    }

    /**
     * Builds a quoted, comma-separated list for an SQL IN clause; for example [5, 9] gives
     * '5','9'. size counts down so that no comma follows the last id, and an empty list returns
     * null.
     */
    private static String buildIdFilter(List<Long> ids) {
        int size = ids.size();
        StringBuffer idFilter = new StringBuffer();
        if (size != 0) {
            for (Long id : ids) {
                idFilter.append("'");
                idFilter.append(id);
                idFilter.append("'");
                if (size > 1) {
                    idFilter.append(",");
                    size = size - 1;
                    SystemUtils.logDebug("id" + id);
                }
            }
            return String.valueOf(idFilter);
        } else {
            return null;
        }
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        countText.setText(activity.getString(R.string.text_prompt_indecrypt, progress, totalCount));
    }

    /**
     * Shows the dialog again only while it exists, which means after onPreExecute and before
     * dismissal.
     */
    public final void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Clearing the field after dismissal makes later calls to showProgressDialog and this method
     * do nothing.
     */
    protected void dismissProgressDialog(Integer result) {
        if (progressDialog == null || !progressDialog.isShowing())
            return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] projection = new String[] {"_id", "path", "path_original"};
        // An empty id list puts the text null into the clause, giving _id in (null ), which
        // matches no rows.
        String selection = "_id in (" + buildIdFilter(ids) + " ) AND type = 1";

        Cursor cursor = resolver.query(FileColumns.CONTENT_URI, projection, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Long id = cursor.getLong(0);
                    String encrPath = cursor.getString(1);
                    String path = cursor.getString(2);
                    // When deleteOnly is false, restoreImage writes the image back to its original
                    // path and then also removes the row and the hidden file.
                    boolean ok = deleteOnly ? PrivacyFileUtils.deleteImage(resolver, id, encrPath) : PrivacyFileUtils
                            .restoreImage(activity, id, encrPath, path);
                    if (ok) {
                        successCount++;
                    }
                    // The count is published after every row, so the bar advances only on
                    // successes; for example, 3 rows with 1 failure end at 2.
                    publishProgress(new Integer[]{successCount});
                } while ((cursor.moveToNext()));
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Returns 1 when the successes equal the id count (including an empty list), 3 when none
        // succeeded, and 2 otherwise. For example, 5 ids with 3 successes give 2. Ids whose rows
        // are missing or not of type 1 still count in the total.
        return successCount == totalCount ? 1 : successCount == 0 ? 3 : 2;
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissProgressDialog((Integer)result);
    }

    @Override
    protected void onPreExecute() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_privacy_progress, null);
        countText = (TextView) view.findViewById(R.id.tv_count);
        progressBar = (ProgressBar) view.findViewById(R.id.prob_progress);
        progressBar.setMax(totalCount);
        updateProgress(0);
        progressDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setView(view)
                .create();
        progressDialog.setCanceledOnTouchOutside(false);
        // The key listener swallows Back, so only onPostExecute closes the dialog.
        progressDialog.setOnKeyListener(new DecryptDialogKeyListener(this));
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values arrive as the Integer[] built in doInBackground, holding a single count.
        Integer[] ints = (Integer[]) values;
        updateProgress(ints[0]);
    }

}
