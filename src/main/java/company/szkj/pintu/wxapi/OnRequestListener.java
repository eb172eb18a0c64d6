/*
 * Callback carrying a typed result on success and nothing on failure.
 */
package company.szkj.pintu.wxapi;

public interface OnRequestListener<T> {
    void loadSuccess(T t);

    void loadFailed();
}
