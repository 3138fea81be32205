package com.ibm.tenant;

/**
 * Carries a result out of a Runnable.
 */
class ReturnValue<T> {

    private T result;

    void setResult(T result) {
        this.result = result;
    }

    T getResult() {
        return result;
    }
}
