/*
 * A checked IOException subtype whose only constructor wraps another IOException as its cause.
 */
package com.solvedor.com.service.retrofit.exception;

import java.io.IOException;

public class ConversionResponseException extends IOException {

    public ConversionResponseException(IOException cause) {
        super(cause);
    }
}
