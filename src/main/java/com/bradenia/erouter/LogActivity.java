/*
 * Lists the stored Mlog records from the LitePal database in a ListView through CommonAdapter. One
 * row is bound per record. The menu's action_settings item deletes all records, queries the
 * now-empty table and hands the result to the same adapter.
 */
package com.bradenia.erouter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.model.Mlog;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LogActivity extends BaseActivity {
	ListView listView;
	List<Mlog> mlogs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findAll loads every Mlog row; listView is only looked up inside the null check, so it
		// stays null if no list comes back.
		mlogs=DataSupport.findAll(Mlog.class);
		if(mlogs!=null){
		listView = (ListView) findViewById(R.id.log_listView);
			listView.setAdapter(new CommonAdapter<Mlog>(this, mlogs, R.layout.log_item) {

				@Override
				public void setViewData(CommonViewHolder commonViewHolder, View currentView, Mlog item) {
					LinearLayout layout=commonViewHolder.get(commonViewHolder, currentView, R.id.layout);
					TextView type=commonViewHolder.get(commonViewHolder, currentView, R.id.type);
					TextView time = commonViewHolder.get(commonViewHolder, currentView, R.id.time);
					TextView title = commonViewHolder.get(commonViewHolder, currentView, R.id.title);
					TextView message = commonViewHolder.get(commonViewHolder, currentView, R.id.message);
					type.setText(item.getType());
					int id = item.getId();
					// Stripes by record id, not by row position: id 4 gets the light blue
					// background and id 5 gets the transparent one, so gaps in the ids can put two
					// blue rows next to each other.
					if (id % 2 == 0) {
						layout.setBackgroundColor(Color.parseColor("#C6E2FF"));
					} else {
						// An eight-digit hex colour with alpha 00 is fully transparent.
						layout.setBackgroundColor(Color.parseColor("#00000000"));
					}
					time.setText(item.getTime());
					title.setText(item.getTitle());
					message.setText(item.getMessage());
				}
			});
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_log;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_log, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=true;
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The action_settings item wipes the whole log table.
			DataSupport.deleteAll(Mlog.class);
			// Re-queries right after the delete, so the adapter receives the emptied table, sorted
			// by time ascending.
			mlogs = DataSupport.select("type","time", "title", "message","id").order("time asc").find(Mlog.class);
			// Swaps the list into the existing adapter and notifies it, so the view redraws
			// without a new adapter.
			CommonAdapter commonAdapter= (CommonAdapter) listView.getAdapter();
			commonAdapter.setmList(mlogs);
			commonAdapter.notifyDataSetChanged();
		} else {
			handled =super.onOptionsItemSelected(item);
		}
		return  handled;
	}
}
