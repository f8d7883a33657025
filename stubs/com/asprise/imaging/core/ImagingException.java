// Stand-in for the imaging core: the failure of a scan or of an imaging operation.
package com.asprise.imaging.core;

public class ImagingException extends RuntimeException {
    public ImagingException(String message) {
        super(message);
    }

    public ImagingException(Throwable cause) {
        super(cause);
    }
}
