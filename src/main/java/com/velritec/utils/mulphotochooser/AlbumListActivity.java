/*
 * Reads image file paths from MediaStore and shows their file names in a multiple-choice list.
 * mPaths stays aligned with the rows, so a checked position maps straight to a path. Each tap
 * checks the selection against the limit, and the OK button returns the selection.
 */
package com.velritec.utils.mulphotochooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velritec.milk.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 多选相册图片（最新的在前）。extra "limit" 为最多张数，-1 不限。按“完成”返回 resultCode 69905，
 * "files" 为所选图片路径（按列表顺序）。
 */
public class AlbumListActivity extends Activity {
	public static final int RESULT_FILES = 69905;
	private ListView lv_album;
	/**
	 * Index i here matches row i of the adapter; rows with a null path are skipped in both lists,
	 * which keeps them aligned.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album_list);
		limit = getIntent().getIntExtra("limit", -1);
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The query can return null, which leaves the list empty.
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				if (path != null) {
					mPaths.add(path);
					names.add(new File(path).getName());
				}
			}
			c.close();
		}
		lv_album = (ListView) findViewById(R.id.lv_album);
		lv_album.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_album.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list toggles the check before this listener runs, so selected() already
				// counts the new item. With a limit of 3, a fourth check gives 4 > 3 and is
				// undone. A limit of 0 undoes every check.
				if (limit != -1 && lv_album.isItemChecked(position) && selected().size() > limit) {
					lv_album.setItemChecked(position, false);
					Toast.makeText(AlbumListActivity.this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.btn_album_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection still returns a result, with an empty list under "files".
				setResult(RESULT_FILES, new Intent().putStringArrayListExtra("files", selected()));
				finish();
			}
		});
	}

	private ArrayList<String> selected() {
		ArrayList<String> files = new ArrayList<String>();
		SparseBooleanArray checked = lv_album.getCheckedItemPositions();
		for (int i = 0; i < mPaths.size(); i++) {
			// Positions that were never checked read as false.
			if (checked.get(i)) {
				files.add(mPaths.get(i));
			}
		}
		return files;
	}
}
