/*
 * Bmob record of one purchase order, holding its status, amount, VIP days bought and details of
 * the buyer.
 */
package company.szkj.pintu.entity;

import cn.bmob.v3.BmobObject;

public class OrderInfo extends BmobObject {
    public String oderId;
    public String orderStatus;
    public double money;
    public int buyVipDay;
    public boolean isZfb;
    public String descript;
    public String downloadChannel;
    public String nickName;
    public String imei;
}
