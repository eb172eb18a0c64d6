/*
 * Main screen that hosts three bottom-tab fragments in one FrameLayout. Each RadioButton gets an
 * id equal to its fragment's index in fragmentsList, so onCheckedChanged uses the checked id
 * directly as the list index. initWidget must build the fragment list before creating the buttons,
 * because selecting the first button triggers onCheckedChanged, which reads that list. initWidget
 * also hashes the signing certificate to an MD5 hex string, checks its start and end against fixed
 * values, and closes all activities on a mismatch. The back key opens an exit dialog, and
 * file-selection callbacks are routed by tag to a crop screen or an image preview.
 */
package company.szkj.pintu.ui.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.yljt.platform.utils.AppInstallationUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.base.ABaseFragment;
import company.szkj.pintu.common.PageJumpUtils;
import company.szkj.pintu.ui.home.localfile.LocalFileManagerFragment;
import company.szkj.pintu.ui.home.preview.PreviewImageActivity;
import company.szkj.pintu.ui.mine.FragmentMine;
import company.szkj.usersystem.AppUpdateDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MainActivity extends ABaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.main_content_layout)
    private FrameLayout main_content_layout;
    @ViewInject(R.id.main_bottom_btn_layout)
    private RadioGroup main_bottom_btn_layout;
    private HomeFragment homeFragment;
    private LocalFileManagerFragment jointImageFragment;
    private FragmentMine fragmentMine;
    /**
     * Holds the checked button id, which is also the index of the visible fragment.
     */
    private int mParentCurrentPosition = 0;
    private ArrayList<ABaseFragment> fragmentsList = new ArrayList<>();
    /**
     * The three arrays line up by index with fragmentsList: 0 is home, 1 is the local file list, 2
     * is the personal centre.
     */
    private final String[] mTxtTitles = new String[]{"首页", "制作记录", "个人中心"};
    private final int[] mTxtDrawable = new int[]{R.drawable.bottom_tab_sign_selector, R.drawable.bottom_tab_find_selector,
            R.drawable.bottom_tab_user_selector};
    private final int[] mTxtColors = new int[]{R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector};
    public static MainActivity instance;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_main);
        initHeaderView();
        ApplicationLL.getUserSystemUtils().autoLogin(ApplicationLL.getContext(), spUtils);
        enableBack();
        initWidget();
    }

    protected void initWidget() {
        initFragment();
        createButtomTabItems();
        instance = this;
        // Signature check: closes the app if the APK was re-signed
        String signatureMd5 = getSMd5Str();
        // getSMd5Str returns an empty string when the package lookup fails, and this guard then
        // skips the comparison.
        if (!TextUtils.isEmpty(signatureMd5)) {
            if (signatureMd5.startsWith("5d1691") && signatureMd5.endsWith("493b8a")) {
                return;
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    //拿到签名的md5值：
    public String getSMd5Str() {
        // Only the first entry of the signatures array is hashed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = MainActivity.this.getPackageManager().getPackageInfo(
                    MainActivity.this.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            String b = encryptionMD5(signature.toByteArray());
            return b;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after NameNotFoundException.
        return "";
    }

    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            // Each byte is masked with 0xFF to get 0 to 255, then padded to two hex digits. For
            // example, byte -1 becomes ff and byte 10 becomes a, padded to 0a. A 16-byte digest
            // gives 32 lowercase characters.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the buffer stays empty and an empty string is returned.
        return md5StrBuff.toString();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        /*底部3个主导航*/
        homeFragment = new HomeFragment();
        jointImageFragment = new LocalFileManagerFragment();
        fragmentMine = new FragmentMine();
        // The order of adding sets the tab index, so it must match mTxtTitles.
        fragmentsList.add(homeFragment);
        fragmentsList.add(jointImageFragment);
        fragmentsList.add(fragmentMine);
    }

    private void createButtomTabItems() {
        // The listener is attached before any button is added, so the initial selection of button
        // 0 reaches onCheckedChanged and shows the home fragment.
        main_bottom_btn_layout.setOnCheckedChangeListener(this);//为了能够监听布局，设置此监听
        main_bottom_btn_layout.setVisibility(View.VISIBLE);
        RadioButton radioButton;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < mTxtTitles.length; i++) {
            radioButton = (RadioButton) layoutInflater.inflate(R.layout.base_layout_buttom_radiobutton, null);
            // Width 0 with weight 1.0 splits the row equally among the three buttons.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            radioButton.setLayoutParams(params);
            // Id 0 is valid because View.NO_ID is -1. These ids must stay 0..2 to index
            // fragmentsList.
            radioButton.setId(i);
            radioButton.setText(mTxtTitles[i]);
            //设置四周某个方位的图片
            if (mTxtDrawable != null && mTxtDrawable.length > i) {
                radioButton.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawable[i], 0, 0);
            }
            //设置文本颜色selector
            if (mTxtColors != null && mTxtColors.length > i) {
                // If the selector fails to parse, the error is swallowed and the button keeps its
                // default text colour.
                try {
                    XmlResourceParser xmlParser = getResources().getXml(mTxtColors[i]);
                    ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xmlParser);
                    if (colorStateList != null) {
                        radioButton.setTextColor(colorStateList);
                    }
                } catch (Exception e) {
                }
            }
            if (i == 0) {
                radioButton.performClick();//默认选中第一个
            }
            main_bottom_btn_layout.addView(radioButton);
        }
    }

    /**
     * Clicks the child at the given index. An out-of-range index clicks nothing.
     */
    private void setCurrentBottomTab(int current) {
        int childCount = main_bottom_btn_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton rb = (RadioButton) main_bottom_btn_layout.getChildAt(i);
            if (i == current) {
                rb.performClick();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The VIP status check runs on every tab switch, before the fragment changes.
        userSystemUtils.sysCheckVipIsLost(ApplicationLL.instance.getLoginUser(), spUtils);
        //group是你父布局，checkedId是按钮id
        mParentCurrentPosition = checkedId;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //判断当前Fragment是否已添加
        if (!fragmentsList.get(mParentCurrentPosition).isAdded()) fragmentTransaction.add(main_content_layout.getId(),
                fragmentsList.get(mParentCurrentPosition));
        for (int i = 0; i < fragmentsList.size(); i++) { //通过循环隐藏不是当前的Fragment
            if (i != mParentCurrentPosition) fragmentTransaction.hide(fragmentsList.get(i));
        }
        // The transaction is committed with commit, not commitNow, so the show and hide apply
        // asynchronously.
        fragmentTransaction.show(fragmentsList.get(mParentCurrentPosition)).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app version check runs on every resume, including when returning from the tool
        // screens.
        AppUpdateDialog.checkThisAppVersion(mActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            // Returning true consumes the back key, so the activity is never finished directly by
            // back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        final boolean isRemmend = false;
        String okText = resources.getString(R.string.exit_ok);
        String tipText = resources.getString(R.string.exit_tip);
        LDialog.openMessageDialog(okText, resources.getString(R.string.exit_cancel),
                "温馨提示", tipText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.okView:
                                LDialog.closeLDialog();
                                // isRemmend is a local false constant, so the ok button only
                                // closes the dialog.
                                if (isRemmend) {
                                    AppInstallationUtil.pingjiaMyApp(mActivity);
                                }
                                break;
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                // The cancelView button is what exits: it clears the login user
                                // and config, then finishes all activities.
                                if (ApplicationLL.instance != null) {
                                    ApplicationLL.instance.setLoginUser(null);
                                    ApplicationLL.instance.configInfo = null;
                                }
                                AppManager.getAppManager().finishAllActivity();
                                break;
                        }
                    }
                }, mActivity);
    }

    @Override
    public void onFileSelected(int tag, String filePath) {
        // Tag 10066 opens the crop screen and 10067 opens a read-only preview. Any other tag is
        // ignored.
        if (tag == 10066) {
            PageJumpUtils.ZoomCrop(mActivity, filePath);
        }else if (tag == 10067) {
            Intent intent = new Intent(mActivity, PreviewImageActivity.class);
            intent.putExtra("image_path", filePath);
            intent.putExtra("only_look", true);
            startActivity(intent);
        }
    }
}
