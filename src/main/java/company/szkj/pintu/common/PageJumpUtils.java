/*
 * Gathers the app's navigation helpers. The preview, web page and picture viewer methods start
 * their screens from the constructor's context and pass their inputs as intent extras. The
 * PictureSelector methods open the gallery and send the picks back in one of two ways: to the
 * calling activity's onActivityResult under the given request code, or, in openSelectImages, to a
 * callback as MaterialBean items. The static helpers take their own Activity or Context: ZoomCrop
 * opens ZoomCropImageActivity for a result, openFileExitBrowser asks another app to browse a
 * file's folder, and pasteToClip copies text. getGradientDrawable builds a rounded, bordered
 * background.
 */
package company.szkj.pintu.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.framework.callback.OnLoadTDataListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yljt.platform.common.PicturesActivity;
import com.yljt.platform.common.WebActivity;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.SizeUtils;

import company.szkj.pintu.ui.home.preview.PreviewImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import share2.FileUtil;

/**
 * 页面跳转工具类
 */
public class PageJumpUtils implements IConstant {
    /**
     * Used by the preview, web, picture-viewer and getGradientDrawable methods. The gallery
     * methods use the Activity they are passed instead, so the result comes back to that activity.
     */
    private Context context;

    public PageJumpUtils(Context context){
        this.context=context;
    }


    /***
     * 广告展示
     */
    public void showTxAd() {

    }

    /**
     * 跳转预览图片
     * @param imgUrl
     * @param isOnlyLook
     */
    public void jumpToPreviewImage(String imgUrl,boolean isOnlyLook){
        // Both values travel as intent extras, so the receiving activity has to read them under
        // exactly "image_path" and "only_look".
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("image_path", imgUrl);
        intent.putExtra("only_look", isOnlyLook);
        context.startActivity(intent);
    }

    /**
     * 自定义打开H5页面
     * @param jumpUrl
     * @param title
     */
    public void jumpToH5Web(String jumpUrl, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url",jumpUrl);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    /**
     * 调用第三方长图浏览组件
     *
     * @param pictures
     */
    public void jumpToBigImage(List<String> pictures) {
        Intent intent = new Intent(context, PicturesActivity.class);
        // The cast needs a List implementation that is Serializable, such as ArrayList; any other
        // list throws ClassCastException here. Position 0 opens the viewer on the first picture.
        intent.putExtra("pictures", (Serializable) pictures);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    /**
     * 调用第三方长图浏览组件
     * @param pictures
     */
    public void jumpToBigImage(String pictures) {
        // A single URL is wrapped in a one-item ArrayList, which is Serializable, so the cast
        // below always succeeds.
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(pictures);
        Intent intent = new Intent(context, PicturesActivity.class);
        intent.putExtra("pictures", (Serializable) imageUrls);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    /***
     * 跳转到相册
     * @param mActivity
     * @param selectNum
     * @param requestCode
     */
    public void selectedImages(Activity mActivity, int selectNum, int requestCode) {
        //相册
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .isCamera(false)
                .maxSelectNum(selectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }


    /***
     * 跳转到相册
     * @param mActivity
     * @param requestCode
     */
    public void selectedImage(Activity mActivity, int requestCode) {
        //相册
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .isCamera(false)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }

    /***
     * 选择一个图片并切割
     * @param mActivity
     * @param requestCode
     */
    public void selectedImageToCut(Activity mActivity, int requestCode) {
        //相册
        selectedImageToCutWithRatio(mActivity, requestCode, 1, 1);
    }

    /***
     * 选择一个图片并切割，按照比例切割
     * @param mActivity
     * @param requestCode
     */
    public void selectedImageToCutWithRatio(Activity mActivity, int requestCode, int ratio_w, int ratio_h) {
        //相册
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .enableCrop(true)
                .withAspectRatio(ratio_w, ratio_h)
                .isCamera(false)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }

    /**
     * 选择视频
     * @param mActivity
     * @param requestCode
     */
    public void selectedVideo(Activity mActivity, int requestCode){
        //相册
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofVideo())
                .isWeChatStyle(true)
                .isCamera(false)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }

    /***
     * 批量选择图片
     * @param mActivity
     * @param maxSelectNum 最大选择个数
     * @param onLoadTDataListener 选择完成返回
     */
    public void openSelectImages(Activity mActivity, int maxSelectNum, final OnLoadTDataListener<ArrayList<MaterialBean>> onLoadTDataListener){
        // Created fresh on each call, so it starts empty. Both callback branches hand over this
        // same list object.
        final ArrayList<MaterialBean> allImages = new ArrayList<>();
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .isCamera(false)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> imgList) {
                        List<MaterialBean> images = new ArrayList<>();
                        // A null or empty result skips the loop, and the listener still receives
                        // an empty list.
                        if (imgList != null && imgList.size() > 0) {
                            for (int i = 0; i < imgList.size(); i++) {
                                LocalMedia localMedia = imgList.get(i);
                                String imageUrl;
                                // Picks the path per item. A cropped item uses its cut path.
                                // Otherwise, on API 29 (29 > 28) getAndroidQToPath is used, and on
                                // API 28 the plain getPath.
                                if (localMedia.isCut()) {// 裁剪过
                                    imageUrl = localMedia.getCutPath();
                                } else {
                                    if (Build.VERSION.SDK_INT > 28) {
                                        // Android 10
                                        imageUrl = localMedia.getAndroidQToPath();
                                    } else {
                                        // 原图
                                        imageUrl = localMedia.getPath();
                                    }
                                }
                                // Each item keeps the media file name and the chosen path, and
                                // starts unselected.
                                MaterialBean materialBean = new MaterialBean();
                                materialBean.name = localMedia.getFileName();
                                materialBean.path = imageUrl;
                                materialBean.isSelected = false;
                                images.add(materialBean);
                            }
                        }
                        allImages.addAll(images);
                        if(onLoadTDataListener!=null){
                            onLoadTDataListener.loadSuccess(allImages);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling still calls loadSuccess with allImages, which is empty unless
                        // onResult already ran. A caller cannot tell a cancel from an empty pick
                        // by this callback alone.
                        if(onLoadTDataListener!=null){
                            onLoadTDataListener.loadSuccess(allImages);
                        }
                    }
                });
    }

    /**
     * 自由裁剪
     * @param mActivity
     * @param imagePath
     */
    public static void ZoomCrop(Activity mActivity, String imagePath) {
        // The crop screen always opens at a 1:1 starting ratio; the user can change it there with
        // the seek bars.
        Intent intent = new Intent(mActivity, ZoomCropImageActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("image_aspect_x", 1);
        intent.putExtra("image_aspect_y", 1);
        // The result comes back to mActivity.onActivityResult under request code 6709.
        // ZoomCropImageActivity sets RESULT_OK with no data; it stores the saved file path under
        // "crop_path" through spUtils instead.
        mActivity.startActivityForResult(intent, 6709);
    }

    /**
     * 调用第三方文件浏览
     * @param mActivity
     * @param filePath
     */
    public static void openFileExitBrowser(Activity mActivity, String filePath) {
        // The catch covers every failure in this block. A bare name like "a.jpg" has a null
        // getParent, so new File((String) null) throws NullPointerException and the toast shows.
        // An ActivityNotFoundException when no app handles the intent ends the same way.
        try {
            File mFile = new File(filePath);
            File parentFile = new File(mFile.getParent());
            // The URI points at the file's parent directory, not the file itself, with a wildcard
            // MIME type.
            Uri provider = FileUtil.getFileUri(mActivity, "*/*", parentFile);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(provider, "*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            AlertUtil.showLong(mActivity, "打开失败，请确定是否已授权软件读取手机文件!");
        }
    }

    /**
     * 复制到剪贴板
     *
     * @param content
     * @param context
     */
    public static void pasteToClip(String content, Context context) {
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Null or empty content copies nothing and shows no toast.
        if (!TextUtils.isEmpty(content)) {
            // Only the uppercase "<P>" and "</P>" are stripped, so "<P>abc</P>" copies "abc" while
            // "<p>" stays. The toast below shows the content with any tags still in it.
            clip.setPrimaryClip(ClipData.newPlainText("simple text", content.replace("<P>", "").replace("</P>", ""))); // 复制
            AlertUtil.showShort(context, "已复制客服微信号：" + content);
        }
    }

    /***
     * 动态生成背景颜色选择器
     * @param borderWidth 边框粗细
     * @param roundRadius 背景圆角
     * @param boderColor 边框颜色
     * @param bgColor 背景颜色
     * @return
     */
    public  GradientDrawable getGradientDrawable(int borderWidth, int roundRadius, int boderColor, int bgColor) {
        //设置背景规则
        borderWidth = SizeUtils.dp2px(context, borderWidth);
        // Both sizes pass through SizeUtils.dp2px before use, so the stroke width and corner
        // radius are set in the unit that method returns. setCornerRadius rounds all four corners
        // alike.
        roundRadius = SizeUtils.dp2px(context, roundRadius);
        //画背景对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        //1.填充
        gradientDrawable.setColor(bgColor);
        //2.设置圆角
        gradientDrawable.setCornerRadius(roundRadius);
        //3.设置边框 参数：线的粗细，颜色
        gradientDrawable.setStroke(borderWidth, boderColor);
        //返回画背景对象
        return gradientDrawable;
    }

}
