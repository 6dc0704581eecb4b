/*
 * Adapts nearby entries to list rows, each row built from the first data item of its NearbyInfo,
 * plus the second item for two-image rows. The entry's type string picks the row type: "list_2"
 * uses the two-image layout and every other type uses the single layout. setNearbyList replaces
 * the list and addNearbyList appends to it; neither calls notifyDataSetChanged. A tap on the like
 * area sends a like request with jw and the item's id when a user is logged in, and opens
 * LoginActivity otherwise. LikeTaskHandle updates the tapped row and the item on success, then
 * rebinds every row.
 */
package com.peldebex.mobile.dishes.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.main.bean.NearbyInfo;
import com.peldebex.mobile.dishes.main.bean.NearbyItem;
import com.peldebex.mobile.dishes.main.bean.NearbyShopInfo;
import com.peldebex.mobile.dishes.main.request.MainRequest;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {

	private BaseActivity context;
	/**
	 * The type values run 1 to 4 and getViewTypeCount returns 5. ListView needs each type to be
	 * below the count, so 4 needs at least 5, and 0 is never used.
	 */
	private final int NEARBY_SINGLE_ITEM=1;
	private final int NEARBY_DOUBLE_ITEM=2;
	private final int NEARBY_LIST_ITEM=3;
	private final int NEARBY_ACTIVITY_ITEM=4;
	private RequestManager.RequestController mRequest;
	/**
	 * Sent with every like request; it stays "0,0" until setJw is called.
	 */
	private String jw="0,0";
	/**
	 * One field shared by all rows and overwritten on each like tap, just before the request is
	 * built.
	 */
	private String cjId;
	private ArrayList<NearbyInfo> nearbyList=new ArrayList<>();
	
	public NearbyAdapter(Context context){
		// The constructor throws ClassCastException unless the context is a BaseActivity.
		this.context = (BaseActivity)context;
		mRequest = RequestManager.queue().useBackgroundQueue();
	}
	
	@Override
	public int getCount() {
		return nearbyList.size();
	}

	@Override
	public NearbyInfo getItem(int position) {
		return nearbyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The literal is compared against the type, so a null type falls through to the
		// single-item case.
		if ("list_2".equals(getItem(position).getType())) {
			return NEARBY_DOUBLE_ITEM;
		} else if ("list_1".equals(getItem(position).getType())) {
			return NEARBY_SINGLE_ITEM;
		} else if ("list_3".equals(getItem(position).getType())) {
			return NEARBY_LIST_ITEM;
		}else if ("list_4".equals(getItem(position).getType())) {
			return NEARBY_ACTIVITY_ITEM;
		}else {
			// unknown types are shown as single items
			return NEARBY_SINGLE_ITEM;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SingalViewHolder singalViewHolder = null;
		DoubleViewHolder doubleViewHolder = null;
		NearbyShopInfo shopInfo;
		int type = getItemViewType(position);
		if(convertView==null){
			// Single, list and activity rows share one layout but remain distinct view types, so
			// each is only recycled into rows of its own type.
			if(type==NEARBY_SINGLE_ITEM||type==NEARBY_LIST_ITEM||type==NEARBY_ACTIVITY_ITEM){
				singalViewHolder = new SingalViewHolder();
				convertView = View.inflate(context, R.layout.nearby_singal_item, null);
				singalViewHolder.img = (ImageView)convertView.findViewById(R.id.nearby_singal_img);
				singalViewHolder.name = (TextView)convertView.findViewById(R.id.nearby_singal_name);
				singalViewHolder.flagImg = (ImageView)convertView.findViewById(R.id.nearby_flag_img);
				singalViewHolder.flagName = (TextView)convertView.findViewById(R.id.nearby_flag_name);
				singalViewHolder.favorableName = (TextView)convertView.findViewById(R.id.nearby_favorable_name);
				singalViewHolder.localImg = (ImageView)convertView.findViewById(R.id.nearby_local_img);
				singalViewHolder.localName = (TextView)convertView.findViewById(R.id.nearby_local_name);
				singalViewHolder.favorableImg = (ImageView)convertView.findViewById(R.id.nearby_favorable_img);
				singalViewHolder.likeImg = (ImageView)convertView.findViewById(R.id.common_like_img);
				singalViewHolder.like = (TextView)convertView.findViewById(R.id.common_like_num);
				singalViewHolder.likeLayout = convertView.findViewById(R.id.common_like_layout);
				convertView.setTag(singalViewHolder);
			}else if(type==NEARBY_DOUBLE_ITEM){
				doubleViewHolder = new DoubleViewHolder();
				convertView = View.inflate(context, R.layout.nearby_double_item, null);
				doubleViewHolder.leftImg = (ImageView)convertView.findViewById(R.id.nearby_double_one_img);
				doubleViewHolder.rightImg = (ImageView)convertView.findViewById(R.id.nearby_double_two_img);
				convertView.setTag(doubleViewHolder);
			}
		}else{
			if(type==NEARBY_SINGLE_ITEM||type==NEARBY_LIST_ITEM||type==NEARBY_ACTIVITY_ITEM){
				singalViewHolder = (SingalViewHolder)convertView.getTag();
			}else if(type==NEARBY_DOUBLE_ITEM){
				doubleViewHolder = (DoubleViewHolder)convertView.getTag();
			}
		}
		final NearbyInfo info = getItem(position);
		// Every entry must hold at least one data item, or this throws.
		final NearbyItem item = info.getData().get(0);
		if(type==NEARBY_SINGLE_ITEM||type==NEARBY_LIST_ITEM||type==NEARBY_ACTIVITY_ITEM){
			 // Single-layout rows need a non-null shop info, because its fields are read below
			 // without a check.
			 shopInfo = item.getShopinfo();
			if(item!=null&&!TextUtils.isEmpty(item.getImg())){
				Picasso.with(context).load(item.getImg()).into(singalViewHolder.img);
			}
			if(!TextUtils.isEmpty(item.getName())){
				singalViewHolder.name.setVisibility(View.VISIBLE);
				singalViewHolder.name.setText(item.getName());
			}else{
				singalViewHolder.name.setVisibility(View.GONE);
			}
			
			
			if(TextUtils.isEmpty(shopInfo.getYouhui())){
				singalViewHolder.favorableImg.setVisibility(View.GONE);
				singalViewHolder.favorableName.setVisibility(View.GONE);
			}else{
				singalViewHolder.favorableImg.setVisibility(View.VISIBLE);
				singalViewHolder.favorableName.setVisibility(View.VISIBLE);
				singalViewHolder.favorableName.setText(shopInfo.getYouhui());
			}
			
			// Example: name "A" with num "3" gives "A 等3家"; name "A" with an empty num gives "A".
			// An empty name leaves flagName null, which hides both the flag text and its icon
			// whatever num holds.
			String flagName = null;
			if(!TextUtils.isEmpty(shopInfo.getName())){
				if(!TextUtils.isEmpty(shopInfo.getNum())){
					flagName= shopInfo.getName() + " 等" + shopInfo.getNum() + "家";
				}else{
					flagName = shopInfo.getName();
				}
			}
			if(!TextUtils.isEmpty(flagName)){
				singalViewHolder.flagName.setText(flagName);
				singalViewHolder.flagName.setVisibility(View.VISIBLE);
				singalViewHolder.flagImg.setVisibility(View.VISIBLE);
			}else{
				singalViewHolder.flagName.setVisibility(View.GONE);
				singalViewHolder.flagImg.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(shopInfo.getDistance())){
				singalViewHolder.localName.setVisibility(View.VISIBLE);
				singalViewHolder.localImg.setVisibility(View.VISIBLE);
				singalViewHolder.localName.setText(shopInfo.getDistance());
			}else{
				singalViewHolder.localName.setVisibility(View.GONE);
				singalViewHolder.localImg.setVisibility(View.GONE);
			}
			
			
			if(!TextUtils.isEmpty(item.getLike_num())){
				singalViewHolder.like.setVisibility(View.VISIBLE);
				singalViewHolder.like.setText(item.getLike_num());
			}else{
				singalViewHolder.like.setVisibility(View.GONE);
			}
			
			
			// An item counts as liked only when like_me is exactly "true". The same test below
			// makes a liked row unclickable, so the row cannot send a second like.
			singalViewHolder.likeImg.setSelected("true".equals(item.getLike_me()));
			singalViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AppContext.getInstance().isLogin()){
						// The item is stored on the tapped view before LikeTaskHandle is built,
						// because its constructor reads the item back with getTag().
						v.setTag(item);
						String uId = AppContext.getInstance().getCurrentUserId();
						cjId = info.getData().get(0).getId();
						mRequest.addRequest(new MainRequest.LikeRequest(uId,jw, cjId,"2"), new LikeTaskHandle(v));
					}else{
						// When no user is logged in, the login screen opens and no request is
						// sent.
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			singalViewHolder.likeLayout.setClickable(!"true".equals(item.getLike_me()));
		}else if(type==NEARBY_DOUBLE_ITEM){
			if(item!=null&&!TextUtils.isEmpty(item.getImg())){
				Picasso.with(context).load(item.getImg()).into(doubleViewHolder.leftImg);
			}
			
			// The right image is loaded only when a second data item exists; the left always comes
			// from the first.
			if(info.getData().size()>1){
				NearbyItem rightItem = info.getData().get(1);
				if(rightItem!=null&&!TextUtils.isEmpty(rightItem.getImg())){
					Picasso.with(context).load(rightItem.getImg()).into(doubleViewHolder.rightImg);
				}
			}
			
			
		}
		
		
		return convertView;
	}
	class DoubleViewHolder {
		ImageView leftImg;
		ImageView rightImg;
	}
	class SingalViewHolder {
		ImageView img;
		TextView name;
		
		ImageView flagImg;
		TextView flagName;
		
		TextView favorableName;
		ImageView favorableImg;
		
		ImageView localImg;
		TextView localName;
		
		ImageView likeImg;
		TextView like;
		View likeLayout;
	}
	/**
	 * LikeTaskHandle reads its item from v's tag, so v must already carry its NearbyItem as a tag
	 * before this is called.
	 */
	protected void setLike(View v,NearbyInfo info) {
		String uId = AppContext.getInstance().getCurrentUserId();
		cjId = info.getData().get(0).getId();
		mRequest.addRequest(new MainRequest.LikeRequest(uId,jw, cjId,"2"), new LikeTaskHandle(v));
	}
	
	public void setNearbyList(ArrayList<NearbyInfo> list){
		// A null or empty list is ignored and the old rows stay, so this method cannot clear the
		// adapter.
		if(list!=null&&list.size()>0){
			nearbyList.clear();
			nearbyList.addAll(list);
		}
	}
	public void addNearbyList(ArrayList<NearbyInfo> list){
		// nearbyList is created at construction and never replaced, so only a null argument is
		// skipped.
		if(nearbyList!=null&&list!=null){
			nearbyList.addAll(list);
		}
	}
	public void setJw(String jw){
		this.jw = jw;
	}
	public class LikeTaskHandle extends RequestCallback<String, ApiResult<NearbyInfo>> {
		View v;
		/** The liked item, taken when the like is sent: by the answer the row may show another item. */
		NearbyItem item;
		public LikeTaskHandle(View v){
			this.v = v;
			this.item = (NearbyItem) v.getTag();
		}
		@Override
		public ApiResult<NearbyInfo> doInBackground(String content) {
			return ApiResult.parserObject(NearbyInfo.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<NearbyInfo> data) {
			if (data.isSuccess()) {
				Toaster.show(context, "成功");
				// v is the tapped like layout, so the count and icon are looked up among its
				// children.
				TextView tempLikeTV = (TextView)v.findViewById(R.id.common_like_num);
				ImageView tempLikeImg = (ImageView)v.findViewById(R.id.common_like_img);
				tempLikeImg.setSelected(true);
				// The item's own count, which is empty before its first like; the row's text may be
				// another item's by now.
				String curNum = item.getLike_num();
				// Example: an empty count gives 0, and the row shows 1; "7" shows 8. A non-numeric
				// count makes Integer.valueOf throw NumberFormatException.
				int num = TextUtils.isEmpty(curNum) ? 0 : Integer.valueOf(curNum);
				tempLikeTV.setText(String.valueOf(num+1));
				// The count is written back into the item, and the rows are bound again, so each
				// row, recycled or not, shows its own item's count.
				item.setLike_num(String.valueOf(num+1));
				item.setLike_me("true");
				// The rebind below also sets clickability from like_me, which is now "true", so
				// the row stays disabled after it is redrawn.
				v.setClickable(false);
				notifyDataSetChanged();
			} else {
				// On failure the server's message is shown and neither the row nor the item
				// changes.
				Toaster.show(context, data.getMessage());
			}
		}
		@Override
		public void onError(VolleyError error) {
			// A network error only shows a toast, leaving the row as it was.
			Toaster.show(context, error.getMessage());
		}
	}
}
