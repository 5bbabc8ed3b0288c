package com.app.model.protocol;

/**
 * A reply with no payload: only errorCode / errorReason.
 */
public class GeneralResultP extends BaseProtocol {
    private static final long serialVersionUID = 1L;

}
