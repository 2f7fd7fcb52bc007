/*
 * Top-level result wrapper holding the generic response envelope together with a list of NLUIntent
 * entries, an NLUAsr object and a list of refresh-token records, all reached through plain getters
 * and setters.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import java.util.List;

public class NLUResponseResult<T> {
    private NLUResponse<T> response;
    private List<NLUIntent> nlu;
    private NLUAsr asr;
    private List<NLURefreshTokenBean> list;

    public NLUResponse<T> getResponse() {
        return response;
    }

    public void setResponse(NLUResponse<T> response) {
        this.response = response;
    }

    public NLUAsr getAsr() {
        return asr;
    }

    public void setAsr(NLUAsr asr) {
        this.asr = asr;
    }

    public List<NLUIntent> getNlu() {
        return nlu;
    }

    public void setNlu(List<NLUIntent> nlu) {
        this.nlu = nlu;
    }

    public List<NLURefreshTokenBean> getList() {
        return list;
    }

    public void setList(List<NLURefreshTokenBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so each member prints through its own toString
        // and a null member prints as "null".
        return "NLUResponseResult{" +
                "response=" + response +
                ", nlu=" + nlu +
                ", asr=" + asr +
                ", list=" + list +
                '}';
    }
}
