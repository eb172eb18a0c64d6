/*
 * Builds a horizontal strip of user-picked images and saves it as one picture. The picker button
 * appends chosen MaterialBean entries to allImages, and addImageToContent rebuilds llMakeImageList
 * from that list. It scales each image to a common height and gives each row a delete icon whose
 * tap removes the entry and rebuilds again. The two radio groups set outputFormat and
 * outputQuality, which saveViewBitmapToPhotos reads when the confirm button starts a save. A save
 * hides the delete icons, draws the list into a bitmap, writes it as JPEG or PNG, copies it to the
 * photo album and then shows the icons again.
 */
package company.szkj.pintu.ui.home.joint.hor;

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

public class HorizontalJointFragment extends ABaseFragment {

    /**
     * Delete icons of the rows currently shown, kept so a save can hide them before drawing and
     * show them afterwards; the list is cleared and refilled on every rebuild.
     */
    private ArrayList<ImageView> deleteViews = new ArrayList<>();
    /**
     * Every picked image in pick order, including ones skipped at display time because they failed
     * to decode or were too large; skipped entries still count toward userSelectMax, and delete
     * taps index into this list.
     */
    private ArrayList<MaterialBean> allImages = new ArrayList<>();
    @ViewInject(R.id.llMakeImageList)
    private LinearLayout llMakeImageList;
    @ViewInject(R.id.rgOutputFormat)
    private RadioGroup rgOutputFormat;
    @ViewInject(R.id.rgOutputQuality)
    private RadioGroup rgOutputQuality;
    @ViewInject(R.id.tVDiyStyleName)
    private View tVDiyStyleName;
    /**
     * 0 saves PNG, 1 saves JPEG; set by rgOutputFormat, and an unknown radio id leaves it
     * unchanged.
     */
    private int outputFormat = 0;
    /**
     * 0 draws the snapshot as ARGB_8888 (4 bytes per pixel), 1 as ARGB_4444 (2 bytes per pixel).
     */
    private int outputQuality = 0;

    /**
     * Set by addImageToContent when any image passes the size limit, and read by the picker
     * callback right after the rebuild to warn the user.
     */
    private boolean isHasBigImage = false;

    @Override
    public int getContentView() {
        return R.layout.fragment_joint_maker_horizontal;
    }

    @Override
    public void initContentView(View rootView) {
        super.initContentView(rootView);
        initHeaderView(rootView);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("水平长图制作");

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
                // When allImages already holds userSelectMax or more entries, the picker is not
                // opened and the VIP limit notice is shown instead.
                if (allImages.size() >= UserSystemUtils.userSelectMax) {
                    showImageLimitVip();
                    return;
                }
                // The picker is asked for at most the remaining slots; for example, with
                // userSelectMax 9 and 4 images held, it may return up to 5.
                pageJumpUtils.openSelectImages(mActivity, UserSystemUtils.userSelectMax - allImages.size(), new OnLoadTDataListener<ArrayList<MaterialBean>>() {
                    @Override
                    public void loadSuccess(ArrayList<MaterialBean> dataList) {
                        allImages.addAll(dataList);
                        addImageToContent();
                        if (isHasBigImage) {
                            AlertUtil.showLong(mActivity, "有超大图片被过滤！");
                        }
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the whole strip from allImages, decoding every file again; rows are recreated
     * rather than updated so that each delete listener's index matches the current list. Any
     * exception ends the loop and leaves the rows added so far in place.
     */
    public void addImageToContent() {
        try {
            llMakeImageList.removeAllViews();
            deleteViews.clear();
            // Reset here so the flag reflects only this rebuild and not earlier ones.
            isHasBigImage = false;
            // All rows share this height: the content height less 258dp.
            int factHeight = contentHeight - SizeUtils.dp2px(mActivity, 258);
            int size = allImages.size();
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(allImages.get(i).path);
                if (bitmap == null) {
                    AlertUtil.showLong(mActivity, "有图片无法读取，已跳过！");
                    continue;
                }
                // Width keeps the image's aspect ratio at factHeight; a 2000x1000 image with
                // factHeight 1500 gives 2000 / (1000/1500) = 3000.
                int factWidth = (int) (bitmap.getWidth() / ((double) bitmap.getHeight() / factHeight));
                // The pixel count divided by 1000. For example, 3000 * 1500 / 1000 = 4500, so the
                // limit below is 22,000,000 pixels.
                double totalKiloPixels = factWidth * factHeight / 1000f;
                LogUtil.d("CTPJS", "llMakeImageList totalKiloPixels = " + totalKiloPixels);
                // Images that would be too large are skipped
                if (totalKiloPixels > 22000) {
                    isHasBigImage = true;
                    LogUtil.d("CTPJS", "llMakeImageList image size too big");
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(factWidth, factHeight);
                    LogUtil.d("CTPJS", "llMakeImageList factWidth = " + factWidth + "factHeight = " + factHeight);
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, factWidth, factHeight, true);
                    View view = View.inflate(mActivity, R.layout.layout_makeing_image_item, null);
                    llMakeImageList.addView(view, layoutParams);

                    ImageView imageView = view.findViewById(R.id.iVImage);
                    ImageView iVImageDelete = view.findViewById(R.id.iVImageDelete);
                    RelativeLayout.LayoutParams relP = (RelativeLayout.LayoutParams) iVImageDelete.getLayoutParams();
                    // The delete icon is half the row width, capped at 50dp and then raised to at
                    // least 64px. The floor is applied last, so it wins if 50dp is under 64px; a
                    // 100px-wide row gives 50, which is raised to 64.
                    int deleteSize = factWidth / 2;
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
                    // i is the position in allImages, not in the view, so a tap removes the right
                    // entry even when earlier images were skipped.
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
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("CTPJS", "llMakeImageList draw too large factHeight");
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
                // Saving needs at least one entry in allImages, even if none of them is displayed;
                // non-VIP users get the VIP dialog only when checkUserLoginStatus returns true.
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
        // Delete icons are hidden before the task draws the list in onStart, so they do not appear
        // in the saved image; onResult makes them visible again.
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
                // The bitmap matches the list's laid-out size, so a wide strip gives an equally
                // wide bitmap.
                bitmap = Bitmap.createBitmap(llSavePsImageContent.getWidth(), llSavePsImageContent.getHeight(), bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                llSavePsImageContent.draw(canvas);
            }

            @Override
            public Boolean onDoInBackground() {
                String localPath;
                // outputFormat 1 writes JPEG and any other value writes PNG, both under the name
                // path_image_hor; the task's result is the outcome of copying that file to the
                // photo album.
                if (outputFormat == 1) {
                    localPath = BitmapReadUtils.saveJPEGToSD(bitmap, "path_image_hor");
                } else {
                    localPath = BitmapReadUtils.savePNGToSD(bitmap, "path_image_hor");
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
