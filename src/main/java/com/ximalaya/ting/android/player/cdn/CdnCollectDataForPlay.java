/*
 * A plain record of one media download attempt, with settable fields for the URL, host, response,
 * sizes and timings, and getters for some of them. Most values are held as already formatted
 * strings. audioBytes and timestamp are longs, and connectedTime is a float in seconds. toString
 * joins every field in a fixed order, and that text is what CdnUtil.statDownLoadCDN writes to the
 * log.
 */
package com.ximalaya.ting.android.player.cdn;

/**
 * One download attempt's record for the CDN statistics.
 */
public class CdnCollectDataForPlay {
    private String audioUrl;
    private String cdnIP;
    private String cdnDomain;
    private String type;
    private String viaInfo;
    private String requestUUID;
    /**
     * Held as text; while unset it is null and prints as "null" in toString.
     */
    private String statusCode;
    private String range;
    private String fileSize;
    private long audioBytes;
    /**
     * In seconds. CdnUtil.oneDecimal(ms, false) gives a value of this kind: 1234 ms becomes 1.2.
     */
    private float connectedTime;
    private String downloaded;
    private String downloadTime;
    private String downloadSpeed;
    private String downloadResult;
    private String errorType;
    private String exceptionReason;
    /**
     * timeout defaults to false and audioBytes and timestamp to 0, so an unset record prints false
     * and zeros for these fields rather than "null".
     */
    private boolean timeout;
    /**
     * Stored in whatever unit the caller passes; nothing here stamps the time.
     */
    private long timestamp;

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCdnIP(String cdnIP) {
        this.cdnIP = cdnIP;
    }

    public void setCdnDomain(String cdnDomain) {
        this.cdnDomain = cdnDomain;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViaInfo() {
        return viaInfo;
    }

    public void setViaInfo(String viaInfo) {
        this.viaInfo = viaInfo;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setAudioBytes(long audioBytes) {
        this.audioBytes = audioBytes;
    }

    /**
     * Seconds from the start of the attempt to the connection.
     */
    public float getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(float connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls as "null", and adds an "s" after connectedTime. Example:
        // a record with only type "x" and connectedTime 1.2 set gives "type=x, url=null, …,
        // connected=1.2s, …, timeout=false, at=0".
        return "type=" + type + ", url=" + audioUrl + ", ip=" + cdnIP + ", domain=" + cdnDomain
                + ", via=" + viaInfo + ", uuid=" + requestUUID + ", status=" + statusCode
                + ", range=" + range + ", fileSize=" + fileSize + ", bytes=" + audioBytes
                + ", connected=" + connectedTime + "s, downloaded=" + downloaded
                + ", time=" + downloadTime + ", speed=" + downloadSpeed
                + ", result=" + downloadResult + ", error=" + errorType
                + ", reason=" + exceptionReason + ", timeout=" + timeout + ", at=" + timestamp;
    }
}
