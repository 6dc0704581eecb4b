/*
 * Shows a grid of every image in the SceneImgItem list passed as the imgList intent extra. The
 * items are flattened into a list of image strings, which GridAdapter renders inside image_grid,
 * and this activity is registered as the item click listener.
 */
package com.peldebex.mobile.dishes.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.main.adapter.GridAdapter;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.peldebex.mobile.dishes.widget.UIToolBar;

import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_grid_layout);

        // The extra must be an ArrayList of SceneImgItem; this cast is unchecked, which is why
        // onCreate suppresses the warning.
        ArrayList<SceneImgItem> list = (ArrayList<SceneImgItem>) getIntent().getSerializableExtra("imgList");
        ArrayList<String> imgList = getImageList(list);

        UIToolBar toolBar = (UIToolBar) findViewById(R.id.toolbar);
        toolBar.showTitleImg();
        toolBar.setTitle("");
        toolBar.showRightImg(0);

        GridView gridview = (GridView) findViewById(R.id.image_grid);
        adapter = new GridAdapter(this, imgList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    /**
     * Each item with a non-empty main image adds that image followed by its extra images; an item
     * with an empty main image is skipped along with its extras. For example, A(img a, more [a1,
     * a2]) and B(img empty, more [b1]) give [a, a1, a2].
     */
    private ArrayList<String> getImageList(ArrayList<SceneImgItem> list){
        ArrayList<String> imageList = new ArrayList<>();
        for (SceneImgItem item : list) {
            if (!TextUtils.isEmpty(item.getImg())) {
                imageList.add(item.getImg());
                ArrayList<String> moreList = item.getImg_more();
                if (moreList != null && moreList.size() > 0) {
                    imageList.addAll(moreList);
                }
            }
        }
        return imageList;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }
}
