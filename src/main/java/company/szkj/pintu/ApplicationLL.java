/*
 * Holds process-wide state for the app. onCreate publishes the instance in a static field, sets up
 * the picker's image cache, creates the tool folders and installs the nine-grid image loader.
 * Other code reaches shared objects through that static instance: the lazily made UserSystemUtils,
 * the server config and the login user, whose setter also changes the picture-selection limit. The
 * static getters dereference instance, so they must not run before onCreate has set it.
 */
package company.szkj.pintu;

import android.app.Application;
import android.content.Context;

import com.lzy.ninegrid.NineGridView;
import com.yljt.platform.photopicker.ApplicationCache;

import company.szkj.pintu.entity.ConfigInfo;
import company.szkj.pintu.ui.home.nineimage.GlideImageLoader;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import java.io.File;

public class ApplicationLL extends Application {
    public static ApplicationLL instance;
    private UserSystemUtils userSystemUtils;
    public ConfigInfo configInfo;
    private LoginUser loginUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationCache.init(this);
        createFileRootFolder();
        NineGridView.setImageLoader(new GlideImageLoader());
    }

    public static Context getContext() {
        return instance;
    }

    public static UserSystemUtils getUserSystemUtils() {
        // Created on first use and then reused, so every screen that asks gets the same object.
        if (instance.userSystemUtils == null) {
            instance.userSystemUtils = new UserSystemUtils();
        }
        return instance.userSystemUtils;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
        // The limit follows the user: a VIP user gets UserSelectMaxVip, while no user or a non-VIP
        // user gets UserSelectMaxDefault.
        UserSystemUtils.userSelectMax = loginUser != null && loginUser.isVip
                ? UserSystemUtils.UserSelectMaxVip : UserSystemUtils.UserSelectMaxDefault;
    }

    public void createFileRootFolder() {
        String root = ApplicationCache.getImageCachePath();
        // One output folder per tool under the picker's cache path; mkdirs leaves an existing
        // folder alone, and its result is ignored.
        for (String folder : new String[]{"/path_image_hor", "/ps_image", "/path_image_movie", "/path_image_web", "/path_image_nine"}) {
            new File(root + folder).mkdirs();
        }
    }

    public static String getRandomImageFileName(String name) {
        // Milliseconds plus nanoTime mod 100000 keep two names made in the same millisecond apart;
        // e.g. nanoTime 123456789 gives the middle part 56789.
        return ApplicationCache.getImageCachePath() + "/" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + "_" + name;
    }
}
