/*
 * Feeds a list view with one row per store record held in an in-memory list. getView takes a
 * recycled row if one is passed, or inflates a new one, and then sets or hides every field from
 * the record at that position: name, per-person price, rank, address, distance, deal line, comment
 * and up to three thumbnails. setDataList, addDataList and cleanData change the list. None of them
 * calls notifyDataSetChanged, so the caller must call it to make the list view redraw.
 */
package com.peldebex.mobile.dishes.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.peldebex.mobile.dishes.main.bean.SceneInfo;
import com.peldebex.mobile.dishes.main.bean.SceneTuanItem;
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.peldebex.mobile.dishes.utils.ViewHolder;
import com.peldebex.mobile.dishes.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
    /**
     * The list behind getCount and getItem. It is never reassigned; only the three data methods
     * below change its contents.
     */
    private ArrayList<SceneInfo> storeList = new ArrayList<SceneInfo>();
    private Context context;
    
    public StoreAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public SceneInfo getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same store gets a different id once the list is
        // replaced or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous store's content, which is why every view below
        // is either set or hidden on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.store_item_layout, null);
        }
        TextView num = ViewHolder.get(convertView, R.id.store_item_num);
        TextView name = ViewHolder.get(convertView, R.id.store_item_name);
        ImageView tuanImg = ViewHolder.get(convertView, R.id.store_item_tuan_icon);
        TextView per = ViewHolder.get(convertView, R.id.store_item_per);
        TextView address = ViewHolder.get(convertView, R.id.store_item_address);
        TextView distance = ViewHolder.get(convertView, R.id.store_item_distance);
        TextView tuanText = ViewHolder.get(convertView, R.id.store_item_tuan);
        TextView comment = ViewHolder.get(convertView, R.id.store_item_comment);
        
        View imgGroup = ViewHolder.get(convertView, R.id.store_item_img_layout);
        SquareImageView img1 = ViewHolder.get(convertView, R.id.store_item_img1);
        SquareImageView img2 = ViewHolder.get(convertView, R.id.store_item_img2);
        SquareImageView img3 = ViewHolder.get(convertView, R.id.store_item_img3);
        TextView imgName1 = ViewHolder.get(convertView, R.id.store_item_name1);
        TextView imgName2 = ViewHolder.get(convertView, R.id.store_item_name2);
        TextView imgName3 = ViewHolder.get(convertView, R.id.store_item_name3);
        TextView likeNum1 = ViewHolder.get(convertView, R.id.common_like_num1);
        TextView likeNum2 = ViewHolder.get(convertView, R.id.common_like_num2);
        TextView likeNum3 = ViewHolder.get(convertView, R.id.common_like_num3);
        
        SceneInfo info = getItem(position);
        name.setText(info.getTag_1());
        per.setText("￥" + info.getTag_5() + "/人均");
        // Addition happens before string concatenation, so position 0 shows "1" and the rank is
        // one-based.
        num.setText(position + 1 + "");
        address.setText(info.getTag_4());
        distance.setText(info.getDistance());
        if(!TextUtils.isEmpty(info.getGoodword())){
            tuanText.setVisibility(View.VISIBLE);
            tuanImg.setVisibility(View.VISIBLE);
            tuanText.setText(info.getGoodword());
        }else{
            tuanText.setVisibility(View.GONE);
            tuanImg.setVisibility(View.GONE);
        }
        
        // Both branches here set the visibility of both deal views and run after the block above.
        // So the deal line ends up showing the first deal's name when this list has entries, and
        // is hidden when it is null or empty.
        ArrayList<SceneTuanItem> tuanList = info.getTag_11();
        if(tuanList != null && tuanList.size() > 0){
            tuanText.setVisibility(View.VISIBLE);
            tuanImg.setVisibility(View.VISIBLE);
            tuanText.setText(tuanList.get(0).getName());
        }else{
            tuanText.setVisibility(View.GONE);
            tuanImg.setVisibility(View.GONE);
        }
        
        // TextUtils.isEmpty treats null as empty, so a missing comment hides the view rather than
        // showing blank text.
        if(!TextUtils.isEmpty(info.getTag_19())){
            comment.setVisibility(View.VISIBLE);
            comment.setText(info.getTag_19());
        }else{
            comment.setVisibility(View.GONE);
        }
        
        // The thumbnail group shows only when the store has at least one image. Only the first
        // three entries are used, and any more are ignored.
        ArrayList<SceneImgItem> imgList = info.getTag_29();
        if(imgList != null && imgList.size() > 0){
            imgGroup.setVisibility(View.VISIBLE);
            // Every slot is emptied first, so one that this store leaves unfilled shows nothing of
            // a recycled row's earlier store.
            UIUtils.emptySlots(context, new ImageView[]{img1, img2, img3},
                    imgName1, imgName2, imgName3, likeNum1, likeNum2, likeNum3);
            if(imgList.size() > 0){
                // A thumbnail with an empty image url is skipped, leaving its slot empty.
                if(!TextUtils.isEmpty(imgList.get(0).getImg())){
                    // Picasso loads the image asynchronously. Because emptySlots cancelled any
                    // earlier request on this view, a slow load for the row's previous store
                    // cannot land here.
                    Picasso.with(context).
                        load(imgList.get(0).getImg()).
                        into(img1);
                    imgName1.setText(imgList.get(0).getName());
                    // An empty like count leaves the slot's count empty.
                    if(!TextUtils.isEmpty(imgList.get(0).getCount_num()))
                        likeNum1.setText(imgList.get(0).getCount_num());
                }
            }
            // With only one or two images, the unused slots stay empty.
            if(imgList.size() > 1){
                if(!TextUtils.isEmpty(imgList.get(1).getImg())){
                    Picasso.with(context).
                        load(imgList.get(1).getImg()).
                        into(img2);
                    imgName2.setText(imgList.get(1).getName());
                    if(!TextUtils.isEmpty(imgList.get(1).getCount_num()))
                        likeNum2.setText(imgList.get(1).getCount_num());
                }
            }
            if(imgList.size() > 2){
                if(!TextUtils.isEmpty(imgList.get(2).getImg())){
                    Picasso.with(context).
                        load(imgList.get(2).getImg()).
                        into(img3);
                    imgName3.setText(imgList.get(2).getName());
                    if(!TextUtils.isEmpty(imgList.get(2).getCount_num()))
                        likeNum3.setText(imgList.get(2).getCount_num());
                }
            }
        }else{
            // The slots keep whatever they last showed, but the whole group is hidden.
            imgGroup.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Null or empty input is ignored and the old entries stay, so this cannot empty the list. For
     * example, passing an empty list after 20 stores leaves all 20. Use cleanData to clear.
     */
    public void setDataList(ArrayList<SceneInfo> list){
        if(list != null && list.size() > 0){
            storeList.clear();
            storeList.addAll(list);
        }
    }
    
    /**
     * Appends after the current entries with no duplicate check, so the same store added twice
     * appears twice and gets two ranks.
     */
    public void addDataList(ArrayList<SceneInfo> list){
        if(list != null && list.size() > 0){
            storeList.addAll(list);
        }
    }
    
    public void cleanData(){
        storeList.clear();
    }
}
