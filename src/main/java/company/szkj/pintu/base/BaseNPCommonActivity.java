/*
 * Empty subclass of ABaseActivity that adds no behaviour.
 */
package company.szkj.pintu.base;

public abstract class BaseNPCommonActivity extends ABaseActivity {
}
