/*
 * Shows the mini envelope map, whose drawable depends on envelopeSegment, and reports taps on it
 * as segment clicks. onCreateView uses envelopeSegment to pick the drawable and attaches a touch
 * handler. The handler maps a tap onto drawable pixels and asks MapHelper which segment was hit.
 * updateEnvelopeSegment later swaps the drawable, and hits go to the inherited
 * mapFragmentListener.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.MapHelper;

// ****** Envelope Detail Mini Map **********************************************
@FragmentWithArgs
public class EnvelopeActivityMapMiniFragment extends MapFragment {

    /**
     * Injected from the arguments Bundle by FragmentArgs in MapFragment.onCreate, after onAttach.
     */
    @SuppressWarnings("unused")
    @Arg int envelopeSegment;

    /**
     * Bound in onCreateView; null before it and read by updateEnvelopeSegment.
     */
    @SuppressWarnings("unused")
    @BindView(R.id.envelope_detail_map_mini_image) ImageView mapImageView;

    /**
     * Sets the activity's current segment; MapFragment.onCreate, which runs next, puts the argument
     * value (the segment of the page showing this map) back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Under any other host envelopeSegment is left as it was here.
        if (activity instanceof EnvelopeDetailActivity) {

            envelopeSegment = ((EnvelopeDetailActivity)activity).envelopeSegment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_envelope_map_mini, container, false);

        ButterKnife.bind(this, v);

        Log.v("SWT", "EnvelopeActivityMapMiniFragment - envelopeSegment is: " + envelopeSegment);

        // The touch handler reads this drawable's intrinsic size on every tap, so a later swap in
        // updateEnvelopeSegment is picked up without re-attaching the listener.
        mapImageView.setImageDrawable(getResources().getDrawable(EnvelopeHelper.miniMapDrawableResForSection(envelopeSegment)));

        mapImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true for the other actions keeps the gesture coming so this up event
                // is delivered.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int viewWidth = mapImageView.getWidth();
                    int viewHeight = mapImageView.getHeight();
                    int imageWidth = mapImageView.getDrawable().getIntrinsicWidth();
                    int imageHeight = mapImageView.getDrawable().getIntrinsicHeight();
                    int scaledImageOffsetX;
                    int scaledImageOffsetY;
                    int scaledImageWidth;
                    int scaledImageHeight;

                    // Worked case for the fill-height branch: view 300x200 and image 100x100 give
                    // 30000 > 20000. The image is scaled to 200x200 and centred with an x offset
                    // of (300 - 200) / 2 = 50.
                    if (viewWidth * imageHeight <= viewHeight * imageWidth) {
                        scaledImageWidth = viewWidth;
                        scaledImageHeight = viewWidth * imageHeight / imageWidth;
                        scaledImageOffsetX = 0;
                        scaledImageOffsetY = (viewHeight - scaledImageHeight) / 2;
                    } else {
                        scaledImageWidth = viewHeight * imageWidth / imageHeight;
                        scaledImageHeight = viewHeight;
                        scaledImageOffsetX = (viewWidth - scaledImageWidth) / 2;
                        scaledImageOffsetY = 0;
                    }

                    // In the case above a tap at (60, 30) maps to (10, 30), while a tap at (20,
                    // 30) maps to x = -30 and is rejected next.
                    int actualImageTouchX = (int) event.getX() - scaledImageOffsetX;
                    int actualImageTouchY = (int) event.getY() - scaledImageOffsetY;

                    if (actualImageTouchX < 0 || actualImageTouchY < 0) return false;

                    if (actualImageTouchX > scaledImageWidth || actualImageTouchY > scaledImageHeight) return false;

                    // The scale is the drawn width over 200: 200 pixels gives 1.0 and 100 gives
                    // 0.5.
                    int segment = MapHelper.getEnvelopeMiniMapSegment(actualImageTouchX, actualImageTouchY, (float) scaledImageWidth / 200f);

                    // Only results above ENVELOPE_SEGMENT_NOT_FOUND are forwarded.
                    if (segment > EnvelopeHelper.ENVELOPE_SEGMENT_NOT_FOUND) mapSegmentClick(segment);
                }

                return true;
            }
        });

        return v;
    }

    /**
     * Must be called only after onCreateView, since mapImageView is bound there.
     */
    public void updateEnvelopeSegment(int segment) {
        envelopeSegment = segment;
        mapImageView.setImageDrawable(getResources().getDrawable(EnvelopeHelper.miniMapDrawableResForSection(envelopeSegment)));
    }

    private void mapSegmentClick(int segment) {

        Log.v("SWT", "mapSegmentClick: " + segment);

        // Without a listener the tap has no effect beyond the log line.
        if (mapFragmentListener != null) {
            mapFragmentListener.envelopeSegmentClick(segment);
        }
    }
}
