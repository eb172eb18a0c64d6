package company.szkj.pintu;

import com.framework.callback.OnLoadDataListener;

import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.ui.home.MainActivity;
import company.szkj.usersystem.USFirstAlertActivity;

/**
 * Launcher: the consent screen until the user agreed, else the server config, then the main screen.
 */
public class AppStartActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        if (spUtils.getInt("isCanShow", 0) == 0) {
            goActivity(USFirstAlertActivity.class);
            finish();
            return;
        }
        userSystemUtils.getServiceConfig(this, new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                goActivity(MainActivity.class);
                finish();
            }
        });
    }
}
