/*
 * Shared mutable flags that start false and are changed at run time by other code.
 */
package company.szkj.pintu;

public class SystemConst {
    public static boolean adIsOpen = false;
    public static boolean isForBidUse = false;
    public static boolean IS_CAN_USE_NO_VIP = false;
    public static boolean IS_PINGJIA_THIS = false;
}
