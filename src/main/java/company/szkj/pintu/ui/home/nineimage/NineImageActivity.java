/*
 * Hosts NineImageFragment in the container of a title-less layout and keeps a reference to it so
 * file-selection results can reach it. Only request type 10071, the code the fragment passes when
 * opening the crop page, is forwarded as the new image path; other types are ignored.
 */
package company.szkj.pintu.ui.home.nineimage;

import com.yljt.platform.common.BaseFragment;

import company.szkj.pintu.R;
import company.szkj.pintu.base.BaseNPCommonActivity;

public class NineImageActivity extends BaseNPCommonActivity {
    public NineImageFragment currentFragment;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);

        showTypeContent(currentFragment = new NineImageFragment());
    }

    private void showTypeContent(BaseFragment baseFragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container,baseFragment)
                .commit();
    }

    @Override
    public void onFileSelected(int requestType, String path) {
        switch (requestType) {
            case 10071:
                currentFragment.refreshCenterImage(path);
                break;
        }
    }
}
