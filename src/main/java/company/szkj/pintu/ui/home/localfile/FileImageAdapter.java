/*
 * Shows image items in a grid, each cell sized from the screen width, its picture loaded with
 * Glide from a local file or a URL, its time shown as a date, and a full preview opened on tap.
 * Manage mode, on by default, adds a check icon that reflects each bean's isSelected flag.
 * selectAll sets every flag and getSelectList collects the flagged beans. The flags live on the
 * MaterialBean objects themselves, so they persist across rebinds.
 */
package company.szkj.pintu.ui.home.localfile;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.view.ViewUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.pintu.R;
import company.szkj.pintu.common.MaterialBean;
import company.szkj.pintu.common.PageJumpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FileImageAdapter extends RecyclerViewAdapterBase<MaterialBean> {

    /**
     * Defaults to true, so a plain gallery must turn it off before items are bound; it is read on
     * each bind.
     */
    private boolean isManageMode = true;

    public FileImageAdapter(Context context) {
        super(context);
    }

    /**
     * Only cells bound afterwards follow the new value; notifyDataSetChanged is needed to refresh
     * cells already shown.
     */
    public void setManageMode(boolean manageMode) {
        isManageMode = manageMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int i) {
        return new ContentViewHolder(getLayoutInflater().inflate(R.layout.layout_list_item_common_image, parent, false));
    }

    /**
     * Rebinds all cells so the checked icon appears at once when manage mode is on.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelected = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list each call, holding the same bean objects in adapter order; it is empty
     * when nothing is selected.
     */
    public ArrayList<MaterialBean> getSelectList() {
        ArrayList<MaterialBean> list = new ArrayList<MaterialBean>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected) {
                list.add(mList.get(i));
            }
        }
        return list;
    }


    /**
     * 根据屏幕宽高动态计算图片的尺寸
     *
     * @param view        设置的imageView
     * @param showSpaceDp 左右边距加上之间的间隔dp
     * @param showNum     一行展示的图片个数
     * @param imageWh     图片的宽高比
     */
    public void daynamicCalImageWH(View view, int showSpaceDp, int showNum, double imageWh) {
        // Width is the screen width minus the total spacing, split over showNum columns; height is
        // width divided by the width/height ratio. Example: a 1080 px screen with 10 dp at density
        // 3 (30 px) gives (1080 - 30) / 3 = 350 px wide and 350 / 0.75 = 466 px tall. showNum must
        // be non-zero, and the view must already have LayoutParams, which are changed in place.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = (dm.widthPixels - SizeUtils.dp2px(mContext, showSpaceDp)) / showNum;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width / imageWh);
    }


    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ContentViewHolder) {
            final MaterialBean mMaterialBean = getItem(i);
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            // A ratio of 3/4 makes each cell taller than it is wide.
            daynamicCalImageWH(contentViewHolder.ivDesignItemImage, 10, 3, 3.0d / 4.0d);
            // The local file is used only when visit_url is empty and a path exists; otherwise
            // visit_url is loaded as is, even when it is empty too.
            if (TextUtils.isEmpty(mMaterialBean.visit_url) && !TextUtils.isEmpty(mMaterialBean.path)) {
                String filePath = "file://" + mMaterialBean.path;
                Glide.with(mContext).load(filePath).into(contentViewHolder.ivDesignItemImage);
            } else {
                Glide.with(mContext).load(mMaterialBean.visit_url).into(contentViewHolder.ivDesignItemImage);
            }
            contentViewHolder.ivDesignItemImage.setOnClickListener(new DetailListener(mMaterialBean));
            //设置生成日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String createDate = format.format(mMaterialBean.time);
            contentViewHolder.tvDesignItemName.setText(createDate);
            contentViewHolder.tvDesignItemName.setVisibility(View.VISIBLE);

            //设置是否需要选中
            if (isManageMode) {
                contentViewHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
                if (mMaterialBean.isSelected) {
                    contentViewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_checked);
                } else {
                    contentViewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_check);
                }
                contentViewHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(mMaterialBean));
                contentViewHolder.ivDesignItemImage.setOnClickListener(new DetailListener(mMaterialBean));
            } else {
                contentViewHolder.ivDesignItemSelect.setVisibility(View.GONE);
            }
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivDesignItemSelect)
        public ImageView ivDesignItemSelect;
        @ViewInject(R.id.ivDesignItemImage)
        public ImageView ivDesignItemImage;
        @ViewInject(R.id.tvDesignItemName)
        public TextView tvDesignItemName;
        @ViewInject(R.id.tvDesignItemDate)
        public TextView tvDesignItemDate;

        public ContentViewHolder(View headerView) {
            super(headerView);
            ViewUtils.inject(this, headerView);
        }
    }

    /**
     * Always previews the bean's local path, even for items whose picture came from visit_url.
     */
    class DetailListener implements View.OnClickListener {
        MaterialBean bean;

        public DetailListener(MaterialBean data) {
            bean = data;
        }

        @Override
        public void onClick(View view) {
            PageJumpUtils pageJumpUtils = new PageJumpUtils(mContext);
            pageJumpUtils.jumpToPreviewImage(bean.path, false);
        }
    }
}
