/*
 * Server config record stored with Bmob; AppUpdateDialog reads updateVersionCode and updateUrl
 * from it.
 */
package company.szkj.pintu.entity;

import cn.bmob.v3.BmobObject;

public class ConfigInfo extends BmobObject {
    public String version;
    public boolean adIsOpen;
    public boolean enableFreeUse;
    public int updateVersionCode;
    public String updateUrl;
}
