/*
 * Backs an image-picking grid in which each cell shows a square thumbnail, loaded asynchronously,
 * under an overlay whose selected state mirrors the entity's selected flag. Tapping the overlay
 * toggles that flag and adds or removes the entity in selectedImages. New picks are refused once
 * maxNum are held. Callers read the live selection through getSelectedImages.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;
import com.lanlelor.album.AlbumImageLoader;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.MyApplication;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShowEntity> data;
    /**
     * ClickHandler keeps this list in step with each entity's selected flag, and it holds the
     * entities in the order they were picked.
     */
    private ArrayList<ShowEntity> selectedImages = new ArrayList<ShowEntity>();
    private int maxNum;//最多可选择的数量

    public ThumbnailAdapter(Context context, ArrayList<ShowEntity> data, int maxNum) {
        this.context = context;
        this.data = data;
        this.maxNum = maxNum;
    }

    /**
     * Returns the adapter's own list rather than a copy, so later taps keep changing what the
     * caller holds.
     */
    public ArrayList<ShowEntity> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder goes in first so a recycled cell stops showing its previous image while
        // the new one decodes.
        holder.iv_thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.album_defalut));
        // A new handler is made on every bind to capture the current position, so a recycled cell
        // toggles the entity now shown in it.
        holder.thumbnail_back.setOnClickListener(new ClickHandler(position, holder.thumbnail_back));
        holder.thumbnail_back.setSelected(data.get(position).isSelected());
        // The loader checks this path tag before it sets its posted result, so a cell that was
        // rebound meanwhile ignores the stale image.
        holder.iv_thumbnail.setTag(data.get(position).getImagePath());
        AlbumImageLoader.newInstances(context)
                .showImage(data.get(position).getImagePath(), holder.iv_thumbnail, true);
        return convertView;
    }

    class ClickHandler implements View.OnClickListener {

        private int position;
        private View thumbnail_back;

        public ClickHandler(int position, View thumbnail_back) {
            this.position = position;
            this.thumbnail_back = thumbnail_back;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.thumbnail_back:
                    Log.e("ThumbnailAdapter", "==========点击的图片地址：" + data.get(position).getImagePath());
                    if (data.get(position).isSelected()) {
                        data.get(position).setSelected(false);
                        selectedImages.remove(data.get(position));
                    } else {
                        // Only new picks are limited, and deselecting always works. With maxNum 4
                        // and four already picked, a fifth tap shows the toast and returns before
                        // any state or view changes.
                        if (selectedImages.size() >= maxNum) {
                            AppToast.toastMsg(context, "最多只能选择四张图片哦~").show();
                            return;
                        }
                        data.get(position).setSelected(true);
                        selectedImages.add(data.get(position));
                    }
                    // The overlay state is read back from the entity so the view and the data
                    // agree.
                    thumbnail_back.setSelected(data.get(position).isSelected());
                    break;
            }
        }

    }

    class ViewHolder {

        ImageView iv_thumbnail;
        View thumbnail_back;

        public ViewHolder(View itemView) {
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            thumbnail_back = itemView.findViewById(R.id.thumbnail_back);
            FrameLayout.LayoutParams iv_params = (FrameLayout.LayoutParams) iv_thumbnail.getLayoutParams();
            // Each row holds three square cells spanning the screen width minus 40 dp. For
            // example, on a 1080 px screen where 40 dp is 120 px, each side is (1080 - 120) / 3 =
            // 320 px.
            iv_params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40)) / 3;
            iv_params.height = iv_params.width;
            iv_thumbnail.setLayoutParams(iv_params);

            FrameLayout.LayoutParams view_params = (FrameLayout.LayoutParams) thumbnail_back.getLayoutParams();
            view_params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 40)) / 3;
            view_params.height = view_params.width;
            thumbnail_back.setLayoutParams(view_params);
            // getView overwrites this with the entity's flag on every bind.
            thumbnail_back.setSelected(true);
        }

    }

}
