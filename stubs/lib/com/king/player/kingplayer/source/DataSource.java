// Stand-in for the KingPlayer library (com.king.player.kingplayer), which no registry serves:
// written from the app's calls (VideoPreviewActivity).
package com.king.player.kingplayer.source;

/** What to play: a file path or a URL. */
public class DataSource {

    private final String path;

    public DataSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
