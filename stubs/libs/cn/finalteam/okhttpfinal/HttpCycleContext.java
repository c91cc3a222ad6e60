/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
