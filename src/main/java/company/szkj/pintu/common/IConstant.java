/*
 * Marker interface with no members.
 */
package company.szkj.pintu.common;

public interface IConstant {
}
