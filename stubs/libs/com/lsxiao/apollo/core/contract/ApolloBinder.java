/* Small working replacement of the Apollo event bus library (not served here): only what this app calls. */
package com.lsxiao.apollo.core.contract;

public interface ApolloBinder {
    void unbind();
}
