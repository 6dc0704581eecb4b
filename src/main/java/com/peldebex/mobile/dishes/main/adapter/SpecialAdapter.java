/*
 * Binds a list of SceneInfo entries to rows of an Android list, one row per entry. getView reuses
 * a recycled row when it is given one and looks up the row's child views through ViewHolder.get.
 * It fills each row from its entry: a large image loaded with Picasso, a numbered title, an
 * optional description and an optional address line that are hidden when empty, a labelled price
 * line, and up to three thumbnail slots taken from tag_29. setDataList replaces the backing list,
 * which getCount and getItem read from.
 */
package com.peldebex.mobile.dishes.main.adapter;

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
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.peldebex.mobile.dishes.utils.ViewHolder;
import com.peldebex.mobile.dishes.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpecialAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. setDataList copies the caller's element references into it, so
     * later adds or removes on the caller's list do not reach the adapter.
     */
    private ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();

    private Context context;

    public SpecialAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SceneInfo getItem(int position) {
        // Positions outside 0 to getCount()-1 make ArrayList.get throw IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id does not stay with the same entry after
        // setDataList reorders or replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled. A recycled row still holds the
        // previous entry's values, so each optional view below sets both its VISIBLE and its GONE
        // state.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.special_item_layout, null);
        }

        ImageView img = ViewHolder.get(convertView, R.id.special_img);
        TextView name = ViewHolder.get(convertView, R.id.special_name);
        TextView content = ViewHolder.get(convertView, R.id.special_content);
        TextView address = ViewHolder.get(convertView, R.id.special_address);
        TextView price = ViewHolder.get(convertView, R.id.special_price);
        TextView detailsBtn = ViewHolder.get(convertView, R.id.special_details_btn);

        View imgGroup = ViewHolder.get(convertView, R.id.special_item_img_layout);
        SquareImageView img1 = ViewHolder.get(convertView, R.id.store_item_img1);
        SquareImageView img2 = ViewHolder.get(convertView, R.id.store_item_img2);
        SquareImageView img3 = ViewHolder.get(convertView, R.id.store_item_img3);
        TextView imgName1 = ViewHolder.get(convertView, R.id.store_item_name1);
        TextView imgName2 = ViewHolder.get(convertView, R.id.store_item_name2);
        TextView imgName3 = ViewHolder.get(convertView, R.id.store_item_name3);
        TextView likeNum1 = ViewHolder.get(convertView, R.id.common_like_num1);
        TextView likeNum2 = ViewHolder.get(convertView, R.id.common_like_num2);
        TextView likeNum3 = ViewHolder.get(convertView, R.id.common_like_num3);

        final SceneInfo info = getItem(position);

        if (!TextUtils.isEmpty(info.getBigimg())){
            img.setVisibility(View.VISIBLE);
            Picasso.with(context).load(info.getBigimg()).into(img);
        }else
            img.setVisibility(View.GONE);

        // Numbering starts at 1: position 0 shows "1. " followed by tag_1.
        name.setText((position+1)+". "+info.getTag_1());

        if (!TextUtils.isEmpty(info.getTag_19())) {
            content.setVisibility(View.VISIBLE);
            content.setText(info.getTag_19());
        } else
            content.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.getTag_4())) {
            address.setVisibility(View.VISIBLE);
            address.setText("地址："+info.getTag_4());
        } else address.setVisibility(View.GONE);

        // The price line has no emptiness check. String concatenation turns a null tag_5 into the
        // text "null" after the label.
        price.setText("人均："+info.getTag_5());

        ArrayList<SceneImgItem> imgList = info.getTag_29();
        // The thumbnail group is hidden as a whole when tag_29 is null or holds no entries.
        if (imgList != null && imgList.size() > 0){
            imgGroup.setVisibility(View.VISIBLE);
            // Every slot is emptied first, so one that this item leaves unfilled shows nothing of a
            // recycled row's earlier item.
            UIUtils.emptySlots(context, new ImageView[] { img1, img2, img3 },
                    imgName1, imgName2, imgName3, likeNum1, likeNum2, likeNum3);
            // A slot is filled only when the list has an entry at that index and the entry's image
            // URL is non-empty. For example, a two-entry list whose second image is empty fills
            // slot one and leaves slots two and three as emptied above.
            if (imgList.size() > 0 && !TextUtils.isEmpty(imgList.get(0).getImg())) {
                Picasso.with(context).load(imgList.get(0).getImg()).into(img1);
                imgName1.setText(imgList.get(0).getName());
                // The like count is written only when present; the slot's was emptied above.
                if (!TextUtils.isEmpty(imgList.get(0).getCount_num()))
                    likeNum1.setText(imgList.get(0).getCount_num());
            }
            if (imgList.size() > 1 && !TextUtils.isEmpty(imgList.get(1).getImg())) {
                Picasso.with(context).load(imgList.get(1).getImg()).into(img2);
                imgName2.setText(imgList.get(1).getName());
                if (!TextUtils.isEmpty(imgList.get(1).getCount_num()))
                    likeNum2.setText(imgList.get(1).getCount_num());
            }
            if (imgList.size() > 2 && !TextUtils.isEmpty(imgList.get(2).getImg())) {
                Picasso.with(context).load(imgList.get(2).getImg()).into(img3);
                imgName3.setText(imgList.get(2).getName());
                if (!TextUtils.isEmpty(imgList.get(2).getCount_num()))
                    likeNum3.setText(imgList.get(2).getCount_num());
            }
        }else imgGroup.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * A null or empty argument leaves the current rows unchanged, so this method cannot clear the
     * adapter. It does not call notifyDataSetChanged, so the caller must do that afterwards for
     * the list to redraw.
     */
    public void setDataList(ArrayList<SceneInfo> sceneList){
        if (sceneList != null && sceneList.size() > 0){
            list.clear();
            list.addAll(sceneList);
        }
    }
}
