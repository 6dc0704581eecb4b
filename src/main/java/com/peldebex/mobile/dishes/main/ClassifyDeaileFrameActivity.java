/*
 * Hosts a NearbyFragment in classify mode. It copies the name and class_name extras from the
 * launching intent into a new argument bundle and tags that bundle with DISES_CLASSIFY_CODE under
 * DISES_LIST_CODE, then places the fragment into the classify_details_fragment container.
 */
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
        bundle.putInt(DISES_LIST_CODE, DISES_CLASSIFY_CODE);
        replace(NearbyFragment.class, "NearbyFragment", bundle);
    }
}
