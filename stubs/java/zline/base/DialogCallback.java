// Replacement of the zline library's DialogCallback, written from the app's callers.
package zline.base;

public interface DialogCallback {
    void callback();
}
