/*
 * Fills a grid with one image per URL string, loaded by Picasso. Tapping a cell opens
 * PhotoGalleryActivity with only the non-empty URLs and the tapped image's index among them. A
 * null list gives zero cells.
 */
package com.peldebex.mobile.dishes.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.main.PhotoGalleryActivity;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imgList;
	
	public GridAdapter(Context context,ArrayList<String> imgList){
		this.context = context;
		this.imgList = imgList;
	}
	
	@Override
	public int getCount() {
		return imgList==null?0:imgList.size();
	}

	@Override
	public String getItem(int position) {
		// Throws if imgList is null, but getCount returns 0 in that case, so the grid never asks.
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.image_grid_item_layout, null);
		}
		ImageView img = (ImageView)convertView.findViewById(R.id.image_grid_item);
		
		// An empty URL empties the view, so a recycled one shows nothing of its previous image.
		if(!TextUtils.isEmpty(getItem(position))){
			Picasso.with(context).load(getItem(position)).into(img);
		}else{
			Picasso.with(context).cancelRequest(img);
			img.setImageDrawable(null);
		}
		
		// A new listener is set on every bind, so a recycled cell always acts on the position it
		// currently shows.
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(imgList!=null){
					ArrayList<SceneImgItem> tempList = new ArrayList<SceneImgItem>();
					// Empty URLs are left out of the gallery list, so the tapped image's index
					// there is its position less the empty entries before it.
					int selectId = position;
					// Example: for ["a", "", "b"], tapping position 2 finds one empty URL before
					// it, so selectId is 1, and the gallery list is [a, b] with "b" at index 1.
					for (int i = 0; i < position; i++) {
						if(TextUtils.isEmpty(imgList.get(i))){
							selectId--;
						}
					}
					for (String url : imgList) {
						if(!TextUtils.isEmpty(url)){
							SceneImgItem item = new SceneImgItem();
							item.setImg(url);
							tempList.add(item);
						}
					}
					
					Intent galleryIntent  = new Intent(context, PhotoGalleryActivity.class);
					galleryIntent.putExtra("selectId", selectId);
					// The list goes in as a Serializable ArrayList extra, so each SceneImgItem
					// must itself be serializable when the intent is sent.
					galleryIntent.putExtra("picList", tempList);
					context.startActivity(galleryIntent);
				}
			}
		});
		
		return convertView;
	}

}
