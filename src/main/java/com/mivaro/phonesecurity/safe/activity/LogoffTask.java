package com.mivaro.phonesecurity.safe.activity;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the logoff request off the main thread and hands the answer (null = no network or no JSON)
 * to the About screen.
 */
final class LogoffTask extends AsyncTask<Void, Void, JSONObject> {
	final SNAboutActivity activity;

	LogoffTask(SNAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		String body = SNAboutActivity.readResponseBody(SNAboutActivity.sendLogoffRequest());
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		activity.dismissProgressDialog();
		SNAboutActivity.handleLogoffResult(activity, json);
	}
}
