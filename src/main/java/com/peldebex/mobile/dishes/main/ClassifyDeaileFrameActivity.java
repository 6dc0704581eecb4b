package com.peldebex.mobile.dishes.main;

import android.os.Bundle;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.Constants;

public class ClassifyDeaileFrameActivity extends BaseActivity implements Constants{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_details_frame_layout);
        initialize(R.id.classify_details_fragment);
        String name = getIntent().getStringExtra("name");
        String class_name = getIntent().getStringExtra("class_name");
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("class_name",class_name);
        // list code telling NearbyFragment to show a classify detail list
        bundle.putInt("dises_list_code",9);
        replace(NearbyFragment.class, "NearbyFragment", bundle);
    }
}
