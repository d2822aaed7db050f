/*
 * Map entry that pairs a string key with a list of glucose history records and treats two entries
 * as equal whenever their keys are equal, whatever their lists hold.
 */
package com.valredor.yundihealth.model;

import com.valredor.sdk.model.SCGlucoseHistoryDetailsModel;

import java.util.AbstractMap;
import java.util.List;

public final class GlucoseMapEntry extends
        AbstractMap.SimpleEntry<String, List<SCGlucoseHistoryDetailsModel>> {

    private static final long serialVersionUID = 6978807290741004355L;

    public GlucoseMapEntry(String theKey, List<SCGlucoseHistoryDetailsModel> theValue) {
        super(theKey, theValue);
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object != null) {
            if (object instanceof GlucoseMapEntry) {
                GlucoseMapEntry other = (GlucoseMapEntry) object;
                // The key must be non-null here, otherwise getKey().equals throws
                // NullPointerException.
                equals = getKey().equals(other.getKey());
            }
        }

        return equals;
    }
}
