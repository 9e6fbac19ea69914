// Replacement of the library's enum, written from the app's callers: which page a request or cache read serves.
package com.mlj.framework.data.model;

public enum PageType {
	FirstPage, NextPage, CachePage
}
