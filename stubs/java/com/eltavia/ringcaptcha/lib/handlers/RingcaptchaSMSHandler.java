/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha.lib.handlers;

/** Would read the code from an incoming SMS; the stand-in sends none. */
public interface RingcaptchaSMSHandler {
}
