/*
 * Receives the rows a cloud query found, or its error.
 */
package indi.shinado.piping.saas;

import java.util.List;

public interface IFoundCallback {
    void found(List<ISObject> list);

    void onFailed(String error);
}
