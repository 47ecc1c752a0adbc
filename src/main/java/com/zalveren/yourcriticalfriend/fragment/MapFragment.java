package com.zalveren.yourcriticalfriend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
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
     * Fills the subclass's @Arg fields from its arguments, as SWTContentFragment does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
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
