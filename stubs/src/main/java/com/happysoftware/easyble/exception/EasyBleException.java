// Stand-in for the EasyBle library (com.happysoftware.easyble): the exception its calls throw.
package com.happysoftware.easyble.exception;

public class EasyBleException extends RuntimeException {
    public EasyBleException(String message) {
        super(message);
    }
}
