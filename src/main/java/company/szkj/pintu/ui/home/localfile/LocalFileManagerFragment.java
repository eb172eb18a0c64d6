/*
 * Lists the images saved in one subfolder of the image cache path per tab, in a three-column
 * staggered grid without pull-to-refresh or selection icons. Choosing or reselecting a tab stores
 * its index and reloads the list. The list is cleared first, so reloads never stack duplicates,
 * and lazyLoadData reloads it as well. When the folder is empty, tapping the placeholder checks
 * storage permission and opens the creation screen matching the tab. A background task can also
 * join several images into one and preview the result.
 */
package company.szkj.pintu.ui.home.localfile;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ArrayRes;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.framework.callback.OnLoadDataListener;
import com.framework.check.ICheckPermission;
import com.google.android.material.tabs.TabLayout;
import com.yljt.platform.common.ThreadTask;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.BitmapReadUtils;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseFragment;
import company.szkj.pintu.common.FileBrowerManage;
import company.szkj.pintu.common.MaterialBean;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;
import company.szkj.pintu.ui.home.joint.vertical.VerticalJointActivity;
import company.szkj.pintu.ui.home.moviesjoint.MoviesJointActivity;
import company.szkj.pintu.ui.home.nineimage.NineImageActivity;
import company.szkj.pintu.ui.home.weblongimage.WebLongImageActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @描述: 本地图文件
 */
public class LocalFileManagerFragment extends ABaseFragment {
    @ViewInject(R.id.llEmpty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView ptrRecyclerView;
    @ViewInject(R.id.tlHomeTab)
    TabLayout tlHomeTab;
    private FileImageAdapter mAdapter;
    private int tabSelectIndex = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_my_local_image;
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        initHeaderView(view);
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.image_joint_my));
        // Three columns match the three-per-row sizing the adapter applies to each cell.
        ptrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new FileImageAdapter(mActivity);
        // Plain gallery: no check icons are shown, and taps only open the preview.
        mAdapter.setManageMode(false);
        // Pull-to-refresh is off; the list reloads only on tab changes and lazyLoadData.
        mAdapter.setMode(PtrRecyclerView.Mode.DISABLED);
        ptrRecyclerView.setAdapter(mAdapter);
        // Tab positions from local_tab_array must follow the folder order in refreshFileList and
        // the screen order in onClick.
        initSwitchTab(tlHomeTab, R.array.local_tab_array, new OnSelectedTabListener() {
            @Override
            public void selectedIndex(int index) {
                tabSelectIndex = index;
                refreshFileList();
            }
        });
    }


    /**
     * The tab index picks the folder: 0 path_image_hor, 1 ps_image, 2 path_image_movie, 3
     * path_image_web, 4 path_image_nine. Any other index keeps the default, which is the tab 0
     * folder. The placeholder shows only when the adapter list is still empty after appending.
     */
    private void refreshFileList() {
        mAdapter.clear();
        String url = ApplicationCache.getImageCachePath() + "/path_image_hor";
        if (tabSelectIndex == 0) {
            url = ApplicationCache.getImageCachePath() + "/path_image_hor";
        } else if (tabSelectIndex == 1) {
            url = ApplicationCache.getImageCachePath() + "/ps_image";
        } else if (tabSelectIndex == 2) {
            url = ApplicationCache.getImageCachePath() + "/path_image_movie";
        } else if (tabSelectIndex == 3) {
            url = ApplicationCache.getImageCachePath() + "/path_image_web";
        } else if (tabSelectIndex == 4) {
            url = ApplicationCache.getImageCachePath() + "/path_image_nine";
        }

        mAdapter.appendList(FileBrowerManage.getFileList(url));
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getList().size() < 1) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the current tab; because refreshFileList clears first, this replaces any load
     * already done by the first tab's selection rather than doubling it.
     */
    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        refreshFileList();
    }

    /**
     * Opens the preview for a single path, as a tap on a grid cell does.
     */
    public void clickOneImage(String pathUrl) {
        pageJumpUtils.jumpToPreviewImage(pathUrl, false);
    }


    @OnClick(R.id.llEmpty)
    private void onClick(View view) {
        if (view.getId() == R.id.llEmpty) {
            // Nothing happens when checkIsFirstShow returns true. Otherwise, once storage
            // permission is granted, the tab index picks the screen: 0 horizontal, 1 vertical, 2
            // movie, 3 web long image, 4 nine image. Any other index opens nothing.
            UserSystemUtils userSystemUtils = new UserSystemUtils();
            if (userSystemUtils.checkIsFirstShow(mActivity)) {
                return;
            }
            ICheckPermission.Ins().checkStorage(mActivity, new OnLoadDataListener() {
                @Override
                public void loadSuccess() {
                    if (tabSelectIndex == 0) {
                        goActivity(HorizontalJointActivity.class);
                    } else if (tabSelectIndex == 1) {
                        goActivity(VerticalJointActivity.class);
                    } else if (tabSelectIndex == 2) {
                        goActivity(MoviesJointActivity.class);
                    } else if (tabSelectIndex == 3) {
                        goActivity(WebLongImageActivity.class);
                    } else if (tabSelectIndex == 4) {
                        goActivity(NineImageActivity.class);
                    }
                }
            });
        }
    }

    /**
     * onStart opens a loading dialog, onDoInBackground builds the joined image, and onResult
     * closes the dialog before previewing, so the dialog covers the whole join.
     */
    private void doImageJointAll(final ArrayList<MaterialBean> materialBeanArrayList) {
        class JointImageTask extends ThreadTask<String> {
            @Override
            public void onStart() {
                super.onStart();
                String title = mActivity.getString(R.string.jointImageDoing);
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, title);
            }

            @Override
            public String onDoInBackground() {
                return makeJointImagePath(materialBeanArrayList);
            }

            @Override
            public void onResult(String newJointPaths) {
                super.onResult(newJointPaths);
                LProgressLoadingDialog.closeDialog();
                //开始进入图片预览
                pageJumpUtils.jumpToPreviewImage(newJointPaths, false);
            }
        }
        new JointImageTask().execute();
    }

    /**
     * Beans with an empty path are skipped, so the joined image holds only items with local files,
     * in list order; the resulting path is logged and returned unchanged.
     */
    private String makeJointImagePath(ArrayList<MaterialBean> materialBeanArrayList) {
        ArrayList<String> imagePathList = new ArrayList<>();
        for (int i = 0; i < materialBeanArrayList.size(); i++) {
            if (!TextUtils.isEmpty(materialBeanArrayList.get(i).path)) {
                imagePathList.add(materialBeanArrayList.get(i).path);
            }
        }
        String newJointImagePath = BitmapReadUtils.newJointMuchBitmapPath(imagePathList, false);
        LogUtil.e("newJointMuchBitmapPath", "打印图执行拼接合成--->图片地址：" + newJointImagePath);
        return newJointImagePath;
    }

    /**
     * Does nothing when the tab layout or listener is null or the array id is below 1. Fewer than
     * six titles are fitted across the width; six or more make the tabs scroll.
     */
    public void initSwitchTab(TabLayout mTabLayout, @ArrayRes int titleArrayId, final OnSelectedTabListener onSelectedTabListener) {
        if (mTabLayout == null || titleArrayId < 1 || onSelectedTabListener == null) {
            return;
        }
        String[] titleArrays = mTabLayout.getContext().getResources().getStringArray(titleArrayId);
        if (titleArrays.length < 6) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        List<String> titleList = new ArrayList<>(Arrays.asList(titleArrays));
        // The listener is registered before the tabs are added, so adding the first tab as
        // selected fires onTabSelected with index 0 and loads the first folder at once.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (onSelectedTabListener != null) {
                    onSelectedTabListener.selectedIndex(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab also reports its index, so tapping it again reloads the
            // list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (onSelectedTabListener != null) {
                    onSelectedTabListener.selectedIndex(tab.getPosition());
                }
            }
        });
        int size = titleList.size();
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(titleList.get(i));
            mTabLayout.addTab(tab, i == 0);
        }
    }

    /**
     * Receives the zero-based position of the selected or reselected tab.
     */
    public interface OnSelectedTabListener {
        void selectedIndex(int index);
    }
}
