/*
 * Shows one image in a zoomable TouchImageView. newInstance puts the image source into the
 * arguments and onCreate reads it back. onCreateView builds the view in code, and
 * onActivityCreated asks Picasso to load the source into it, but only when the host is a
 * PhotoGalleryActivity. cancelWork lets the host release the image view.
 */
package com.peldebex.mobile.dishes.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.widget.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageDetailFragment extends Fragment {
    public static final String KEY_CONTENT = "imageSrc";
    private String imageSrc;
    private TouchImageView mImageView;
    private Bitmap currBitmap;
    private View  loadingView;

    public static ImageDetailFragment newInstance(String src) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(KEY_CONTENT, src);
        f.setArguments(args);

        return f;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public Bitmap getCurrBitmap() {
        return currBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            imageSrc = savedInstanceState.getString(KEY_CONTENT);
        }
        // Without arguments imageSrc becomes an empty string; otherwise it takes the argument
        // value, which onSaveInstanceState later writes out.
        imageSrc = getArguments() != null ? getArguments().getString(KEY_CONTENT) : "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new TouchImageView(getActivity());

        return mImageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingView=View.inflate(getActivity(), R.layout.common_imageview_loading,null);
        loadingView.setVisibility(View.VISIBLE);
        // Under any other host activity nothing is loaded and the view stays empty.
        if (PhotoGalleryActivity.class.isInstance(getActivity())) {
            Picasso.with(getActivity()).load(imageSrc).into(mImageView,new Callback() {
                // Both outcomes hide the loading view, so it does not stay visible after a failed
                // load.
                @Override
                public void onError() {
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, imageSrc);
    }

    /**
     * After this call getImageView returns null, and any later use of mImageView in this fragment,
     * such as in onActivityCreated, would throw.
     */
    public void cancelWork() {
        mImageView.setImageDrawable(null);
        mImageView = null;
    }
}
