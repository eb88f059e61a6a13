/*
 * Stand-in for part of the phone-verification SDK (com.eltavia.ringcaptcha), a sign-in service
 * that can't be had here: it sends no SMS and accepts any four-digit code.
 */
package com.eltavia.ringcaptcha;

public enum RingcaptchaService { SMS, VOICE }
