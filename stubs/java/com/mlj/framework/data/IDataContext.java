// Replacement of the library's interface, written from the app's callers: a view that takes its data by binding (only a return type in the app).
package com.mlj.framework.data;

public interface IDataContext {
}
