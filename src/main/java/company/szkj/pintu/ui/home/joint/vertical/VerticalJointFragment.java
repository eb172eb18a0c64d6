/*
 * Builds a vertical column of user-picked images and saves it as one picture. The picker button
 * appends chosen MaterialBean entries to allImages, and addImageToContent rebuilds llMakeImageList
 * from that list. It scales each image to a common width and gives each row a delete icon that
 * removes its entry and rebuilds. The radio groups set outputFormat and outputQuality. For VIP
 * users, the confirm button runs saveViewBitmapToPhotos, which hides the delete icons, draws the
 * list into a bitmap, writes it as JPEG or PNG, copies it to the photo album and restores the
 * icons.
 */
package company.szkj.pintu.ui.home.joint.vertical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.framework.callback.OnLoadTDataListener;
import com.yljt.platform.common.ThreadTask;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.BitmapReadUtils;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseFragment;
import company.szkj.pintu.common.MaterialBean;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;

public class VerticalJointFragment extends ABaseFragment {

    /**
     * Delete icons of the rows currently shown, so a save can hide them before drawing and restore
     * them afterwards; rebuilt together with the rows.
     */
    private ArrayList<ImageView> deleteViews = new ArrayList<>();
    /**
     * Every picked image in pick order, including undecodable ones that get no row; delete taps
     * index into this list.
     */
    private ArrayList<MaterialBean> allImages = new ArrayList<>();
    @ViewInject(R.id.llMakeImageList)
    private LinearLayout llMakeImageList;
    @ViewInject(R.id.tVDiyStyleName)
    private View tVDiyStyleName;
    @ViewInject(R.id.rgOutputFormat)
    private RadioGroup rgOutputFormat;
    @ViewInject(R.id.rgOutputQuality)
    private RadioGroup rgOutputQuality;
    /**
     * 0 saves PNG, 1 saves JPEG; set by rgOutputFormat.
     */
    private int outputFormat = 0;
    /**
     * 0 draws the snapshot as ARGB_8888, 1 as ARGB_4444, which halves bytes per pixel.
     */
    private int outputQuality = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_joint_maker_vertical;
    }

    @Override
    public void initContentView(View rootView) {
        super.initContentView(rootView);
        initHeaderView(rootView);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("垂直长图制作");

        rgOutputFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rbOutputFormat0:
                        outputFormat = 0;
                        break;
                    case R.id.rbOutputFormat1:
                        outputFormat = 1;
                        break;
                }
            }
        });
        rgOutputQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rbOutputQuality0:
                        outputQuality = 0;
                        break;
                    case R.id.rbOutputQuality1:
                        outputQuality = 1;
                        break;
                }
            }
        });

        tVDiyStyleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the selection is already at userSelectMax, the limit notice is shown and
                // the picker is not opened.
                if (allImages.size() >= UserSystemUtils.userSelectMax) {
                    showImageLimitVip();
                    return;
                }
                // The picker may return at most the remaining slots, userSelectMax minus the
                // images already held.
                pageJumpUtils.openSelectImages(mActivity, UserSystemUtils.userSelectMax - allImages.size(), new OnLoadTDataListener<ArrayList<MaterialBean>>() {
                    @Override
                    public void loadSuccess(ArrayList<MaterialBean> dataList) {
                        allImages.addAll(dataList);
                        addImageToContent();
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the whole column from allImages, decoding every file again. Every decodable image
     * is added at full column width whatever its resulting height; undecodable ones stay in
     * allImages but get no row.
     */
    public void addImageToContent() {
        llMakeImageList.removeAllViews();
        deleteViews.clear();
        // All rows share this width: the content width less 40dp.
        int factWidth = contentWidth - SizeUtils.dp2px(mActivity, 40);
        int size = allImages.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(allImages.get(i).path);
            if (bitmap == null) {
                AlertUtil.showLong(mActivity, "有图片无法读取，已跳过！");
                continue;
            }
            // beilv is the downscale factor from file width to row width, and the height is
            // divided by it to keep the aspect ratio; a 2160x3840 image with factWidth 1080 gives
            // beilv 2 and factHeight 1920.
            double beilv = (double) bitmap.getWidth() / factWidth;
            int factHeight = (int) (bitmap.getHeight() / beilv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(factWidth, factHeight);
            LogUtil.d("CTPJS", "llMakeImageList width = " + factWidth + "factHeight = " + factHeight);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, factWidth, factHeight, true);
            View view = View.inflate(mActivity, R.layout.layout_makeing_image_item, null);
            llMakeImageList.addView(view, layoutParams);

            ImageView imageView = view.findViewById(R.id.iVImage);
            ImageView iVImageDelete = view.findViewById(R.id.iVImageDelete);
            RelativeLayout.LayoutParams relP = (RelativeLayout.LayoutParams) iVImageDelete.getLayoutParams();
            // The delete icon is half the row height, capped at 50dp and then raised to at least
            // 64px; for a 1920px row, 960 is capped to 50dp.
            int deleteSize = factHeight / 2;
            final int maxDeleteSize = SizeUtils.dp2px(mActivity, 50);
            if (deleteSize > maxDeleteSize) {
                deleteSize = maxDeleteSize;
            }
            if (deleteSize < 64) {
                deleteSize = 64;
            }
            relP.width = deleteSize;
            relP.height = deleteSize;
            deleteViews.add(iVImageDelete);
            imageView.setImageBitmap(scaledBitmap);
            // i indexes allImages, so an undecodable image earlier in the list does not shift
            // which entry a tap removes.
            final int finalI = i;
            iVImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allImages.remove(finalI);
                    addImageToContent();
                }
            });
        }
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    @OnClick({R.id.tvSure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSure:
                // Saving needs at least one entry in allImages; non-VIP users see the VIP dialog
                // only when checkUserLoginStatus returns true.
                if (allImages.size() > 0) {
                    if (ApplicationLL.getUserSystemUtils().checkIsVip()) {
                        saveViewBitmapToPhotos(llMakeImageList);
                    } else {
                        if (ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                            showNeedVipDialog();
                        }
                    }
                } else {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.imageNotSelectedTip));
                }
                break;
        }
    }

    public void saveViewBitmapToPhotos(final ViewGroup llSavePsImageContent) {
        // Icons are made invisible before the task's onStart draws the list, so they are left out
        // of the saved picture until onResult restores them.
        for (int i = 0; i < deleteViews.size(); i++) {
            ImageView imageView = deleteViews.get(i);
            imageView.setVisibility(View.INVISIBLE);
        }
        class DoTask extends ThreadTask<Boolean> {
            private Bitmap bitmap;

            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在保存...");
                // The list is drawn here on the UI thread; only the file is written in the
                // background.
                Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
                if (outputQuality == 1) {
                    bitmapConfig = Bitmap.Config.ARGB_4444;
                }
                // Bitmap size equals the laid-out column, so a long column yields a tall bitmap;
                // with quality 1, ARGB_4444 needs 2 bytes per pixel instead of 4.
                bitmap = Bitmap.createBitmap(llSavePsImageContent.getWidth(), llSavePsImageContent.getHeight(), bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                llSavePsImageContent.draw(canvas);
            }

            @Override
            public Boolean onDoInBackground() {
                String localPath = "";
                // JPEG for outputFormat 1, otherwise PNG, both under the name ps_image; the
                // returned Boolean is the result of copying the file to the photo album.
                if (outputFormat == 1) {
                    localPath = BitmapReadUtils.saveJPEGToSD(bitmap, "ps_image");
                } else {
                    localPath = BitmapReadUtils.savePNGToSD(bitmap, "ps_image");
                }
                LogUtil.d("CTPJS", "llMakeImageList savePNGToSD = " + localPath);
                return ApplicationCache.saveToPhotoPath(mActivity, localPath);
            }

            @Override
            public void onResult(Boolean result) {
                super.onResult(result);
                LProgressLoadingDialog.closeDialog();
                for (int i = 0; i < deleteViews.size(); i++) {
                    ImageView imageView = deleteViews.get(i);
                    imageView.setVisibility(View.VISIBLE);
                }
                LDialog.openSureMessageDialog(result ? "已成功保存到手机相册!" : "保存失败！", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LDialog.closeLDialog();
                        switch (view.getId()) {
                            case R.id.okView:
                                // The list is cleared only when okView is pressed after a
                                // successful save.
                                if (result) {
                                    // Clearing and then rebuilding empties the column, so the next
                                    // save starts from a fresh selection.
                                    allImages.clear();
                                    addImageToContent();
                                    userSystemUtils.checkIsVip();
                                }
                                break;
                        }
                    }
                }, mActivity);
                LDialog.setLDialogCancel(false);
            }
        }
        new DoTask().execute();
    }

}
