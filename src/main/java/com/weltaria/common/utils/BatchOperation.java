package com.weltaria.common.utils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation built from an argument map; replies are captured in kM instead of being sent, so a
 * batch can collect them.
 */
public class WgO extends com.weltaria.common.utils.FgLD {
    final Map<String, Object> FgLD;
    final boolean WgO;
    /**
     * Holds the latest success or error; a later call overwrites the earlier values.
     */
    final FgLD kM = new FgLD();

    public WgO(Map<String, Object> arguments, boolean noResult) {
        this.FgLD = arguments;
        this.WgO = noResult;
    }

    @Override
    public <T> T FgLD(String key) {
        // Unchecked cast; a value of another type fails where the caller uses it.
        return (T) FgLD.get(key);
    }

    @Override
    public mVE_2 TzT() {
        return kM;
    }

    @Override
    public boolean WgO() {
        return WgO;
    }

    /**
     * <code>
     *
     * Successful result map
     * {
     *   'result': # result if any
     * }
     *
     * </code>
     *
     * @return
     */
    public Map<String, Object> Zzo() {
        // The key is always present, even when the captured result is null.
        Map<String, Object> map = new HashMap<>();
        map.put("result", kM.FgLD);
        return map;
    }

    /**
     * Error map under 'error' with code, message and data
     *
     * @return
     */
    public Map<String, Object> DYoBc() {
        // All three fields are null if error() was never called.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> error = new HashMap<>();

        error.put("code", kM.kM);
        error.put("message", kM.WgO);
        error.put("data", kM.PXI);
        map.put("error", error);

        return map;
    }

    /**
     * With noResult set, nothing is appended for this operation.
     */
    public void DtKRZ(List<Map<String, Object>> mapList) {
        if (WgO()) {
            return;
        }
        mapList.add(Zzo());
    }

    public void MUfT(List<Map<String, Object>> mapList) {
        if (WgO()) {
            return;
        }
        mapList.add(DYoBc());
    }

    @Override
    public String getMethod() {
        return (String) FgLD.get("method");
    }

    @Override
    public boolean mVE(String key) {
        return FgLD.containsKey(key);
    }

    // Reply any error to the issuer
    public void wKxp(MethodChannel.Result result) {
        // Sends whatever was captured; if no error was recorded, code, message and details are all
        // null.
        result.error(kM.kM, kM.WgO, kM.PXI);
    }

    public class FgLD implements mVE_2 {
        String kM, WgO;
        Object PXI;
        Object FgLD;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.kM = errorCode;
            this.WgO = errorMessage;
            this.PXI = errorDetails;
        }

        @Override
        public void success(Object result) {
            FgLD = result;
        }
    }
}
