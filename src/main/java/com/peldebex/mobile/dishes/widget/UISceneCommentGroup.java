/*
 * Renders scene comments as a vertical list of inflated rows, one per comment, filling in the
 * avatar, name, floor label, text and time for each. Callers pass a list to setDataList, which
 * builds a row for at most the first three items through initView and appends them to this layout.
 */
package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.main.bean.SceneCommentItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 场景评论列表
 */
public class UISceneCommentGroup extends LinearLayout{

	public UISceneCommentGroup(Context context) {
		super(context);
	}

	public UISceneCommentGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISceneCommentGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Builds one comment row and appends it; flootNum is the item's position in the list and only
	 * picks the floor label. The avatar is loaded asynchronously through Picasso only when a face
	 * URL is present, so a row with no URL keeps whatever image the layout supplies.
	 */
	private void initView(SceneCommentItem item, int flootNum) {
		View v = View.inflate(getContext(), R.layout.scene_comment_layout, null);
		
		CircleImageView photo = (CircleImageView) v.findViewById(R.id.scene_comment_photo);
		TextView name = (TextView) v.findViewById(R.id.scene_comment_name);
		TextView floot = (TextView) v.findViewById(R.id.scene_comment_floot);
		TextView content = (TextView) v.findViewById(R.id.scene_comment_content);
		TextView time = (TextView) v.findViewById(R.id.scene_comment_time);
		
		if (!TextUtils.isEmpty(item.getFace())) {
			Picasso.with(getContext()).load(item.getFace()).into(photo);
		}
		name.setText(item.getUser_name());
		content.setText(item.getData());
		// Positions 0, 1 and 2 each get their own fixed label; any higher number is shown as the
		// number followed by a suffix.
		if (flootNum == 0) {
			floot.setText("沙发");
		} else if (flootNum == 1) {
			floot.setText("板凳");
		} else if (flootNum == 2) {
			floot.setText("底板");
		} else {
			floot.setText(flootNum+"楼");
		}
		time.setText(item.getAdd_time());
		
		addView(v);
	}
	
	/**
	 * Null or empty lists add nothing, and a list of five items yields three rows. Existing rows
	 * are never removed here, so each call appends to whatever is already shown.
	 */
	public void setDataList(ArrayList<SceneCommentItem> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < 3) {
					SceneCommentItem item = list.get(i);
					initView(item, i);
				}
			}
		}
	}

}
