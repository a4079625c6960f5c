/*
 * Stand-in for the effect renderer library (com.gj.effect), which can't be had here.
 */
package com.gj.effect;

public interface OnEffectLoadListener {
    /** composition 为 null 表示加载失败 */
    void onLoadComplete(EffectComposition composition);
}
