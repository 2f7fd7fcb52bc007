/*
 * Decides once, when built, whether this client is traced, from a sampling JSON object and a
 * device hash, and keeps the answer in one public flag.
 */
package com.ximalaya.ting.android.xmtrace.model;

import org.json.JSONObject;

/**
 * The collector's sampling rule: clients whose device hash falls in [start, end) of the given
 * modulus are traced.
 */
public class SampleTraceData {

    public boolean inSamplingRange;

    public SampleTraceData(JSONObject sampling, int deviceHash) {
        if (sampling == null) {
            inSamplingRange = true;
            return;
        }
        int mod = sampling.optInt("mod", 100);
        int start = sampling.optInt("start", 0);
        int end = sampling.optInt("end", mod);
        // With mod 100, start 0, end 10 and hash -1234, -1234 % 100 is -34 and abs gives slot 34,
        // which is outside [0, 10), so the client is not traced; a mod of zero or less puts every
        // device in slot 0.
        int slot = mod <= 0 ? 0 : Math.abs(deviceHash % mod);
        inSamplingRange = slot >= start && slot < end;
    }
}
