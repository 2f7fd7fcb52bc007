/*
 * Generic envelope carrying a list of directives, one payload of caller-chosen type T and an
 * output speech object; T lets one class carry different payload shapes.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import java.util.List;

public class NLUResponse<T> {
    private List<NLUDirectives> directives;
    /**
     * Payload whose concrete type is fixed by the caller's parameterization.
     */
    private T data;
    private NLUOutputSpeech outputSpeech;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public NLUOutputSpeech getOutputSpeech() {
        return outputSpeech;
    }

    public void setOutputSpeech(NLUOutputSpeech outputSpeech) {
        this.outputSpeech = outputSpeech;
    }

    public List<NLUDirectives> getDirectives() {
        return directives;
    }

    public void setDirectives(List<NLUDirectives> directives) {
        this.directives = directives;
    }
}
