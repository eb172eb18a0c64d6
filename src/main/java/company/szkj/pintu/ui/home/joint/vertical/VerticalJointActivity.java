/*
 * Thin host screen that shows a layout without title bar and puts VerticalJointFragment into its
 * container, which does the work.
 */
package company.szkj.pintu.ui.home.joint.vertical;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

public class VerticalJointActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new VerticalJointFragment()).commit();
    }
}
