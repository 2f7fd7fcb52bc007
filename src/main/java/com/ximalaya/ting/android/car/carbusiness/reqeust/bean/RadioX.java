/*
 * Holds one radio entry as Gson reads it and converts it to the SDK Radio model through
 * covertToRadio. Its fields are filled only by deserialization, since there are no setters. Play
 * URLs sit in a nested object and are copied only when that object is present.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

public class RadioX {

    @SerializedName("radioId")
    private long mRadioId;
    /**
     * The radio name comes from the short JSON key "rname", unlike the other keys, which match the
     * field names.
     */
    @SerializedName("rname")
    private String mRadioName;
    @SerializedName("programId")
    private long mProgramId;
    @SerializedName("programName")
    private String mProgramName;
    @SerializedName("programScheduleId")
    private long mProgramScheduleId;
    @SerializedName("radioCoverSmall")
    private String mRadioCoverSmall;
    @SerializedName("radioCoverLarge")
    private String mRadioCoverLarge;
    @SerializedName("radioPlayCount")
    private int mRadioPlayCount;
    @SerializedName("radioPlayUrl")
    private RadioPlayUrl mRadioPlayUrl;

    /**
     * Copies the ids, names, covers, schedule id and play count into a new Radio. It then copies
     * the four stream URLs only if mRadioPlayUrl is non-null; otherwise the Radio's URL fields are
     * left unset.
     */
    public Radio covertToRadio() {
        Radio radio = new Radio();
        // The radio id becomes the Radio's data id.
        radio.setDataId(this.getRadioId());
        radio.setProgramId(this.getProgramId());
        radio.setRadioName(this.getRadioName());
        radio.setCoverUrlSmall(this.getRadioCoverSmall());
        radio.setCoverUrlLarge(this.getRadioCoverLarge());
        radio.setProgramName(this.getProgramName());
        radio.setScheduleID(this.getProgramScheduleId());
        radio.setRadioPlayCount(this.getRadioPlayCount());

        // This guard avoids a NullPointerException when the JSON has no radioPlayUrl object.
        if (this.mRadioPlayUrl != null) {
            // getRadio2Aac returns the value of the radio_24_aac key, so this line fills the
            // 24-rate AAC URL.
            radio.setRate24AacUrl(this.getRadioPlayUrl().getRadio2Aac());
            radio.setRate24TsUrl(this.getRadioPlayUrl().getRadio24Ts());
            radio.setRate64AacUrl(this.getRadioPlayUrl().getRadio64Aac());
            radio.setRate64TsUrl(this.getRadioPlayUrl().getRadio64Ts());
        }

        return radio;
    }

    public String getRadioName() {
        return mRadioName;
    }

    public long getRadioId() {
        return mRadioId;
    }

    public long getProgramId() {
        return mProgramId;
    }

    public String getProgramName() {
        return mProgramName;
    }

    public long getProgramScheduleId() {
        return mProgramScheduleId;
    }

    public String getRadioCoverLarge() {
        return mRadioCoverLarge;
    }

    public String getRadioCoverSmall() {
        return mRadioCoverSmall;
    }

    public int getRadioPlayCount() {
        return mRadioPlayCount;
    }

    public RadioPlayUrl getRadioPlayUrl() {
        return mRadioPlayUrl;
    }

    /**
     * Private static holder for the radioPlayUrl object, which Gson fills by reflection. Each
     * getter returns the string stored under the key for its rate and format.
     */
    private static class RadioPlayUrl {

        @SerializedName("radio_64_aac")
        private String mRadio64Aac;
        @SerializedName("radio_64_ts")
        private String mRadio64Ts;
        @SerializedName("radio_24_aac")
        private String mRadio2Aac;
        @SerializedName("radio_24_ts")
        private String mRadio24Ts;

        public String getRadio2Aac() {
            return mRadio2Aac;
        }

        public String getRadio24Ts() {
            return mRadio24Ts;
        }

        public String getRadio64Aac() {
            return mRadio64Aac;
        }

        public String getRadio64Ts() {
            return mRadio64Ts;
        }
    }
}
