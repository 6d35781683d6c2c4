// Replacement for the maker's shared library: the message that ServerDataController sends back
// (which request it answers and its result).
package mivavo.lib.common;

/**
 * A request id and the data that goes with it: the request's argument on the way out, its result
 * on the way back.
 */
public class WebserviceMess {

    private int messId;
    private Object data;

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
