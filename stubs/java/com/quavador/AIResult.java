// Stand-in for the speech SDK's recognition result: a JSON object, and whether it is the last one.
package com.quavador;

public class AIResult {
    private final Object resultObject;
    private final boolean last;

    public AIResult(Object resultObject, boolean last) {
        this.resultObject = resultObject;
        this.last = last;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public boolean isLast() {
        return last;
    }

    @Override
    public String toString() {
        return String.valueOf(resultObject);
    }
}
