/*
 * Moves call and message rows that match a selection out of the privacy call and message URIs and
 * into the system call log and SMS boxes, showing a progress dialog while it works. onPreExecute
 * counts the matching rows on the UI thread and builds the dialog only when there are any.
 * doInBackground then runs deleteRecords, which publishes a running restored count that
 * onProgressUpdate shows in the bar and text, and onPostExecute dismisses the dialog. When the
 * privacy login type preference is 1, matching privacy rows are deleted without being restored.
 * deleteRecords depends on the totals that onPreExecute sets, and returns early when they are
 * zero.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public class DeletePrivacyTask extends AsyncTask
{

    /**
     * withCalls and withSms choose which kinds of rows are handled. privacySelector is the where
     * clause used for every count, query and delete on the privacy URIs. The SIM mode and the
     * login type are read once here, so preference changes made after construction do not affect
     * this task.
     */
    public DeletePrivacyTask(Activity activity, boolean withCalls, boolean withSms, String privacySelector)
    {
        deleteCalls = false;
        deleteSms = false;
        totalCount = 0;
        callCount = 0;
        smsCount = 0;
        useSimColumn = false;
        resolver = null;
        this.activity = activity;
        deleteCalls = withCalls;
        deleteSms = withSms;
        selection = privacySelector;
        resolver = activity.getContentResolver();
        useSimColumn = SimCardManager.detectSimMode(activity);
        int i = PreferenceHelper.getIntPreference(activity, "privacy_login_type");
        boolean loginTypeMatches;
        if (i == 1)
        {
            loginTypeMatches = true;
        } else
        {
            loginTypeMatches = false;
        }
        isPrivacyLoginType = Boolean.valueOf(loginTypeMatches);
    }

    /**
     * Expects a projection whose first column is a count and reads it from the first row. Returns
     * 0 when the query gives null or no rows, and closes the cursor in either case.
     */
    private int queryCount(Uri uri, String projection[], String s)
    {
        Cursor cursor = resolver.query(uri, projection, s, null, null);
        int i = 0;
        if (cursor != null && cursor.moveToFirst())
        {
            i = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
        return i;
    }

    /**
     * Formats the text from the string resource with the done count and totalCount, for example 3
     * and 5. It touches views, so it must run on the UI thread; that is why deleteRecords reports
     * through publishProgress instead of calling it directly.
     */
    private void updateProgress(int j)
    {
        progressBar.setProgress(j);
        TextView textview = countView;
        Object args[] = new Object[2];
        args[0] = Integer.valueOf(j);
        args[1] = Integer.valueOf(totalCount);
        textview.setText(activity.getString(R.string.privacy_prompt_count, args));
    }

    /**
     * Result codes: -1 when nothing matched, 1 when every row was restored or rows were deleted
     * directly, 2 when only some rows were restored, and 3 when an exception hit before any row
     * was restored. restored counts calls and messages together, so with 3 calls and 2 messages
     * one failed insert gives 4 against a total of 5, which yields 2.
     */
    private Integer deleteRecords()
    {
        if(totalCount <= 0)
        {
        	return -1;
        }
        else
        {
        	Cursor smsCursor = null;
        	Cursor callCursor = null;
            int restored = 0;
            
            try
            {
                if (deleteCalls)
                {
                	// 该登录方式下直接删除，不恢复到系统
                	if(isPrivacyLoginType.booleanValue())
                	{
                		// Returns right away unless messages are to be deleted too.
                		resolver.delete(CallUris.callUri, selection, null);
            			if (!deleteSms) return 1;
                	}
                    // Collects the privacy _id of each row whose insert succeeded, each followed
                    // by a comma, for the delete after the loop.
                    StringBuffer buffer = new StringBuffer();
                    callCursor = resolver.query(CallUris.callUri, PrivacyProjections.CALL_COLUMNS, selection, null, " date asc ");
                    if (callCursor != null && callCursor.moveToFirst())
                    {
                        // One ContentValues is cleared for each row, so no key set for an earlier
                        // row, such as is_read or the SIM column, carries over to the next.
                        ContentValues contentvalues = new ContentValues();
                        do
                        {
                            contentvalues.clear();
                            // Indexes follow PrivacyProjections.CALL_COLUMNS: 2 number, 3 date, 4
                            // duration, 5 SIM id, 6 type, 7 read status. Reordering that array
                            // breaks this mapping.
                            contentvalues.put("number", callCursor.getString(2));
                            contentvalues.put("date", Long.valueOf(callCursor.getLong(3)));
                            contentvalues.put("duration", Integer.valueOf(callCursor.getInt(4)));
                            contentvalues.put("type", Integer.valueOf(callCursor.getInt(6)));
                            contentvalues.put("new", Integer.valueOf(0));
                            // Only missed calls carry the read state into is_read.
                            if (callCursor.getInt(6) == CallLog.Calls.MISSED_TYPE)
                            {
                                contentvalues.put("is_read", Integer.valueOf(callCursor.getInt(7)));
                            }
                            if (useSimColumn)
                            {
                                // The column name comes from getSimIdColumn with false here and
                                // with true in the message branch.
                                contentvalues.put(SimCardManager.getSimIdColumn(false), Integer.valueOf(callCursor.getInt(5)));
                            }
                            // A null insert result means the row was not restored. It is then
                            // neither counted nor added to the id list, so its privacy row is
                            // kept.
                            if (resolver.insert(CallLog.Calls.CONTENT_URI, contentvalues) != null)
                            {
                                int next = restored + 1;
                                buffer.append(callCursor.getLong(0));
                                buffer.append(",");
                                Integer progress[] = new Integer[1];
                                Integer value = Integer.valueOf(next);
                                progress[0] = value;
                                // publishProgress hands the running count to onProgressUpdate on
                                // the UI thread.
                                publishProgress(progress);
                                restored = next;
                            }
                        } while (callCursor.moveToNext());
                        // "_id IN (SELECT _id FROM calls ORDER BY date DESC LIMIT -1 OFFSET 500)" 保留最近500条来电记录
                        resolver.delete(CallLog.Calls.CONTENT_URI, "_id IN (SELECT _id FROM calls ORDER BY date DESC LIMIT -1 OFFSET 500)", null);
                        StringBuffer idList = buffer.append(-1);   // 末尾追加 -1 以结束 id 列表
                        // For restored ids 7 and 9 the clause reads _id in (7,9,-1 ), so only rows
                        // whose insert succeeded leave the privacy store.
                        resolver.delete(CallUris.callUri, (new StringBuilder("_id in (")).append(idList).append(" )  ").toString(), null);//  删除已经恢复的私密通话记录
                    }
                }
                if (deleteSms)
                {
                	// In this mode the method returns 1 right after the delete, so the restore
                	// code below runs only in the other mode.
                	if(isPrivacyLoginType.booleanValue())
                	{
                		resolver.delete(MessageUris.messageUri, selection, null);
            			return 1;
                	}
                	// A new buffer keeps message ids apart from call ids, while restored keeps
                	// counting on from the calls.
                	StringBuffer buffer = new StringBuffer();
                	smsCursor = resolver.query(MessageUris.messageUri, PrivacyProjections.SMS_COLUMNS, selection, null, " date asc ");
					if (smsCursor != null && smsCursor.moveToFirst())
					{
						ContentValues contentvalues = new ContentValues();
						do
						{
							contentvalues.clear();
							// Indexes follow PrivacyProjections.SMS_COLUMNS: 2 phone number, 3
							// date, 4 body text, 5 SIM id, 6 transfer type, 7 read status.
							contentvalues.put("address", smsCursor.getString(2));
							contentvalues.put("date", Long.valueOf(smsCursor.getLong(3)));
							contentvalues.put("type", Integer.valueOf(smsCursor.getInt(6)));
							contentvalues.put("body", smsCursor.getString(4));
							contentvalues.put("read", Integer.valueOf(smsCursor.getInt(7)));// read :  1/已读 0/未读
							if (useSimColumn)
							{
								contentvalues.put(SimCardManager.getSimIdColumn(true), Integer.valueOf(smsCursor.getInt(5)));
							}
                            String address = contentvalues.getAsString("address");
                            Long date = contentvalues.getAsLong("date");
                            int type = contentvalues.getAsInteger("type").intValue();
                            String body = contentvalues.getAsString("body");
                            boolean isRead;
                            if (contentvalues.getAsInteger("read").intValue() == 1)
                            {
                                isRead = true; //已读
                            }
                            else
                            {
                                isRead = false;//未读
                            }
                            if (type == 3)
                            {
                            	contentvalues.put("seen", Integer.valueOf(0));
                            }
                            else
                            {
                            	contentvalues.put("seen", Integer.valueOf(1));
                            }
                            Uri uri;

                            // The type chooses the system box: 1 inbox, 2 sent, 3 draft. Any other
                            // value falls back to the inbox, so a row of type 5 is inserted into
                            // the inbox while its type column still holds 5.
                            switch (type)
                            {
                                case 1:
                                    uri = Telephony.Sms.Inbox.CONTENT_URI;
                                    break;

                                case 2:
                                    uri = Telephony.Sms.Sent.CONTENT_URI;
                                    break;

                                case 3:
                                    uri = Telephony.Sms.Draft.CONTENT_URI;
                                    break;

                                default:
                                    uri = Telephony.Sms.Inbox.CONTENT_URI;
                                    break;
                            }
                            boolean simMode = useSimColumn;
                            // As with calls, only rows whose insert returns a URI are counted and
                            // queued for deletion.
                            if (resolver.insert(uri, contentvalues) != null)
                            {
                                int next = restored + 1;
                                buffer.append(smsCursor.getLong(0));
                                buffer.append(",");
                                Integer progress[] = new Integer[1];
                                Integer value = Integer.valueOf(next);
                                progress[0] = value;
                                publishProgress(progress);
                                restored = next;
                            }
						}
						while (smsCursor.moveToNext());
                        StringBuffer idList = buffer.append(-1);
                        // Deletes only the restored message rows from the privacy message URI,
                        // using the same id list form as the calls.
                        resolver.delete(MessageUris.messageUri, (new StringBuilder("_id in (")).append(idList).append(" )  ").toString(), null);
					}
                }
			}
            catch (Exception exception)
            {
                SystemUtils.logException(exception);
                return (restored == 0)?3:2;
            }
            finally
            {
                // Runs on every exit path, including the early returns, so closeCursor can receive
                // null when a branch never opened its cursor.
                ContactUtils.closeCursor(smsCursor);
                ContactUtils.closeCursor(callCursor);
            }
            // Reached only in restore mode. It compares the combined restored count with the total
            // counted in onPreExecute.
            return Integer.valueOf(restored != totalCount ? 2 : 1);
        }
    }

    /**
     * Does nothing when onPreExecute found no rows or after dismissDialog has cleared the
     * reference.
     */
    public final void showProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.show();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing at the time.
     */
    protected void dismissDialog(Integer integer)
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on a background thread; the boxed result code is passed to onPostExecute.
     */
    protected Object doInBackground(Object params[])
    {
        return deleteRecords();
    }

    protected void onPostExecute(Object result)
    {
        dismissDialog((Integer)result);
    }

    /**
     * Counts the matching rows with a _count projection on each selected URI; a kind that is not
     * selected counts as 0. The dialog is built only when the sum is positive, so when nothing
     * matches no dialog appears and deleteRecords returns -1.
     */
    protected void onPreExecute()
    {
        int i;
        int j;
        if (deleteCalls)
        {
            i = queryCount(CallUris.callUri, new String[] {
                "_count"
            }, selection);
        } else
        {
            i = 0;
        }
        callCount = i;
        if (deleteSms)
        {
            j = queryCount(MessageUris.messageUri, new String[] {
                "_count"
            }, selection);
        } else
        {
            j = 0;
        }
        smsCount = j;
        // totalCount is the maximum of the progress bar and the count that restored must reach for
        // result 1.
        totalCount = i + j;
        if (totalCount > 0)
        {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_privacy_progress, null);
            countView = (TextView)view.findViewById(R.id.tv_count);
            progressBar = (ProgressBar)view.findViewById(R.id.prob_progress);
            progressBar.setMax(totalCount);
            updateProgress(0);
            progressDialog = (new AlertDialog.Builder(activity)).setTitle(R.string.dialog_title_prompt).setView(view).create();
            // Neither a touch outside the dialog nor, through BackKeyListener, the back key can
            // close it while the work runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new BackKeyListener(this));
            progressDialog.show();
        }
    }

    /**
     * values[0] is the running restored count published by deleteRecords.
     */
    protected void onProgressUpdate(Object values[])
    {
       
        Integer integer = (Integer)values[0];
        updateProgress(integer.intValue());
    }

    private boolean deleteCalls;
    private boolean deleteSms;
    private String selection;
    private int totalCount;
    private int callCount;
    private int smsCount;
    private ProgressBar progressBar;
    private TextView countView;
    private AlertDialog progressDialog;
    private boolean useSimColumn;
    private Boolean isPrivacyLoginType;
    private ContentResolver resolver;
    private Activity activity;
}
