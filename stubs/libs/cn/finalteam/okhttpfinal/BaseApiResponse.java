/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

public class BaseApiResponse {
    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
