// Stand-in for the Tencent LiteAV player SDK (a renderer): the player's cache settings; nothing is cached.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int max) {
    }
}
