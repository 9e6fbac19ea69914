// Replacement of the library's base of the app's entities, written from the app's callers: entities travel in Intents and Bundles.
package com.mlj.framework.data;

public class BaseData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
