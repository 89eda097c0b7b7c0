/* Stand-in for Fetch 1.x's record of an enqueued request (see Fetch). */
package com.tonyodev.fetch.request;

public final class RequestInfo {
    private final long id;
    private final String url;
    private final String filePath;

    public RequestInfo(long id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
