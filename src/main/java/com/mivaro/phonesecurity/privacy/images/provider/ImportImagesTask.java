/*
 * Imports images into the hidden store on a background thread while a modal progress dialog shows
 * how many imports succeeded. onPreExecute builds and shows the dialog, and doInBackground picks a
 * source, calls PrivacyFileUtils for each entry and publishes the running count. onPostExecute
 * then dismisses the dialog. When the URI list is empty, the files in the directory /mnt/sdcard/c
 * are imported instead. The constructor sets useUris, so a non-empty list takes the URI branch.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImportImagesTask extends AsyncTask {

    private Dialog progressDialog;
    private TextView countText;
    private ProgressBar progressBar;
    private boolean useUris = false;
    private Activity activity;
    private ArrayList filePaths;
    private List uris;
    private int totalCount = 0;
    private ContentResolver resolver = null;
    private int processedCount = 0;

    /**
     * totalCount comes from the URI list and sets the bar maximum, so the list must be non-null.
     */
    public ImportImagesTask(Activity activity, List uris) {
        this.activity = activity;
        this.uris = uris;
        resolver = activity.getContentResolver();
        totalCount = uris.size();
        processedCount = 0;
        useUris = true;
    }

    /**
     * processedCount rises only after importUri returns normally, so a failed URI is logged and
     * left out of the count. For example, 4 URIs with 1 failure end at 3 and return 2.
     */
    private Integer importUris() {
        for (Uri u : (List<Uri>) uris) {
            try {
                PrivacyFileUtils.importUri(resolver, u);
                publishProgress(new Integer[]{++processedCount});
            } catch (Exception e) {

                SystemUtils.logDebug("importPrivacyImage: Uri " + u + " failed");
            }
        }
        // Returns 3 when nothing was imported, 1 when every entry was, and 2 otherwise.
        return processedCount == 0 ? 3 : processedCount == totalCount ? 1 : 2;
    }

    private Integer importPaths() {
        for (String p : (ArrayList<String>) filePaths) {
            try {
                PrivacyFileUtils.importPath(resolver, p);
                publishProgress(new Integer[]{++processedCount});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processedCount == 0 ? 3 : processedCount == totalCount ? 1 : 2;
    }

    private Integer importSdcardFiles() {
        // totalCount stays 0 on this branch because it was taken from the empty URI list, so
        // importing one file or more returns 2.
        for (File f : new File("/mnt/sdcard/c").listFiles()) {
            try {
                PrivacyFileUtils.importPath(resolver, f.getPath());
                publishProgress(new Integer[]{++processedCount});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processedCount == 0 ? 3 : processedCount == totalCount ? 1 : 2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // An empty URI list is checked first, which makes the sdcard directory scan take
        // precedence over useUris.
        return this.uris.isEmpty() ? this.importSdcardFiles() : useUris ? importUris() : importPaths();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Dismisses the dialog only if it is still showing, and clears the field afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected final void onPreExecute() {
        View progressView = activity.getLayoutInflater().inflate(R.layout.dialog_privacy_progress, null);
        ((TextView) progressView.findViewById(R.id.tv_prompt)).setText(R.string.text_prompt_inencrypt);
        countText = (TextView) progressView.findViewById(R.id.tv_count);
        progressBar = (ProgressBar) progressView.findViewById(R.id.prob_progress);
        progressBar.setMax(totalCount);
        updateProgress(0);
        progressDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_prompt).setView(progressView)
                .create();
        progressDialog.setCanceledOnTouchOutside(false);
        // Back is swallowed, so only onPostExecute closes this dialog.
        progressDialog.setOnKeyListener(new ImportDialogKeyListener(this));
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        Integer[] ints = (Integer[])values;

        // Logs the dialog state on every update before the bar and the text are refreshed.
        SystemUtils.logDebug("mProgressDialog!=null " + (progressDialog != null));
        if(progressDialog != null){
            SystemUtils.logDebug("mProgressDialog.isShowing() " + progressDialog.isShowing());
        }

        updateProgress(ints[0]);
    }

    private void updateProgress(int progress) {
        int max = totalCount;
        progressBar.setProgress(progress);
        // The text is formatted from progress and totalCount; for example, 2 of 5 passes 2 and 5
        // to text_prompt_progress_count.
        countText.setText(activity.getString(R.string.text_prompt_progress_count, progress, max));
    }

}
