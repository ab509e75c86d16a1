// Stand-in for xUtils' HttpException (not served): a failed request.
package com.lidroid.xutils.exception;

import java.io.IOException;

/**
 * Extends IOException here; the library's HttpException extends its own BaseException, which
 * extends Exception.
 */
public class HttpException extends IOException {
    public HttpException(String message) {
        super(message);
    }
}
