/*
 * Plain holder for one image entry; FileBrowerManage fills name, path and time.
 */
package company.szkj.pintu.common;

public class MaterialBean {
    public String name;
    public String path;
    public String visit_url;
    public boolean isSelected;
    public long time;
}
