package com.gj.basemodule.base;

/** The presenter side of a page's contract. */
public interface BasePresenter {

    /** Loads the page's data. */
    void loadData();
}
