/*
 * Stand-in for nl.littlerobots.ItemClickSupport, the RecyclerView item click helper (no artifact is
 * served for it). A small working replacement written from this project's callers: addTo,
 * removeFrom, setOnItemClickListener and setOnItemLongClickListener. It keeps one instance per
 * RecyclerView in a weak map (so it needs no view tag or app resource) and puts click listeners on
 * the item views as they are attached.
 */
package nl.littlerobots;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private static final Map<RecyclerView, ItemClickSupport> sSupports = new WeakHashMap<>();

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, position, v);
            }
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            applyTo(view);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /** Returns the helper of this RecyclerView, making it on the first call. */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = sSupports.get(view);
        if (support == null) {
            support = new ItemClickSupport(view);
            sSupports.put(view, support);
        }
        return support;
    }

    /** Takes the helper off this RecyclerView; its items no longer report clicks. */
    public static void removeFrom(RecyclerView view) {
        ItemClickSupport support = sSupports.remove(view);
        if (support != null) {
            support.detach();
        }
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        applyToChildren();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        applyToChildren();
        return this;
    }

    private void applyTo(View view) {
        if (mOnItemClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(mOnLongClickListener);
        }
    }

    // Items already on screen when a listener is set get it too.
    private void applyToChildren() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            applyTo(mRecyclerView.getChildAt(i));
        }
    }

    private void detach() {
        mOnItemClickListener = null;
        mOnItemLongClickListener = null;
        mRecyclerView.removeOnChildAttachStateChangeListener(mAttachListener);
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            child.setOnClickListener(null);
            child.setOnLongClickListener(null);
        }
    }
}
