/*
 * Bmob user extended with the app's own profile fields. isVip decides the picture limit through
 * ApplicationLL.setLoginUser, and nickName feeds the personal center. The setters write the public
 * fields directly.
 */
package company.szkj.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {
    public int useCounts;
    public String downloadChannel;
    public String currentVersion;
    public String mobileName;
    public boolean isVip;
    public float integral;
    public float experience;
    public int remainUseDay;
    public double spentMoney;
    public String headImageUrl;
    public String nickName;
    public String safeCode;

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
}
