/*
 * Supplies the next request parameter string on each call.
 */
package req_param;

public interface RequestParamProvider {
    String getParameter();
}
