/*
 * Downloads one HLS segment over HTTP into memory, making up to three attempts, and records CDN
 * quality data for each attempt. download() gets a connection from PlayerUtil and accepts only a
 * 200 or 206 response whose declared length is 1 to 262144 bytes. It reads the whole body and
 * hands it to the BufferItem. Each attempt fills a fresh CdnCollectDataForPlay when a CDN config
 * exists, and the catch blocks and private set* helpers label failures. The finally block tidies
 * the record, sets the slow-CDN thresholds from the config and the network type, and releases the
 * connection and streams.
 */
package com.ximalaya.ting.android.player;

import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UUID;

public class HlsDownloadThread {
    /**
     * Connect-time threshold in seconds: it is multiplied by 1000 before being compared with the
     * elapsed milliseconds. Written in download()'s finally block.
     */
    long mLimitConnectTime;
    /**
     * Download-speed threshold in KB/s, compared with the speed measured for the last read.
     */
    long mLimitDownloadSpeed;
    private BufferItem mBufferItem;
    /**
     * After each connection attempt this is replaced by whatever URL the connection helper leaves
     * in its one-element array, so retries and the recorded stats use that URL.
     */
    private String mCurrentDownloadUrl;

    /**
     * Only stores its arguments; nothing is fetched until download() is called.
     */
    public HlsDownloadThread(String url, BufferItem bufferItem) {
        this.mCurrentDownloadUrl = url;
        this.mBufferItem = bufferItem;
    }

    /**
     * Blocks the caller while it downloads. It returns the BufferItem's data size when a
     * BufferItem was given, otherwise the number of bytes read. It returns -1 after three attempts
     * that all fail to yield a body.
     */
    public int download() {
        CdnConfigModel cdnConfigModel = CdnUtil.getCdnConfigModel();
        CdnCollectDataForPlay cdnCollectDataForPlay = null;
        boolean isCdnConfigNull = cdnConfigModel == null;
        // Counts down 3, 2, 1 for three attempts; when it reaches 0 the loop breaks.
        int failCount = 3;
        // Created once per call, so every attempt's record carries the same request id.
        String requestUUID = UUID.randomUUID().toString();
        // These four values are declared outside the loop so the catch and finally blocks, and
        // later attempts, see the values from the most recent measurement.
        float downloadSpeed = 0.0f;
        long currentTime = 0;
        long downloadStartTime = 0;
        int offset = 0;
        // once an attempt has ended in an exception, the slow-CDN thresholds are no longer checked
        boolean isException = false;
        while (true) {
            int failCount2 = failCount - 1;
            if (failCount <= 0) {
                break;
            }
            failCount = failCount2;
            long startTime = System.currentTimeMillis();
            Logger.log(XMediaplayerJNI.Tag, "DownloadThread hls readData start:" + startTime);
            Logger.log(XMediaplayerJNI.Tag, "DownloadThread hls readData mCurrentDownloadUrl:" + this.mCurrentDownloadUrl);
            // A new record is created per attempt only when a CDN config was found; without one,
            // no statistics are kept at all.
            if (!isCdnConfigNull) {
                cdnCollectDataForPlay = new CdnCollectDataForPlay();
            }
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            ByteArrayOutputStream boas = null;
            try {
                Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread mPlayUrl:" + this.mCurrentDownloadUrl);
                // The URL goes in an array because the helper may put a different URL in element
                // 0, which is read back just below.
                String[] mCurrentDownloadUrlArray = new String[]{this.mCurrentDownloadUrl};
                // The host is taken from the URL as it was before the helper runs; an empty URL
                // gives an empty domain.
                String domain = TextUtils.isEmpty(this.mCurrentDownloadUrl) ? "" : Uri.parse(this.mCurrentDownloadUrl).getHost();
                httpURLConnection = PlayerUtil.getConnectionUseDnsCache(mCurrentDownloadUrlArray, null, 4, false, "GET");
                this.mCurrentDownloadUrl = mCurrentDownloadUrlArray[0];
                // A null connection retries without an exception. The finally block still runs,
                // and the report call after it is skipped.
                if (httpURLConnection == null) {
                    continue;
                }
                if (cdnCollectDataForPlay != null) {
                    // Connected time is recorded here and again after getResponseCode(); the
                    // second value overwrites the first and includes the wait for the response
                    // headers.
                    currentTime = System.currentTimeMillis() - startTime;
                    cdnCollectDataForPlay.setConnectedTime(CdnUtil.oneDecimal(currentTime, false));
                    cdnCollectDataForPlay.setAudioUrl(this.mCurrentDownloadUrl);
                    cdnCollectDataForPlay.setCdnIP(CdnUtil.getUrlIp(this.mCurrentDownloadUrl));
                    cdnCollectDataForPlay.setCdnDomain(domain);
                    cdnCollectDataForPlay.setType("play_hls");
                    cdnCollectDataForPlay.setViaInfo(httpURLConnection.getHeaderField("via"));
                    cdnCollectDataForPlay.setRequestUUID(requestUUID);
                }
                int responseCode = httpURLConnection.getResponseCode();
                if (cdnCollectDataForPlay != null) {
                    currentTime = System.currentTimeMillis() - startTime;
                    cdnCollectDataForPlay.setConnectedTime(CdnUtil.oneDecimal(currentTime, false));
                    cdnCollectDataForPlay.setViaInfo(httpURLConnection.getHeaderField("via"));
                    cdnCollectDataForPlay.setStatusCode("" + responseCode);
                }
                // For a header such as "bytes 0-1023/4096", splitting on "/" and then on a space
                // gives range "0-1023" and size "4096". A header without "/" leaves both empty.
                String contentRange = httpURLConnection.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(contentRange)) {
                    String range = "";
                    String size = "";
                    String[] splitCR = contentRange.split("/");
                    if (splitCR.length < 2) {
                        range = "";
                        size = "";
                    } else {
                        if (!TextUtils.isEmpty(splitCR[0])) {
                            String[] splitRange = splitCR[0].split(" ");
                            if (splitRange.length < 2) {
                                range = "";
                            } else {
                                range = splitRange[1];
                            }
                        }
                        if (!TextUtils.isEmpty(splitCR[1])) {
                            size = splitCR[1];
                        }
                    }
                    if (cdnCollectDataForPlay != null) {
                        cdnCollectDataForPlay.setRange(range);
                        cdnCollectDataForPlay.setFileSize(size);
                    }
                }
                // 200 is a full body and 206 a partial one; any other code is turned into an
                // IOException below.
                if (responseCode == 200 || responseCode == 206) {
                    int fileLength = httpURLConnection.getContentLength();
                    if (cdnCollectDataForPlay != null) {
                        cdnCollectDataForPlay.setAudioBytes((long) fileLength);
                    }
                    // 262144 bytes is 256 KiB. An unknown length (-1), zero, or anything larger is
                    // rejected and retried without being treated as an exception.
                    if (fileLength > 0 && fileLength <= 262144) {
                        downloadStartTime = System.currentTimeMillis();
                        inputStream = httpURLConnection.getInputStream();
                        Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread 0");
                        if (this.mBufferItem != null) {
                            boas = new ByteArrayOutputStream();
                        }
                        // The body is read in 1 KiB chunks. With no BufferItem the bytes are only
                        // counted and then discarded.
                        byte[] bytes = new byte[1024];
                        offset = 0;
                        int per = inputStream.read(bytes);
                        while (per != -1) {
                            offset += per;
                            if (boas != null) {
                                boas.write(bytes, 0, per);
                            }
                            per = inputStream.read(bytes);
                        }
                        if (cdnCollectDataForPlay != null) {
                            // Success needs at least one byte and a read loop that ended at end of
                            // stream.
                            if (offset > 0 && per == -1) {
                                cdnCollectDataForPlay.setDownloadResult("success");
                            } else {
                                cdnCollectDataForPlay.setDownloadResult("failed");
                            }
                            long spendTime = System.currentTimeMillis() - downloadStartTime;
                            if (spendTime != 0) {
                                // Speed in KB/s: for example, 102400 bytes in 500 ms gives 100 KB
                                // / 0.5 s = 200 KB/s. A zero duration keeps the previous value so
                                // there is no division by zero.
                                downloadSpeed = (((((float) offset) + 0.0f) / 1024.0f) / ((((float) spendTime) + 0.0f) / 1000.0f));
                            }
                            cdnCollectDataForPlay.setDownloaded(offset + "");
                            cdnCollectDataForPlay.setDownloadTime("" + spendTime);
                            cdnCollectDataForPlay.setDownloadSpeed("" + CdnUtil.oneDecimal(downloadSpeed, true));
                        }
                        // The finally block still runs before this return, closing the connection
                        // and both streams. The report call after the finally block is not
                        // reached.
                        if (boas != null && this.mBufferItem != null) {
                            this.mBufferItem.setBuffer(boas.toByteArray());
                            return this.mBufferItem.getDataSize();
                        }
                        return offset;
                    }
                    Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread fail contentLength:" + fileLength);
                    // Like the null-connection case, this retries through the finally block
                    // without reaching the report call.
                    continue;
                }
                Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread fail responseCode:" + responseCode);
                // Throwing here sends a bad status through the IOException handler, which labels
                // it cdn_io_exception with the code in its reason.
                throw new IOException("HlsDownloadThread fail responseCode:" + responseCode);
            } catch (MalformedURLException e) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    setConnectFail(cdnCollectDataForPlay, e, startTime);
                }
                Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread MalformedURLException:" + e.toString());
            } catch (SocketTimeoutException e2) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    cdnCollectDataForPlay.setDownloadSpeed("0.0");
                    fillConnectedTime(cdnCollectDataForPlay, startTime);
                    // A timeout with an empty message is labelled a socket timeout and its reason
                    // is prefixed with the exception's toString(); a timeout with a message is
                    // labelled a connect timeout.
                    if (TextUtils.isEmpty(e2.getMessage())) {
                        cdnCollectDataForPlay.setErrorType("cdn_socket_timeout");
                        cdnCollectDataForPlay.setExceptionReason(e2 + CdnUtil.exception2String(e2));
                    } else {
                        cdnCollectDataForPlay.setErrorType("cdn_connect_timeout");
                        cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(e2));
                    }
                    cdnCollectDataForPlay.setDownloaded("0");
                    cdnCollectDataForPlay.setDownloadTime("0");
                    cdnCollectDataForPlay.setDownloadResult("failed");
                    cdnCollectDataForPlay.setTimeout(true);
                }
            } catch (UnknownHostException e3) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    setDnsFail(cdnCollectDataForPlay, e3, startTime);
                }
            } catch (IllegalArgumentException e4) {
                // An IllegalArgumentException is recorded the same way as an unknown host, as a
                // DNS failure.
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    setDnsFail(cdnCollectDataForPlay, e4, startTime);
                }
            } catch (FileNotFoundException e5) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    setSystemException(cdnCollectDataForPlay, e5, startTime);
                }
                Logger.log(XMediaplayerJNI.Tag, "DownloadThread IOException:" + e5.toString());
            } catch (IOException e6) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    // If the read loop had not finished, no speed was stored yet. It is then
                    // worked out from the bytes counted so far and the time since reading began.
                    if (TextUtils.isEmpty(cdnCollectDataForPlay.getDownloadSpeed())) {
                        long spendTime = System.currentTimeMillis() - downloadStartTime;
                        if (spendTime != 0) {
                            downloadSpeed = (((((float) offset) + 0.0f) / 1024.0f) / ((((float) spendTime) + 0.0f) / 1000.0f));
                        }
                        cdnCollectDataForPlay.setDownloadSpeed("" + CdnUtil.oneDecimal(downloadSpeed, true));
                        cdnCollectDataForPlay.setDownloaded("" + offset);
                        cdnCollectDataForPlay.setDownloadTime("" + spendTime);
                    }
                    if (cdnCollectDataForPlay.getConnectedTime() <= 0.0f) {
                        currentTime = System.currentTimeMillis() - startTime;
                        cdnCollectDataForPlay.setConnectedTime(CdnUtil.oneDecimal((float) currentTime, false));
                    }
                    String message = e6.getMessage();
                    // Messages naming ENOSPC (no space left) or EACCES (permission denied) are
                    // classed as local system errors, with the download counts reset to zero. Any
                    // other message, or none, is a CDN I/O error.
                    if (message == null || (!message.contains("ENOSPC") && !message.contains("EACCES"))) {
                        cdnCollectDataForPlay.setErrorType("cdn_io_exception");
                    } else {
                        cdnCollectDataForPlay.setDownloaded("0");
                        cdnCollectDataForPlay.setDownloadTime("0");
                        cdnCollectDataForPlay.setErrorType("system_exception");
                    }
                    cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(e6));
                    cdnCollectDataForPlay.setDownloadResult("failed");
                }
                Logger.log(XMediaplayerJNI.Tag, "HlsDownloadThread IOException:" + e6.toString());
            } catch (Throwable th2) {
                isException = true;
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    // Same partial-speed and connected-time backfill as the IOException handler,
                    // for any other exception.
                    if (TextUtils.isEmpty(cdnCollectDataForPlay.getDownloadSpeed())) {
                        long spendTime = System.currentTimeMillis() - downloadStartTime;
                        if (spendTime != 0) {
                            downloadSpeed = (((((float) offset) + 0.0f) / 1024.0f) / ((((float) spendTime) + 0.0f) / 1000.0f));
                        }
                        cdnCollectDataForPlay.setDownloadSpeed(CdnUtil.oneDecimal(downloadSpeed, true) + "");
                        cdnCollectDataForPlay.setDownloaded("" + offset);
                        cdnCollectDataForPlay.setDownloadTime("" + spendTime);
                    }
                    if (cdnCollectDataForPlay.getConnectedTime() <= 0.0f) {
                        currentTime = System.currentTimeMillis() - startTime;
                        cdnCollectDataForPlay.setConnectedTime(CdnUtil.oneDecimal((float) currentTime, false));
                    }
                    cdnCollectDataForPlay.setDownloaded("failed");
                    cdnCollectDataForPlay.setErrorType("cdn_unknown_exception");
                    cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(th2));
                }
            } finally {
                // Runs after every attempt, including the continue and return paths, so the record
                // always ends with a timestamp and a result.
                if (!(isCdnConfigNull || cdnCollectDataForPlay == null)) {
                    if (TextUtils.isEmpty(cdnCollectDataForPlay.getViaInfo())) {
                        cdnCollectDataForPlay.setViaInfo(null);
                    }
                    if (TextUtils.isEmpty(cdnCollectDataForPlay.getStatusCode())) {
                        cdnCollectDataForPlay.setStatusCode("");
                    }
                    cdnCollectDataForPlay.setTimestamp(System.currentTimeMillis());
                    // Any result other than one containing "success" is forced to "failed", which
                    // covers attempts that never set a result.
                    if (cdnCollectDataForPlay.getDownloadResult() == null || !cdnCollectDataForPlay.getDownloadResult().contains("success")) {
                        cdnCollectDataForPlay.setDownloadResult("failed");
                    }
                    if (!isException) {
                        int netType = cdnConfigModel.getNetType();
                        // A network type of -1 sets the no-config flag. Later attempts then create
                        // no new record, skip all recording, and send no report.
                        if (netType == -1) {
                            isCdnConfigNull = true;
                        } else if (netType == 0 || netType == 1) {
                            if (netType == 0) {
                                mLimitConnectTime = cdnConfigModel.getCdnNotWifiConnectTimeout();
                                mLimitDownloadSpeed = cdnConfigModel.getCdnNotWifiAlertRate();
                            } else {
                                mLimitConnectTime = cdnConfigModel.getCdnWifiConnectTimeout();
                                mLimitDownloadSpeed = cdnConfigModel.getCdnWifiAlertRate();
                                mLimitConnectTime = 0L;
                            }
                            // Example on a non-Wi-Fi network with a 3 s limit: the limit becomes
                            // 3000 ms, so a connected time of 3500 ms is labelled too slow.
                            // Otherwise a measured speed below the speed limit is labelled too
                            // slow to download.
                            if (currentTime > mLimitConnectTime * 1000L) {
                                cdnCollectDataForPlay.setErrorType("cdn_connected_too_slow");
                                cdnCollectDataForPlay.setExceptionReason("connected_time=" + CdnUtil.oneDecimal(currentTime, false)
                                        + "s, connected_time_threshold=" + mLimitConnectTime + "s");
                            } else if (mLimitDownloadSpeed > downloadSpeed) {
                                cdnCollectDataForPlay.setErrorType("cdn_download_too_slow");
                                cdnCollectDataForPlay.setExceptionReason("download_speed=" + CdnUtil.oneDecimal(downloadSpeed, true)
                                        + "KB/s, download_speed_threshold=" + mLimitDownloadSpeed + "KB/s");
                            }
                        }
                    }
                }
                // Each attempt disconnects and closes its own streams, so no connection is carried
                // over to a retry.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                closeQuietly(inputStream);
                closeQuietly(boas);
                Logger.log(XMediaplayerJNI.Tag, "DownloadThread hls readData end:" + (System.currentTimeMillis() - startTime));
            }
            // only reached after an exception: report the failed attempt
            if (cdnCollectDataForPlay != null && !isCdnConfigNull
                    && !TextUtils.isEmpty(cdnCollectDataForPlay.getErrorType())
                    && !TextUtils.isEmpty(cdnCollectDataForPlay.getExceptionReason())) {
                CdnUtil.statDownLoadCDN(cdnCollectDataForPlay, cdnConfigModel);
            }
        }
        // Reached only once all three attempts have ended without returning data.
        return -1;
    }

    /**
     * Sets connected time only if no earlier step of this attempt already set it, so a value
     * measured at connect or response time is kept.
     */
    private void fillConnectedTime(CdnCollectDataForPlay cdnCollectDataForPlay, long startTime) {
        if (cdnCollectDataForPlay.getConnectedTime() <= 0.0f) {
            long connectedTime = System.currentTimeMillis() - startTime;
            cdnCollectDataForPlay.setConnectedTime(CdnUtil.oneDecimal(connectedTime, false));
        }
    }

    /**
     * Marks the attempt as a connection failure with zero bytes, zero time and zero speed. The
     * error type string ends with a trailing space.
     */
    private void setConnectFail(CdnCollectDataForPlay cdnCollectDataForPlay, Throwable e, long startTime) {
        fillConnectedTime(cdnCollectDataForPlay, startTime);
        cdnCollectDataForPlay.setErrorType("cdn_connect_fail ");
        cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(e));
        cdnCollectDataForPlay.setDownloadSpeed("0.0");
        cdnCollectDataForPlay.setDownloaded("0");
        cdnCollectDataForPlay.setDownloadTime("0");
        cdnCollectDataForPlay.setDownloadResult("failed");
    }

    /**
     * Same zeroed failure record as a connect failure, labelled as a DNS failure; used for unknown
     * hosts and illegal arguments.
     */
    private void setDnsFail(CdnCollectDataForPlay cdnCollectDataForPlay, Throwable e, long startTime) {
        fillConnectedTime(cdnCollectDataForPlay, startTime);
        cdnCollectDataForPlay.setErrorType("dns_fail");
        cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(e));
        cdnCollectDataForPlay.setDownloadSpeed("0.0");
        cdnCollectDataForPlay.setDownloaded("0");
        cdnCollectDataForPlay.setDownloadTime("0");
        cdnCollectDataForPlay.setDownloadResult("failed");
    }

    /**
     * Same zeroed failure record, labelled as a system exception; used for FileNotFoundException.
     */
    private void setSystemException(CdnCollectDataForPlay cdnCollectDataForPlay, Throwable e, long startTime) {
        fillConnectedTime(cdnCollectDataForPlay, startTime);
        cdnCollectDataForPlay.setErrorType("system_exception");
        cdnCollectDataForPlay.setExceptionReason(CdnUtil.exception2String(e));
        cdnCollectDataForPlay.setDownloadSpeed("0.0");
        cdnCollectDataForPlay.setDownloaded("0");
        cdnCollectDataForPlay.setDownloadTime("0");
        cdnCollectDataForPlay.setDownloadResult("failed");
    }

    /**
     * Accepts null and swallows any IOException from close(), so the finally block always gets to
     * its closing log line.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
