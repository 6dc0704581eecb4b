/*
 * Supplies the sub-entry names of one category to a grid, one text label per cell. Tapping a label
 * starts ClassifyDeaileFrameActivity with the tapped name, the owning category's name, and
 * DISES_CLASSIFY_CODE stored under DISES_LIST_CODE.
 */
package com.peldebex.mobile.dishes.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.main.ClassifyDeaileFrameActivity;
import com.peldebex.mobile.dishes.utils.ViewHolder;

import java.util.ArrayList;

/**
 * Implements Constants so that DISES_LIST_CODE and DISES_CLASSIFY_CODE can be used unqualified.
 */
public class ClassifyGridAdapter extends BaseAdapter implements Constants {
    private Context context;
    private ArrayList<String> gridList;
    private String class_name ;

    public ClassifyGridAdapter(Context context, ArrayList<String> list,String class_name) {
        this.context = context;
        this.gridList = list;
        this.class_name = class_name ;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a grid built from it shows no cells.
        return null == gridList ? 0 : gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.classify_grid_item, null);
        }
        TextView name = ViewHolder.get(convertView, R.id.classify_grid_name);
        // Declared final so the click listener below keeps the name at this position.
        final String cName = gridList.get(position);
        name.setText(cName);

        // The listener is replaced on every bind, so a recycled cell opens the entry it now shows,
        // not the one it showed before.
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,
                        ClassifyDeaileFrameActivity.class);
                intent.putExtra("name", cName);
                intent.putExtra("class_name", class_name);
                intent.putExtra(DISES_LIST_CODE, DISES_CLASSIFY_CODE);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

}
