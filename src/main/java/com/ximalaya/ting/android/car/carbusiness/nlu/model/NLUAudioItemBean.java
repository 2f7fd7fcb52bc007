/*
 * Gson-mapped holder for one audio item, pairing its stream object with its metadata object; each
 * annotation binds a field to the JSON key of the same name.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

public class NLUAudioItemBean {
    @SerializedName("stream")
    private NLUStreamBean stream;

    @SerializedName("metaData")
    private NLUMetaDataBean metaData;

    public NLUStreamBean getStream() {
        return stream;
    }

    public void setStream(NLUStreamBean stream) {
        this.stream = stream;
    }

    public NLUMetaDataBean getMetaData() {
        return metaData;
    }

    public void setMetaData(NLUMetaDataBean metaData) {
        this.metaData = metaData;
    }
}
