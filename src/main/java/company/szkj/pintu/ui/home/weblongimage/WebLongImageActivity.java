/*
 * Hosts the long web page capture screen by placing a WebLongImageFragment into a title-less
 * container layout. Whole-document drawing is turned on first so the fragment's WebView can render
 * the entire page, not only its visible part.
 */
package company.szkj.pintu.ui.home.weblongimage;

import android.os.Build;
import android.webkit.WebView;

import com.yljt.platform.common.BaseFragment;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

public class WebLongImageActivity extends ABaseActivity {
    WebLongImageFragment fragment;

    @Override
    public void addViewIntoContent() {
        // From Lollipop on, WebView draws only the visible area unless this is called before any
        // WebView is created, so it must come before the fragment is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        addView(R.layout.activity_fragment_no_title);
        fragment = new WebLongImageFragment();
        showTypeContent(fragment);
    }

    private void showTypeContent(BaseFragment newFragment) {
        // replace swaps out whatever fragment is already in the container rather than stacking
        // another one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
    }

    @Override
    public void onFileSelected(int requestCode, String path) {

    }
}
