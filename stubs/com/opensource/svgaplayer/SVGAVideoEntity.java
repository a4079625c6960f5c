// Stand-in for SVGAPlayer (not served).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final String name;

    SVGAVideoEntity(String name) {
        this.name = name;
    }
}
