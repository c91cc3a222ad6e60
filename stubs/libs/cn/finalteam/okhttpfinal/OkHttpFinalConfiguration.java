/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

public class OkHttpFinalConfiguration {
    final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        this.debug = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
