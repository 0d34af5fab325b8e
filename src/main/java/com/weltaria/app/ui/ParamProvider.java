/*
 * Supplies event parameter maps; GameEventReporter builds default maps only when given null.
 */
package com.weltaria.app.ui;

import java.util.HashMap;

public abstract class ParamProvider {
    public abstract HashMap<String, Object> buildParams();
}
