package com.gj.basemodule.base;

/** The view side of a page's contract. */
public interface BaseView {
}
