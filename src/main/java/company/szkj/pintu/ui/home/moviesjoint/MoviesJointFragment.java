/*
 * Builds a tall movie-subtitle collage. The user picks images; the first is shown whole at the row
 * width, and each later image adds only a strip cut from its bottom, whose height comes from a
 * vertical seek bar. allImages holds the selection, and addImageToContent rebuilds every row from
 * it whenever the selection or the strip height changes. Saving hides the delete buttons kept in
 * deleteViews, draws the list container into one bitmap and writes it to the photo album on a
 * ThreadTask, then shows the buttons again. Only VIP users reach the save step.
 */
package company.szkj.pintu.ui.home.moviesjoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.callback.OnLoadTDataListener;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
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

public class MoviesJointFragment extends ABaseFragment {
    @ViewInject(R.id.llMakeImageList)
    private LinearLayout llMakeImageList;
    @ViewInject(R.id.tVDiyStyleName)
    private View tVDiyStyleName;
    //电影字幕高度
    @ViewInject(R.id.tvMoviesWordsValue)
    private TextView tvMoviesWordsValue;
    //电影字幕高度
    @ViewInject(R.id.vrsMoviesWordsHeight)
    private VerticalRangeSeekBar vrsMoviesWordsHeight;

    //第一张图片不截取，直接使用
    //后面的截取底部设计的电影字幕高度，并显示在后面
    private final int minHeight = 64,maxHeight = 350;
    //电影字幕高度
    private int moviesWordHeight = 120;

    //储存删除视图，做展示截图时隐藏
    private ArrayList<ImageView> deleteViews = new ArrayList<>();
    //保存所有选择的图片
    private ArrayList<MaterialBean> allImages = new ArrayList<>();

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        initHeaderView(view);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("电影对话长字幕制作");

        // The label stacks one character per line and ends with the current height, and it is
        // rewritten in the same format on every bar change.
        tvMoviesWordsValue.setText("电\n影\n字\n幕\n高\n度\n..\n"+moviesWordHeight);
        // The bar spans minHeight to maxHeight (64 to 350) and starts at moviesWordHeight.
        // minHeight is also the smallest delete-button size in addImageToContent.
        vrsMoviesWordsHeight.setRange(minHeight,maxHeight,1,1);
        vrsMoviesWordsHeight.setValue(moviesWordHeight,maxHeight);
        vrsMoviesWordsHeight.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only the left thumb value is used, and it is truncated to int, so a drag to
                // 120.7 gives 120.
                moviesWordHeight = (int) leftValue;

                tvMoviesWordsValue.setText("电\n影\n字\n幕\n高\n度\n..\n"+moviesWordHeight);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Rebuilding decodes and crops every image, so it runs once when the drag ends
                // rather than on every onRangeChanged call. Until then only the label follows the
                // thumb.
                addImageToContent();
            }
        });

        // Tapping this view adds images. The picker opens only while the selection is below
        // userSelectMax and is asked for at most the remaining count; for example, a limit of 9
        // with 7 chosen allows 2 more.
        tVDiyStyleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //达到可选数量上限，提示升级vip或者删减图片
                if(allImages.size() >= UserSystemUtils.userSelectMax ) {
                    showImageLimitVip();
                }else {
                    //跳转页面，选择图片
                    pageJumpUtils.openSelectImages(
                            mActivity,
                            UserSystemUtils.userSelectMax - allImages.size(),
                            new OnLoadTDataListener<ArrayList<MaterialBean>>() {
                                @Override
                                public void loadSuccess(ArrayList<MaterialBean> bean) {
                                    // New picks are appended after the existing ones, so the image
                                    // shown whole stays first unless it is deleted.
                                    allImages.addAll(bean);
                                    addImageToContent();
                                }
                            }
                    );
                }
            }
        });
    }

    //添加图片到布局，并显示
    public void addImageToContent(){
        // Each call starts from an empty container and an empty deleteViews list, so the rows and
        // their delete buttons are rebuilt from allImages alone.
        llMakeImageList.removeAllViews();
        deleteViews.clear();

        //图片显示宽度为内容宽度减去130dp
        int contentWidth =  this.contentWidth - SizeUtils.dp2px(mActivity,130);

        // The local contentWidth shadows the field: it is the fragment's content width minus
        // 130dp, and every row and bitmap is sized to it.
        for(int i = 0;i < allImages.size();i++){
            //获取电影片段的图片
            Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(allImages.get(i).path);
            // An unreadable file shows a toast and produces no row but stays in allImages. Later
            // rows still use their allImages position as the index their delete button removes.
            if (bitmap == null) {
                AlertUtil.showLong(mActivity, "有图片无法读取，已跳过！");
                continue;
            }
            //实际获取图片高度
            int factHeight = (int) (bitmap.getHeight() / (bitmap.getWidth() / (double)contentWidth));

            //第一张图片测量实际的高度
            //后面的图片从底部截取一块用于展示电影字幕
            LinearLayout.LayoutParams imageLPS = new LinearLayout.LayoutParams(contentWidth,factHeight);
            LogUtil.d("CTPJS","llMakeImageList width = "+contentWidth+"factHeight = "+factHeight);
            // factHeight keeps the aspect ratio at the row width. A 1080x1920 image with a 900px
            // row gives 1080/900 = 1.2 and 1920/1.2 = 1600, so the image is scaled to 900x1600.
            Bitmap need = Bitmap.createScaledBitmap(bitmap,contentWidth,factHeight,true);
            // Rows after the first keep only the bottom strip. With moviesWordHeight 120 and
            // factHeight 1600, the crop starts at y = 1480 and is 120 tall. An image shorter than
            // the strip is used whole, while its row is still moviesWordHeight tall.
            if(i != 0){
                imageLPS = new LinearLayout.LayoutParams(contentWidth,moviesWordHeight);

                //从底部截取字幕高度的一部分，图片不够高时取整张
                int wordHeight = Math.min(moviesWordHeight, factHeight);
                need = Bitmap.createBitmap(need,0,factHeight-wordHeight,contentWidth,wordHeight);
            }
            LogUtil.d("CTPJS","llMakeImageList moviesWordHeight = "+moviesWordHeight);
            View view = View.inflate(mActivity,R.layout.layout_makeing_image_item,null);
            llMakeImageList.addView(view,imageLPS);

            ImageView iVImage = view.findViewById(R.id.iVImage);
            ImageView iVImageDelete = view.findViewById(R.id.iVImageDelete);
            RelativeLayout.LayoutParams iVImageDeleteLPS = (RelativeLayout.LayoutParams) iVImageDelete.getLayoutParams();
            // The delete button is half the strip height, capped at 50dp, then raised to at least
            // minHeight pixels. For example, a 120 strip gives 60, which is below 64, so the
            // button is 64x64. The lower bound is applied last, so it wins over the 50dp cap.
            int min = moviesWordHeight/2;
            int max = SizeUtils.dp2px(mActivity, 50);
            int wh = min>max?max:min;
            wh = wh<minHeight?minHeight:wh;
            iVImageDeleteLPS.width = wh;
            iVImageDeleteLPS.height = wh;
            deleteViews.add(iVImageDelete);

            iVImage.setImageBitmap(need);

            // The captured index lets the delete button remove that entry from allImages. It then
            // rebuilds every row, which renumbers the remaining ones.
            final int index = i;
            iVImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allImages.remove(index);
                    addImageToContent();
                }
            });
        }
    }

    /**
     * Draws the given layout into a new ARGB_8888 bitmap of its current width and height. The
     * layout must already be laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap screenshot(ViewGroup layout){
        //整个布局截图
        int heigh=layout.getHeight();
        int width=layout.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width,heigh,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_movies_joint_maker;
    }

    @OnClick(R.id.tvSure)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvSure:
                // An empty selection only shows the not-selected tip. Otherwise the VIP check
                // decides between saving at once and the login or VIP prompts.
                if(allImages.size()>0){
                    //享有Vip特权，直接保存
                    if(ApplicationLL.getUserSystemUtils().checkIsVip()){
                        saveViewBitmapToPhotos(llMakeImageList);
                    }else {
                        //用户未登录时直接返回
                        if(!ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                            return;
                        }else {
                            //已登录非会员，提示购买开通VIP
                            showNeedVipDialog();
                        }
                    }
                }else{
                    AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.imageNotSelectedTip));
                }
                break;
            default:
                break;
        }
    }

    //保存拼图到本地（相册中）
    public void saveViewBitmapToPhotos(final ViewGroup viewGroup) {
        // The delete buttons are made INVISIBLE rather than GONE, so they keep their space and the
        // captured image matches the on-screen list. onResult makes them visible again whether or
        // not the save worked.
        for(int i = 0;i<deleteViews.size();i++) {
            deleteViews.get(i).setVisibility(View.INVISIBLE);
        }
        class DoTask extends ThreadTask<Boolean>{
            private Bitmap bitmap;

            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity,"正在保存...");
                // 布局只在主线程绘制，后台只负责写文件
                bitmap = screenshot(viewGroup);
            }

            @Override
            public Boolean onDoInBackground() {
                // The PNG is written first, and its path is handed to
                // ApplicationCache.saveToPhotoPath. That method's boolean becomes the task result,
                // which picks the dialog message.
                String newFilePath = BitmapReadUtils.savePNGToSD(bitmap, "path_image_movie");
                LogUtil.d("CTPJS","llMakeImageList savePNGToSD = "+newFilePath);
                return ApplicationCache.saveToPhotoPath(mActivity,newFilePath);
            }

            @Override
            public void onResult(Boolean aBoolean) {
                super.onResult(aBoolean);
                LProgressLoadingDialog.closeDialog();
                for(int i = 0;i<deleteViews.size();i++) {
                    deleteViews.get(i).setVisibility(View.VISIBLE);
                }
                LDialog.openSureMessageDialog(aBoolean ? "已成功保存到手机相册!" : "保存失败！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LDialog.closeLDialog();
                        // Only the OK button after a successful save clears the selection and
                        // refreshes VIP status. Any other case just closes the dialog.
                        if (v.getId() == R.id.okView && aBoolean) {
                            allImages.clear();
                            addImageToContent();
                            //重新刷新vip信息
                            userSystemUtils.checkIsVip();
                        }
                    }
                }, mActivity);
                LDialog.setLDialogCancel(false);
            }
        }
        new DoTask().execute();
    }
}
