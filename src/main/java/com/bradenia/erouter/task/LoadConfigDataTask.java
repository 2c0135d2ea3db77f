/*
 * An AsyncTask typed to produce a ConfigerEntity, whose background step returns null and whose
 * result step only calls the base class.
 */
package com.bradenia.erouter.task;

import android.os.AsyncTask;

import com.bradenia.erouter.common.ConfigerEntity;

public class LoadConfigDataTask extends AsyncTask<Void,Void,ConfigerEntity>{

	@Override
	protected ConfigerEntity doInBackground(Void... params) {
		return null;
	}
	@Override
	protected void onPostExecute(ConfigerEntity result) {
		super.onPostExecute(result);
	}
}
