/*
 * Splits one picked image into grid pieces and previews them. The radio group sets imageMode,
 * which chooses the crop ratio used when selecting an image and is later passed to the cutting
 * routine. The host activity hands the cropped file path to refreshCenterImage, which clears
 * imageList and starts a ThreadTask that fills imageList with the piece paths. When that task
 * finishes, refreshNineView turns the paths into ImageInfo entries for the grid.
 */
package company.szkj.pintu.ui.home.nineimage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.yljt.platform.common.ThreadTask;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.BitmapReadUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseFragment;

import java.util.ArrayList;

public class NineImageFragment extends ABaseFragment {
    @ViewInject(R.id.rgSelectMode)
    private RadioGroup rgSelectMode;
    @ViewInject(R.id.nineGrid)
    private NineGridView nineGrid;
    @ViewInject(R.id.ivNineImagePre)
    private ImageView ivNineImagePre;
    @ViewInject(R.id.tvImagePath)
    private TextView tvImagePath;

    //当前图片路径
    public String imagePath = "";
    //当前模式，默认4
    public int imageMode = 4;
    public ArrayList<String> imageList = new ArrayList<>();

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        initHeaderView(view);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("九宫格切图");

        // imageMode starts at 4 and keeps its last value for any id not listed here.
        rgSelectMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMode0:
                        imageMode = 0;
                        break;
                    case R.id.rbMode1:
                        imageMode = 1;
                        break;
                    case R.id.rbMode2:
                        imageMode = 2;
                        break;
                    case R.id.rbMode3:
                        imageMode = 3;
                        break;
                    case R.id.rbMode4:
                        imageMode = 4;
                        break;
                }
            }
        });
    }

    /**
     * The preview is hidden and imageList is emptied before the cut starts, so the grid is rebuilt
     * only from the new image's pieces.
     */
    public void refreshCenterImage(String path){
        ivNineImagePre.setVisibility(View.INVISIBLE);
        imagePath = path;
        tvImagePath.setText("图片绝对地址:"+imagePath);

        imageList.clear();
        cutImageFromOne();
    }

    //刷新显示新的图片
    private void refreshNineView() {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageInfo imageB = new ImageInfo();
            imageB.setThumbnailUrl(imageList.get(i));
            imageB.setBigImageUrl(imageList.get(i));
            imageInfo.add(imageB);
        }
        //4张或6张图片时使用另一种显示模式
        if(imageInfo.size() == 4 || imageInfo.size() == 6) {
            nineGrid.setMode(1);
        }else {
            nineGrid.setMode(0);
        }
        nineGrid.setAdapter(new NineGridViewClickAdapter(mActivity, imageInfo));
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_create_nine_joint;
    }

    @OnClick({R.id.tvSelectImage,R.id.tvSaveToLocal,R.id.tvPreGrainy})
    private void onClick(View view){
        switch (view.getId()){
            //选择图片
            case R.id.tvSelectImage:
                //有比例，跳转到裁剪页面
                if(imageMode == 0){
                    // Modes 0, 1 and 3 open the crop page with ratio arguments 2,1, 3,1 and 3,2;
                    // modes 2 and 4 use the unconstrained crop. Every branch uses request code
                    // 10071, which the activity routes to refreshCenterImage.
                    pageJumpUtils.selectedImageToCutWithRatio(
                            mActivity,
                            10071,2,1
                    );
                }else if(imageMode == 1){
                    pageJumpUtils.selectedImageToCutWithRatio(
                            mActivity,
                            10071,3,1
                    );
                }else if(imageMode == 3){
                    pageJumpUtils.selectedImageToCutWithRatio(
                            mActivity,
                            10071,3,2
                    );
                }
                //跳转到裁剪页面
                else {
                    pageJumpUtils.selectedImageToCut(
                            mActivity,
                            10071
                    );
                }
                break;
            //提示已保存到制作记录
            case R.id.tvSaveToLocal:
                // Nothing is written here; only a message is shown. An empty imageList means no
                // cut has finished yet.
                if(imageList.size() > 0){
                    AlertUtil.showDialogAlert(mActivity, "已成功保存到制作记录中，如需保存到相册请到首页制作记录中查看并保存！");
                }else {
                    AlertUtil.showLong(mActivity,"请先选择图片完成拆分！");
                }
                break;
        }
    }

    private void cutImageFromOne(){
        class CutImageTask extends ThreadTask<String>{
            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity,"正在拆分图片...");
            }

            @Override
            public String onDoInBackground() {
                // imagePath and imageMode are read when this step runs, and the returned paths are
                // appended to the list that refreshCenterImage has just cleared. The empty string
                // result carries nothing.
                imageList.addAll(BitmapReadUtils.cutImagesFromBitmap(imagePath,"path_image_nine",imageMode));

                return "";
            }

            @Override
            public void onResult(String s) {
                super.onResult(s);
                LProgressLoadingDialog.closeDialog();
                // The grid is rebuilt after the loading dialog closes, from whatever the
                // background step added to imageList.
                refreshNineView();
            }
        }

        new CutImageTask().execute();
    }
}
