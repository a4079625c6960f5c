/*
 * Stand-in for the effect renderer library (com.gj.effect), which can't be had here:
 * a loaded effect, which here only holds its file.
 */
package com.gj.effect;

import java.io.File;

public class EffectComposition {
    private final File file;

    public EffectComposition(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "EffectComposition{" + file + "}";
    }
}
