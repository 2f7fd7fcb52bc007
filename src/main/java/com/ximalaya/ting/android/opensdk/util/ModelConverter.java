/*
 * Copies fields one by one between the Radio, Schedule and Track models, so a live radio or a
 * schedule slot can go through code that plays Tracks and be turned back afterwards. Each method
 * returns null for null input and builds a new object, and it only reads its argument. The kind
 * string ("radio" or "schedule") marks which model a Track came from. A Track's 32 and 64 play
 * URLs carry the 24-rate and 64-rate streams. Round trips lose data: only AAC fields are filled on
 * the way back, and only one cover size returns.
 */
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Converts between the player's models: a radio or a schedule slot played as a Track, and back.
 */
public class ModelConverter {

    /** The radio as a Track of kind "radio"; its stream is the AAC URLs, or the TS ones when useTs. */
    public static Track radioToTrack(Radio radio, boolean useTs) {
        if (radio == null) {
            return null;
        }
        Track track = new Track();
        track.setKind("radio");
        track.setDataId(radio.getDataId());
        // The radio's own id goes into both dataId and radioId, so trackToRadio, which reads
        // radioId, gets the same id back.
        track.setRadioId(radio.getDataId());
        track.setRadioName(radio.getRadioName());
        track.setTrackTitle(radio.getProgramName());
        track.setTrackIntro(radio.getRadioDesc());
        track.setPlayCount(radio.getRadioPlayCount());
        track.setCoverUrlSmall(radio.getCoverUrlSmall());
        // Radio has no middle cover, so the large cover fills both the middle and large slots.
        track.setCoverUrlMiddle(radio.getCoverUrlLarge());
        track.setCoverUrlLarge(radio.getCoverUrlLarge());
        // The Track's "32" slot holds the radio's 24-rate stream, and trackToRadio puts it back
        // into the 24-rate AAC field.
        track.setPlayUrl32(useTs ? radio.getRate24TsUrl() : radio.getRate24AacUrl());
        track.setPlayUrl64(useTs ? radio.getRate64TsUrl() : radio.getRate64AacUrl());
        track.setStartTime(radio.getStartTime());
        track.setEndTime(radio.getEndTime());
        return track;
    }

    /** The schedule slot as a Track of kind "schedule"; it plays the replay URL when there is one. */
    public static Track scheduleToTrack(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        Track track = new Track();
        track.setKind("schedule");
        track.setDataId(schedule.getDataId());
        track.setRadioId(schedule.getRadioId());
        track.setRadioName(schedule.getRadioName());
        track.setPlayCount(schedule.getRadioPlayCount());
        track.setStartTime(schedule.getStartTime());
        track.setEndTime(schedule.getEndTime());
        track.setUpdatedAt(schedule.getUpdateAt());
        Program program = schedule.getRelatedProgram();
        // With no related programme, the track gets no title, covers or stream URLs unless the
        // replay URL below sets them.
        if (program != null) {
            track.setTrackTitle(program.getProgramName());
            track.setCoverUrlSmall(program.getBackPicUrl());
            track.setCoverUrlMiddle(program.getBackPicUrl());
            track.setCoverUrlLarge(program.getBackPicUrl());
            track.setPlayUrl32(program.getRate24AacUrl());
            track.setPlayUrl64(program.getRate64AacUrl());
        }
        // This runs after the programme block, so a non-empty replay URL overrides the live
        // streams in both slots. An empty string keeps the programme's URLs.
        if (schedule.getListenBackUrl() != null && !schedule.getListenBackUrl().isEmpty()) {
            track.setPlayUrl32(schedule.getListenBackUrl());
            track.setPlayUrl64(schedule.getListenBackUrl());
        }
        return track;
    }

    /** A radio or schedule Track back as a Schedule slot. */
    public static Schedule trackToSchedule(Track track) {
        if (track == null) {
            return null;
        }
        Schedule schedule = new Schedule();
        schedule.setKind("schedule");
        schedule.setDataId(track.getDataId());
        schedule.setRadioId(track.getRadioId());
        schedule.setRadioName(track.getRadioName());
        schedule.setRadioPlayCount(track.getPlayCount());
        schedule.setStartTime(track.getStartTime());
        schedule.setEndTime(track.getEndTime());
        schedule.setUpdateAt(track.getUpdatedAt());
        Program program = new Program();
        program.setProgramName(track.getTrackTitle());
        // Only the large cover goes back, because the programme has one picture, which
        // scheduleToTrack copied into all three sizes.
        program.setBackPicUrl(track.getCoverUrlLarge());
        // The Track's URLs go into the AAC fields whatever format they hold, and the TS fields
        // stay unset.
        program.setRate24AacUrl(track.getPlayUrl32());
        program.setRate64AacUrl(track.getPlayUrl64());
        schedule.setRelatedProgram(program);
        return schedule;
    }

    /** The programme the radio is playing, as a Schedule slot. */
    public static Schedule radioToSchedule(Radio radio) {
        if (radio == null) {
            return null;
        }
        Schedule schedule = new Schedule();
        schedule.setKind("schedule");
        // The slot's id is the radio's schedule id, while radioId takes the radio's own id.
        schedule.setDataId(radio.getScheduleID());
        schedule.setRadioId(radio.getDataId());
        schedule.setRadioName(radio.getRadioName());
        schedule.setRadioPlayCount(radio.getRadioPlayCount());
        schedule.setStartTime(radio.getStartTime());
        schedule.setEndTime(radio.getEndTime());
        Program program = new Program();
        program.setProgramId(radio.getProgramId());
        program.setProgramName(radio.getProgramName());
        program.setBackPicUrl(radio.getCoverUrlLarge());
        program.setRate24AacUrl(radio.getRate24AacUrl());
        program.setRate24TsUrl(radio.getRate24TsUrl());
        program.setRate64AacUrl(radio.getRate64AacUrl());
        program.setRate64TsUrl(radio.getRate64TsUrl());
        schedule.setRelatedProgram(program);
        return schedule;
    }

    /** The radio a radio or schedule Track belongs to. */
    public static Radio trackToRadio(Track track) {
        if (track == null) {
            return null;
        }
        Radio radio = new Radio();
        radio.setKind("radio");
        // dataId comes from the track's radioId, not its dataId. For a schedule Track this gives
        // the radio's id rather than the slot's.
        radio.setDataId(track.getRadioId());
        radio.setRadioName(track.getRadioName());
        radio.setProgramName(track.getTrackTitle());
        radio.setRadioPlayCount(track.getPlayCount());
        radio.setCoverUrlSmall(track.getCoverUrlSmall());
        radio.setCoverUrlLarge(track.getCoverUrlLarge());
        radio.setRate24AacUrl(track.getPlayUrl32());
        radio.setRate64AacUrl(track.getPlayUrl64());
        radio.setStartTime(track.getStartTime());
        radio.setEndTime(track.getEndTime());
        return radio;
    }
}
