/*
 * RecyclerView adapter for the wallpaper feed. Each Picargo becomes a full-width image row, and a
 * single footer row after them shows a spinner while more may come, or an end text once endReached
 * is set. Callers append pages with addItems and empty the list with clearItems. Tapping an image
 * opens PreviewBgActivity for that picture.
 */
package com.lantarix.meelocker.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.PreviewBgActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter {

    /**
     * Both are compile-time constants, which the switch in createHolder needs for its case label.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeFooter = 1;

    private Activity activity;
    private List<Picargo> items = new ArrayList<>();

    /**
     * Set by the loader when a short page arrives; setEndReached does not notify, so the footer
     * shows the end text at its next bind.
     */
    private boolean endReached;

    public WallpaperAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
      //保证拉到底部的时候还可以拉一点点，有加载的动画
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so every other position maps straight to
        // items.get(position).
        return position == getItemCount() - 1 ? viewTypeFooter : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((WallpaperHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WallpaperHolder createHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated first and swapped out only for the footer, so any type other
        // than viewTypeFooter gets an item row.
        View v = LayoutInflater.from(GlobalConfig.getContext()).inflate(R.layout.wallpaper_item, parent, false);
        switch (viewType) {
            case viewTypeFooter:
                v = LayoutInflater.from(GlobalConfig.getContext()).inflate(R.layout.footer, parent, false);
                break;
        }

        return new WallpaperHolder(v);
    }

    /**
     * Notifies the view at once, since the page that refills the list may come much later.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void bindHolder(final WallpaperHolder holder, final int position) {
        //如果是最后一页，就显示加载或者到底提示，不是的话就显示图片
        if (position == getItemCount() - 1) {
            if (endReached) {
                holder.text.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.text.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            final Picargo picargo = items.get(position);
            // Height keeps the picture's ratio at full screen width, so a 1080 px wide screen and
            // ratio 1.5 give a 1620 px tall row; Picasso resizes to that exact size and shows the
            // Picargo's placeholder meanwhile.
            int width = CommonUtils.getScreenWidth(GlobalConfig.getContext());
            int height = (int) (width * picargo.getRatio());
            holder.image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            Picasso.with(GlobalConfig.getContext()).load(picargo.getImage().getMiddle()).placeholder(picargo.getPlaceholder()).resize(width, height).into(holder.image);
            // The listener captures this row's Picargo; a recycled holder gets a new listener at
            // its next bind.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewBgActivity.startWithInfo(activity, picargo);
                }
            });
        }
    }

    public void addItems(List<Picargo> morePictures) {
        // Appends and refreshes the whole list, which also rebinds the footer, so a setEndReached
        // call made just before this shows at once.
        items.addAll(morePictures);
        notifyDataSetChanged();
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    class WallpaperHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progressBar;
        private TextView text;

        public WallpaperHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            progressBar = v.findViewById(R.id.progressBar);
            text = v.findViewById(R.id.text);
            // findViewById gives null for a view the inflated layout lacks, so the tint is applied
            // only when a progress bar exists; its color is the activity theme's colorAccent.
            if (progressBar != null) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = activity.getTheme();
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                int color = typedValue.data;
                progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }

        }
    }

}
