/*
 * Shows a list of categories, one row per ClassifyMainItem with its name above a grid of its
 * sub-entries. setDataList fills the backing list. Each getView binds a new ClassifyGridAdapter
 * built from that item's strings and name, so no two rows share grid state.
 */
package com.peldebex.mobile.dishes.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.classify.bean.ClassifyMainItem;
import com.peldebex.mobile.dishes.utils.ViewHolder;
import com.peldebex.mobile.dishes.widget.FixGridView;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list; setDataList copies entries into it instead of keeping the
	 * caller's list.
	 */
	private ArrayList<ClassifyMainItem> classifyList = new ArrayList<ClassifyMainItem>();
	private Context context;

	public ClassifyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifyList.size();
	}

	@Override
	public ClassifyMainItem getItem(int position) {
		return classifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is passed in; otherwise the old row is
		// rebound below.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.classify_list_item,
					null);
		}
		TextView name = ViewHolder
				.get(convertView, R.id.classify_list_name);
		FixGridView gridview = ViewHolder.get(convertView,
				R.id.classify_grid);
		ClassifyMainItem item = getItem(position);
		ArrayList<String> list = item.getData();
		name.setText(item.getName());

		if (null != list && 0 < list.size()) {
			ClassifyGridAdapter adapter = new ClassifyGridAdapter(context,
					list,item.getName());
			gridview.setAdapter(adapter);
		} else {
			// A recycled row drops the grid of the category it showed before
			gridview.setAdapter(null);
		}
		return convertView;
	}

	/**
	 * A null or empty list is ignored, so the categories already held stay shown.
	 */
	public void setDataList(ArrayList<ClassifyMainItem> list) {
		if (null != list && 0 < list.size()) {
			classifyList.clear();
			classifyList.addAll(list);
		}
	}

}
