/*
 * Manages the signed-in user's account on a Bmob backend: points (integral), experience, VIP
 * status, avatar, login and remote configuration. Most mutators take the user held by
 * ApplicationLL, change its fields locally, store it back at once and then push it with an
 * asynchronous update, so local state runs ahead of the server until the callback fires. A locally
 * stored payment flag lets checkVipIsLost and sysCheckVipIsLost grant VIP status again and write a
 * compensating order record. The gates verificationUser and checkIsVip read SystemConst.adIsOpen,
 * which getServiceConfig sets from the first matching config row; until that query succeeds the
 * flag keeps its earlier value.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.framework.callback.OnLoadDataListener;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.DevicesUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.PkgUtil;
import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.SystemConst;
import company.szkj.pintu.common.IConstant;
import company.szkj.pintu.common.NameData;
import company.szkj.pintu.entity.ConfigInfo;
import company.szkj.pintu.entity.OrderInfo;

import java.util.List;

public class UserSystemUtils implements IConstant {
    public static final String TAG = "USLoginActivity";
    public static final String APP_USER_URL = "http://www.appsite.example/AppHtml/ctpjsAppYhzcxy.html";
    public static final String APP_VIP_URL = "http://www.appsite.example/AppHtml/ctpjsVipxy.html";
    public static final String APP_PRIVACY_URL = "http://www.appsite.example/AppHtml/ctpjsAppYscl.html";

    /**
     * Preference keys read by autoLogin for the saved account, password and auto-login switch.
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    /**
     * Prepended to the saved account to form the backend username, so the username sent at login
     * is this prefix followed by the stored account.
     */
    public static final String LOGIN_ACCOUNT_KEY = "ctpjs_";

    /**
     * Message and button texts of the dialog shown by checkIsFirstShow.
     */
    public static final String NO_AGREE_TIP = "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...";
    public static final String NO_AGREE_OK = "马上去同意";
    public static final String NO_AGREE_CANCEL = "不同意";

    /**
     * Preference store named "sp_ctpjs", shared by the auto-login keys, the first-show flags, the
     * payment flag and the rating flag. getServiceConfig and the first-show dialog use the field
     * directly rather than through getSpUtils.
     */
    private SPUtils spUtils = new SPUtils(ApplicationLL.getContext(), "sp_ctpjs");

    /**
     * Builds the store again if the field was set to null, so callers always get a usable
     * instance.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(ApplicationLL.getContext(), "sp_ctpjs");
        }

        return spUtils;
    }


    /**
     * userSelectMax starts at the default limit of 6; 15 is the matching VIP limit.
     */
    public static final int UserSelectMaxDefault = 6;
    public static final int UserSelectMaxVip = 15;
    public static int userSelectMax = UserSelectMaxDefault;


    /**
     * Reverses the input, inserts a random character after the first three characters
     * and wraps the result with one random character on each side.
     */
    public String getSafeCodeString(String inputCode) {
        // Three independent random indexes, one for each padding character. Each is used directly
        // as a position in the 64-character alphabet below.
        int randomIndex1 = NameData.getInstance().getRandomNumber(64);
        int randomIndex2 = NameData.getInstance().getRandomNumber(64);
        int randomIndex3 = NameData.getInstance().getRandomNumber(64);

        String outputCode = "";

        String firstCode = "" + "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(randomIndex1);
        String centerCode = "" + "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(randomIndex2);
        String lastCode = "" + "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(randomIndex3);
        // Walks the input from its end, building the reversed string one character at a time. The
        // length check fires only once, just after the third character, because the inserted
        // character makes the length 4. For "abcdef" this gives "fed", then "fedC", then
        // "fedCcba", which is returned wrapped as first + "fedCcba" + last. Inputs shorter than 3
        // characters get no middle character.
        for (int i = inputCode.length() - 1; i >= 0; i--) {
            outputCode = outputCode + inputCode.charAt(i);
            if (outputCode.length() == 3) {
                outputCode += centerCode;
            }
        }
        return firstCode + outputCode + lastCode;
    }


    /**
     * Adds the same amount to both integral and experience. The listener's loadSuccess runs
     * whether or not the server update failed, because the exception is not checked.
     */
    public void updateUserIntegral(final float integral, final OnLoadDataListener onLoadDataListener) {
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            currentLoginUser.integral += integral;
            currentLoginUser.experience += integral;
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("CTPJS", "用户签名币变动!" + integral);
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });

            // Stores the modified user immediately, before the server replies.
            ApplicationLL.instance.setLoginUser(currentLoginUser);
        }
    }

    /**
     * Charges a fixed 50 points. It has no callback and is used by verificationUser for each
     * non-VIP use.
     */
    public void spentUserIntegral() {
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            currentLoginUser.integral -= 50;
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("CTPJS", "用户币变动!");
                }
            });

            ApplicationLL.instance.setLoginUser(currentLoginUser);
        }
    }

    public void toBeVip(final double money, int vipUseDay, final OnLoadDataListener onLoadDataListener) {
        final LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            currentLoginUser.setVip(true);
            // The bonus depends only on the amount paid: 12 gives 500 points, while exactly 10 or
            // less gives 100.
            if (money > 10) {
                currentLoginUser.integral += 500;
            } else {
                currentLoginUser.integral += 100;
            }
            // Days and money add to the existing totals, so buying twice extends remainUseDay
            // rather than resetting it.
            currentLoginUser.remainUseDay += vipUseDay;
            currentLoginUser.spentMoney += money;
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // Stores the user again once the server replies, even if the update failed.
                    // The store at the end of the method has already made the change visible
                    // locally.
                    ApplicationLL.instance.setLoginUser(currentLoginUser);
                    LogUtil.e("CTPJS", "用户成功成为Vip,花费!" + money);
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });

            ApplicationLL.instance.setLoginUser(currentLoginUser);
        }
    }

    /**
     * Turns points into VIP status by subtracting 1000 from integral. spentMoney is not changed,
     * so checkIsOpenVipOld still treats an exchanged VIP as not having paid.
     */
    public void toBeVipExchange(final OnLoadDataListener onLoadDataListener) {
        final LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            currentLoginUser.setVip(true);
            currentLoginUser.integral -= 1000;
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(currentLoginUser);
                    // The order record is written only after the user update has returned, using
                    // the single-argument createOrderId with its 31-day, money-1 values.
                    createOrderId(currentLoginUser);
                    LogUtil.e("CTPJS", "用户兑换成功成为Vip!");
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });

            ApplicationLL.instance.setLoginUser(currentLoginUser);
        }
    }


    public interface OnUpdateHeadListener {
        void success();
    }

    public void updateUserHead(final Context mContext, final String imageUrl, final OnUpdateHeadListener onUpdateHeadListener) {
        final LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            // Does nothing when the URL is unchanged. No request is sent and the listener is not
            // called.
            if (imageUrl.equals(currentLoginUser.headImageUrl)) return;
            final String oldImageUrl = currentLoginUser.headImageUrl;
            currentLoginUser.headImageUrl = imageUrl;
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e != null) {
                        // On failure the local field is restored to the previous URL. This works
                        // because the same object was already stored back before the reply.
                        currentLoginUser.headImageUrl = oldImageUrl;
                        AlertUtil.showLong(mContext, "更新头像失败!");
                        return;
                    }
                    AlertUtil.showLong(mContext, "更新头像成功!");
                    LogUtil.e("CTPJS", "用户成功更新头像");

                    if (onUpdateHeadListener != null) {
                        onUpdateHeadListener.success();
                    }
                }
            });

            ApplicationLL.instance.setLoginUser(currentLoginUser);
        }
    }

    /**
     * Saves an order for a points exchange with fixed values: money 1 and 31 days. The save result
     * is ignored.
     */
    private void createOrderId(LoginUser currentLoginUser) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = 1;
        orderInfo.buyVipDay = 31;
        orderInfo.isZfb = true;
        orderInfo.descript = "金币兑换月Vip";
        orderInfo.downloadChannel = "ctpj_102_tx";

        // Uses the user's nickname, or a random name from NameData when the user is null.
        orderInfo.nickName = currentLoginUser != null ? currentLoginUser.nickName : NameData.getInstance().getRandomName();
        orderInfo.imei = currentLoginUser.getObjectId();

        orderInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {

            }
        });
    }

    /**
     * Saves an order with a caller-given description, amount and day count. checkVipIsLost and
     * sysCheckVipIsLost pass 10 and 31. Here a random name replaces only a null nickname.
     */
    private void createOrderId(LoginUser currentLoginUser, String comeDescript, double money, int buyVipDay) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = money;
        orderInfo.buyVipDay = buyVipDay;
        orderInfo.isZfb = true;
        orderInfo.descript = comeDescript;
        orderInfo.downloadChannel = "ctpj_102_tx";

        orderInfo.nickName = currentLoginUser.nickName != null ? currentLoginUser.nickName : NameData.getInstance().getRandomName();
        orderInfo.imei = currentLoginUser.getObjectId();

        orderInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {

            }
        });
    }


    /**
     * Adding raises both integral and experience, while subtracting lowers only integral. The user
     * is pushed to the server but is not stored back through setLoginUser.
     */
    public void updateUserScore(boolean isAdd, int score) {
        final LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser != null) {
            if (isAdd) {
                currentLoginUser.integral += score;
                currentLoginUser.experience += score;
            } else {
                currentLoginUser.integral -= score;
            }
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("CTPJS", "更新成功:");
                }
            });
        }
    }

    /**
     * Gates a paid action only when ads are enabled; otherwise it always allows it. A VIP passes
     * free. A non-VIP needs more than 50 points and is charged 50: with 51 points it passes and is
     * left with 1, while with exactly 50 it is refused.
     */
    public boolean verificationUser() {
        if (SystemConst.adIsOpen) {
            LoginUser loginUser = ApplicationLL.instance.getLoginUser();
            if (loginUser.isVip || loginUser.integral > 50) {
                if (!loginUser.isVip) {
                    spentUserIntegral();
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * When ads are off and IS_CAN_USE_NO_VIP is set, everyone counts as VIP. Otherwise only a
     * logged-in user with isVip passes.
     */
    public boolean checkIsVip() {
        if (!SystemConst.adIsOpen) {
            if (SystemConst.IS_CAN_USE_NO_VIP) {
                return true;
            }
        }
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        return currentLoginUser != null && currentLoginUser.isVip;
    }


    /**
     * True only for a user whose recorded spending exceeds 1. Exchanges through points never raise
     * spentMoney.
     */
    public boolean checkIsOpenVipOld() {
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();

        return currentLoginUser != null && currentLoginUser.spentMoney > 1;
    }

    /**
     * Runs only when nothing is logged in yet, so it never replaces an existing session. The
     * auto-login switch defaults to true when it was never stored, and both account and password
     * must be non-empty.
     */
    public void autoLogin(final Context mContext, final SPUtils spUtils) {
        final LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();

        if (spUtils == null || currentLoginUser != null) {
            return;
        }
        boolean autoLoginFlag = spUtils.getBoolean(IS_AUTO_LOGIN, true);
        String loginAccount = spUtils.getString(LOGIN_ACCOUNT);
        String loginPassword = spUtils.getString(LOGIN_PASSWORD);
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword)) {
            return;
        }

        if (!autoLoginFlag) {
            return;
        }

        final LoginUser bu2 = new LoginUser();
        bu2.setUsername(LOGIN_ACCOUNT_KEY + loginAccount);
        bu2.setPassword(loginPassword);
        bu2.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser bmobUser, BmobException e) {
                if (e == null) {
                    // After a successful login the current user is read back from the SDK and its
                    // usage count, channel, app version and device name are refreshed.
                    final LoginUser user = LoginUser.getCurrentUser(LoginUser.class);
                    user.useCounts++;
                    user.downloadChannel = "ctpj_102_tx";
                    user.currentVersion = PkgUtil.getAppVersionName(mContext);
                    user.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();

                    // Any VIP restored here changes only the local object. The update just below
                    // then sends it to the server in the same request.
                    checkVipIsLost(user, spUtils);
                    user.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            // The user becomes the application's logged-in user only after this
                            // update returns, whether or not it succeeded.
                            ApplicationLL.instance.setLoginUser(user);
                            LogUtil.e("CTPJS", "自动登录成功");
                        }
                    });
                } else {
                    LogUtil.e("CTPJS", "自动登录失败，请检查账号密码是否正确！");
                }
            }
        });
    }


    /**
     * Clears the session and turns off auto-login so autoLogin will not silently sign back in. It
     * then opens the login screen. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public void needLoginAgain(final Context mContext) {
        ApplicationLL.instance.setLoginUser(null);
        getSpUtils().putBoolean(IS_AUTO_LOGIN, false);

        Intent intent = new Intent(mContext, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void needLogin(final Context mContext) {
        Intent intent = new Intent(mContext, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Shows the agreement reminder and returns true when the stored "isFirstShow" flag is set.
     * When the flag is absent it returns false and shows nothing.
     */
    public boolean checkIsFirstShow(final Activity mActivity) {
        boolean isFirstShow = getSpUtils().getBoolean("isFirstShow", false);
        if (isFirstShow) {
            LDialog.openMessageDialog(NO_AGREE_OK, NO_AGREE_CANCEL, "温馨提示", NO_AGREE_TIP,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.okView: {
                                    LDialog.closeLDialog();

                                    // Before reopening the agreement screen, "isCanShow" is reset
                                    // to 0.
                                    spUtils.putInt("isCanShow", 0);
                                    Intent intent = new Intent(mActivity, USFirstAlertActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(intent);

                                    break;
                                }
                                case R.id.cancleView: {
                                    LDialog.closeLDialog();
                                    break;
                                }
                                default: {

                                    break;
                                }
                            }
                        }
                    }, mActivity);

            return true;
        }

        return false;
    }


    /**
     * If the payment flag says a purchase happened but the user is not VIP, it grants VIP, adds 10
     * to spentMoney and writes an order record. It does not push the user; the caller must update
     * it, as autoLogin does. The flag is cleared only in the other branch, so it stays set until a
     * later check finds the user already VIP.
     */
    public void checkVipIsLost(LoginUser currentLoginUser, SPUtils spUtils) {
        if (spUtils == null || currentLoginUser == null) {
            return;
        }

        boolean vipIsBuy = spUtils.getBoolean("pay_result_flag_wx", false);
        if (vipIsBuy && !currentLoginUser.isVip) {
            currentLoginUser.isVip = true;
            currentLoginUser.spentMoney += 10;

            createOrderId(currentLoginUser, "掉单暂补月卡", 10, 31);
        } else {
            spUtils.putBoolean("pay_result_flag_wx", false);
        }
    }

    /**
     * Same restoration as checkVipIsLost, but it pushes the user itself. The order record is
     * written only after that update returns, whatever its result.
     */
    public void sysCheckVipIsLost(final LoginUser currentLoginUser, SPUtils spUtils) {
        if (spUtils == null || currentLoginUser == null) {
            return;
        }

        boolean vipIsBuy = spUtils.getBoolean("pay_result_flag_wx", false);
        if (vipIsBuy && !currentLoginUser.isVip) {
            currentLoginUser.isVip = true;
            currentLoginUser.spentMoney += 10;
            currentLoginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    createOrderId(currentLoginUser, "微信掉单暂补月卡", 10, 31);
                }
            });

        } else {
            spUtils.putBoolean("pay_result_flag_wx", false);
        }
    }


    /**
     * Returns false when no user is logged in, after opening the login screen and showing a
     * prompt.
     */
    public boolean checkUserLoginStatus(final Context mContext) {
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (currentLoginUser == null) {
            needLogin(mContext);

            AlertUtil.showLong(mContext, "使用需要先登录噢，快去登录吧！");
            return false;
        }
        return true;
    }


    /**
     * Fetches the remote config once and caches it in ApplicationLL. Later calls just report
     * success. The listener's loadSuccess is called on every path, including a failed query, so
     * callers cannot tell a failure from success.
     */
    public void getServiceConfig(Context context, final OnLoadDataListener onLoadDataListener) {
        if (ApplicationLL.instance.configInfo == null) {
            // Seeds the rating flag from local storage so it has a value before the query replies.
            SystemConst.IS_PINGJIA_THIS = spUtils.getBoolean("is_pingjia", false);

            BmobQuery<ConfigInfo> query = new BmobQuery<>();
            query.addWhereEqualTo("version", "ctpj_102");
            query.findObjects(new FindListener<ConfigInfo>() {
                @Override
                public void done(List<ConfigInfo> object, BmobException e) {
                    if (e == null) {
                        LogUtil.i("CTPJS", "查询成功：共" + object.size() + "条数据。");

                        if (object != null && object.size() > 0) {
                            // Only the first row matching version "ctpj_102" is used. It sets the
                            // ad switch, and IS_PINGJIA_THIS becomes the opposite of
                            // enableFreeUse.
                            ConfigInfo configInfo = object.get(0);
                            ApplicationLL.instance.configInfo = configInfo;
                            SystemConst.adIsOpen = configInfo.adIsOpen;

                            if (!configInfo.enableFreeUse) {
                                SystemConst.IS_PINGJIA_THIS = true;
                            } else {
                                SystemConst.IS_PINGJIA_THIS = false;
                            }

                            if (onLoadDataListener != null) {
                                onLoadDataListener.loadSuccess();
                            }
                        } else {
                            // With no matching row, or on error as below, IS_PINGJIA_THIS is
                            // forced to true and the config stays null, so the next call queries
                            // again.
                            SystemConst.IS_PINGJIA_THIS = true;
                            if (onLoadDataListener != null) {
                                onLoadDataListener.loadSuccess();
                            }
                        }
                    } else {
                        LogUtil.i("CTPJS", "getServiceConfig->" + "失败");
                        SystemConst.IS_PINGJIA_THIS = true;
                        if (onLoadDataListener != null) {
                            onLoadDataListener.loadSuccess();
                        }
                    }
                }
            });
        } else {
            if (onLoadDataListener != null) {
                onLoadDataListener.loadSuccess();
            }
        }
    }

}
