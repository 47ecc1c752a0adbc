package com.zalveren.yourcriticalfriend.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * Base for the envelope maps. A tap on a map segment goes to the host activity when it
 * implements MapFragmentListener.
 */
@FragmentWithArgs
public class MapFragment extends Fragment {

    public interface MapFragmentListener {
        void envelopeSegmentClick(int segment);
    }

    /**
     * Null while detached or when the host does not implement the listener.
     */
    protected MapFragmentListener mapFragmentListener;

    public MapFragment() {
    }

    /**
     * super.onAttach(Context) calls onAttach(Activity), so subclasses overriding either are both
     * run before the listener is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MapFragmentListener) {
            mapFragmentListener = (MapFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        mapFragmentListener = null;
        super.onDetach();
    }
}
