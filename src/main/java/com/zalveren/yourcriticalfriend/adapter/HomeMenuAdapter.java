/*
 * Builds the home screen list from HomeMenuHelper's menu items: position 0 uses the introduction
 * layout, the last position the footer layout and every position between the menu item layout.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills whichever title, avatar, icon and background views that layout contains
 * from the item at the same index. The footer's privacy policy, feedback and help buttons share
 * three click listeners built once in the constructor, each forwarding to the listener passed in
 * or logging when it is null.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuViewHolder> {

    private View.OnClickListener privacyPolicyClickListener;
    private View.OnClickListener sendFeedbackClickListener;
    private View.OnClickListener helpClickListener;

    /**
     * May be null; each footer listener checks it when the tap happens, not at construction.
     */
    private HomeMenuAdapterListener homeMenuAdapterListener;

    public interface HomeMenuAdapterListener {
        void privacyPolicyClick();
        void sendFeedbackClick();
        void helpClick();
    }


    /**
     * Returned by getItemViewType and matched in onCreateViewHolder; they only need to differ from
     * one another.
     */
    private static final int VIEW_TYPE_INTRODUCTION = 0;
    private static final int VIEW_TYPE_MENUITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;



    // Setting up the click listeners for the footer buttons:
    public HomeMenuAdapter(HomeMenuAdapterListener listener) {
        homeMenuAdapterListener = listener;

        privacyPolicyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeMenuAdapterListener != null) {
                    homeMenuAdapterListener.privacyPolicyClick();
                } else {
                    Log.v("SWT", "Privacy Policy Clicked but Home Menu Adapter Listener is null.");
                }
            }
        };

        sendFeedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeMenuAdapterListener != null) {
                    homeMenuAdapterListener.sendFeedbackClick();
                } else {
                    Log.v("SWT", "Send Feedback Clicked but Home Menu Adapter Listener is null.");
                }
            }
        };

        helpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeMenuAdapterListener != null) {
                    homeMenuAdapterListener.helpClick();
                } else {
                    Log.v("SWT", "Help Clicked but Home Menu Adapter Listener is null.");
                }
            }
        };
    }



    @Override
    public HomeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_INTRODUCTION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_introduction_item, parent, false);
            return new HomeMenuAdapter.HomeMenuIntroductionItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_MENUITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_menu_item, parent, false);
            return new HomeMenuAdapter.HomeMenuGenericItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer_item, parent, false);
            return new HomeMenuAdapter.HomeMenuFooterItemViewHolder(view);
        } else {
            // Not reached through getItemViewType, which only returns the three known values.
            throw new RuntimeException("View type " + viewType + " unknown");
        }
    }


    // Detecting the last menu item, which is the footer cell
    public boolean isFooterType(int position) {
        // Tied to getItemCount, so the footer follows the size of the menu list; with 5 items,
        // position 4 is the footer.
        return position == getItemCount() - 1;
    }


    // Content for each View
    @Override
    public void onBindViewHolder(HomeMenuViewHolder holder, int position) {

        // Indexes the menu list directly, so introduction and footer rows also read their own
        // entries from it.
        HomeMenuHelper.HomeMenuItem item = HomeMenuHelper.getMenuItems().get(position);

        View view = holder.itemView;
        TextView title = ButterKnife.findById(view, R.id.home_menu_item_title);
        ImageView avatar = ButterKnife.findById(view, R.id.home_menu_item_image_avatar);
        ImageView image = ButterKnife.findById(view, R.id.home_menu_item_image_icon);
        ConstraintLayout topView = ButterKnife.findById(view, R.id.home_menu_item_background);
        // Each lookup is null-checked, so one method can bind all three layouts and a layout
        // without a given view just skips it.
        if (topView!=null) {
            topView.setBackgroundResource(item.accent);
        }
        if (title!=null) {
            title.setText(item.title);
        }
        if (avatar!=null) {
            avatar.setVisibility(item.showAvatar ? View.VISIBLE : View.INVISIBLE);
        }
        if (image!=null) {
            // The drawable is replaced on every bind, so a recycled holder never shows the
            // previous item's icon.
            image.setImageDrawable(view.getResources().getDrawable(item.drawable));
            if (item.showAvatar) {
                // Tints only items that show the avatar; an accent of 0 falls back to white,
                // otherwise the accent resource also serves as the tint colour.
                image.setColorFilter(ContextCompat.getColor(view.getContext(), item.accent == 0 ? R.color.white : item.accent));
            }
        }
        // The buttons are not null-checked, so the layout at the last position must contain all
        // three.
        if (isFooterType(position)) {
            Button privacyPolicyButton = ButterKnife.findById(view, R.id.home_menu_footer_privacy);
            Button sendFeedbackButton = ButterKnife.findById(view, R.id.home_menu_footer_feedback);
            Button helpButton = ButterKnife.findById(view, R.id.home_menu_footer_help);

            privacyPolicyButton.setOnClickListener(privacyPolicyClickListener);
            sendFeedbackButton.setOnClickListener(sendFeedbackClickListener);
            helpButton.setOnClickListener(helpClickListener);
        }
    }


    // Get the view type for each position
    @Override
    public int getItemViewType(int position) {
        // Introduction is tested first, so with a single item position 0 gets the introduction
        // type even though it is also the last.
        if (isIntroductionType(position)) {
            return VIEW_TYPE_INTRODUCTION;
        } else if (isFooterType(position)) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_MENUITEM;
        }
    }



    @Override
    public int getItemCount() {
        return HomeMenuHelper.getMenuItems().size();
    }



    // For detecting the first view (introduction)
    public boolean isIntroductionType(int position) {
        return position == 0;
    }



    //Menu Items view:
    public static class HomeMenuViewHolder extends RecyclerView.ViewHolder {

        /**
         * Callback for a tap on a menu item, carrying that HomeMenuItem.
         */
        public interface HomeMenuClickListener {
            void onHomeMenuItemTap(HomeMenuHelper.HomeMenuItem item);
        }
        public HomeMenuClickListener mHomeMenuClickListener;


        public HomeMenuViewHolder(View itemView) {
            super(itemView);
        }
    }



    // Home menu introduction view
    public static class HomeMenuIntroductionItemViewHolder extends HomeMenuViewHolder {

        /**
         * Adds nothing to the base holder; each subclass just marks which layout
         * onCreateViewHolder inflated.
         */
        public HomeMenuIntroductionItemViewHolder(View itemView) {
            super(itemView);

        }
    }


    // Generic Menu Item View:
    public static class HomeMenuGenericItemViewHolder extends HomeMenuViewHolder {

        public HomeMenuGenericItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Home Menu Footer View:
    public static class HomeMenuFooterItemViewHolder extends HomeMenuViewHolder {

        public HomeMenuFooterItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
