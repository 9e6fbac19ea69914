// Replacement of the library's interface, written from the app's callers: the owner (activity, fragment) of a model's requests; a marker.
package com.mlj.framework.net;

public interface ITaskContext {
}
