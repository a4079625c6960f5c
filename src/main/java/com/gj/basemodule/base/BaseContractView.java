package com.gj.basemodule.base;

/** The presenter side of a page's contract, run with the page. */
public interface BaseContractView {
    void onStart();

    void onDestroy();
}
