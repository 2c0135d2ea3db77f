/*
 * Lists the current router's scenes and lets the user edit, delete or switch each one. Each row
 * calls back into this activity through the ISceneListener methods. A tap opens SceneAddActivity
 * with the scene, a long press confirms a delete, and the switch asks ManageScene to change the
 * active state. Each change goes to the router first; the local LitePal rows and the in-memory
 * list change only when the router reports success, and then refreshList rebinds the adapter. The
 * list is loaded again on every onResume.
 */
package com.bradenia.erouter.mainModules;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.api.IOnSearchSceneResult;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.api.ManageScene;
import com.bradenia.erouter.channel.model.Scene;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 场景列表：点击编辑，长按删除，开关激活或停用场景
 */
public class SceneActivity extends ListenChannelBaseActivity implements
		ISceneListener, IOnSearchSceneResult {
	private Context ctx;
	private ListView sceneListView;
	private CommonAdapter<Scene> sceneAdapter;
	private List<Scene> scenes = new ArrayList<Scene>();
	private ManageScene manageScene;
	/**
	 * Row listeners call through this alias of the activity to reach its ISceneListener methods
	 * from inside the anonymous adapter.
	 */
	private final ISceneListener sceneListener = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		manageScene = new ManageScene(this);
		sceneListView = (ListView) findViewById(R.id.scene_listView);
		sceneAdapter = new CommonAdapter<Scene>(this, scenes,
				R.layout.scene_list_item) {
			@Override
			public void setViewData(CommonViewHolder commonViewHolder,
					View currentView, final Scene item) {
				TextView name = commonViewHolder.get(commonViewHolder,
						currentView, R.id.scene_item_name);
				TextView time = commonViewHolder.get(commonViewHolder,
						currentView, R.id.scene_item_time);
				SwitchCompat active = commonViewHolder.get(commonViewHolder,
						currentView, R.id.scene_item_active);
				name.setText(item.getName());
				// Only the first element of the array from getSceneAutoName is shown as the time
				// text.
				time.setText(ManageScene.getSceneAutoName(item)[0]);
				// 先去掉监听再设置状态，复用的行不会误报
				active.setOnCheckedChangeListener(null);
				active.setChecked(item.isActive());
				active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sceneListener.onCheckedChanged(isChecked, item);
					}
				});
				currentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sceneListener.onItemClick(v, item);
					}
				});
				currentView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						sceneListener.onItemLongClick(v, item);
						// Returning true consumes the long press, so a plain click does not fire
						// after it.
						return true;
					}
				});
			}
		};
		sceneListView.setAdapter(sceneAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		manageScene.loadScene(this);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_scene;
	}

	@Override
	public void OnSearchResult(boolean ifSuccess, List<Scene> result) {
		if (ifSuccess) {
			scenes = result;
		} else {
			Toast.makeText(ctx, "获取场景失败,请重试!", Toast.LENGTH_SHORT).show();
		}
		// Runs on failure too, so the previous list is bound again.
		refreshList();
	}

	private void refreshList() {
		// The adapter gets the current list each time because OnSearchResult replaces scenes with
		// a new list object.
		sceneAdapter.setmList(scenes);
		sceneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View v, Scene scene) {
		Intent intent = new Intent(this, SceneAddActivity.class);
		intent.putExtra("scene", scene);
		startActivity(intent);
	}

	@Override
	public void onItemLongClick(View v, final Scene scene) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除场景 " + scene.getName());
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				manageScene.deleteScene(scene, new ManageScene.IOnDeleteScene() {
					@Override
					public void onDeleteResult(boolean isSuc) {
						if (isSuc) {
							// Deletes the stored row and removes the item from the list, but only
							// after the router confirmed; on failure nothing changes.
							scene.delete();
							scenes.remove(scene);
							refreshList();
						}
					}
				});
			}
		});
		builder.create().show();
	}

	@Override
	public void onCheckedChanged(final boolean ischecked, final Scene scene) {
		// ischecked and scene are final so the result callback can use them once the router
		// replies.
		manageScene.setSceneActiviteState(ischecked, scene,
				new ManageScene.IOnsetSceneDisable() {
					@Override
					public void OnSetResult(boolean isSuc) {
						if (isSuc) {
							// 路由器不记录停用的场景，激活状态保存在本地
							ContentValues values = new ContentValues();
							// Stored as the string "1" or "0" in the active column of the row with
							// this scene's id; the object is updated too, so the next bind shows
							// the new state.
							values.put("active", ischecked ? "1" : "0");
							DataSupport.update(Scene.class, values, scene.getId());
							scene.setActive(ischecked);
						}
						// 失败时开关恢复原状态
						refreshList();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_scene, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add) {
			startActivity(new Intent(this, SceneAddActivity.class));
			return true;
		} else if (id == R.id.action_delete_all) {
			showDeleteAllDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除全部场景");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				manageScene.deleteAllScene(new ManageScene.IOnDeleteAllScene() {
					@Override
					public void onDeleteAllResult(boolean isSuc) {
						if (isSuc) {
							// Only rows whose routerid equals the current router's id are removed,
							// so scenes saved for other routers stay.
							DataSupport.deleteAll(Scene.class, "routerid = ?",
									"" + ManageDeviceInfo.getRouterid(ctx));
							// Cleared in place; after refreshList this is the same object the
							// adapter holds.
							scenes.clear();
							refreshList();
						}
					}
				});
			}
		});
		builder.create().show();
	}
}
