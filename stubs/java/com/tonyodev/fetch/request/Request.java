/* Stand-in for Fetch 1.x's download request (see Fetch): a url and the file it is saved to. */
package com.tonyodev.fetch.request;

import java.io.File;

public final class Request {
    private final String url;
    private final String filePath;

    public Request(String url, String dirPath, String fileName) {
        this.url = url;
        this.filePath = new File(dirPath, fileName).getAbsolutePath();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
