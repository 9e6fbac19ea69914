// Replacement of the zline library's LaneHttp (callback types only), written from the app's callers.
package zline.lane;

public class LaneHttp {
    /** response: the body, or null on failure; called on the main thread. */
    public interface HttpCallback {
        void callback(String response, boolean flag);
    }

    /** Runs on a worker thread. */
    public interface ThreadWork {
        Object run();
    }

    /** Called on the main thread with ThreadWork.run()'s result. */
    public interface ThreadCallback {
        void callback(Object result);
    }
}
