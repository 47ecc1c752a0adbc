/*
 * Shows the large envelope map, marks each of four segment icons complete or incomplete once the
 * envelope's entries cursor has loaded, and turns a tap on the map image into a segment click. The
 * touch handler finds where the drawable sits inside the image view, converts the tap to drawable
 * pixels, and passes them with a width scale to MapHelper, which returns the segment hit. A hit
 * goes to the inherited mapFragmentListener if one is set; the cursor, icons, envelope id and
 * listener all come from the superclass chain.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.MapHelper;

// ****** Envelope Detail Large Map *********************************************
@FragmentWithArgs
public class EnvelopeActivityMapLargeFragment extends MapStatusFragment {

    /**
     * Set by ButterKnife.bind in onCreateView; it is null before that call.
     */
    @SuppressWarnings("unused")
    @BindView(R.id.envelope_detail_map_large_image) ImageView mapImageView;

    @Override
    protected void envelopeEntriesCursorDidLoad() {
        // The superclass handling runs first; with no cursor loaded the method returns early and
        // the icons keep their current images.
        super.envelopeEntriesCursorDidLoad();
        if (envelopeEntriesCursor == null) return;

        // Segments: 1 = who, 2 = why, 3 = what, 4 = where
        ArrayMap<Integer, Integer> sectionCompletedMap = EnvelopeHelper.envelopeSegmentCompletedEntriesMap(
                envelopeEntriesCursor, getContext(), envelopeId);
        // A segment shows the complete icon when its count in the map is at least 1, so a count of
        // 0 gives incomplete and 2 gives complete. Each segment key must be in the map, because
        // get returns null for a missing key and unboxing that for the comparison throws.
        mapIconWho.setImageResource(
                sectionCompletedMap.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHO) >= 1 ?
                        R.drawable.ic_envelope_map_large_icon_complete : R.drawable.ic_envelope_map_large_icon_incomplete
        );
        mapIconWhy.setImageResource(
                sectionCompletedMap.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHY) >= 1 ?
                        R.drawable.ic_envelope_map_large_icon_complete : R.drawable.ic_envelope_map_large_icon_incomplete
        );
        mapIconWhat.setImageResource(
                sectionCompletedMap.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHAT) >= 1 ?
                        R.drawable.ic_envelope_map_large_icon_complete : R.drawable.ic_envelope_map_large_icon_incomplete
        );
        mapIconWhere.setImageResource(
                sectionCompletedMap.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHERE) >= 1 ?
                        R.drawable.ic_envelope_map_large_icon_complete : R.drawable.ic_envelope_map_large_icon_incomplete
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_envelope_map_large, container, false);

        // Binding has to come before the listener below, which reads mapImageView.
        ButterKnife.bind(this, v);

        mapImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only finger-up triggers a lookup. Down and move events fall through to return
                // true, which keeps the view receiving the gesture so the up event arrives.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int viewWidth = mapImageView.getWidth();
                    int viewHeight = mapImageView.getHeight();
                    int imageWidth = mapImageView.getDrawable().getIntrinsicWidth();
                    int imageHeight = mapImageView.getDrawable().getIntrinsicHeight();
                    int scaledImageOffsetX;
                    int scaledImageOffsetY;
                    int scaledImageWidth;
                    int scaledImageHeight;

                    // Cross-multiplying compares aspect ratios in integers. A view relatively
                    // taller than the image makes it fill the width and centre vertically;
                    // otherwise it fills the height and centres horizontally. Example: view
                    // 400x600 and image 200x100 give 40000 <= 120000, so the image is 400x200 with
                    // a vertical offset of (600 - 200) / 2 = 200.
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

                    // Shifts the tap into drawable coordinates; in the example above a tap at
                    // (100, 250) becomes (100, 50).
                    int actualImageTouchX = (int) event.getX() - scaledImageOffsetX;
                    int actualImageTouchY = (int) event.getY() - scaledImageOffsetY;

                    // Taps in the empty bands beside the drawable are reported as unhandled.
                    if (actualImageTouchX < 0 || actualImageTouchY < 0) return false;

                    // A tap exactly on the right or bottom edge still counts, since the test is
                    // strictly greater.
                    if (actualImageTouchX > scaledImageWidth || actualImageTouchY > scaledImageHeight) return false;

                    // The scale is the drawn width over 872, so a drawable drawn 436 pixels wide
                    // passes 0.5.
                    int segment = MapHelper.getEnvelopeLargeMapSegment(actualImageTouchX, actualImageTouchY, (float) scaledImageWidth / 872f);

                    if (segment > EnvelopeHelper.ENVELOPE_SEGMENT_NOT_FOUND) mapSegmentClick(segment);
                }

                return true;
            }
        });


        return v;
    }

    private void mapSegmentClick(int segment) {

        Log.v("SWT", "mapSegmentClick: " + segment);

        // With no listener set, the click is only logged.
        if (mapFragmentListener != null) {
            mapFragmentListener.envelopeSegmentClick(segment);
        }
    }
}
