/*
 * Thin host screen that shows a layout without title bar and puts MoviesJointFragment into its
 * container, which does the work.
 */
package company.szkj.pintu.ui.home.moviesjoint;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

public class MoviesJointActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MoviesJointFragment()).commit();
    }
}
